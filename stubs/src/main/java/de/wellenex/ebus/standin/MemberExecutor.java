// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the member requests of one organisation: the member table with its paging and search, the
// tables that belong to one member, sub-members, persons with their passwords and booking rights,
// and key cards.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Members of one organisation in the table MEMBER, identified by NRINORG and SUBNRINORG (-1 a
 * singular member, 0 a main member, above 0 its sub-members), with INR as the internal member
 * (person) number. The member frame pages through them one at a time (PROP = position, or a
 * search map); the tables of one member (groups, price groups, key cards, explicit billing, fix
 * cost items, vouchers, bill receivers, SEPA accounts and mandates, categories) are filtered by the
 * member the models name and keep it in the columns MEMBERNRINORG, MEMBERSUBNRINORG,
 * MEMBERALPHINORG and MEMBERORGINORG. Passwords are kept in the member's row; the member's next
 * login checks them.
 */
public class MemberExecutor extends CommandExecutor<StandInEnvironment> {

	/** Export request to table symbol of the tables that belong to one member. */
	private static final Map<Integer,Integer> MEMBEREXPORTS=Map.of(49160, 1100, 77090, 5005, 49290, 2410, 72260, 6010, 72290, 6090,
			166250, 7020, 49310, 8000, 120020, 6320, 120000, 6370, 51040, 1194);
	/** Import request to table symbol of the same tables. */
	private static final Map<Integer,Integer> MEMBERIMPORTS=Map.of(49150, 1100, 77080, 5005, 49280, 2410, 72250, 6010, 72291, 6090,
			166200, 7020, 49300, 8000, 120050, 6320, 120030, 6370, 51050, 1194);
	/** Columns of a member row that are never sent and never stored as sent. */
	private static final List<String> PASSWORDS=List.of("COMPPASSWORD", "TELPASSWORD", "VOICEPIN");

	/** Text columns of a member; numbers written into them (by a CSV import) are sent as text. */
	private static final List<String> TEXTCOLUMNS=List.of("NAME", "PRENAME", "ALPHINORG", "STREET", "STREETNR", "POSTALCODE", "CITY", "BELONGS",
			"TELNR", "TELNR2", "TELNR3", "FAXNR", "FAXNR2", "EMAIL", "LOGIN", "TELPASSWORD", "VOICEPIN", "IDENTITYNUMBER", "DRIVERLICENSENUMBER");

	/** Yes/no columns of a member (CSVBaseHandler's BOOL columns); the legacy member form sends them as 1/0, its load reads Boolean. */
	private static final List<String> BOOLEANCOLUMNS=List.of("PEEKBOOKINGS", "DELETED", "SELFBOOK", "ANONYMOUSBOOKING", "DISABLEDBOOKING", "INVOICEACCESS",
			"HTMLMAIL", "SHOWALLMEMBERBOOKINGS", "IMPERSONAL", "CREDITRATINGALLOWED", "FBACOSTLOCATION", "FBARIDETYPE", "INVOICECSVEXPORT", "OVERBOOKALLOWED",
			"VCSDENIED", "TACCONFIRMED", "PRIVACYCONFIRMED", "UNDELETABLE", "SHOWALLMEMBERDATA", "SHOWINFOMESSAGES", "DRIVERLICENSEINFOMAIL");

	private final int org;
	private final StandInStore store;

