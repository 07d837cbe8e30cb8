/*
 * Supplies converters that turn common JDK value types into flat maps of named fields and back:
 * deconstruct writes an object as a map, and synthesize rebuilds it from such a map. Nested values
 * such as elements, locales or color channels are passed back through the Deconstructor and
 * Synthesizer callbacks rather than being converted here. Enum and EnumMap values can be written
 * only when GJSACore can name their enum type. Two static arrays hold the converters, and load()
 * registers each of them with GJSACore once, together with a name for DayOfWeek.
 */
package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.MapResourceBundle;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.QBase64;

import java.awt.Color;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Enumeration;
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

/**
 * Ein Class, which consolidates a lot of base classes. It has to be called with {@code load()}, to put them on action.
 */
public class BaseConsolidators {

    /**
     * Abstract class which delegates some behavior consolidation behavior to a set of more abstract methods. The intent is to simplfy many consolidators
     * for not changing datatypes.
     *
     * @param <T> the data type to consolidate
     */
    private static abstract class NumberConsolidator<T> extends AbstractConsolidator<T> {

        /**
         * NumberConsolidator stores the Number object under VALUE without converting it, so on
         * read, whatever numeric type the transport hands back decides which generateNumber branch
         * runs.
         */
        @Override
        public Map<String, Object> deconstruct(T object, Deconstructor deconstructor) {
            return map().add("VALUE", object).get();
        }

        @Override
        public T synthesize(Map<String, Object> data, Synthesizer synthesizer) {
            // The cast needs VALUE to be a Number; a missing entry arrives as null, and
            // generateNumber then throws NullPointerException when it calls the narrowing method.
            return generateNumber((Number) data.get("VALUE"));
        }

        /**
         * Generates T from a Number.
         *
         * @param number input value
         * @return same value as T.
         */
        protected abstract T generateNumber(Number number);

    }

