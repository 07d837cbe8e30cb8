package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.Catcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.Collator;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;

import static java.time.temporal.ChronoField.DAY_OF_MONTH;
import static java.time.temporal.ChronoField.HOUR_OF_DAY;
import static java.time.temporal.ChronoField.MILLI_OF_SECOND;
import static java.time.temporal.ChronoField.MINUTE_OF_HOUR;
import static java.time.temporal.ChronoField.MONTH_OF_YEAR;
import static java.time.temporal.ChronoField.SECOND_OF_MINUTE;
import static java.time.temporal.ChronoField.YEAR;

/**
 * General tool for {@link String}s and related Strings routines.
<ul>
 <li> {@link #addToBuilder(java.lang.StringBuilder, java.lang.String, java.lang.String[])}: Adds many Strings (given as Array) to an existing Builder, only using the separator. Meant for building String arrays.
 </li>
 <li> {@link #ifHasContent(java.lang.String)}, {@link #ifHasTrimmedContent(java.lang.String)}, {@link #ifHasContent(java.lang.Object)}: All of these map an Object onto a (Trimmed) string and, if that yields a non-empty result, wraps it into an Optional.
 </li>
 <li> {@link #hasContent(java.lang.String)}, {@link #isEmpty(java.lang.String)}: Equivalents of {@literal org.apache.commons.lang3.StringUtils#isNotEmpty(java.lang.CharSequence)} and {@literal org.apache.commons.lang3.StringUtils#isBlank(java.lang.CharSequence)}, respectively, for working on Strings (instead of sequences).
 </li>
 <li> {@link #equalsNullIsEmpty(java.lang.String, java.lang.String)}: Equivalent of {@link java.util.Objects#equals(java.lang.Object, java.lang.Object)}, treating {@code null} and empty Strings as the same.
 </li>
 <li> {@link #join(java.lang.String, java.lang.String[])}: Wrapper for {@link String#join(java.lang.CharSequence, java.lang.CharSequence...) }.
 </li>
 <li> {@link #leftPad(java.lang.Object, int, char)} {@link #rightPad(java.lang.Object, int, char)}, {@link #leftPad(java.lang.Object, int)}, {@link #rightPad(java.lang.Object, int)}, {@link #leftPad0}, {@link #rightPad0(java.lang.Object, int)}: Math up an Object's {@link Objects#toString(java.lang.Object) String representation} to a given larger size. These methods leave longer representations untouched.
 </li>
 <li> Padded logging times, for using in logfiles and similar:
  <ul>
   <li> {@link #logTime()}: The current system time as something like "2018-10-02 19:50:32.123"
   </li>
   <li> {@link #logTime(java.time.LocalDateTime)}, {@link #logTime(java.time.Instant)}, {@link #logTime(java.time.Instant, java.time.ZoneId)}: timestamp conversions for the same format
   </li>
  </ul>
 <li> Filename-safe time Strings without separators, using {@link #CONDENSED_DATE_TIME_FORMAT}. These are to be used in filenames and other restricted environments. Conversions without a given zone use the system default timezone.
  <ul>
   <li> {@link #condensedTime()}
   </li>
   <li> {@link #condensedTime(java.time.LocalDateTime)}, {@link #condensedTime(java.time.Instant)}, {@link #condensedTime(java.time.Instant, java.time.ZoneId) }: timestamp conversions for the same format
   </li>
  </ul>
 </li>
</ul>
 */
public class StringUtilities {


 /**
  * Appends the delimiter once, and only if the builder already holds text. The elements then
  * follow back to back with nothing between them. Example: a builder holding "x", with delimiter
  * "," and elements "a", "b", becomes "x,ab". The same builder is returned for chaining.
  */
 public static StringBuilder addToBuilder(StringBuilder sb, String delimiter, String... ss) {
  if (sb.length()>0) {
   sb.append(delimiter);
  }
  for (String s:ss) {
   sb.append(s);
  }
  return sb;
 }

 /** Simplest kind of indentation possible: Add {@code tabs} spaces at the
  * start of {@code s} and at every new line after that.
  *
  * If {@code tabs} is less than 1, the String isn't touched.
  *
  * @param tabs number of spaces before every line in s
  * @param s an unindented String
  * @return A very basic indentation like "  Hello\n  World"
  */
 public static String deepify(int tabs, String s) {
  // A negative count gives an empty indent, so the text is copied unchanged.
  String t = " ".repeat(Math.max(0, tabs));
  StringBuilder sb = new StringBuilder(t);
  for (char c:s.toCharArray()) {
   sb.append(c);
   // A newline at the very end also gets the indent appended, so "a\n" with 2 becomes "  a\n  ".
   if (c=='\n') {
    sb.append(t);
   }
  }
  return sb.toString();
 }

