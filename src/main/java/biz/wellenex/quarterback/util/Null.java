package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.Optional;
import java.util.function.Function;

/**
 * Most standard distinct Java definition of a fail case results in a value of
 * null. To distinguish a later disaster of a Null pointer, null can be made to
 * Null.NULL to be used with streams.
 */
public class Null implements Serializable {

    /**
     * Shared instance. All Null instances are equal, so comparisons do not depend on using this
     * one.
     */
    public static final Null NULL = new Null();

    @Override
    public int hashCode() {
        // Fixed hash, because every Null equals every other Null.
        return 968_845_858;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Null;
    }

    @Override
    public String toString() {
        return "Null";
    }

    /**
     * Wraps f so that a null input yields null instead of calling f.
     *
     * @param <I> input type to function
     * @param <O> output type of function
     * @param f Function as swallower for null
     */
    public static <I, O> Function<I, O> safe(Function<I, O> f) {
        // Optional.map gives empty when f returns null, so a null result also ends as null.
        return i -> Optional.ofNullable(i).map(f).orElse(null);
    }

    /**
     *
     * @param <I> input type of the transformation
     * @param <O> output type of the transformation
     * @param i Value to test
     * @param m Transformation
     * @return {@code m(i)}, or null if i or the result is null
     */
    public static <I, O> O safe(I i, Function<I, O> m) {
        return Null.<I, O>safe(m).apply(i);
    }

    public static <T> boolean isNull(T inst) {
        return inst == null;
    }

    public static <T> boolean isNotNull(T inst) {
        return inst != null;
    }

}
