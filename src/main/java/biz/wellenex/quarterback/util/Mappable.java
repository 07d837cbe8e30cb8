package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.ReflectiveSerializer;
import de.cyteria.quarterback.crypt.B64;
import de.cyteria.quarterback.tuple.N2Tuple;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * An interface to define that the given object can be converted into a map
 */
public interface Mappable {
    /**
     * Defines the way in which the object is presented as a map.
     * It is strongly advised to avoid circular references,
     * as this can lead to {@link StackOverflowError}s.
     * Care should be taken to include null and false values as well,
     * as otherwise they might be missing values in JavaScript maps.
     */
    Map<String, Object> toMap();
    
    /**
     * @param ros an Object expected to be a String, may be null
     * @return the string representation of ros if ros is not null, otherwise null
     */
    public static String stringFromMap(final Object ros) {
        return ros == null ? null : ros.toString();
    }

    /**
     * @param ros an Object expected to be a String of a Base64
     * @return the byte array denominated by ros
     */
    public static byte[] byteArrayFromMap(final Object ros) {
        // Non-null values are decoded from their string form.
        return ros == null ? null : B64.dec().decode(ros.toString());
    }

    /**
     * @param ros an Object expected to be an Integer/Number, may be null
     * @return ros as Integer if ros is not null, otherwise null
     */
    public static Integer intFromMap(final Object ros) {
        // Numbers are narrowed with intValue: 3.9 becomes 3 and out-of-range longs wrap. Strings
        // are parsed strictly, so "3.9" throws NumberFormatException.
        return ros == null ? null : ros instanceof Number ?
                ((Number)ros).intValue() :
                Integer.parseInt(ros.toString());
    }

    /**
     * @param ros an Object expected to be a Long/Number, may be null
     * @return ros as Long if ros is not null, otherwise null
     */
    public static Long longFromMap(final Object ros) {
        return ros == null ? null : ros instanceof Number ?
                ((Number)ros).longValue() :
                Long.parseLong(ros.toString());
    }

    /**
     * @param ros an Object expected to a double/Number, may be null
     * @return ros as Double if ros is not null, otherwise null
     */
    public static Double doubleFromMap(final Object ros) {
        return ros == null ? null : ros instanceof Number ?
                ((Number)ros).doubleValue() :
                Double.parseDouble(ros.toString());
    }

    /**
     * @param ros an Object expected to a float/Number, may be null
     * @return ros as Float if ros is not null, otherwise null
     */
    public static Float floatFromMap(final Object ros) {
        return ros == null ? null : ros instanceof Number ?
                ((Number)ros).floatValue() :
                Float.parseFloat(ros.toString());
    }

    /**
     * @param ros an Object expected to be an Instant. It is parsed as {@link Instant#toString()}
     * @return null if ros is null, an {@link Instant} otherwise
     */
    public static Instant instantFromMap(final Object ros) {
        return ros == null ? null : Instant.parse(ros.toString());
    }

    /**
     * @param ros an Object expected to be a Duration. It is parsed as {@link Duration#toString()}
     * @return null if ros is null, a {@link Duration} otherwise
     */
    public static Duration durationFromMap(final Object ros) {
        return ros == null ? null : Duration.parse(ros.toString());
    }

    /**
     * @param ros an Object expected to be a Boolean, may be null
     * @return ros as Boolean if ros is not null, otherwise null
     */
    public static Boolean booleanFromMap(final Object ros) {
        // Non-Boolean values are true only for the text "true" in any case. "yes" or 1 give false.
        return ros == null ? null : ros instanceof Boolean ?
                (Boolean)ros :
                Boolean.parseBoolean(ros.toString());
    }

    /**
     * @param <T> the type of the enum
     * @param ros an Object being the (name) of a value of T or
     *      an object instance of T, may be null
     * @param defval a sensible default value for when an unknown enumeration value occurs
     * @return the enum value denoted by ros if ros is not null, otherwise null
     */
    public static <T extends Enum<T>> T enumFromMap(final Object ros, final T defval) {
        try {
            // Accepts an instance of defval's class or a constant name. An unknown name returns
            // defval, but a null ros returns null, not defval. defval must be non-null whenever
            // ros is.
            return ros == null ? null :
                defval.getDeclaringClass().isAssignableFrom(ros.getClass()) ? (T)ros :
                    Enum.valueOf(defval.getDeclaringClass(), ros.toString());
        } catch (IllegalArgumentException ine) {
            return defval;
        }
    }