	public MemberExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** The tables of one member: exports filtered by the member, imports with its columns. */
	@Override
	public ServerReply query(final ServerRequest request) {
		final Integer exporttable=MEMBEREXPORTS.get(request.command);
		if (exporttable!=null && request.getParam(0) instanceof Map<?,?> modifiers && memberOf(modifiers)!=null) {
			final List<Object> member=memberOf(modifiers);
			final List<Map<String,Object>> ret=new ArrayList<>();
			for (final Map<String,Object> row:store.export(org, exporttable, modifiers)) {
				if (!member.equals(memberOfRow(row))) continue;
				if (exporttable==TableTypeHolder.KEYCARDTOMEMBER) addKeyCardColumns(row);
				if (exporttable==TableTypeHolder.CATEGORYTOCATVALUE) {
					// the category value as the member frame reads it back: its table and the value's name
					row.putIfAbsent("CATTABLE", modifiers.get("CATTABLE"));
					final Map<String,Object> cv=row.get("CATVALUE")==null?null:store.find(org, TableTypeHolder.CATVALUE, row.get("CATVALUE"));
					if (cv!=null) row.put("CATVALUENAME", cv.get("NAME"));
				}
				ret.add(row);
			}
			return sts().initBurstableReply(new ListBurstMaker<>(ret));
		}
		final Integer importtable=MEMBERIMPORTS.get(request.command);
		if (importtable!=null && request.getParam(request.getParamCount()-1) instanceof List<?> rows) {
			final List<Map<String,Object>> torows=new ArrayList<>();
			for (final Object o:rows) {
				if (!(o instanceof Map<?,?> m)) throw new CommandException("error.rownomap");
				final Map<String,Object> row=new HashMap<>();
				m.forEach((k,v) -> row.put(String.valueOf(k), v));
				if (row.remove("MEMBEROBJECT") instanceof MemberObject mo) {
					row.put("MEMBERNRINORG", mo.getNrInOrg());
					row.put("MEMBERSUBNRINORG", mo.getSubNrInOrg());
					row.put("MEMBERALPHINORG", mo.getAlphInOrg());
					row.put("MEMBERORGINORG", mo.getOrgInOrg());
				}
				if (row.get("NRINORG")==null && importtable==TableTypeHolder.EXPLICITBILLINGDATA) {
					row.put("INSERTER", myenv.admin==null?null:myenv.admin.get("name"));
					row.putIfAbsent("BILLSTATE", BillingStates.BILLABLE);
				}
				if (row.get("NRINORG")==null && importtable==TableTypeHolder.SEPAMANDATE && row.get("ID")==null) {
					// the mandate reference: organisation, member number, running number
					row.put("ID", outerNr()+"-"+row.get("MEMBERNRINORG")+"-"+(store.export(org, importtable, Map.of("WITHDELETED", Boolean.TRUE)).size()+torows.size()+1));
				}
				if (importtable==TableTypeHolder.KEYCARDTOMEMBER && row.get("KEYCARD")!=null) {
					final Map<String,Object> card=keyCard(row.get("KEYCARD"));
					if (card==null) {
						torows.add(Map.of("_UNKNOWNKEYCARD", row.get("KEYCARD")));
						continue;
					}
					row.put("KEYCARD", card.get("NAME"));
					row.keySet().removeIf(k -> k.startsWith("KEYCARD") && !"KEYCARD".equals(k));
				}
				torows.add(row);
			}
			final Map<String,Object> ret=store.importRows(org, importtable, torows.stream().filter(r -> !r.containsKey("_UNKNOWNKEYCARD")).toList(), myenv.adminLogin());
			// rows naming no key card are refused one by one, in their places
			final List<Object> results=new ArrayList<>((List<?>)ret.get("RESULTS"));
			final List<Object> nrs=new ArrayList<>((List<?>)ret.get("NRINORGS"));
			for (int i=0;i<torows.size();i++) {
				if (!torows.get(i).containsKey("_UNKNOWNKEYCARD")) continue;
				results.add(i, new CommandException("error.unknownkeycard|"+torows.get(i).get("_UNKNOWNKEYCARD")));
				nrs.add(i, -1);
				ret.put("ERRORS", (Integer)ret.get("ERRORS")+1);
				ret.put("HANDLED", (Integer)ret.get("HANDLED")+1);
			}
			ret.put("RESULTS", results);
			ret.put("NRINORGS", nrs);
			return new ServerReply(20, ret);
		}
		return super.query(request);
	}

	/** The key card named by its NAME, SERIALID or NRINORG, or null. */
	private Map<String,Object> keyCard(final Object key) {
		final String k=key.toString().trim();
		for (final Map<String,Object> c:store.export(org, TableTypeHolder.KEYCARD, null)) {
			if (k.equals(c.get("NAME")) || k.equals(Objects.toString(c.get("SERIALID"), null)) || k.equals(Objects.toString(c.get("NRINORG"), null))) return c;
		}
		return null;
	}

	/** The columns of the key card a KEYCARDTOMEMBER row names, as KEYCARD... columns. */
	private void addKeyCardColumns(final Map<String,Object> row) {
		final Map<String,Object> card=row.get("KEYCARD")==null?null:keyCard(row.get("KEYCARD"));
		if (card==null) return;
		row.put("KEYCARDCHIPID", card.get("CHIPID"));
		row.put("KEYCARDDELETED", Boolean.TRUE.equals(card.get("DELETED")));
		for (final String c:new String[] {"PIN", "CISORGNR", "CISCUSTID", "CISEXT", "CISUSERTYPE", "CISPIN"}) {
			if (card.get(c)!=null) row.put("KEYCARD"+c, card.get(c));
		}
	}

