package biz.wellenex.quarterback.util;

import java.util.Locale;

/**
 * Mixes names and surnames.
 */
public final class NameUtilities {

 private static final String nameprenamesep=", ";
 private static final String prenamenamesep=" ";
 private static final String addinfobeginsep="/";
 private static final String addinfoendsep=" ";
 /**
  * Only BYNAME and BYPRENAME put addinfo through this template. The addinfo-first orders write it
  * bare.
  */
 private static final String addinfobrackettmpl="({0})";

 /** Defines in which order the name parts are combined. */
 public enum Order {
  /** Name, prename, addinfo in parentheses */
     BYNAME,
  /** Prename, name, addinfo in parentheses */
     BYPRENAME,
  /** Addinfo, name, prename */
     BYADDINFONAME,
  /** Addinfo, prename, name */
     BYADDINFOPRENAME};

 private NameUtilities() {}
 
/**
 * Mixes the given name parts together according to the Order argument
 *
 * @param o How to arrange the parts
 * @param name nama part, filled in varying positions according to o
 * @param prename nama part, filled in varying positions according to o
 * @param addinfo nama part, filled in varying positions according to o
 */
 public static String combineNamePrenameAndAddinfo(final Order o,final Locale locale,String name,String prename,String addinfo) {
  // Null and whitespace-only parts both become empty. Every later check tests length()>0, so an
  // empty part and its separator are left out.
  if (name==null) name=""; else name=name.trim();
  if (prename==null) prename=""; else prename=prename.trim();
  if (addinfo==null) addinfo=""; else addinfo=addinfo.trim();
  StringBuilder retsb=new StringBuilder();
  // o must not be null, because a switch on a null enum throws NullPointerException.
  switch (o) {
   case BYNAME:
    if (name.length()>0) retsb.append(name);
    // The separator is written only when both sides are present. Example: "Doe" and "John" give
    // "Doe, John", and "Doe" alone gives "Doe".
    if (name.length()>0 && prename.length()>0) retsb.append(nameprenamesep);
    if (prename.length()>0) retsb.append(prename);
    if (addinfo.length()>0) {
     // The space before addinfo is written only if a name part precedes it.
     if (retsb.length()>0) retsb.append(prenamenamesep);
     retsb.append(MF.format(addinfobrackettmpl,addinfo));
    }
    break;
   case BYPRENAME:
    if (prename.length()>0) retsb.append(prename);
    // Example: "Doe" and "John" give "John Doe".
    if (name.length()>0 && prename.length()>0) retsb.append(prenamenamesep);
    if (name.length()>0) retsb.append(name);
    if (addinfo.length()>0) {
     if (retsb.length()>0) retsb.append(prenamenamesep);
     retsb.append(MF.format(addinfobrackettmpl,addinfo));
    }
    break;
   case BYADDINFONAME:
    // The slash is written only if a name part follows. Example: addinfo "x" with "Doe" and "John"
    // gives "x/Doe, John", and addinfo "x" alone gives "x".
    if (addinfo.length()>0) { retsb.append(addinfo);if (name.length()>0||prename.length()>0) retsb.append(addinfobeginsep); }
    if (name.length()>0) retsb.append(name);
    if (name.length()>0 && prename.length()>0) retsb.append(nameprenamesep);
    if (prename.length()>0) retsb.append(prename);
    break;
   case BYADDINFOPRENAME:
    if (addinfo.length()>0) { retsb.append(addinfo);if (name.length()>0||prename.length()>0) retsb.append(addinfobeginsep); }
    if (prename.length()>0) retsb.append(prename);
    // Example: "x/John Doe" for addinfo "x", name "Doe", prename "John".
    if (name.length()>0 && prename.length()>0) retsb.append(prenamenamesep);
    if (name.length()>0) retsb.append(name);
  }
  return retsb.toString();
 }

/**
 * Mixes the given name parts together according to the Order argument. Uses Locale default.
 *
 * @see NameUtilities#combineNamePrenameAndAddinfo(NameUtilities.Order, java.util.Locale, java.lang.String, java.lang.String, java.lang.String)
 */
 public static String combineNamePrenameAndAddinfo(final Order o,String name,String prename,String addinfo) {
  return combineNamePrenameAndAddinfo(o,Locale.getDefault(),name,prename,addinfo);
 }

/**
 * Mixes the given name parts together according to the Order argument, without addinfo.
 * @see #combineNamePrenameAndAddinfo(NameUtilities.Order, java.util.Locale, java.lang.String, java.lang.String, java.lang.String) 
 */
 public static String combineNameAndPrename(final Order o,final Locale locale,String name,String prename) {
  return combineNamePrenameAndAddinfo(o,locale,name,prename,null);
 }

/**
 * Mixes the given name parts together according to the Order argument. Uses Locale default.
 *
 * @see NameUtilities#combineNameAndPrename(NameUtilities.Order, java.util.Locale, java.lang.String, java.lang.String)
 */
 public static String combineNameAndPrename(final Order o,String name,String prename) {
  return combineNamePrenameAndAddinfo(o,Locale.getDefault(),name,prename,null);
 }

/**
 * Add both street parts as given for a common single-value street database column of a table.
 * @param locale Locale to use for formatting
 * @param street name of the street
 * @param number house number
 */
 public static String combineStreetAndStreetNumber(final Locale locale,String street,String number) {
  // Street is not trimmed. A null street counts as empty, and the space is added whenever number
  // has content, even after an empty street.
  StringBuilder retsb=new StringBuilder(street==null?"":street);
  if (number!=null&&number.length()>0) retsb.append(" ").append(number);
  return retsb.toString();
 }
}
