/*
 * Compares NumberedString objects in one of five modes, chosen at construction or later through
 * setMode. BYNR is the default. equals and hashCode depend only on the mode.
 */
package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.StringTokenizer;

/** 
* Diese Klasse vergleicht Instanzen von NumberedString nach verschiedenen Gesichtspunkten.
*/
public class NumberedStringComparator implements Comparator<NumberedString>, Serializable
{

 public static final int BYNR = 1;
 public static final int BYNAME = 2;
 public static final int BYNORMALNAME = 3;
 public static final int BYNAMEASNUMBER = 4;
 public static final int BYADDNR = 5;

 /**
  * Characters that end the leading number token in BYNAMEASNUMBER mode.
  */
 private static final String NUMBERDELIMITERS=" /.),:-_";

 private int mode;

 public NumberedStringComparator(int m)
 {
  super();
  mode=m;
 }

/**
 * The default comparison mode is BYNR.
 */
 public NumberedStringComparator()
 {
  this(BYNR);
 }

 public void setMode(int m)
 {
  mode=m;
 }

 public int getMode()
 {
  return mode;
 }

 @Override
 public int compare(NumberedString o1, NumberedString o2)
 {
  switch(mode) {
   case BYNR: return Integer.compare(o1.getNr(),o2.getNr());
   case BYNAME: return o1.getName().compareTo(o2.getName());
   case BYNORMALNAME: return DBAbstractor.makeSortString(o1.getName()).compareTo(DBAbstractor.makeSortString(o2.getName()));
   case BYNAMEASNUMBER: return compareByNameAsNumber(o1.getName(),o2.getName());
   case BYADDNR:
     // Used only when both extra numbers are non-negative; otherwise the names decide. For
     // example, addnr 3 against -1 falls back to comparing names.
     if (o1.getAddnr()>-1&&o2.getAddnr()>-1) return o1.getAddnr()-o2.getAddnr();
     else return o1.getName().compareTo(o2.getName());
  }
  // A mode value outside the constants makes every pair compare as equal.
  return 0;
 }

/* Parse the names as a number and compare by number, if both are identical, take the rest of the names and compare that.
*/
 private int compareByNameAsNumber(String name1,String name2)
 {
  // The first token is the text before the first delimiter; e.g. "12/b" gives "12".
  StringTokenizer st1=new StringTokenizer(name1,NUMBERDELIMITERS);
  String n1=st1.hasMoreTokens()?st1.nextToken():"";
  StringTokenizer st2=new StringTokenizer(name2,NUMBERDELIMITERS);
  String n2=st2.hasMoreTokens()?st2.nextToken():"";
  int nr1=0,nr2=0;

  // A token that is not a number leaves 0, so "abc" sorts together with "0".
  try {nr1=Integer.parseInt(n1);} catch (NumberFormatException nfe) {}

  try {nr2=Integer.parseInt(n2);} catch (NumberFormatException nfe) {}

  if (nr1==nr2) { /* Vergleich der Namen */
   // Equal numbers fall back to the rest of each name; e.g. "12/a" against "12/b" compares "/a"
   // with "/b".
   return name1.substring(n1.length()).compareTo(name2.substring(n2.length()));
  } else return Integer.compare(nr1,nr2);
 }

 @Override
 public boolean equals(Object o)
 {
  if (o==this) return true;
  if (!(o instanceof NumberedStringComparator)) return false;
  return mode==((NumberedStringComparator)o).getMode();
 }

 @Override
 public int hashCode()
 {
  // Derived from mode alone, which keeps it consistent with equals.
  return mode+6110756;
 }

}