 /** A single number in a list of numbers. */
 private static class LONNum {
  private final int n;
  public LONNum(int n) {
   this.n = n;
  }
  public int n(){
   return n;
  }
  @Override
  public String toString() {
   return "(lon "+n()+")";
  }
 }

 /** A numeric range in a list of numbers. */
 private static class LONRange extends LONNum {
  /**
   * n holds the start and e the end of the range, both inclusive.
   */
  private final int e;
  public LONRange(int n, int e) {
   super(n);
   this.e = e;
  }
  public int e(){
   return e;
  }
  @Override
  public String toString() {
   return "(lor "+n()+"-"+e()+")";
  }
 }

 /** Parses comma-separated lists of numbers and ranges. */
 private static class ListOfNumberRangeParser implements Iterator<LONNum>, Iterable<LONNum> {
  private final Scanner scanner;
  private String next;

  /**
   * Token stream over the raw text. next holds the look-ahead token and is null once the input is
   * used up.
   */
  private static class Scanner implements Iterator<String> {
   private final String s;
   private int pos;
   private String next;
   public Scanner(String s) {
    this.s = s;
    pos = 0;
    fillNext();
   }
   /**
    * Reads one token, which is either a "-" or a whole run of ASCII digits. Whitespace is skipped
    * and commas are consumed without becoming tokens, so "1, 5-7" yields "1", "5", "-", "7".
    */
   private void fillNext(){
    next = null;
    // This is reset on every call, so only two commas with nothing but whitespace between them
    // count as an empty part. Commas are not required between numbers: "1 2" yields the same
    // tokens as "1,2".
    boolean lastWasComma = false;
    while (pos<s.length() && next==null) {
     char c = s.charAt(pos++);
     if (Character.isWhitespace(c)) {
      continue;
     }
     switch (c) {
      case '-' -> { next = "-";}
      case '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' -> {
       StringBuilder sb = new StringBuilder().append(c);
       char cc;
       // Digits are taken greedily. A run too large for an int only fails later, in
       // Integer.parseInt, with a NumberFormatException.
       while (pos<s.length() && "0123456789".indexOf(cc=s.charAt(pos))>-1) {
        sb.append(cc);
        pos++;
       }
       next = sb.toString();
      }
      case ',' -> {
       if (lastWasComma) {
        throw new IllegalStateException("error.emptypart");
       } else {
        lastWasComma = true;
       }
      }
      default ->{
       // pos has already moved past the offending char, so the reported position is one-based.
       throw new IllegalStateException("error.charat|"+pos+"|"+c);
      }
     }
    }
   }
   @Override
   public boolean hasNext() {
    return next!=null;
   }
   @Override
   public String next() {
    String n = next;
    fillNext();
    return n;
   }
  }

  /**
   * Fills the look-ahead token at construction so that hasNext works before the first next().
   */
  public ListOfNumberRangeParser(String s) {
   scanner = new Scanner(s);
   fillNext();
  }
  private void fillNext(){
   next = scanner.hasNext() ? scanner.next() : null;
  }
  /**
   * Consumes either one token or three: a number, or number, hyphen, number. A trailing hyphen as
   * in "5-" leaves next null, and Integer.parseInt(null) then throws a NumberFormatException.
   */
  public LONNum next() {
   if ("-".equals(next)) {
    throw new IllegalStateException("error.illegalhyphen");
   }
   //The contract is: When next() is called, next is the first number in the range. If a range follows, it gets included too.
   int first = Integer.parseInt(next);
   fillNext();
   if ("-".equals(next)) { //Range!
    fillNext();
    int last = Integer.parseInt(next);
    fillNext();
    // Equal ends such as "5-5" are rejected; a single number has to be written without a hyphen.
    if (last<=first) {
     throw new IllegalStateException("error.endsmallerthanstart");
    }
    return new LONRange(first, last);
   } else {
    return new LONNum(first);
   }
  }
  public boolean hasNext() {
   return next!=null;
  }
  /**
   * Returns itself, so an instance can be iterated only once.
   */
  public Iterator<LONNum> iterator() {
   return this;
  }
 }

