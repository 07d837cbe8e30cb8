/*
 * Defines built-in bridges between common Java types and BoSCaP text, each working on an
 * intermediate map: DATA, VALUE, TYPE and similar entries carry the content, and the "*C" entry
 * added by map() names the Java-side ID. Generating-only bridges cover the number wrappers, enums,
 * EnumMap, the null object and arrays. Parsing-only bridges read the four array forms and tag
 * their result with "*C" = "array", so the single generating array bridge can write it back
 * according to TYPE. Lists, sets, the other maps and the DefaultBoSCaPBridge types work in both
 * directions. load() passes the whole array to GJSACore once.
 */
package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.Null;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class containing code of BoSCaPBridges available for any type. These are typically not included in
 * BoSCAPGenerator, but are loaded by explicitly calling {@link #load()}.
 */
public class BaseBoSCaPBridges {
   /**
    * Pattern for locale representations of the form language[_country[_variant]].
    */
   static private final Pattern localeboscappattern =
      Pattern.compile("(\\p{Alnum}+)(?:_(\\p{Alnum}+)(?:_(\\p{Alnum}+))?)?");

   /**
    * Abstract base class for bridges/glue for Lists.
    *
    * @param <T> The List type.
    */
   public abstract static class ListBoSCaPBridge<T extends List<?>> extends AbstractBoSCaPBridge<T> {
      @Override
      public void generate(final Writer w, final Map<String, Object> data, final BoSCaPGenerator boscapgenerator)
         throws IOException {
         // DATA must be a List; it is written under this bridge's own BoSCaP ID, so Vector and
         // LinkedList data come out with different headers.
         boscapgenerator.generateAnyList(w, getBoSCaPID(), (List<?>) data.get("DATA"));
      }

      @Override
      public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
         // Everything up to the closing token is collected into a new LinkedList, and map() puts
         // this bridge's getID() under "*C". Parsing a "v" list, for example, yields {*C: "vec",
         // DATA: [...]}.
         return map().add("DATA", p.parseToList(new LinkedList<>())).get();
      }
   }

   /**
    * Abstract base class for bridges/glue for Maps.
    *
    * @param <T> The Map type.
    */
   private abstract static class MapBoSCaPBridge<T extends Map<?, ?>> extends AbstractBoSCaPBridge<T> {
      /**
       * Fixed per bridge at construction: STRINGKEY for Hashtable and EnumMap output, OBJECTKEY
       * for the others. It is passed on unchanged to generateAnyMapIndirect.
       */
      private final BoSCaPGenerator.MapMode mm;

      public MapBoSCaPBridge(final BoSCaPGenerator.MapMode mm) {this.mm = mm;}

      @Override
      public void generate(final Writer w, final Map<String, Object> data, final BoSCaPGenerator boscapgenerator)
         throws IOException {
         // DATA is a flat List rather than a Map; the Properties bridge below reads it as
         // alternating key and value entries.
         boscapgenerator.generateAnyMapIndirect(w, getBoSCaPID(), (List<Object>) data.get("DATA"), mm);
      };

      @Override
      public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
         // Parsing keeps the same flat list of alternating keys and values, so generate can take
         // the parsed map back unchanged.
         return map().add("DATA", p.parseToList(new LinkedList<>())).get();
      };
   }

   /**
    * Abstract base class for bridges/glue for Sets.
    *
    * @param <T> The Set type.
    */
   private abstract static class SetBoSCaPBridge<T extends Set<?>> extends AbstractBoSCaPBridge<T> {
      @Override
      public void generate(final Writer w, final Map<String, Object> data, final BoSCaPGenerator boscapgenerator)
         throws IOException {
         // Sets are written through the list generator, so DATA holds a List here, not a Set.
         boscapgenerator.generateAnyList(w, getBoSCaPID(), (List<Object>) data.get("DATA"));
      };

      @Override
      public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
         return map().add("DATA", p.parseToList(new LinkedList<>())).get();
      };
   }

   /**
    * Utility base class for simple glue from BoSCaP to Java only.
    *
    * @param <T> The type that is "acquired" from BoSCaP.
    */
   private abstract static class ParsingOnlyBoSCaPBridge<T> extends AbstractBoSCaPBridge<T> {
      /**
       * A null ID means map() adds no "*C" entry, and generate writes nothing. Both are final, so
       * subclasses can only supply parsing.
       */
      @Override
      public final String getID() {
         return null;
      }

      @Override
      public final void generate(final Writer w, final Map<String, Object> data, final BoSCaPGenerator boscapgenerator) {}
   }

   /**
    * Utility base class for simple glue from Java to BoSCaP only.
    *
    * @param <T> The type to generate.
    */
   private abstract static class GeneratingOnlyBoSCaPBridge<T> extends AbstractBoSCaPBridge<T> {
      /**
       * A null BoSCaP ID and a null parse result mark this bridge as usable only for writing.
       */
      @Override
      public final String getBoSCaPID() {
         return null;
      }

      @Override
      public final Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
         return null;
      }
   }

   /**
    * Abstract base class for various Array Glues.
    *
    * @param <T> The type contained in the array.
    */
   abstract private static class ArrayParsingOnlyBoSCaPBridge<T> extends ParsingOnlyBoSCaPBridge<T> {
      /**
       * The array kind ("int", "object", "bool" or "byte") that is stored under TYPE in every
       * parsed result.
       */
      private final String type;

      protected ArrayParsingOnlyBoSCaPBridge(final String type) {
         this.type = type;
      }

      @Override
      protected MapBuilder map() {
         // super.map() starts empty because getID() is fixed to null in ParsingOnlyBoSCaPBridge;
         // the "*C" entry set here points the parsed data at the "array" generating bridge, whose
         // generate branches on TYPE.
         return super.map().add("*C", "array").add("TYPE", type);
      }
   }

   /**
    * Each entry pairs a Java-side ID from getID() with a BoSCaP ID from getBoSCaPID(); a null on
    * either side restricts that bridge to one direction.
    */
   private static final BoSCaPBridge<?>[] bridges =
      new BoSCaPBridge[] { new GeneratingOnlyBoSCaPBridge<Integer>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // The value is written bare, with no header or parentheses, so Integer 42 becomes the
            // text 42.
            w.append(data.get("VALUE").toString());
         }

         @Override
         public String getID() {
            return "int";
         }

      }, new GeneratingOnlyBoSCaPBridge<Short>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            w.append(data.get("VALUE").toString());
         }

         @Override
         public String getID() {
            return "short";
         }

      }, new GeneratingOnlyBoSCaPBridge<Byte>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            w.append(data.get("VALUE").toString());
         }

         @Override
         public String getID() {
            return "byte";
         }

      }, new GeneratingOnlyBoSCaPBridge<Float>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            w.append(data.get("VALUE").toString());
         }

         @Override
         public String getID() {
            return "float";
         }

      }, new GeneratingOnlyBoSCaPBridge<Long>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // An "L" suffix is appended, so the long 7 is written as 7L and looks different from
            // the int 7.
            w.append(data.get("VALUE").toString()).append("L");
         }

         @Override
         public String getID() {
            return "long";
         }

      }, new GeneratingOnlyBoSCaPBridge<Double>() {
         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Unlike the other number bridges, double output is left entirely to the generator's
            // generateDouble, which receives the value as a Number.
            boscapgenerator.generateDouble(w, (Number) data.get("VALUE"));
         }

         @Override
         public String getID() {
            return "double";
         }

      }, new ListBoSCaPBridge<Vector<?>>() {
         @Override
         public String getBoSCaPID() {
            return "v";
         }

         @Override
         public String getID() {
            return "vec";
         }

      }, new ListBoSCaPBridge<ArrayList<?>>() {
         @Override
         public String getBoSCaPID() {
            return "l[al]";
         }

         @Override
         public String[] getAlternativeBoSCaPIDs() {
            // A new one-element array is built on each call, giving "l" as an extra BoSCaP ID
            // beside "l[al]".
            return new String[] { "l", };
         }

         @Override
         public String getID() {
            return "ali";
         }

      }, new ListBoSCaPBridge<LinkedList<?>>() {
         @Override
         public String getBoSCaPID() {
            return "l[ll]";
         }

         @Override
         public String getID() {
            return "lili";
         }

      }, new MapBoSCaPBridge<HashMap<?, ?>>(BoSCaPGenerator.MapMode.OBJECTKEY) {
         @Override
         public String getBoSCaPID() {
            return "m[hm]";
         }

         @Override
         public String[] getAlternativeBoSCaPIDs() {
            // Like the ArrayList bridge, this adds the plain "m" as a further BoSCaP ID beside
            // "m[hm]".
            return new String[] { "m", };
         }

         @Override
         public String getID() {
            return "hmap";
         }

      }, new MapBoSCaPBridge<TreeMap<?, ?>>(BoSCaPGenerator.MapMode.OBJECTKEY) {
         @Override
         public String getBoSCaPID() {
            return "m[tm]";
         }

         @Override
         public String getID() {
            return "tmap";
         }

      }, new MapBoSCaPBridge<Hashtable<?, ?>>(BoSCaPGenerator.MapMode.STRINGKEY) {
         @Override
         public String getBoSCaPID() {
            return "h";
         }

         @Override
         public String getID() {
            return "htable";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {

            // Keys and values alike are checked. A single non-String entry, for example DATA ["a",
            // 1], makes the whole map be written as "m[hm]" with object keys, and generation stops
            // there.
            for (final Object o : (List<Object>) data.get("DATA")) {
               if (!(o instanceof String)) {
                  boscapgenerator.generateAnyMapIndirect(w, "m[hm]", (List<Object>) data.get("DATA"),
                     BoSCaPGenerator.MapMode.OBJECTKEY);
                  return;
               }
            }
            // Only when every entry is a String does the normal "h" output with string keys run.
            super.generate(w, data, boscapgenerator); // delegate
         }

      }, new MapBoSCaPBridge<Properties>(BoSCaPGenerator.MapMode.OBJECTKEY) {
         @Override
         public String getBoSCaPID() {
            return "p";
         }

         @Override
         public String getID() {
            return "prop";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Consecutive pairs from the flat DATA list become properties, with both key and value
            // converted by toString(); for a repeated key, the later value wins.
            final Properties p = new Properties();
            final Iterator<Object> i = ((List<Object>) data.get("DATA")).iterator();
            while (i.hasNext()) {
               p.setProperty(i.next().toString(), i.next().toString());
            }

            w.append("p(");
            boolean nonfirst = false;
            // Sorting the keys through a TreeSet makes the output order independent of hashing:
            // DATA ["b", "2", "a", "1"] is written with a before b.
            for (final String key : new TreeSet<>(p.stringPropertyNames())) {
               // The flag puts a single space between pairs but none before the first, so an empty
               // Properties gives "p()".
               if (nonfirst) {
                  w.append(" ");
               } else {
                  nonfirst = true;
               }
               boscapgenerator.generate(w, key);
               w.append(" ");
               boscapgenerator.generate(w, p.getProperty(key));
            }

            w.append(")");
         }

      }, new GeneratingOnlyBoSCaPBridge<EnumMap<?, ?>>() {
         @Override
         public String getID() {
            return "emap";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {

            // The enum class name from ENUM is embedded in the header, so ENUM "Color" gives
            // "m[em:Color]"; keys use STRINGKEY mode.
            boscapgenerator.generateAnyMapIndirect(w, "m[em:" + data.get("ENUM") + "]",
               (List<Object>) data.get("DATA"), BoSCaPGenerator.MapMode.STRINGKEY);

         }

      }, new SetBoSCaPBridge<HashSet<?>>() {
         @Override
         public String getBoSCaPID() {
            return "s[hs]";
         }

         @Override
         public String getID() {
            return "hset";
         }
      }, new SetBoSCaPBridge<TreeSet<?>>() {
         @Override
         public String getBoSCaPID() {
            return "s[ts]";
         }

         @Override
         public String getID() {
            return "tset";
         }

      }, new GeneratingOnlyBoSCaPBridge<Null>() {
         @Override
         public String getID() {
            return "nullobject";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // The null object has no content; only the literal keyword is written.
            w.append("NULLOBJECT");
         }

      }, new GeneratingOnlyBoSCaPBridge<Enum<?>>() {

         @Override
         public String getID() {
            return "enum";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Both entries are cast to String and written between braces, so ENUM "Color" with
            // VALUE "RED" gives {Color:RED}.
            w.append("{").append((String) data.get("ENUM")).append(":")
               .append(((String) data.get("VALUE"))).append("}");
         }
      }, new GeneratingOnlyBoSCaPBridge<Array>() {
         @Override
         public String getID() {
            return "array";
         }

         @Override
         public void generate(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Any TYPE other than the four handled here writes nothing.
            final String arraytype = (String) data.get("TYPE");

            if ("int".equals(arraytype)) {
               final List<Object> l = (List<Object>) data.get("DATA");
               // The element count comes first, so [3, 5] is written as "a[int](2 3 5)"; the int
               // parser skips this count when reading.
               w.append("a[int](").append(Integer.toString(l.size()));
               for (final Object i : l) {
                  w.append(" ").append(i.toString());
               }
               w.append(")");

            } else if ("object".equals(arraytype)) {
               // Object arrays carry no count; each element is written by the generator, separated
               // by single spaces.
               w.append("a[obj](");

               boolean nonfirst = false;
               for (final Object i : (List<Object>) data.get("DATA")) {
                  if (nonfirst) {
                     w.append(" ");
                  } else {
                     nonfirst = true;
                  }
                  boscapgenerator.generate(w, i);
               }

               w.append(")");
            } else if ("byte".equals(arraytype)) {
               // LENGTH and an already encoded DATA string are written as-is, with DATA in quotes,
               // for example ba64(3 "..."); the byte parser reads them back in the same order.
               w.append("ba64(").append(data.get("LENGTH").toString())
                  .append(" \"").append(data.get("DATA").toString()).append("\")");
            } else if ("bool".equals(arraytype)) {
               // DATA holds one character per element, 't' or 'f': a[bool]("tft").
               w.append("a[bool](\"").append(data.get("DATA").toString()).append("\")");
            }
         }
      }, new ArrayParsingOnlyBoSCaPBridge<int[]>("int") {
         @Override
         public String getBoSCaPID() {
            return "a[int]";
         }

         @Override
         public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
            p.parse(); // skip the leading element count
            final LinkedList<Integer> o = new LinkedList<>();
            // Each token up to the closing one is read as an Integer; non-numeric content throws
            // NumberFormatException. The closing token is consumed by the final getNextToken, so
            // no drop is needed here.
            for (BoSCaPToken t = p.getNextToken(); !t.isCloseOrEnd(); t = p.getNextToken()) {
               o.add(Integer.valueOf(t.getContent()));
            }
            return map().add("DATA", o).get();
         }
      }, new ArrayParsingOnlyBoSCaPBridge<Object[]>("object") {
         @Override
         public String getBoSCaPID() {
            return "a[obj]";
         }

         @Override
         public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
            final LinkedList<Object> o = new LinkedList<>();
            for (BoSCaPToken t = p.getNextToken(); !t.isCloseOrEnd(); t = p.getNextToken()) {
               // The token already read is handed to p.parse(t), so nested values of any type are
               // parsed recursively.
               o.add(p.parse(t));
            }
            return map().add("DATA", o).get();
         }
      }, new ArrayParsingOnlyBoSCaPBridge<boolean[]>("bool") {
         @Override
         public String getBoSCaPID() {
            return "a[bool]";
         }

         @Override
         public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
            // Arguments are evaluated left to right: the content token is read first, then the
            // closing token is read and discarded through drop, which leaves the parser positioned
            // after the array.
            return map().add("DATA", p.getNextContent()).drop(p.getNextToken()).get();
         }
      }, new ArrayParsingOnlyBoSCaPBridge<byte[]>("byte") {
         @Override
         public String getBoSCaPID() {
            return "ba64";
         }

         @Override
         public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser p) {
            // LENGTH must be decimal text or Integer.valueOf throws; DATA stays an encoded string,
            // and the closing token is consumed by drop.
            return map().add("LENGTH", Integer.valueOf(p.getNextContent()))
               .add("DATA", p.getNextContent()).drop(p.getNextToken()).get();
         }
      }, new DefaultBoSCaPBridge<Throwable>() {

         @Override
         public String getID() {
            return "throwable";
         }

         @Override
         public String getBoSCaPID() {
            return "ex";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // The class name is wrapped in quotes by hand, with no escaping, while the message
            // goes through the generator, so it may be any value, including null handling done
            // there.
            w.append("\"").append(data.get("CLASS").toString()).append("\" ");
            boscapgenerator.generate(w, data.get("MESSAGE"));
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            // The read order mirrors generateContent: one content token for CLASS, then a full
            // parse for MESSAGE.
            return map().add("CLASS", p.getNextContent())
               .add("MESSAGE", p.parse()).get();
         }
      }, new DefaultBoSCaPBridge<Locale>() {

         @Override
         public String getID() {
            return "locale";
         }

         @Override
         public String getBoSCaPID() {
            return "locale";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Written as LANG[_COUNTRY[_VAR]]; VAR is only written when COUNTRY is present, so a
            // variant alone is dropped.
            w.append(data.get("LANG").toString());

            if (data.containsKey("COUNTRY")) {
               w.append("_").append(data.get("COUNTRY").toString());
               if (data.containsKey("VAR")) {
                  w.append("_").append(data.get("VAR").toString());
               }
            }
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            // Pattern groups that did not take part in the match are null, and addIfNotNull skips
            // them: "en_US" gives LANG en and COUNTRY US, with no VAR.
            final Matcher m = localeboscappattern.matcher(p.getNextToken().getContent());

            if (m.matches()) {
               return map().add("LANG", m.group(1))
                  .addIfNotNull("COUNTRY", m.group(2))
                  .addIfNotNull("VAR", m.group(3)).get();
            } else {
               // Content outside the alphanumeric pattern, such as "en-US", falls back to the
               // default locale's language alone.
               return map().add("LANG", Locale.getDefault().getLanguage()).get();
            }
         }

      }, new DefaultBoSCaPBridge<ResourceBundle>(true) {

         @Override
         public String getID() {
            return "resbundle";
         }

         @Override
         public String getBoSCaPID() {
            return "rb";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // Unlike the map bridges, DATA is a real Map here. The LOCALE value comes first, and
            // the entries are copied into a TreeMap so they are written in key order; keys that
            // cannot be compared make that copy throw ClassCastException.
            boscapgenerator.generate(w, data.get("LOCALE"));
            for (final Iterator<Map.Entry<Object, Object>> i = new TreeMap<>((Map<Object, Object>) data.get("DATA"))
                  .entrySet().iterator(); i.hasNext();) {
               final Map.Entry<Object, Object> e = i.next();
               w.append(" ");
               boscapgenerator.generate(w, e.getKey());
               w.append(" ");
               boscapgenerator.generate(w, e.getValue());
            }
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            // LOCALE is parsed first, then parseToMap reads the remaining key and value pairs,
            // matching the generated order.
            return map().add("LOCALE", p.parse()).add("DATA", p.parseToMap()).get();
         }

      }, new DefaultBoSCaPBridge<TimeZone>() {

         @Override
         public String getID() {
            return "timezone";
         }

         @Override
         public String getBoSCaPID() {
            return "tz";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // The zone ID is written as a bare token, which is why parseContent reads exactly one
            // token.
            w.append(data.get("TZID").toString());
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            return map().add("TZID", p.getNextToken().getContent()).get();
         }
      }, new DefaultBoSCaPBridge<BigDecimal>() {

         @Override
         public String getID() {
            return "bigdecimal";
         }

         @Override
         public String getBoSCaPID() {
            return "bigdec";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            w.append(data.get("VALUE").toString());
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            // The value stays the token's text; no BigDecimal is built at this point.
            return map().add("VALUE", p.getNextToken().getContent()).get();
         }
      }, new DefaultBoSCaPBridge<Date>() {

         @Override
         public String getID() {
            return "date";
         }

         @Override
         public String getBoSCaPID() {
            return "date";
         }

         @Override
         public void generateContent(final Writer w, final Map<String, Object> data,
            final BoSCaPGenerator boscapgenerator)
            throws IOException {
            // MSEC is written as plain text, and parsing returns it as a string, not a number.
            w.append(data.get("MSEC").toString());
         }

         @Override
         public Map<String, Object> parseContent(final BoSCaPParser p) {
            return map().add("MSEC", p.getNextToken().getContent()).get();
         }
      } };

   /**
    * Set by load() before registration, so only the first call registers the bridges.
    */
   private static boolean loaded = false;

   /**
    * Load the GlueCodes defined in this class, so that they are actually available for use in Gjsa.
    * Just call this method once at the beginning, further calls have no effect.
    */
   public static void load() {
      if (loaded) {
         return;
      }

      loaded = true;

      // All entries are passed in a single call, including the one-direction bridges.
      GJSACore.registerBoSCaPBridges(bridges);
   }
}
