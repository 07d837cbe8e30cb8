/*
 * Streams an object's fields as serialized values. For each class that ClassIterator yields, the
 * declared fields pass a field filter, their values are read reflectively, each field-value pair
 * passes a content filter, and the serializer function turns each surviving pair into a T.
 */
package de.cyteria.quarterback.core;

import de.cyteria.quarterback.tuple.N2Tuple;

import java.lang.reflect.Field;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ReflectiveSerializer<T> {

    private final Predicate<Field> fieldfilter;
    private final BiPredicate<Field, Object> fieldcontentfilter;
    private final BiFunction<Field, Object, T> serializer;

    public ReflectiveSerializer(final Predicate<Field> fieldfilter, final BiPredicate<Field, Object> fieldcontentfilter, final BiFunction<Field, Object, T> serializer) {
        this.fieldfilter = fieldfilter;
        this.fieldcontentfilter = fieldcontentfilter;
        this.serializer = serializer;
    }

    public ReflectiveSerializer(final Predicate<Field> fieldfilter, final BiFunction<Field, Object, T> serializer) {
        // The default content filter accepts every value, including null.
        this(fieldfilter, (_x, _y) -> true, serializer);
    }

    private Object fieldContent(final Object o, final Field f) {
        return Catcher.wrap(() -> {
            try {
                // setAccessible can throw InaccessibleObjectException for fields in packages a
                // module does not open; the finally block resets the flag after each read.
                f.setAccessible(true);
                return f.get(o);
            } finally {
                f.setAccessible(false);
            }
        });
    }

    /**
     * Fields are read lazily, only as the returned stream is consumed, so the field values reflect
     * the object's state at that time.
     */
    public Stream<T> serialize(final Object obj) {
        return new ClassIterator(obj).stream()
                .flatMap(clazz -> Stream.of(clazz.getDeclaredFields())
                .filter(fieldfilter)
                .map(field -> N2Tuple.of(field, fieldContent(obj, field)))
                .filter(ftuple -> fieldcontentfilter.test(ftuple._0, ftuple._1))
                .map(ftuple -> serializer.apply(ftuple._0, ftuple._1)));
    }

}