 /** Parses a list of non-negative numbers, at most 100000 of them.
  * There is a limit on one occurring range, and a limit on the
  * whole result too.
  *
  * Accepts ranges.
  *
  * @param s a comma-delimited String/list with numbers and ranges like 50-73.
  * @throws IllegalArgumentException if things aren't as expected.
  * @return The parsed list
  */
 public static QuickIntArray parseIntRangeList(String s) {
  QuickIntArray qia = new QuickIntArray(true, true);
  for (LONNum lon : new ListOfNumberRangeParser(s)) {
   // The size is checked before each entry is added, so it counts only values from earlier
   // entries.
   if (qia.length()>100000) {
    throw new IllegalArgumentException("error.resulttoolarge|100000|"+qia.length());
   }
   if (lon instanceof LONRange lr) {
    if (lr.e()<=lr.n()) {
     throw new IllegalArgumentException("error.endnotlargerthanstart|"+lr.n()+"|"+lr.e());
    } else if (lr.e()-lr.n()>10000) {
     throw new IllegalArgumentException("error.rangetoolong|"+lr.n()+"|"+lr.e()+"|100000");
    } else {
     // Both ends are inclusive, so "50-73" inserts 24 values.
     for (int i=lon.n(); i<=((LONRange)lon).e(); i++) {
      qia.insert(i);
     }
    }
   } else {
    qia.insert(lon.n());
   }
  }
  return qia;
 }

 /**
  * Does not trim, so "  " has content even though isEmpty(String) reports it as empty.
  */
 @Contract("null->false")
 public static boolean hasContent(String s) {
  return ifHasContent(s).isPresent();
 }

 /** Converts a {@code String} into an {@link Integer} and wraps that result if successful.
  * The reason this isn't using OptionalInt or a similar map/mapToInt solution, is that
  * the default should always be empty, not zero. This makes it work especially well with filter().
  *
  * Using this on the result of ifHasContent or ifHasTrimmedContent helps to clean input data.
  *
  * @param s A String, possibly with a number inside.
  * @return an Optional of the Integer valur of that String, or an empty Optional.
  */
 public static Optional<Integer> intValueOf(String s) {
  // A null, a blank or a padded String like " 5" all give an empty Optional, since Integer.valueOf
  // throws NumberFormatException for each of them.
  try {
   return Optional.of(Integer.valueOf(s));
  } catch (NumberFormatException nfe) {
   return Optional.empty();
  }
 }

 /** If a String non-null and longer than 0, wrap it into an Optional.
  *
  * Analogous to {@link #hasContent(java.lang.String)}.
  *
  * @param s a {@code String} that may be null.
  * @return a {@code String} wrapped in {@link Optional#of(java.lang.Object)} or an empty Optional()
  */
 public static Optional<String> ifHasContent(String s) {
  return Optional.ofNullable(s).filter(x->!x.isEmpty());
 }

 /** Find out if an Object has a String-Representation with a length > 0.
  * 
  * @param o An object. Does nothing if null.
  * 
  * @see #ifHasContent(java.lang.String)
  * @see #ifHasTrimmedContent(java.lang.String)
  * 
  * @return An Optional with the String version of o, if non-empty.
  */
 public static Optional<String> ifHasContent(Object o) {
  return Optional.ofNullable(o).map(String::valueOf).filter(x->!x.isEmpty());
 }

 /** If a {@link String#trim() trimmed} String non-null and longer than 0, wrap it into an Optional.
  * This means if you pass an " " or "\n", the result is an empty Optional.
  * If you pass some " a " or "\nb", the result is an Optional { "a" } or { "b" } respectively.
  *
  * This is analogous to {@link #hasContent(java.lang.String)}.
  *
  * Use {@link #intValueOf(java.lang.String)} to convert the returned String into an integer.
  *
  * @param s a {@code String} that may be null.
  * @return a {@code String} wrapped in {@link Optional#of(java.lang.Object)} or an empty Optional()
  */
 public static Optional<String> ifHasTrimmedContent(String s) {
  return Optional.ofNullable(s).map(String::trim).filter(x->!x.isEmpty());
 }

 /** Whether a String is null or has only whitespace. */
 @Contract("null->true")
 public static boolean isEmpty(String s){
  // Trims first, so whitespace-only Strings count as empty, unlike in hasContent.
  return s==null || s.trim().length()==0;
 }

 /** Whether two Strings are equal, with nulls and empty Strings ignored. */
 public static boolean equalsNullIsEmpty(String a, String b){
  return Objects.equals(a==null ? "" : a, b ==null ? "" : b);
 }

 /** Whether two Strings are equal ignoring case, with nulls and empty Strings ignored. */
 public static boolean equalsIgnoreCaseNullIsEmpty(String a, String b){
  return (a==null ? "" : a).equalsIgnoreCase(b ==null ? "" : b);
 }