    /**
     * These converters are registered by load() through registerConsolidator, one by one in this
     * array order.
     */
    private final static Consolidator<?>[] consolidators = new Consolidator<?>[]{
        new NumberConsolidator<Integer>() {
            @Override
            public Class<Integer> getConsolidatingClass() {
                return Integer.class;
            }

            @Override
            public String getID() {
                return "int";
            }

            @Override
            protected Integer generateNumber(Number number) {
                // An Integer is returned as it is; any other Number is narrowed by intValue, so a
                // Long 5 gives 5 and a Double 2.9 gives 2, because the fraction is truncated
                // toward zero.
                return number instanceof Integer ? (Integer) number : number.intValue();
            }

        },
        new NumberConsolidator<Long>() {
            @Override
            public Class<Long> getConsolidatingClass() {
                return Long.class;
            }

            @Override
            public String getID() {
                return "long";
            }

            @Override
            protected Long generateNumber(Number number) {
                return number instanceof Long ? (Long) number : number.longValue();
            }

        },
        new NumberConsolidator<Short>() {
            @Override
            public Class<Short> getConsolidatingClass() {
                return Short.class;
            }

            @Override
            public String getID() {
                return "short";
            }

            @Override
            protected Short generateNumber(Number number) {
                return number instanceof Short ? (Short) number : number.shortValue();
            }

        },
        new NumberConsolidator<Byte>() {
            @Override
            public Class<Byte> getConsolidatingClass() {
                return Byte.class;
            }

            @Override
            public String getID() {
                return "byte";
            }

            @Override
            protected Byte generateNumber(Number number) {
                // byteValue keeps only the low eight bits, so an Integer 300 comes back as 44 and
                // 200 comes back as -56.
                return number instanceof Byte ? (Byte) number : number.byteValue();
            }

        },
        new NumberConsolidator<Float>() {
            @Override
            public Class<Float> getConsolidatingClass() {
                return Float.class;
            }

            @Override
            public String getID() {
                return "float";
            }

            @Override
            protected Float generateNumber(Number number) {
                // floatValue rounds a Double to the nearest float, so 0.1 written as a double does
                // not come back with exactly the same value.
                return number instanceof Float ? (Float) number : number.floatValue();
            }

        },
        new NumberConsolidator<Double>() {
            @Override
            public Class<Double> getConsolidatingClass() {
                return Double.class;
            }

            @Override
            public String getID() {
                return "double";
            }

            @Override
            protected Double generateNumber(Number number) {
                return number instanceof Double ? (Double) number : number.doubleValue();
            }

        },
        new MapConsolidator<HashMap<?, ?>>() {
            @Override
            public Class getConsolidatingClass() {
                return HashMap.class;
            }

            @Override
            public String getID() {
                return "hmap";
            }

        },
        new MapConsolidator<EnumMap<?, ?>>() {
            @Override
            public Class getConsolidatingClass() {
                return EnumMap.class;
            }

            @Override
            public String getID() {
                return "emap";
            }

            // Keys go out as constant names and come back through Enum.valueOf.
            @Override
            protected Object deconstructKey(final Object key, Deconstructor deconstructor) {
                return ((Enum<?>) key).name();
            }

            @Override
            public Map<String, Object> deconstruct(EnumMap<?, ?> emap, Deconstructor deconstructor) {
                // An empty map has no key from which to learn the enum type, so it is rejected
                // instead of being written without ENUM.
                if (emap.isEmpty())
                    throw new IllegalArgumentException("error.emptyenummap");
                // das Array-Enum ist das deklarierende, also Oberklasse
                Class k = emap.keySet().iterator().next().getDeclaringClass();
                // GJSA kann das Enum auch nur übertragen, wenn es bekannt ist
                final String ename = GJSACore.enumToString(k);
                // A null name from GJSACore is treated as an unknown enum, and the write stops
                // with the enum's class name in the message.
                if (ename == null)
                    throw new IllegalArgumentException("error.unknownenum|" + k.getName());
                return map()
                        .add("ENUM", ename)
                        // String-Schlüssel erzeugen
                        .add("DATA", deconstructMap(emap, deconstructor))
                        .get();
            }

            // Unlike the write side, an unknown ENUM name here does not throw; synthesize returns
            // null instead.
            @Override
            public EnumMap<?, ?> synthesize(Map<String, Object> submap, Synthesizer synthesizer) {
                // das ENUM, dem die Elemente angehören
                final Class k = GJSACore.stringToEnum((String) submap.get("ENUM"));
                // Bei unbekanntem Enum wird null zurückgegeben
                if (k == null)
                    return null;
                // Eine EnumMap von korrektem Typ erzeugen
                EnumMap ret = new EnumMap(k);
                // DATA is read as a flat list that alternates key name and value, and each pass
                // calls next() twice. For example, ["MONDAY", v1, "FRIDAY", v2] puts two entries.
                // A list of odd length makes the second next() throw NoSuchElementException, and a
                // key name that is not a constant makes Enum.valueOf throw
                // IllegalArgumentException.
                for (Iterator i = ((List) submap.get("DATA")).iterator(); i.hasNext();)
                    // Aus einem String ein Enum machen, das aus der EnumMap kommt
                    ret.put(Enum.valueOf(k, i.next().toString()), synthesizer.synthesize(i.next()));
                return ret;
            }
        },
        new MapConsolidator<TreeMap<?, ?>>() {
            @Override
            public Class getConsolidatingClass() {
                return TreeMap.class;
            }

            @Override
            public String getID() {
                return "tmap";
            }

        },
        new MapConsolidator<Hashtable<?, ?>>() {
            @Override
            public Class getConsolidatingClass() {
                return Hashtable.class;
            }

            @Override
            public String getID() {
                return "htable";
            }

        },
        new MapConsolidator<Properties>() {
            @Override
            public Class<Properties> getConsolidatingClass() {
                return Properties.class;
            }

            @Override
            public String getID() {
                return "prop";
            }

            // Properties builds the alternating key/value list itself from propertyNames, so keys
            // from the defaults list are included, and getProperty also falls back to the defaults
            // for their values.
            @Override
            protected List<String> deconstructMap(Properties map, Deconstructor deconstructor) {
                List<String> ret = new LinkedList<>();
                // Schlüssel sortiert sammeln
                Set<String> names = new TreeSet<>();
                // The TreeSet sorts the names so the output order is stable: {b=2, a=1} becomes
                // [a, 1, b, 2]. A non-String key makes propertyNames throw ClassCastException.
                for (Enumeration<?> e = map.propertyNames(); e.hasMoreElements();)
                    names.add((String) e.nextElement());
                for (String p : names) {
                    ret.add(p);
                    ret.add(map.getProperty(p));
                }
                return ret;
            }

        },
        new ListConsolidator<ArrayList<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return ArrayList.class;
            }

