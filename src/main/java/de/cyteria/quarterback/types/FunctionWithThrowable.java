package de.cyteria.quarterback.types;

import java.util.Objects;

/**
 * A Function (one argument) which may throw a dedicated Exception of type T.
 *
 * @param <I> input type
 * @param <O> output type
 * @param <T> exception type
 */
@FunctionalInterface
public interface FunctionWithThrowable<I, O, T extends Throwable> {

    /**
     * Applies
     *
     * @param value input value for the function
     *
     * @return output of applying this function to the value.
     * @throws T a dedicated type of an Exception
     */
    O apply(I value) throws T;

    /**
     * Composes the given partial function before this partial function.
     *
     * @param <V> Type of before parameter
     * @param before function to be applied before this function
     *
     * @return the composed {@code FunctionWithThrowable}
     *
     * @throws NullPointerException if before is null
     * @see #andThen(FunctionWithThrowable)
     */
    default <V> FunctionWithThrowable<V, O, T> compose(FunctionWithThrowable<? super V, ? extends I, ? extends T> before) {
        // Checked at composition time, so a null before fails here rather than on the first apply.
        Objects.requireNonNull(before);

        // before runs first; if it throws, this function is not called.
        return (V v) -> apply(before.apply(v));
    }

    /**
     * Composes the given partial function after this partial function.
     *
     * @param <V> Type of after parameter
     * @param after function to be applied after this function
     *
     * @return the composed {@code FunctionWithThrowable}
     *
     * @throws NullPointerException if after is null
     * @see #compose(FunctionWithThrowable)
     */
    default <V> FunctionWithThrowable<I, V, T> andThen(FunctionWithThrowable<? super O, ? extends V, ? extends T> after) {
        // Checked at composition time, so a null after fails here rather than on the first apply.
        Objects.requireNonNull(after);

        // this function runs first; if it throws, after is not called.
        return (I i)  -> after.apply(apply(i));
    }

    /**
     * Gives an identity FunctionWithThrowable.
     *
     * @param <T> Type of FunctionWithThrowable
     * @param <E> Type of Throwable
     * @param exceptionClass type of Throwable raised
     *
     * @return an identity {@code FunctionWithThrowable}
     */
    static <T, E extends Throwable> FunctionWithThrowable<T, T, E> identity(final Class<E> exceptionClass) {
        // The class argument only fixes E for type inference; the function returns its argument
        // unchanged.
        return (T t) -> t;
    }

}