 /**
  * Join.
  * <p>
  * Wrapper to {@link String#join(CharSequence, java.lang.CharSequence...)}
  *
  * @param delimiter the delimiter to put between the elements.
  * @param elements the elements.
  * @return The joined String.
  */
 public static String join(String delimiter, String... elements) {
  return String.join(delimiter, elements);
 }

 /**
  * Debug Strings to size. Unlike the padding methods, this <b>does</b> truncate Strings.
  * Strings above 350 chars will get awkwardly chopped at the end, displaying { ... }.
  *
  * Example: {@code System.out.println(dbg(mystring));}. Use like {@link Objects#toString(java.lang.Object, java.lang.String)} during debugging.
  *
  * @param o An object that {@link String#valueOf(Object)} can construct a String of.
  * @return A String containing at most 351 chars: No more than 348 of {@code o}, its representation as the empty String, or "null".
  */
 public static String dbg(Object o) {
  String s = Objects.toString(o);
  if (s.length()>350) {
   // 348 kept chars plus "..." give 351 chars. A 400-char input becomes 351 long, while a 350-char
   // input stays untouched.
   s = s.substring(0, 348)+"...";
  }
  return s;
 }

 /**
  * Left-pad the String-representation of an Object to a size and with a padding char.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object.
  * @param size Intended size. Result will always be at least this big.
  * @param padding A single char used for padding.
  * @return A String padded on the left; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String leftPad(Object o, int size, char padding) {
  String s = Objects.toString(o);
  // A size at or below the length adds nothing, and null pads the text "null". Example:
  // leftPad0(7, 3) gives "007", and leftPad0(1234, 3) gives "1234".
  return String.valueOf(padding).repeat(Math.max(0, size-s.length()))+ s;
 }

 /**
  * Right-pad the String-representation of an Object to a size and with a padding char.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object that {@link String#valueOf(Object)} can convert into a String.
  * @param size Intended size. Result will always be at least this big.
  * @param padding a single char used for padding. Use ' ' for spaces.
  * @return A String padded on the right; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String rightPad(Object o, int size, char padding) {
  String s = Objects.toString(o);
  return s+ String.valueOf(padding).repeat(Math.max(0, size-s.length()));
 }


 /**
  * Left-pad the String-representation of an Object to a size and with spaces.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object.
  * @param size Intended size. Result will always be at least this big.
  * @return A String padded on the left; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String leftPad(Object o, int size) {
  return leftPad(o, size, ' ');
 }


 /**
  * Right-pad the String-representation of an Object to a size.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object.
  * @param size Intended size. Result will always be at least this big.
  * @return A String padded on the right with spaces; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String rightPad(Object o, int size) {
  return rightPad(o, size, ' ');
 }


 /**
  * Left-pad the String-representation of an Object to a size and with zeroes.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object.
  * @param size Intended size. Result will always be at least this big.
  * @return A String padded on the left with zeroes; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String leftPad0(Object o, int size) {
  return leftPad(o, size, '0');
 }


 /**
  * Right-pad the String-representation of an Object to a size.
  * <br>Dereferences the String that it creates.
  *
  * @param o An object.
  * @param size Intended size. Result will always be at least this big.
  * @return A String padded on the right with zeroes; it will be of length size if o was shorter, and o if it wasn't.
  */
 public static String rightPad0(Object o, int size) {
  return rightPad(o, size, '0');
 }

 /**
  * Cuts out a substring like {@link String#substring(int, int) }.
  * This methods cuts out as much as possible, as long as it fits into the bounds of the given string.
  *
  * @param longstring a String of anywhere between 0 and s.length.
  * @param inclusiveStart beginning of the substring, inclusive; should be &lt;= {@code s.length()}.
  * Uses the same conventions as {@link String#substring(int)}, {@link StringBuilder#insert(int, java.lang.String) }, etc.
  * @param exclusiveEnd end of the substring, exclusive. Won't cut the substring if bigger than s.length().
  * @return A substring of {@code longstring}, or an empty String.
  */
 public static String maxSubString(String longstring, int inclusiveStart, int exclusiveEnd) {
  // Only the end is clamped. ("abc", 1, 10) gives "bc", and a start past the end, as in ("abc", 5,
  // 10), gives "". Within bounds the arguments go to String.substring as they are.
  return longstring.length()<exclusiveEnd ? (longstring.length()<inclusiveStart ? "" : longstring.substring(inclusiveStart)) : longstring.substring(inclusiveStart, exclusiveEnd);
 }

