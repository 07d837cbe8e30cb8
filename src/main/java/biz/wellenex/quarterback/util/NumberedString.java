/*
 * Holds an int number, a name and an optional extra number, with value equality over all three
 * fields. It can be compared by name or by number, and static helpers scan lists for an entry with
 * a given number.
 */
package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NumberedString implements Serializable
{
 public final int nr;
 public String name;
 /**
  * -1 marks "no extra number": the two-argument constructor sets it, and toString then leaves out
  * the bracketed part.
  */
 public final int addnr;

 public NumberedString(int e,String s,int an) {
  nr=e;name=s;addnr=an;
 }

 public NumberedString(int e,String s) {
  this(e,s,-1);
 }

 public NumberedString(NumberedString n) {
  nr=n.nr;name=n.name;addnr=n.addnr;
 }

 public int getNr() {return nr;}

 /**
  * Only this setter rejects null; the constructors store a null name as given.
  */
 public void setName(String s) {
  if (s==null) throw new NullPointerException("Null name not allowed in NumberedString");
  name=s;
 }

 public String getName() {return name;}

 public int getAddnr() {return addnr;}

 @Override
 public boolean equals(Object o) {
  if (!(o instanceof NumberedString)) return false;
  NumberedString n=(NumberedString)o;
  return n.nr==nr&&EqualityUtilities.equals(name,n.name)&&n.addnr==addnr;
 }

 /** 
  * Mixes nr, both halves of addnr and the name into the hash value.
 */
 @Override
 public int hashCode() {
	 // Example: nr 5, addnr 1 and a null name give 5 ^ 65536 ^ 0 ^ 0 = 65541.
	 return nr^(addnr<<16)^(addnr>>>16)^Objects.hashCode(name);	 
 }

 /**
  * Any object that is not a NumberedString ends in the ClassCastException catch and returns 1.
  * Comparing by name uses case-sensitive String order.
  */
 public int compareTo(Object o,boolean byname) {

  try {
   NumberedString n=(NumberedString)o;

   if (byname) return name.compareTo(n.name);
    else return Integer.compare(nr,n.nr);
  } catch (ClassCastException cce) {return 1;}

 }

 public int compareTo(Object o) {
  return compareTo(o,true);
 }

 public static Comparator<NumberedString> nameComparator() {
  // Same order as compareTo with byname true, so it is case-sensitive and based on char values.
  return (NumberedString o1, NumberedString o2) -> o1.compareTo(o2,true);		 
 }

 public static Comparator<NumberedString> naturalComparator(final Locale locale) {
  Collator coll=Collator.getInstance(locale);
  // PRIMARY strength ignores case and accent differences, so "a" and "Ä" can compare as equal. The
  // Collator is built once per call and captured by the lambda.
  coll.setStrength(Collator.PRIMARY);
  return (NumberedString o1, NumberedString o2) -> coll.compare(o1.name,o2.name);		 
 }

 public static Comparator<NumberedString> naturalComparator() {
  return naturalComparator(Locale.getDefault());
 }

 @Override
 public String toString() {
  String rz="(NumberedString: "+nr+": "+name;
  if (addnr!=-1) rz+=" ("+addnr+")";
  rz+=")";
  return rz;
 }

 /**
  * Returns the first NumberedString of the list with the given nr, or null if there is none.
  */
 public static NumberedString getNSfromListbyNSIdx(List<NumberedString> v,int nr) {
  // Linear scan; when several entries share the number, the earliest in list order wins.
  for (NumberedString ns: v) if (ns.getNr()==nr) return ns;
  return null;
 }

 /** @deprecated use {@link #listContainsNS(List, int)} */
 @Deprecated
 public static boolean vectorContainsNS(List<?> v,int nr) {
  return listContainsNS(v,nr);
 }

 public static boolean listContainsNS(List<?> v,int nr) {
  // Elements of other types are skipped instead of failing the cast.
  for (Object o:v) if (o instanceof NumberedString && ((NumberedString)o).getNr()==nr) return true;
  return false;
 }

}