            @Override
            public String getID() {
                return "ali";
            }

        },
        new ListConsolidator<LinkedList<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return LinkedList.class;
            }

            @Override
            public String getID() {
                return "lili";
            }

        },
        new ListConsolidator<Vector<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return Vector.class;
            }

            @Override
            public String getID() {
                return "vec";
            }

        },
        new SetConsolidator<HashSet<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return HashSet.class;
            }

            @Override
            public String getID() {
                return "hset";
            }

        },
        new SetConsolidator<TreeSet<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return TreeSet.class;
            }

            @Override
            public String getID() {
                return "tset";
            }

        },
        new AbstractConsolidator<Enum<?>>() {
            @Override
            public Class getConsolidatingClass() {
                return Enum.class;
            }

            @Override
            public String getID() {
                return "enum";
            }

            // The enum converter writes the enum's name from GJSACore plus the constant's name,
            // not its ordinal. Reordering constants therefore keeps stored data readable, while
            // renaming one does not. getDeclaringClass is used so that a constant with its own
            // body still reports its enum type.
            @Override
            public Map<String, Object> deconstruct(Enum<?> obj, Deconstructor deconstructor) {
                // GJSA kann das Enum auch nur übertragen, wenn es bekannt ist
                final String ename = GJSACore.enumToString(obj.getDeclaringClass());
                if (ename == null)
                    throw new IllegalArgumentException("error.unknownenum|" + obj.getDeclaringClass().getName());
                return map()
                        .add("ENUM", ename)
                        .add("VALUE", obj.name())
                        .get();
            }

            @Override
            public Enum<?> synthesize(final Map<String, Object> data, Synthesizer synthesizer) {
                final Class k = GJSACore.stringToEnum((String) data.get("ENUM"));
                // An unknown enum type gives null, while an unknown constant name makes
                // Enum.valueOf throw IllegalArgumentException.
                return k == null ? null : Enum.valueOf(k, (String) data.get("VALUE"));
            }
        },
        new AbstractConsolidator<Object>() {
            @Override
            public Class getConsolidatingClass() {
                return Array.class;
            }

            @Override
            public String getID() {
                return "array";
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Object> deconstruct(Object obj, Deconstructor deconstructor) {
                // The array converter handles four array kinds: int[], byte[], Object[] (any
                // reference component type) and boolean[]. long[], double[], char[] and other
                // primitive arrays fall through to the exception.
                if (obj instanceof int[]) {
                    List l = new LinkedList();
                    for (int i : (int[]) obj)
                        l.add(i);
                    return map().add("TYPE", "int").add("DATA", l).get();
                } else if (obj instanceof byte[]) {
                    // Bytes are stored as one Base64 string through QBase64 instead of as a list
                    // of numbers.
                    return map()
                            .add("TYPE", "byte")
                            .add("LENGTH", ((byte[]) obj).length)
                            .add("DATA", QBase64.toBase64((byte[]) obj))
                            .get();
                } else if (obj instanceof Object[]) {
                    List l = new LinkedList<>();
                    // Each element is deconstructed on its own through the callback, so nested
                    // arrays and mixed element types each reach their own converter.
                    for (Object x : (Object[]) obj)
                        l.add(deconstructor.deconstruct(x));
                    return map()
                            .add("TYPE", "object")
                            .add("DATA", l)
                            .get();
                } else if (obj instanceof boolean[]) {
                    // Booleans are packed one char per element, 't' or 'f', so {true, false, true}
                    // becomes "tft".
                    char[] ca = new char[((boolean[]) obj).length];
                    for (int k = 0; k < ((boolean[]) obj).length; k++)
                        ca[k] = ((boolean[]) obj)[k] ? 't' : 'f';
                    return map()
                            .add("TYPE", "bool")
                            .add("DATA", new String(ca))
                            .get();
                } else
                    throw new IllegalArgumentException("error.unknownarraytype|" + obj.getClass().getName());
            }

            @Override
            public Object synthesize(final Map<String, Object> data, Synthesizer synthesizer) {
                String type = (String) data.get("TYPE");
                // The branches mirror the TYPE tags written above; a missing or unknown tag fails
                // every equals check and returns null.
                if ("int".equals(type)) {
                    List<Number> l = (List) data.get("DATA");
                    int[] ret = new int[l.size()];
                    int i = 0;
                    // Elements are accepted as any Number and narrowed with intValue, so values
                    // the transport returns as Long or Double still fill the int array.
                    for (Number n : l)
                        ret[i++] = n.intValue();
                    return ret;
                } else if ("byte".equals(type)) {
                    return QBase64.toBinary((String) data.get("DATA"));
                } else if ("object".equals(type)) {
                    final List l = (List) data.get("DATA");
                    // The DATA list is synthesized as one value, cast to List and copied into a
                    // new Object[]. The result is therefore always an Object[] whatever the
                    // original component type was, so a String[] comes back as Object[].
                    return ((List) synthesizer.synthesize(l)).toArray(new Object[l.size()]);
                } else if ("bool".equals(type)) {
                    final String l = (String) data.get("DATA");
                    boolean[] ret = new boolean[l.length()];
                    // Any character other than 't' reads as false, so the string's length alone
                    // fixes the array size.
                    for (int i = 0; i < ret.length; i++)
                        ret[i] = l.charAt(i) == 't';
                    return ret;
                } else
                    return null;
            }
        },
        new AbstractConsolidator<Throwable>() {
            @Override
            public Class<Throwable> getConsolidatingClass() {
                return Throwable.class;
            }

            @Override
            public String getID() {
                return "throwable";
            }

            @Override
            public Map<String, Object> deconstruct(Throwable throwable, Deconstructor deconstructor) {
                // Only the class name and the message are written; the stack trace and the cause
                // are not part of the map.
                return map()
                        .add("CLASS", throwable.getClass().getName())
                        .add("MESSAGE", throwable.getMessage())
                        .get();
            }

            @Override
            public Throwable synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                try {
                    // With initialize set to false, the class is loaded through this converter's
                    // class loader without running its static initializers, and asSubclass rejects
                    // a name that is not a Throwable.
                    final Class<? extends Throwable> tc = Class.forName((String) data.get("CLASS"), false, getClass().getClassLoader()).asSubclass(Throwable.class);
                    // This step needs a public constructor that takes one String.
                    return tc.getConstructor(String.class).newInstance(data.get("MESSAGE"));
                } catch (Throwable t) {
                    // Any failure, from an unknown class to a missing or throwing constructor, is
                    // caught. An IllegalStateException carrying the class and message is then
                    // returned, not thrown, so synthesis still yields a Throwable.
                    return new IllegalStateException("error.unknownthrowable|" + data.get("CLASS") + "|" + data.get("MESSAGE"));
                }
            }
        },
        new AbstractConsolidator<ResourceBundle>() {
            @Override
            public Class<ResourceBundle> getConsolidatingClass() {
                return ResourceBundle.class;
            }

            @Override
            public String getID() {
                return "resbundle";
            }

            @Override
            public Map<String, Object> deconstruct(ResourceBundle rb, Deconstructor deconstructor) {
                Map values = new HashMap();
                // keySet includes keys inherited from parent bundles. getString throws
                // ClassCastException when a value is not a String, so only string bundles can be
                // written.
                for (String k : rb.keySet())
                    values.put(k, rb.getString(k));
                // The locale is passed through the deconstructor like any other nested value,
                // while DATA holds plain strings that need no further conversion.
                return map()
                        .add("LOCALE", deconstructor.deconstruct(rb.getLocale()))
                        .add("DATA", values)
                        .get();
            }

            @Override
            public ResourceBundle synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                // The rebuilt bundle is a MapResourceBundle made from the locale and the flat
                // string map, whatever class the original bundle had.
                return new MapResourceBundle((Locale) synthesizer.synthesize(data.get("LOCALE")), (Map) data.get("DATA"));
            }
        },
        new AbstractConsolidator<Locale>() {
            @Override
            public Class<Locale> getConsolidatingClass() {
                return Locale.class;
            }

            @Override
            public String getID() {
                return "locale";
            }

            @Override
            public Map<String, Object> deconstruct(Locale locale, Deconstructor deconstructor) {
                return map()
                        .add("LANG", locale.getLanguage())
                        .addIfNotEmpty("COUNTRY", locale.getCountry())
                        .addIfNotEmpty("VAR", locale.getVariant())
                        .get();
            }

            @Override
            public Locale synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                // Country and variant are read with getEmptyIfNull because the Locale constructor
                // throws NullPointerException on a null argument, so a map that holds only LANG
                // must still rebuild a locale.
                return new Locale(
                        (String) data.get("LANG"),
                        getEmptyIfNull(data, "COUNTRY"),
                        getEmptyIfNull(data, "VAR")
                );
            }
        },
        new AbstractConsolidator<BigDecimal>() {
            @Override
            public Class<BigDecimal> getConsolidatingClass() {
                return BigDecimal.class;
            }

            @Override
            public String getID() {
                return "bigdecimal";
            }

            @Override
            public Map<String, Object> deconstruct(BigDecimal object, Deconstructor deconstructor) {
                // toString keeps the scale, so 1.50 round-trips as 1.50 rather than 1.5, and no
                // double conversion loses digits. It may use exponent form such as 1E+3, which the
                // String constructor parses back.
                return map()
                        .add("VALUE", object.toString())
                        .get();
            }

            @Override
            public BigDecimal synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return new BigDecimal((String) data.get("VALUE"));
            }
        },
        new AbstractConsolidator<TimeZone>() {
            @Override
            public Class<TimeZone> getConsolidatingClass() {
                return TimeZone.class;
            }

            @Override
            public String getID() {
                return "timezone";
            }

            @Override
            public Map<String, Object> deconstruct(TimeZone tz, Deconstructor deconstructor) {
                return map()
                        .add("TZID", tz.getID())
                        .get();
            }

            @Override
            public TimeZone synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                // TimeZone.getTimeZone does not fail on an unknown ID but returns GMT, so a
                // misspelled TZID yields GMT without an error.
                return TimeZone.getTimeZone((String) data.get("TZID"));
            }
        },
        new AbstractConsolidator<Null>() {
            @Override
            public Class<Null> getConsolidatingClass() {
                return Null.class;
            }

            @Override
            public String getID() {
                return "nullobject";
            }

            @Override
            public Map<String, Object> deconstruct(Null obj, Deconstructor deconstructor) {
                // The Null converter writes an empty map, and reading returns the shared Null.NULL
                // instance instead of creating a new object.
                return map().get();
            }

            @Override
            public Null synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return Null.NULL;
            }
        },
        new AbstractConsolidator<Color>() {
            @Override
            public Class<Color> getConsolidatingClass() {
                return Color.class;
            }

            @Override
            public String getID() {
                return "color";
            }

            @Override
            public Map<String, Object> deconstruct(Color color, Deconstructor deconstructor) {
                // Each channel goes through the deconstructor as an Integer, and alpha is included
                // so translucent colors keep their transparency.
                return map()
                        .add("R", deconstructor.deconstruct(color.getRed()))
                        .add("G", deconstructor.deconstruct(color.getGreen()))
                        .add("B", deconstructor.deconstruct(color.getBlue()))
                        .add("A", deconstructor.deconstruct(color.getAlpha()))
                        .get();
            }

            @Override
            public Color synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                // The synthesized channels are cast to Integer, and the Color constructor throws
                // IllegalArgumentException for any channel outside 0 to 255.
                return new Color(
                        (Integer) synthesizer.synthesize(data.get("R")),
                        (Integer) synthesizer.synthesize(data.get("G")),
                        (Integer) synthesizer.synthesize(data.get("B")),
                        (Integer) synthesizer.synthesize(data.get("A"))
                );
            }
        },
        new AbstractConsolidator<Date>() {
            @Override
            public Class<Date> getConsolidatingClass() {
                return Date.class;
            }

            @Override
            public String getID() {
                return "date";
            }

            @Override
            public Map<String, Object> deconstruct(Date date, Deconstructor deconstructor) {
                // Milliseconds since the epoch travel as a decimal string and come back through
                // Long.parseLong, so the whole long range returns exactly; a non-numeric string
                // throws NumberFormatException.
                return map()
                        .add("MSEC", String.valueOf(date.getTime()))
                        .get();
            }

            @Override
            public Date synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return new Date(Long.parseLong((String) data.get("MSEC")));
            }
        }
    };
    /**
     * load() registers these through registerConsolidatorAndDefaultBoSCaPBridge instead of
     * registerConsolidator. Each one stores the ISO-8601 text that toString writes and that the
     * matching parse method reads back.
     */
    private final static Consolidator<?>[] consolidatorsWithDefaultBoSCaPBridges = new Consolidator<?>[]{
        new AbstractConsolidator<LocalDate>() {
            @Override
            public Class<LocalDate> getConsolidatingClass() {
                return LocalDate.class;
            }

            @Override
            public String getID() {
                return "localdate";
            }

            @Override
            public Map<String, Object> deconstruct(LocalDate date, Deconstructor deconstructor) {
                // LocalDate.toString writes the ISO year-month-day form that LocalDate.parse
                // accepts; a year with more than four digits gets a sign, which parse also reads.
                return map()
                        .add("VALUE", date.toString())
                        .get();
            }

            @Override
            public LocalDate synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return LocalDate.parse((String) data.get("VALUE"));
            }
        },
        new AbstractConsolidator<LocalTime>() {
            @Override
            public Class<LocalTime> getConsolidatingClass() {
                return LocalTime.class;
            }

            @Override
            public String getID() {
                return "localtime";
            }

            @Override
            public Map<String, Object> deconstruct(LocalTime time, Deconstructor deconstructor) {
                // LocalTime.toString leaves out zero seconds and nanoseconds, for example 10:15,
                // and LocalTime.parse accepts that shorter form, so the value round-trips
                // unchanged.
                return map()
                        .add("VALUE", time.toString())
                        .get();
            }

            @Override
            public LocalTime synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return LocalTime.parse((String) data.get("VALUE"));
            }
        },
        new AbstractConsolidator<LocalDateTime>() {
            @Override
            public Class<LocalDateTime> getConsolidatingClass() {
                return LocalDateTime.class;
            }

            @Override
            public String getID() {
                return "localdatetime";
            }

            @Override
            public Map<String, Object> deconstruct(LocalDateTime time, Deconstructor deconstructor) {
                return map()
                        .add("VALUE", time.toString())
                        .get();
            }

            @Override
            public LocalDateTime synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return LocalDateTime.parse((String) data.get("VALUE"));
            }
        },
        new AbstractConsolidator<Instant>() {
            @Override
            public Class<Instant> getConsolidatingClass() {
                return Instant.class;
            }

            @Override
            public String getID() {
                return "instant";
            }

            @Override
            public Map<String, Object> deconstruct(Instant instant, Deconstructor deconstructor) {
                // Instant.toString is always in UTC with a trailing Z, and Instant.parse reads it
                // back with full nanosecond precision.
                return map()
                        .add("VALUE", instant.toString())
                        .get();
            }

            @Override
            public Instant synthesize(Map<String, Object> data, Synthesizer synthesizer) {
                return Instant.parse((String) data.get("VALUE"));
            }
        }
    };

    /**
     * The flag is set once by load() and never reset, which makes every later load() call do
     * nothing.
     */
    private static boolean loaded = false;

    /**
     * Registers the standard consolidators in this class. One should call this as once at program start as possible.
     */
    public static void load() {
        if (BaseConsolidators.loaded)
            return;
        // The flag is set before anything is registered, so a second call returns at once even if
        // the first registration later throws part way through.
        BaseConsolidators.loaded = true;

        for (Consolidator<?> consolidator : consolidators) {
            GJSACore.registerConsolidator(consolidator);
        }
        for (Consolidator<?> consolidator : consolidatorsWithDefaultBoSCaPBridges) {
            GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(consolidator);
        }
        // registerEnum gives DayOfWeek the name "dayOfWeek" with GJSACore. The enum and EnumMap
        // converters rely on GJSACore knowing an enum's name and stop the write when it has none.
        GJSACore.registerEnum("dayOfWeek", DayOfWeek.class);
    }
}