	/** The member (NRINORG, SUBNRINORG) that the export modifiers of a member model name, or null. */
	static List<Object> memberOf(final Map<?,?> m) {
		if (m.get("MEMBERDATA1") instanceof Map<?,?> md) return memberOf(md);
		if (m.get("ROWINDEX") instanceof Map<?,?> ri) return memberOf(ri);
		if (m.get("MEMBEROBJECT") instanceof MemberObject mo) return List.of(mo.getNrInOrg(), mo.getSubNrInOrg());
		if (m.get("MEMBERNRINORG") instanceof Number n) return List.of(n.intValue(), intOf(m.get("MEMBERSUBNRINORG"), -1));
		if (m.get("NRINORG") instanceof Number n) return List.of(n.intValue(), intOf(m.get("SUBNRINORG"), -1));
		return null;
	}

	/** The member a stored row belongs to. */
	private static List<Object> memberOfRow(final Map<String,Object> row) {
		if (row.get("ROWINDEX") instanceof Map<?,?> ri) return memberOf(ri);
		if (row.get("MEMBERNRINORG") instanceof Number n) return List.of(n.intValue(), intOf(row.get("MEMBERSUBNRINORG"), -1));
		return null;
	}

	private static int intOf(final Object o, final int dflt) {
		if (o instanceof Number n) return n.intValue();
		if (o instanceof String s && !s.isBlank()) {
			try {
				return Integer.parseInt(s.trim());
			} catch (final NumberFormatException nfe) {
				return dflt;
			}
		}
		return dflt;
	}

	private int outerNr() {
		return myenv.server.settings().getProvider(org).map(p -> StandInSettings.intOf(p.get("outerNr"), org)).orElse(org);
	}

	/** All members (deleted ones too), ordered by NRINORG and SUBNRINORG. */
	private List<Map<String,Object>> members() {
		final List<Map<String,Object>> ret=store.export(org, TableTypeHolder.MEMBER, Map.of("WITHDELETED", Boolean.TRUE));
		ret.sort(Comparator.comparingInt((Map<String,Object> m) -> intOf(m.get("NRINORG"), 0)).thenComparingInt(m -> intOf(m.get("SUBNRINORG"), -1)));
		return ret;
	}

	private static boolean isMember(final Map<String,Object> row, final int nr, final int sub) {
		return intOf(row.get("NRINORG"), 0)==nr && intOf(row.get("SUBNRINORG"), -1)==sub;
	}

	private MemberObject memberObject(final Map<String,Object> row) {
		return MemberObject.build(outerNr(), intOf(row.get("ORGINORG"), outerNr()), (String)row.get("ALPHINORG"),
				intOf(row.get("NRINORG"), 0), intOf(row.get("SUBNRINORG"), -1));
	}

	/** The member with the internal number (person number), or an error. */
	private Map<String,Object> memberByInr(final Object inr) {
		for (final Map<String,Object> m:members()) {
			if (Objects.equals(m.get("INR"), inr)) return m;
		}
		throw new CommandException("error.unknownperson|"+inr);
	}