    /**
     * @param <T> the type of the list members
     * @param ros an object expected to be a Collection or a single element,
     *      may be null
     * @param mappableFactory maps each element to a T
     * @return null if ros is null, a list of T otherwise
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listFromMap(final Object ros,
            final Function<Object, T> mappableFactory) {

        // A Map is not a Collection and is passed as a single element. Any Collection, Sets
        // included, becomes a list in iteration order. A single element yields an immutable
        // one-element list.
        return ros == null ? null : ros instanceof Collection ?
               (List)((Collection)ros).stream().map(mappableFactory).
                       collect(Collectors.toList()) :
               Collections.singletonList(mappableFactory.apply(ros));
    }


    /**
     * @param <T> the type of the Mappable
     * @param ros an object expected to be a Map, may be null
     * @param mappableFactory maps the map to a Mappable Object
     * @return null if ros is null, a T otherwise
     * @throws IllegalArgumentException if the object in ros cannot be recognized as a Map
     */
    @SuppressWarnings("unchecked")
    public static <T extends Mappable> T mappableFromMap(final Object ros,
            final Function<Map<String, Object>,T> mappableFactory) {

        if (ros == null) {
            return null;

        } else if (!(ros instanceof Map)) {
            throw new IllegalArgumentException("Expected Map but got " +
                    ros.getClass().getName() + " for " + ros);

        } else {
            return mappableFactory.apply((Map<String, Object>) ros);
        }
    }


    /**
     * Database object classes implementing this interface shall use
     * {@link ReflectiveMappable#toMap()}
     * as their implementation of {@link Mappable#toMap()}.
     */
    public static interface ReflectiveMappable 
            extends Mappable {

        /**
         * converts the value into a representation suitable for a map
         * 
         * @param value the value to convert
         * @return a map representation of the given value
         */
        default Object valueToMap(final Object value) {
            // toMap drops nulls and unwraps Optionals before calling this, so these cases arise
            // only for elements of nested collections, e.g. a List containing null.
            if (value == null) {
                throw new IllegalArgumentException("Error: " + 
                        "value must not be null.");
            } else if (value instanceof Optional) {
                throw new IllegalArgumentException("Error: " +
                        "value " + value + " must not be an Optional.");
            } else if (value instanceof Mappable) {
                return ((Mappable)value).toMap();
            } else if (value instanceof Collection) {
                // Collections of any kind become Lists, converted element by element. Maps are not
                // Collections and end up as their toString.
                return ((Collection)value).stream().
                        map(this::valueToMap).collect(Collectors.toList());
            } else if (value instanceof byte[]) {
                return B64.enc().encodeToString((byte[])value);
            } else if (value instanceof Number ||
                       value instanceof Boolean) {
                // Only Numbers and Booleans keep their type; enums, Instants and the like become
                // their toString.
                return value;
            } else {
                return value.toString();
            }
        }

        @Override
        default Map<String, Object> toMap() {
            // Maps only public final non-static fields without @NotToMap. Null fields and empty
            // Optionals are left out, not mapped to null. A present Optional is unwrapped.
            // Collectors.toMap keeps no field order.
            return new ReflectiveSerializer<>(
                    f -> Modifier.isPublic(f.getModifiers()) &&
                        Modifier.isFinal(f.getModifiers()) &&
                        !f.isAnnotationPresent(NotToMap.class) &&
                        !Modifier.isStatic(f.getModifiers()),
                    (f,v) -> v != null && !Optional.empty().equals(v),
                    (f,v) -> N2Tuple.of(f.getName(),
                        this.valueToMap(
                                v instanceof Optional ? 
                                        ((Optional)v).orElseThrow() :
                                        v)
                    )).serialize(this).collect(Collectors.toMap(
                            t -> t._0, t -> t._1
                    ));
        }
    }


    /**
     * Needs RUNTIME retention because ReflectiveMappable.toMap checks it by reflection.
     */
    static @Target(ElementType.FIELD) @Retention(RetentionPolicy.RUNTIME) @interface NotToMap {}
}