 /**
  * Cuts out a substring of a certain size without throwing errors if s is not long enough.
  * If {@code s} is long enough, {@code length} characters will be cut out.
  *
  * @param longstring a String of anywhere between 0 and s.length
  * @param maxlength end of the substring; should be &le; s.length().
  * @return A substring of {@code longstring}, or the full string it it isn't long enough.
  */
 public static String maxSubString(String longstring, int maxlength) {
  return maxSubString(longstring, 0, maxlength);
 }

 /**
  * Mask a String by taking {@code maxMaskedLength} characters at the end and changing each of them to the 'replacement'.
  * If the String is shorter than {@code maxMaskedLength}, it becomes a String of {@literal '*'} with the same length.
  * Really useful for passwords.
  *
  * @param longstring the String to mask.
  * @param maxMaskedLength the maximum number of characters to mask.
  * @return A String of similar length; either the last {@code maxMaskedLength} characters replaced with '*', or the longstring type {@literal '*'}-replaced.
  */
 public static String maskSubString(String longstring, int maxMaskedLength) {
  // Example: ("secret", 3) gives "sec***" and ("ab", 3) gives "**". The result is always as long
  // as the input.
  if (longstring.length()<maxMaskedLength) {
   return "*".repeat(longstring.length());
  } else {
   return longstring.substring(0, longstring.length()-maxMaskedLength)+"*".repeat(maxMaskedLength);
  }
 }

 /** Compares Strings in a natural sort; case distinctions ignored.
  *
  * @param locale A {@link Locale} to sort after, for {@link Collator#getInstance(java.util.Locale)}.
  * @return A Collator-based Comparator for weak-sorted Strings.
  */
 public static Comparator<String> naturalComparator(Locale locale) {
  Collator col = Collator.getInstance(locale);
  // PRIMARY strength ignores case and accent differences, so such Strings compare as equal. In a
  // sorted set or map they collapse into a single key.
  col.setStrength(Collator.PRIMARY);
  return col::compare;
 }

 /** Compares Strings in a natural sort; case distinctions ignored.
  *
  * @return A Collator-based Comparator for weak-sorted Strings after the default locale.
  */
 public static Comparator<String> naturalComparator() {
  return naturalComparator(Locale.getDefault());
 }


 /** Box drawing directions. Start upper left, and up to right. */
 public static class BoxDescription {
  public final String upperleft, upper, upperright, right, lowerright, lower, lowerleft, left;

  /** Directly set all 8 String replacements for edges. */
  public BoxDescription(String upperleft, String upper, String upperright, String right, String lowerright, String lower, String lowerleft, String left) {
   this.upperleft = upperleft;
   this.upper = upper;
   this.upperright = upperright;
   this.right = right;
   this.lowerright = lowerright;
   this.lower = lower;
   this.lowerleft = lowerleft;
   this.left = left;
  }

  /** Takes the first 8 chars of the String and instantiates a BoxDescription.
   *
   * @param str A String of 8 characters, starting in the upper left corner and going clockwise.
   */
  public BoxDescription(String str) {
   // Takes single chars by index, so the String needs at least 8 chars and each piece is one
   // UTF-16 unit.
   this(
           str.substring(0, 1), str.substring(1, 2), str.substring(2, 3),
           str.substring(3, 4),
           str.substring(4, 5), str.substring(5, 6), str.substring(6, 7),
           str.substring(7, 8));
  }

  /** Produces a line border around a string, using this border description.
   *
   * @param s a single-line String
   * @return A couple of spans, dashes and corners.
   */
  public String boxify(String s) {
   // The two extra account for the spaces around s. Top and bottom only line up with the middle
   // line if the corners are as wide as the left and right pieces, as in the three-char asterisk
   // box.
   int l = s.length()+2;
   return upperleft+String.join("", Collections.nCopies(l, upper))+upperright+"\n"+
   left+" "+s+" "+right+"\n"+
   lowerleft+String.join("", Collections.nCopies(l, lower))+lowerright;
  }
 }

 public static final BoxDescription ASTERISKBOX = new BoxDescription("***", "*", "***", "***", "***", "*", "***", "***");
 public static final BoxDescription DASHBOX = new BoxDescription("---", "-", "---", "---", "---", "-", "---", "---");
 public static final BoxDescription ASCIIBOX = new BoxDescription("+", "-", "+", "|", "+", "-", "+", "|");
 public static final BoxDescription THICKUTF8BOX = new BoxDescription("┏━┓┃┛━┗┃");
 public static final BoxDescription THINUTF8BOX = new BoxDescription("┌─┐│┘─└│");
 public static final BoxDescription DOUBLEUTF8BOX = new BoxDescription("╔═╗║╝═╚║");
 public static final BoxDescription ROUNDEDUTF8BOX = new BoxDescription("╭─╮│╯─╰│");


