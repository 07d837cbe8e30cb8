/*
 * A three-argument function that may throw T; andThen applies a one-argument FunctionWithThrowable
 * to its result and keeps T.
 */
package de.cyteria.quarterback.types;

import java.util.Objects;

@FunctionalInterface
public interface TriFunctionWithThrowable <I0, I1, I2, O, T extends Throwable> {

    O apply(I0 i0, I1 i1, I2 i2) throws T;

    default <O2> TriFunctionWithThrowable<I0, I1, I2, O2, T> andThen(
            FunctionWithThrowable<? super O, ? extends O2, ? extends T> after) {
        Objects.requireNonNull(after);
        // Either function's T propagates out of the composed apply.
        return (i0, i1, i2) -> after.apply(this.apply(i0, i1, i2));
    }
}
