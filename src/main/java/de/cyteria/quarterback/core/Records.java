/*
 * Turns a record's components into key/value pairs by invoking each accessor reflectively, passing
 * them to a consumer or into a Maps.MapBuilder. Keys come from a non-empty FieldKey annotation or,
 * failing that, the component name, and then go through a key mapper. The map variants hand each
 * pair to putIf along with a per-key predicate that defaults to Objects::nonNull. The overloads
 * differ only in their defaults: identity keys, uppercase keys, Maps.sOBuilder as the sink, or no
 * filters.
 */
package de.cyteria.quarterback.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.RecordComponent;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

public class Records {

    /**
     * Runtime retention lets getAnnotation see the key while the program runs; an empty value
     * falls back to the component name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.RECORD_COMPONENT)
    public @interface FieldKey {

        String value();
    }

    private static String nameOf(RecordComponent component) {
        return Optional.ofNullable(component.getAnnotation(FieldKey.class))
                .map(FieldKey::value)
                .filter(x -> !x.isEmpty())
                .orElse(component.getName());
    }

    public static void toConsumer(Object record, UnaryOperator<String> keymapper, BiConsumer<String, Object> consumer) {
        // Rejects non-records before reading any component; components are visited in the order
        // getRecordComponents returns them, which is declaration order.
        if (!record.getClass().isRecord()) {
            throw new IllegalArgumentException("Need record but get " + record.getClass());
        }
        Stream.of(record.getClass().getRecordComponents())
                .forEach(x -> consumer.accept(keymapper.apply(nameOf(x)),
                        Catcher.wrap(() -> x.getAccessor().invoke(record))));
    }

    public static Map<String, Object> toMap(Object record, UnaryOperator<String> keymapper, Maps.MapBuilder<String, Object> itemsink, Map<String, Predicate<Object>> itemfilter) {
        // Filters are looked up by the mapped key, so with uppercase mapping a component "name"
        // needs a filter under "NAME"; keys without a filter default to Objects::nonNull.
        Records.toConsumer(record, keymapper, (k, v) -> itemsink.putIf(k, v, itemfilter.getOrDefault(k, Objects::nonNull)));
        return itemsink.build();
    }

    public static Map<String, Object> toMap(Object record, UnaryOperator<String> keymapper, Maps.MapBuilder<String, Object> itemsink) {
        return Records.toMap(record, keymapper, itemsink, Collections.emptyMap());
    }

    public static Map<String, Object> toMap(Object record, Maps.MapBuilder<String, Object> itemsink) {
        return Records.toMap(record, UnaryOperator.identity(), itemsink, Collections.emptyMap());
    }

    public static Map<String, Object> toHashMap(Object record, UnaryOperator<String> keymapper, Map<String, Predicate<Object>> itemfilter) {
        return Records.toMap(record, keymapper, Maps.sOBuilder(), itemfilter);
    }

    public static Map<String, Object> toHashMap(Object record, UnaryOperator<String> keymapper) {
        return Records.toHashMap(record, keymapper, Collections.emptyMap());
    }

    public static Map<String, Object> toHashMap(Object record) {
        return Records.toHashMap(record, UnaryOperator.identity(), Collections.emptyMap());
    }

    public static Map<String, Object> toMapWithUppercaseKeys(Object record, Maps.MapBuilder<String, Object> builder, Map<String, Predicate<Object>> itemfilter) {
        // String::toUpperCase follows the default locale, so the same record can produce different
        // keys under different locales.
        return Records.toMap(record, String::toUpperCase, builder, itemfilter);
    }

    public static Map<String, Object> toMapWithUppercaseKeys(Object record, Maps.MapBuilder<String, Object> builder) {
        return Records.toMapWithUppercaseKeys(record, builder, Collections.emptyMap());
    }

    public static Map<String, Object> toHashMapWithUppercaseKeys(Object record, Map<String, Predicate<Object>> itemfilter) {
        return Records.toMap(record, String::toUpperCase, Maps.sOBuilder(), itemfilter);
    }

    public static Map<String, Object> toHashMapWithUppercaseKeys(Object record) {
        return Records.toHashMapWithUppercaseKeys(record, Collections.emptyMap());
    }

}