 /* Converts a hex String to bytes; an odd length gets a leading zero. */
 public static byte[] hex2byte(String s) {
  // The padding zero goes in front, so "abc" is read as "0abc" and gives the bytes 0x0a, 0xbc.
  if (s.length() % 2 == 1) {
   s = "0" + s;
  }
  int len = s.length();
  byte[] data = new byte[len / 2];
  for (int i = 0; i < len; i += 2) {
   data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
     | Character.digit(s.charAt(i + 1), 16));
  }
  return data;
 }


 private static final char[] hexArray = "0123456789abcdef".toCharArray();
 /* Converts bytes to a lowercase hex String. */
 public static String byte2hex(byte[] bytes) {
  char[] hexChars = new char[bytes.length * 2];
  for (int j = 0; j < bytes.length; j++) {
   // The mask stops sign extension: byte -1 becomes 255 and prints "ff". Without it, v >>> 4 would
   // index past the table.
   int v = bytes[j] & 0xFF;
   hexChars[j * 2] = hexArray[v >>> 4];
   hexChars[j * 2 + 1] = hexArray[v & 0x0F];
  }
  return new String(hexChars);
 }

 /** Outputs a classname without package and periods.
  *
  * @param classname a fully qualified class name
  * @return A version without periods in its name.
  */
 public static String packageLess(String classname) {
  // A name without any period is returned whole. Nested classes keep their "$", so
  // "java.util.Map$Entry" gives "Map$Entry".
  return classname.substring(classname.lastIndexOf('.')+1);
 }

 /** Outputs a classname without package and periods (minus the inner periods).
  *
  * @param theClass a {@link Class} object to read the name off.
  * @return A version without periods in its name (except inners).
  */
 public static String packageLess(Class<?> theClass) {
  return packageLess(theClass.getName());
 }

 /** Timestamp without {@literal -} or {@literal :}. */
 public static final DateTimeFormatter CONDENSED_DATE_TIME_FORMAT = new DateTimeFormatterBuilder()
   .appendValue(YEAR, 4)
   .appendValue(MONTH_OF_YEAR, 2)
   .appendValue(DAY_OF_MONTH, 2)
   .appendValue(HOUR_OF_DAY, 2)
   .appendValue(MINUTE_OF_HOUR, 2)
   .appendValue(SECOND_OF_MINUTE, 2)
   .toFormatter();

 /** Timestamp for logfiles. */
 public static DateTimeFormatter ISO8601_INSPIRED_DATE_TIME_FORMAT = new DateTimeFormatterBuilder()
   .appendValue(YEAR, 4)
   .appendLiteral('-')
   .appendValue(MONTH_OF_YEAR, 2)
   .appendLiteral('-')
   .appendValue(DAY_OF_MONTH, 2)
   .appendLiteral(' ')
   .appendValue(HOUR_OF_DAY, 2)
   .appendLiteral(':')
   .appendValue(MINUTE_OF_HOUR, 2)
   .appendLiteral(':')
   .appendValue(SECOND_OF_MINUTE, 2)
   .toFormatter();

 /**
  * Same layout as the logfile timestamp, plus milliseconds, e.g. "2018-10-02 19:50:32.123".
  */
 public static final DateTimeFormatter LOGLINE_DATE_TIME_FORMAT = new DateTimeFormatterBuilder()
   .appendValue(YEAR, 4)
   .appendLiteral('-')
   .appendValue(MONTH_OF_YEAR, 2)
   .appendLiteral('-')
   .appendValue(DAY_OF_MONTH, 2)
   .appendLiteral(' ')
   .appendValue(HOUR_OF_DAY, 2)
   .appendLiteral(':')
   .appendValue(MINUTE_OF_HOUR, 2)
   .appendLiteral(':')
   .appendValue(SECOND_OF_MINUTE, 2)
   .appendLiteral('.')
   .appendValue(MILLI_OF_SECOND, 3)
   .toFormatter();

 /** Timestamp for logfiles. */
 public static String logTime(LocalDateTime ldt){
  return ldt.format(LOGLINE_DATE_TIME_FORMAT);
 }

 /** Timestamp for logfiles. Converts the time zone. */
 public static String logTime(Instant i, ZoneId zoneId) {
  return logTime(LocalDateTime.ofInstant(i, zoneId));
 }

 /** Timestamp for logfiles. */
 public static String logTime(Instant i) {
  // Uses the system default zone, so the same Instant prints differently on hosts with different
  // zones.
  return logTime(i, ZoneId.systemDefault());
 }

 /** Timestamp for logfiles. */
 public static String logTime() {
  return logTime(Instant.now(), ZoneId.systemDefault());
 }

 /** A compact timestamp used where no {@literal -} or {@literal :} can occur. */
 public static String condensedTime(LocalDateTime ldt){
  // Fourteen digits, e.g. "20181002195032" for the same moment as the logfile example.
  return ldt.format(CONDENSED_DATE_TIME_FORMAT);
 }

 /** A compact timestamp used where no {@literal -} or {@literal :} can occur. Converts the time zone. */
 public static String condensedTime(Instant i, ZoneId zoneId) {
  return condensedTime(LocalDateTime.ofInstant(i, zoneId));
 }
 /** A compact timestamp used where no {@literal -} or {@literal :} can occur. */
 public static String condensedTime(Instant i) {
  return condensedTime(i, ZoneId.systemDefault());
 }
 /** A compact timestamp used where no {@literal -} or {@literal :} can occur. */
 public static String condensedTime() {
  return condensedTime(Instant.now());
 }

 /**
  * Return the InputStream as String with the given charsetName.
  *
  * @param in       The InputStream.
  * @param charsetName The charsetName, must be standard charset name ("UTF-8", "UTF-16" and so on).
  * @return The content of the stream as String.
  * @throws IOException Thrown, WHEN the iO doesn't work.
  */
 public static String inputStreamToString(InputStream in, String charsetName) throws IOException {
  // Checked before reading, so an unsupported name fails without consuming the stream. The stream
  // is not closed here; the caller keeps ownership of it.
  if (! Charset.isSupported(charsetName))
   throw new IllegalArgumentException("Error: Charset \""+charsetName+"\" is not supported.");
  ByteArrayOutputStream result = new ByteArrayOutputStream();
  // The whole content is collected before decoding, so a multi-byte char split across two buffers
  // still decodes correctly.
  byte[] buffer = new byte[4096];
  int length;
  while ((length = in.read(buffer)) != -1) {
   result.write(buffer, 0, length);
  }
  return result.toString(charsetName);
 }

 /**
  * Return the InputStream as String with the given charsetName.
  *
  * @param in       The InputStream.
  * @param charsetName The charsetName, must be standard charset name ("UTF-8", "UTF-16" and so on).
  * @return The content of the stream as String.
  * @see #inputStreamToString(java.io.InputStream, java.lang.String) 
  */
 public static String inputStreamToStringNE(InputStream in, String charsetName) {
  return Catcher.wrap(() -> inputStreamToString(in, charsetName));
 }

 public static String withTrailingSlash(String s){
  // null stays null, and a slash is only added when none is there.
  return Optional.ofNullable(s).map(x->x.endsWith("/") ? x : x+"/").orElse(null);
 }

 public static String withoutTrailingSlash(String s){
  // Removes only one slash, so "a//" becomes "a/".
  return Optional.ofNullable(s).map(x->x.endsWith("/") ? x.substring(0, x.length()-1) : x).orElse(null);
 }

 /** Like the {@link String#split(java.lang.String)} method in its base form,
  * but includes the delimiter and splits before the delimiter.
  *
  * @param longString A String to be split apart.
  * @param delimiter A delimiter String. Cannot be empty.
  *
  * @return The String split apart at the given delimiter.
  * Every part but the first starts with the delimiter. Returns an empty array when {@code longString} isEmpty().
  *
  * @throws IllegalArgumentException when the delimiter is empty.
  */
 public static String[] splitBefore(String longString, String delimiter) {
  // An empty delimiter would match at every index.
  if (delimiter.isEmpty()) {
   throw new IllegalArgumentException("Delimiter must not be empty.");
  }
  if (longString.isEmpty()) {
   return new String[0];
  } else if (longString.length() <= delimiter.length()) {
   return new String[]{longString};
  }
  List<String> list = new LinkedList<>();
  int last = 0;
  // Searching from index 1 keeps a delimiter at the very start from producing an empty first part.
  // Example: "x${a}${b}" split before "${" gives "x", "${a}", "${b}".
  int next = longString.indexOf(delimiter, 1);
  while (next>-1) {
   list.add(longString.substring(last, next));
   last = next;
   next = longString.indexOf(delimiter, last+1);
  }
  list.add(longString.substring(last));
  return list.toArray(new String[0]);
 }


 /** The longest common prefix of all given Strings. */
 public static String commonLeft(String... str) {
  return switch (str.length) {
   case 0 -> "";
   case 1 -> str[0];
   default -> {
    // The loop runs only up to the shortest length, so charAt never overruns; a null element
    // throws. Example: "abc" and "abd" give "ab".
    int max = Stream.of(str).mapToInt(String::length).min().orElseThrow();
    StringBuilder sb = new StringBuilder(max);
    outer:
    for (int i = 0; i < max; i++) {
     char cand = str[0].charAt(i);
     for (int j = 1; j < str.length; j++) {
      if (str[j].charAt(i)!=cand) {
       break outer;
      }
     }
     sb.append(cand);
    }
    yield sb.toString();
   }
  };
 }


 /** Given a replacement-function, will output a substituted-variables version of the given String.
  * Replacements must be made if encountered; if the corresponding replacement function
  * returns null, a replacement { "null" } will be substituted.
  *
  * @param source a String
  * @param replace Function to replace key-substrings with values.
  * @return a cleaned-up, variable-substituted String.
  *
  * @see #maxSubString(java.lang.String, int)
  * @see #maxSubString(java.lang.String, int, int)
  * @see #maskSubString(java.lang.String, int)
  */
 public static String evalVariables(String source, Function<String, String> replace) {
  // Every part except possibly the first starts with "${". The text up to its first "}" is the
  // placeholder, and the rest is copied. Example with x mapped to "1": "a${x}b${y" gives "a1b${y",
  // because a part without "}" stays as it is. A "${}" is dropped.
  return Stream.of(splitBefore(source, "${")).map(s -> {
   if (!s.startsWith("${")) {
    return s;
   }
   int i = s.indexOf("}");
   if (i==-1) {
    return s;
   }
   String placeholder = s.substring(2, i);
   if (placeholder.isEmpty()) {
    return i==s.length()-1 ? "" : s.substring(i+1);
   } else {
    // A null from replace becomes "null", both when it is concatenated and when it is passed to
    // Collectors.joining.
    return i==s.length()-1 ? replace.apply(placeholder) : replace.apply(placeholder)+s.substring(i+1);
   }
  }).collect(Collectors.joining());
 }

 /** Simply chain calls to {@link String#replaceAll(java.lang.String, java.lang.String)}.
  *
  * @param source input String
  * @param replacements A Map of regular expression->replacement.
  * @return source with every replacement(k) replaced.
  */
 public static String mapReplaceAll(String source, Map<String, String> replacements) {
  String s = source;
  // Replacements run in the map's iteration order, each on the result of the previous one, so
  // later patterns can match text inserted by earlier ones.
  for (Map.Entry<String, String> replace : replacements.entrySet()) {
   s = s.replaceAll (replace.getKey(), replace.getValue());
  }
  return s;
 }

 /** Removes a leading {@code 0}s from a String.
  * Because {@code null} or an empty String aren't strings, they aren't changed.
  * Unlikely to be really useful for numbers.
  *
  * @param s An unknown String.
  * @return a String with the substring of zeroes removed, unless it is only zeroes.
  */
 public static String removeLeadingZeros(String s) {
  if (s!=null && s.length()>=2 && s.charAt(0)=='0') {
   int i=1;
   // i never passes the last index, so at least one char always remains: "007" gives "7", "000"
   // gives "0", and "0a" gives "a".
   while (s.charAt(i)=='0' && i<s.length()-1) {
    i++;
   }
   return s.substring(i);
  } else {
   return s;
  }
 }

 /** Normalize spaces. If given a null, or a String without content, will return that String.
  * Trims whitespace on the ends and replaces each run of whitespace,
  * including {@code NBSP}s, with a single space.
  *
  * Oddly, {@link String#strip()} and {@link String#isBlank()} don't accept {@code NBSP}.
  *
  * @see String#isBlank()
  * @see String#strip()
  * @param s A nullable String
  * @return A normalizes version; trims whitespace and reduces inner whitespace to a single space.
  */
 public static String normalizeSpace(String s) {
  // Only null and "" are returned as given. A whitespace-only String reaches the loop and yields
  // "".
  if (!hasContent(s)) {
   return s;
  }
  int len = s.length();
  char[] sb = new char[len];
  int p = 0;
  int e = 0;
  boolean leading = true;
  for (int i=0; i<len; i++) {
   char ch = s.charAt(i);
   // 160 is the no-break space, which Character.isWhitespace does not count.
   if (Character.isWhitespace(ch) || ch==160) {
    // e counts the current whitespace run. Only its first char writes a space, and never before
    // the first non-whitespace char.
    if (e==0 && !leading) {
     sb[p++]=' ';
    }
    e++;
   } else {
    leading = false;
    sb[p++]=ch;
    e = 0;
   }
  }

  return leading ? ""
  : new String(sb, 0, p-(e>0 ? 1 : 0)).trim();
 }
}
