/*
 * Models one message rule, identified by type, ref1, ref2 and receiver, with its time, repeat flag
 * and message flags, and turns it into the SQL needed to make the messagerule table match. An
 * event is either built from explicit values or loaded from the row that currently holds the same
 * four keys. toSQL then reads that row again and chooses between an update, a delete, an insert or
 * no statement at all. A messageflags value of 0 marks the rule as deleted, both when loading and
 * when writing.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.tuple.N3Tuple;

import java.sql.ResultSet;
import java.util.Objects;
import java.util.Optional;

// A new or changed message rule; toSQL yields the statement that brings the messagerule table in line.

public class RuleChangeEvent
extends MessageInputEvent
{	public XDate attime;
	public boolean isrepeating;
	public int messageflags;
	
	/**
	 * Passes the four keys to the superclass together with a fixed -1 and null as its last two
	 * arguments.
	 */
	public RuleChangeEvent(int aamkey, int ammref1, int ammref2, int amreceiver, XDate anattime,
	                       boolean anisrepeating, int amessageflags)
	{ super (aamkey, ammref1, ammref2, amreceiver, -1, null);
	  attime = anattime;
	  isrepeating = anisrepeating;
	  messageflags = amessageflags;
	}
	/**
	 * type, ref1, ref2 and receiver are read after the super call, so the query uses the values
	 * the superclass stored. A stored isrepeating above 0 counts as true. When no row matches, the
	 * fields fall back to null, false and 0. Because 0 flags mean deleted, a later toSQL on such
	 * an event returns null.
	 */
	public RuleChangeEvent(ConnectionProvider an, int atype, int aref1, int aref2, int areceiver)
	{ super (atype, aref1, aref2, areceiver, -1, null);
	  N3Tuple<XDate,Integer,Integer> res = an.queryFirst("select attime,isrepeating,messageflags"
	                                                      +" from messagerule where type="+type
	                                                      +" and ref1="+ref1+" and ref2="+ref2
	                                                      +" and receiver="+receiver,
	                                                      (ResultSet irs) ->
	                                                      { return new N3Tuple<XDate,Integer,Integer>
	                                                          (DBAbstractor.getXDateOrNull(irs,1), irs.getInt(2), irs.getInt(3));
	                                                      }).orElse(null);
	  if (res!=null)
	   { attime = res._0;
	     isrepeating = res._1>0;
	     messageflags = res._2;
	   }
	  else
	   { attime = null;
	     isrepeating = false;
	     messageflags = 0; // <- this is taken as deleted indicator
	   }
	}
	/**
	 * Returns null when nothing has to change. Example for an existing row with nr 7, the same
	 * attime and repeat flag, and stored flags 3: with messageflags 5 the result is "update
	 * messagerule set ... messageflags=5 where nr=7"; with messageflags 0 it is "delete from
	 * messagerule where nr=7". When no row exists and the flags are non-zero, it builds an insert
	 * with issent 0 and inserted null.
	 */
	public String toSQL(ConnectionProvider an)
	{ Optional<String> rs = an.queryFirst("select nr,attime,isrepeating,messageflags"
	                                      +" from messagerule where type="+type
	                                      +" and ref1="+ref1+" and ref2="+ref2
	                                      +" and receiver="+receiver,
	                                      (ResultSet irs) ->
	                                      { int id = irs.getInt(1);
	                                        XDate oattime = DBAbstractor.getXDateOrNull(irs, 2);
	                                        boolean oisrepeating = irs.getInt(3)>0;
	                                        int omessageflags = irs.getInt(4);
	                                        // The equality check comes before the deletion branch.
	                                        // A row that already holds flags 0 and the same time
	                                        // and repeat flag therefore yields no statement
	                                        // instead of a redundant delete.
	                                        if (EqualityUtilities.equals(oattime,attime)
	                                            && oisrepeating==isrepeating
	                                            && omessageflags==messageflags)
	                                         { return ""; }
	                                        else if (messageflags==0)
	                                         { return "delete from messagerule where nr="+id; }
	                                        else
	                                         { return "update messagerule set attime="
	                                                  +(attime==null?"null":"'"+attime+"'")
	                                                  +",isrepeating="+(isrepeating?"1":"0")
	                                                  +",messageflags="+messageflags
	                                                  +" where nr="+id;
	                                         }
	                                      });
	  if (rs.isPresent())
	   { String res = rs.get();
	     // The lambda returns an empty string when the row already matches; here that is turned
	     // into null, so callers only need to test for null.
	     if (res.length()==0)
	      { return null; }
	     else return res;
	   }
	  else if (messageflags==0)
	   { return null; }
	  else return "insert into messagerule (type,ref1,ref2,attime"
	              +",receiver,messageflags,issent,isrepeating,inserted) values ("
	              +type+","+ref1+","+ref2
	              +","+(attime==null?"null":"'"+attime+"'")
	              +","+receiver+","+messageflags+",0,"
	              +(isrepeating?"1":"0")+",null)";
	}
	/**
	 * Adds the three rule fields to the superclass comparison. The instanceof test runs before the
	 * casts.
	 */
	public boolean equals(Object an)
	{ return an instanceof RuleChangeEvent
	         && super.equals(an)
	         && EqualityUtilities.equals(attime,((RuleChangeEvent)an).attime)
	         && isrepeating==((RuleChangeEvent)an).isrepeating
	         && messageflags==((RuleChangeEvent)an).messageflags;
	}
	/**
	 * Rotates the flags by 20 bits and the boolean hash by 24 bits before XOR-ing them with the
	 * superclass hash and the hash of attime, which is 0 for null. This keeps small values from
	 * cancelling one another, and it uses the same fields as equals.
	 */
	public int hashCode()
	{ return super.hashCode()^Integer.rotateLeft(messageflags,20)
	                         ^Integer.rotateLeft(Boolean.valueOf(isrepeating).hashCode(),24)
	                         ^Objects.hashCode(attime);
	}
	public String toString()
	{ return "RCE for "+super.toString()+" at "+attime
	         +" rep: "+isrepeating+" flags: "+messageflags;
	}
}