	/**
	 * The members a member key names: "ORGINORG/ALPHINORG/NRINORG[/SUBNRINORG]" ("*" for any part)
	 * or a {@link MemberObject}. Without a sub number (or -1) the member and all its sub-members.
	 */
	private List<Map<String,Object>> membersFor(final Object key) {
		final int nr, sub;
		final String alph;
		if (key instanceof MemberObject mo) {
			nr=mo.getNrInOrg();
			sub=mo.getSubNrInOrg();
			alph=mo.getAlphInOrg();
		} else if (key!=null) {
			final String[] parts=key.toString().split("/");
			if (parts.length<3) throw new CommandException("error.nonuniquememberid|"+key);
			alph=parts[1];
			nr=intOf(parts[2], -1);
			sub=parts.length>3?intOf(parts[3], -1):-1;
			if (nr<0) throw new CommandException("error.nonuniquememberid|"+key);
		} else {
			throw new CommandException("error.nonuniquememberid|null");
		}
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> m:members()) {
			if (intOf(m.get("NRINORG"), 0)!=nr) continue;
			if (sub>=0 && intOf(m.get("SUBNRINORG"), -1)!=sub) continue;
			if (alph!=null && !alph.isEmpty() && !"*".equals(alph) && m.get("ALPHINORG")!=null && !alph.equals(m.get("ALPHINORG"))) continue;
			ret.add(m);
		}
		return ret;
	}

	/** A member row as the clients read it: no passwords, INR as _INR, the sub-member numbers. */
	private Map<String,Object> toClient(final Map<String,Object> row) {
		final Map<String,Object> ret=new HashMap<>(row);
		for (final String c:TEXTCOLUMNS) {
			if (ret.get(c) instanceof Number n) ret.put(c, n.toString());
		}
		for (final String pw:PASSWORDS) {
			ret.put(pw+"AVAILABLE", row.get(pw)!=null && !row.get(pw).toString().isEmpty());
		}
		for (final String c:BOOLEANCOLUMNS) ret.putIfAbsent(c, Boolean.FALSE);
		ret.remove("COMPPASSWORD");
		ret.remove("INR");
		ret.put("_INR", row.get("INR"));
		ret.putIfAbsent("ORGINORG", outerNr());
		ret.putIfAbsent("SUBNRINORG", -1);
		if (intOf(row.get("SUBNRINORG"), -1)>=0) {
			final List<NumberedString> subs=new ArrayList<>();
			for (final Map<String,Object> m:members()) {
				if (intOf(m.get("NRINORG"), 0)==intOf(row.get("NRINORG"), 0) && intOf(m.get("SUBNRINORG"), -1)>=0) {
					subs.add(new NumberedString(intOf(m.get("SUBNRINORG"), 0), String.join(" ", Objects.toString(m.get("PRENAME"), ""), Objects.toString(m.get("NAME"), "")).trim()));
				}
			}
			ret.put("SUBNRINORG-LIST", subs);
		}
		return ret;
	}

	/**
	 * The member frame's page: PROP is the position in the member list, or a search: SEARCH with
	 * a column name, VALUE and TYPE (text contained, case ignored; NUM equal) within SEARCHLIST if
	 * given; SEARCH with a member of an earlier hit list; or NRINORG (SUBNRINORG, ALPHINORG). The
	 * row carries TOTAL and CURRENT (its position); the first hit of a column search carries the
	 * hit list as SEARCH. Nothing found: no row.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> exportMemberModel(final Map<?,?> modifiers) {
		final List<Map<String,Object>> all=members();
		final Object prop=modifiers==null?null:modifiers.get("PROP");
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (all.isEmpty()) return new ListBurstMaker<>(ret);
		Map<String,Object> found=null;
		List<MemberObject> hitlist=null;
		if (prop instanceof Map<?,?> search) {
			if (search.get("SEARCH") instanceof MemberObject mo) {
				found=all.stream().filter(m -> isMember(m, mo.getNrInOrg(), mo.getSubNrInOrg())).findFirst().orElse(null);
			} else if (search.get("SEARCH")!=null) {
				final String col=search.get("SEARCH").toString();
				final String value=Objects.toString(search.get("VALUE"), "").trim().toLowerCase(Locale.ROOT);
				if (value.isEmpty()) throw new CommandException("error.searchvalueempty");
				final List<?> within=search.get("SEARCHLIST") instanceof List<?> l?l:null;
				hitlist=new ArrayList<>();
				for (final Map<String,Object> m:all) {
					final Object v=m.get(col);
					if (v==null) continue;
					final boolean hit="NUM".equals(search.get("TYPE"))?v.toString().equalsIgnoreCase(value):v.toString().toLowerCase(Locale.ROOT).contains(value);
					final MemberObject mo=memberObject(m);
					if (hit && (within==null || within.stream().anyMatch(w -> w instanceof MemberObject wm && wm.getNrInOrg()==mo.getNrInOrg() && wm.getSubNrInOrg()==mo.getSubNrInOrg()))) {
						if (found==null) found=m;
						hitlist.add(mo);
					}
				}
			} else if (search.get("NRINORG")!=null) {
				final int nr=intOf(search.get("NRINORG"), -1);
				final int sub=intOf(search.get("SUBNRINORG"), Integer.MIN_VALUE);
				for (final Map<String,Object> m:all) {
					if (intOf(m.get("NRINORG"), 0)==nr && (sub==Integer.MIN_VALUE?intOf(m.get("SUBNRINORG"), -1)<=0:intOf(m.get("SUBNRINORG"), -1)==sub)) {
						found=m;
						break;
					}
				}
			}
		} else {
			found=all.get(Math.max(0, Math.min(all.size()-1, intOf(prop, 0))));
		}
		if (found!=null) {
			final Map<String,Object> row=toClient(found);
			row.put("TOTAL", all.size());
			row.put("CURRENT", all.indexOf(found));
			if (hitlist!=null) row.put("SEARCH", hitlist);
			ret.add(row);
		}
		return new ListBurstMaker<>(ret);
	}

	/**
	 * Saves members (a list of rows as the member frame sends them, or one row as the legacy
	 * member form sends it). A new row (_NEWENTRY) gets the next free number when it has none and
	 * must not take an existing member's number; passwords are stored only with their FORCE flag.
	 * The legacy form's single row answers 70 with the result map when it failed.
	 */
	@GJSACommand
	public ServerReply importMember(final Object rowsparam) {
		final boolean single=rowsparam instanceof Map;
		final List<?> rows=single?List.of(rowsparam):rowsparam instanceof List<?> l?l:null;
		if (rows==null) throw new CommandException("error.norows");
		int inserted=0, updated=0, errors=0;
		final List<Object> results=new ArrayList<>();
		final List<Integer> nrinorgs=new ArrayList<>();
		final List<Object> pwhandling=new ArrayList<>();
		for (final Object o:rows) {
			try {
				if (!(o instanceof Map<?,?> m)) throw new CommandException("error.rownomap");
				final Map<String,Object> handled=new HashMap<>();
				final Map<String,Object> row=new HashMap<>();
				m.forEach((k,v) -> row.put(String.valueOf(k), v));
				final String res=saveMember(row, handled);
				if ("INSERTED".equals(res)) inserted++;
				else if ("UPDATED".equals(res)) updated++;
				// the number the member got (the next free one when the row had none)
				nrinorgs.add("INSERTED".equals(res)?intOf(row.get("NRINORG"), -1):-1);
				results.add(res);
				pwhandling.add(handled);
			} catch (final CommandException ce) {
				errors++;
				results.add(ce);
				nrinorgs.add(-1);
				pwhandling.add(new HashMap<>());
			}
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("HANDLED", rows.size());
		ret.put("INSERTED", inserted);
		ret.put("UPDATED", updated);
		ret.put("ERRORS", errors);
		ret.put("RESULTS", results);
		ret.put("PASSWORDHANDLING", pwhandling);
		ret.put("NRINORGS", nrinorgs);
		return new ServerReply(single && errors>0?70:20, ret);
	}

	/** Stores one member row (its NRINORG becomes the member's number); handled gets the password columns that were set (value PASSWDAVAILABLE). */
	private String saveMember(final Map<String,Object> row, final Map<String,Object> handled) {
		final boolean isnew=Boolean.TRUE.equals(row.get("_NEWENTRY"));
		row.put("SUBNRINORG", intOf(row.get("SUBNRINORG"), -1));
		if (row.get("NRINORG")!=null && !(row.get("NRINORG") instanceof Number)) row.put("NRINORG", intOf(row.get("NRINORG"), -1));
		if (!(row.get("NRINORG") instanceof Number) || ((Number)row.get("NRINORG")).intValue()<1) {
			if (!isnew) throw new CommandException("error.nomembernr");
			row.put("NRINORG", getNextFreeMemberNrInOrg());
		}
		final int nr=intOf(row.get("NRINORG"), 0), sub=intOf(row.get("SUBNRINORG"), -1);
		final Map<String,Object> existing=members().stream().filter(m -> isMember(m, nr, sub)).findFirst().orElse(null);
		if (isnew && existing!=null) throw new CommandException("error.memberexists|"+nr+(sub>=0?"/"+sub:""));
		if (sub>0 && members().stream().noneMatch(m -> isMember(m, nr, 0))) throw new CommandException("error.nomainmember|"+nr);
		for (final String pw:PASSWORDS) {
			final Object v=row.remove(pw);
			final boolean force=Boolean.TRUE.equals(row.remove("FORCE"+pw));
			row.remove(pw+"2");
			row.remove(pw+"AVAILABLE");
			if ((force || isnew) && v!=null && !v.toString().isEmpty()) {
				row.put(pw, v.toString());
				handled.put(pw, "PASSWDAVAILABLE");
			}
		}
		for (final String c:BOOLEANCOLUMNS) {
			if (row.get(c) instanceof Number n) row.put(c, n.intValue()!=0);
		}
		row.remove("SUBNRINORG-LIST");
		row.remove("TOTAL");
		row.remove("CURRENT");
		row.remove("SEARCH");
		// the CSV import fills PRE from PRENAME (as a reference from its name); a member has no PRE
		row.remove("PRE");
		if (existing==null) row.putIfAbsent("ORGINORG", outerNr());
		else dropShown(row);
		return store.importRow(org, TableTypeHolder.MEMBER, row, myenv.adminLogin());
	}

	/**
	 * Drops from a row of a stored member the values as the export shows that member (also a flag false, the
	 * organisation, sub number -1 that the row lacks; a CSV line's as text): they are no change. A stored key stays.
	 */
	void dropShown(final Map<String,Object> row) {
		final int nr=intOf(row.get("NRINORG"), 0), sub=intOf(row.get("SUBNRINORG"), -1);
		final Map<String,Object> existing=members().stream().filter(m -> isMember(m, nr, sub)).findFirst().orElse(null);
		if (existing==null) return;
		final Map<String,Object> shown=toClient(existing);
		row.entrySet().removeIf(e -> shown.containsKey(e.getKey()) && String.valueOf(e.getValue()).equals(String.valueOf(shown.get(e.getKey())))
				&& !(existing.containsKey(e.getKey()) && StandInStore.KEYCOLUMNS.get(TableTypeHolder.MEMBER).contains(e.getKey())));
	}

	/** The next member number: one above the highest. */
	@GJSACommand
	public Integer getNextFreeMemberNrInOrg() {
		return members().stream().mapToInt(m -> intOf(m.get("NRINORG"), 0)).max().orElse(0)+1;
	}

	/**
	 * The members a member key names (see {@link #membersFor}), as the clients read them; without a
	 * key (the CSV export) all members, in bursts as the other tables' exports (modifiers as theirs).
	 */
	@GJSACommand
	public Object exportMember(final Object key, final Boolean withaddprops) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (key==null || key instanceof Map) {
			for (final Map<String,Object> m:store.export(org, TableTypeHolder.MEMBER, (Map<?,?>)key)) ret.add(toClient(m));
			return new ListBurstMaker<>(ret);
		}
		for (final Map<String,Object> m:membersFor(key)) ret.add(toClient(m));
		return ret;
	}

	/** Whether the member has sub-members enabled (it is a main member). */
	@GJSACommand(yesNoReply=true)
	public boolean hasSubMembersWithoutOrg(final Object key) {
		return membersFor(key).stream().anyMatch(m -> intOf(m.get("SUBNRINORG"), -1)==0);
	}

	/**
	 * The singular member becomes a main member that may have sub-members. The member frame shows
	 * a refusal as its plain key (getMessageResult), so these errors carry no parameters.
	 */
	@GJSACommand
	public void allowSubMembers(final Object key) {
		final Map<String,Object> m=membersFor(key).stream().findFirst().orElseThrow(() -> new CommandException("error.nosuchmember"));
		if (intOf(m.get("SUBNRINORG"), -1)!=-1) throw new CommandException("error.submembersallowedalready");
		store.changeKey(org, TableTypeHolder.MEMBER, StandInStore.keyOf(TableTypeHolder.MEMBER, m), "SUBNRINORG", 0, myenv.adminLogin());
	}

	/** The main member becomes a singular member again; it must have no sub-members left. */
	@GJSACommand
	public void denySubMembers(final Object key) {
		final List<Map<String,Object>> ms=membersFor(key);
		final Map<String,Object> m=ms.stream().filter(x -> intOf(x.get("SUBNRINORG"), -1)==0).findFirst()
				.orElseThrow(() -> new CommandException("error.nosubmembersallowed"));
		if (ms.stream().anyMatch(x -> intOf(x.get("SUBNRINORG"), -1)>0 && !Boolean.TRUE.equals(x.get("DELETED")))) throw new CommandException("error.hassubmembers");
		store.changeKey(org, TableTypeHolder.MEMBER, StandInStore.keyOf(TableTypeHolder.MEMBER, m), "SUBNRINORG", -1, myenv.adminLogin());
	}

	/** The organisation has members (every provider of the stand-in has). */
	@GJSACommand(yesNoReply=true)
	public boolean withMembers() {
		return true;
	}

	/** The bookee groups of the organisation. */
	@GJSACommand
	public List<NumberedString> getBookeeGroups() {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> g:store.export(org, TableTypeHolder.BOOKEEGROUP, null)) {
			ret.add(new NumberedString(intOf(g.get("NRINORG"), -1), String.valueOf(g.get("NAME"))));
		}
		return ret;
	}

	/** The rows of the members (one member object or a list of them) for a document template. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> exportInOpenOfficeFormat(final int table, final Object members, final XDate refdate) {
		if (table!=TableTypeHolder.MEMBER) throw new CommandException("error.tabletypeunknown|"+table);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Object mo:members instanceof List<?> l?l:List.of(members)) {
			for (final Map<String,Object> m:membersFor(mo)) {
				if (mo instanceof MemberObject x && x.getSubNrInOrg()<0 && intOf(m.get("SUBNRINORG"), -1)>0) continue;
				final Map<String,Object> row=toClient(m);
				row.keySet().removeIf(k -> k.startsWith("_") || k.endsWith("AVAILABLE") || k.contains("-"));
				ret.add(row);
			}
		}
		if (ret.isEmpty()) throw new CommandException("error.unknownmember|"+members);
		return new ListBurstMaker<>(ret);
	}

	/**
	 * Persons (members) for the password screen: by NRINORG (its number), NAME (contained in name or
	 * first name, case ignored) or ANONYMOUSBOOKING; each hit with NR (its person number) and
	 * MEMBEROBJECT.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> searchMemberOrPerson(final Map<?,?> criteria) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final Object nrcrit=criteria.get("NRINORG"), namecrit=criteria.get("NAME");
		for (final Map<String,Object> m:members()) {
			final boolean hit;
			if (nrcrit!=null) hit=intOf(m.get("NRINORG"), 0)==intOf(nrcrit.toString().split("/")[0], -1);
			else if (namecrit!=null) {
				final String c=namecrit.toString().toLowerCase(Locale.ROOT);
				hit=Objects.toString(m.get("NAME"), "").toLowerCase(Locale.ROOT).contains(c) || Objects.toString(m.get("PRENAME"), "").toLowerCase(Locale.ROOT).contains(c);
			} else hit=criteria.get("ANONYMOUSBOOKING")!=null && Boolean.TRUE.equals(m.get("ANONYMOUSBOOKING"));
			if (!hit) continue;
			final Map<String,Object> row=toClient(m);
			row.put("NR", m.get("INR"));
			row.put("MEMBEROBJECT", memberObject(m));
			ret.add(row);
		}
		return new ListBurstMaker<>(ret);
	}

	/** Password row values of a person: computer password (never sent), telephone password, login, voice PIN, time zone, and whether a computer password is set. */
	@GJSACommand
	public List<Object> getPersonPasswords(final Integer person) {
		final Map<String,Object> m=memberByInr(person);
		final List<Object> ret=new ArrayList<>();
		ret.add("");
		ret.add(Objects.toString(m.get("TELPASSWORD"), ""));
		ret.add(Objects.toString(m.get("LOGIN"), ""));
		ret.add(Objects.toString(m.get("VOICEPIN"), ""));
		ret.add(Objects.toString(m.get("TIMEZONE"), ""));
		ret.add(m.get("COMPPASSWORD")!=null);
		return ret;
	}

	private void setPersonColumn(final Integer person, final String column, final Object value) {
		final Map<String,Object> m=memberByInr(person);
		final Map<String,Object> row=new HashMap<>();
		row.put("NRINORG", m.get("NRINORG"));
		row.put("SUBNRINORG", m.get("SUBNRINORG"));
		row.put(column, value);
		store.importRow(org, TableTypeHolder.MEMBER, row, myenv.adminLogin());
	}

	/** Sets the computer (web and booking) password; at least four characters. */
	@GJSACommand
	public void setPersonCompPassword(final Integer person, final String password) {
		if (password==null || password.length()<4) throw new CommandException("error.passwordtooshort|4");
		setPersonColumn(person, "COMPPASSWORD", password);
	}

	@GJSACommand
	public void setPersonTelPassword(final Integer person, final String password) {
		setPersonColumn(person, "TELPASSWORD", password==null || password.isEmpty()?null:password);
	}

	/** Sets the voice PIN: digits only (or empty to remove it). */
	@GJSACommand
	public void setPersonVoicePin(final Integer person, final String pin) {
		if (pin!=null && !pin.isEmpty() && !pin.matches("\\d{4,8}")) throw new CommandException("error.voicepinformat");
		setPersonColumn(person, "VOICEPIN", pin==null || pin.isEmpty()?null:pin);
	}

	/** Sets the login name; it must be unused by the other members and the member logins of the settings. */
	@GJSACommand
	public void setPersonLogin(final Integer person, final String login) {
		final String l=login==null?"":login.trim();
		if (!l.isEmpty()) {
			final Map<String,Object> m=memberByInr(person);
			final boolean used=myenv.server.settings().getMember(l).filter(s -> !(Objects.equals(s.get("org"), org) && Objects.equals(s.get("nrInOrg"), m.get("NRINORG")))).isPresent()
					|| myenv.server.memberByLogin(l).filter(x -> !(x.getKey()==org && Objects.equals(x.getValue().get("INR"), person))).isPresent();
			if (used) throw new CommandException("error.loginexists|"+l);
		}
		setPersonColumn(person, "LOGIN", l.isEmpty()?null:l);
	}

	/** The person's booking flags: DISABLEDBOOKING (self-booking withdrawn), ANONYMOUSBOOKING, REPLACEMENTBOOKING. */
	@GJSACommand
	public Map<String,Object> getAdditionalMemberBookingFlags(final Integer person) {
		final Map<String,Object> m=memberByInr(person);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("DISABLEDBOOKING", Boolean.TRUE.equals(m.get("DISABLEDBOOKING")));
		ret.put("ANONYMOUSBOOKING", Boolean.TRUE.equals(m.get("ANONYMOUSBOOKING")));
		ret.put("REPLACEMENTBOOKING", Boolean.TRUE.equals(m.get("REPLACEMENTBOOKING")));
		return ret;
	}

	@GJSACommand
	public void grantSelfBookRight(final Integer person) {
		setPersonColumn(person, "DISABLEDBOOKING", Boolean.FALSE);
	}

	@GJSACommand
	public void retractSelfBookRight(final Integer person) {
		setPersonColumn(person, "DISABLEDBOOKING", Boolean.TRUE);
	}

	@GJSACommand
	public void grantAnonymousBooking(final Integer person) {
		setPersonColumn(person, "ANONYMOUSBOOKING", Boolean.TRUE);
	}

	@GJSACommand
	public void retractAnonymousBooking(final Integer person) {
		setPersonColumn(person, "ANONYMOUSBOOKING", Boolean.FALSE);
	}

	@GJSACommand
	public void grantReplacementBooking(final Integer person) {
		setPersonColumn(person, "REPLACEMENTBOOKING", Boolean.TRUE);
	}

	@GJSACommand
	public void retractReplacementBooking(final Integer person) {
		setPersonColumn(person, "REPLACEMENTBOOKING", Boolean.FALSE);
	}

	/**
	 * The members a key card with the serial id was given to (table KEYCARDTOMEMBER), at the date
	 * if one is given: MEMBER, PERSONNAME, PERSONPRENAME, the main member's SUPERPERSONNAME and
	 * SUPERPERSONPRENAME for a sub-member, STARTED, ENDED.
	 */
	@GJSACommand
	public List<Map<String,Object>> getMemberForKeycardSerialId(final int serialid, final XDate date) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final List<Map<String,Object>> all=members();
		for (final Map<String,Object> card:store.export(org, TableTypeHolder.KEYCARD, null)) {
			if (intOf(card.get("SERIALID"), -1)!=serialid) continue;
			for (final Map<String,Object> km:store.export(org, TableTypeHolder.KEYCARDTOMEMBER, null)) {
				if (!StandInStore.matches(card, km.get("KEYCARD"))) continue;
				if (date!=null && km.get("STARTED") instanceof XDate s && s.laterThan(date)) continue;
				if (date!=null && km.get("ENDED") instanceof XDate e && !e.laterThan(date)) continue;
				final int nr=intOf(km.get("MEMBERNRINORG"), -1), sub=intOf(km.get("MEMBERSUBNRINORG"), -1);
				final Map<String,Object> m=all.stream().filter(x -> isMember(x, nr, sub)).findFirst().orElse(null);
				if (m==null) continue;
				final Map<String,Object> row=new HashMap<>();
				row.put("KEYCARDSERIALID", serialid);
				row.put("MEMBER", memberObject(m));
				row.put("PERSONNAME", m.get("NAME"));
				row.put("PERSONPRENAME", m.get("PRENAME"));
				if (sub>0) all.stream().filter(x -> isMember(x, nr, 0)).findFirst().ifPresent(sm -> {
					row.put("SUPERPERSONNAME", sm.get("NAME"));
					row.put("SUPERPERSONPRENAME", sm.get("PRENAME"));
				});
				row.put("STARTED", km.get("STARTED") instanceof XDate s?s:XDate.create(0L));
				if (km.get("ENDED")!=null) row.put("ENDED", km.get("ENDED"));
				ret.add(row);
			}
		}
		return ret;
	}
}
