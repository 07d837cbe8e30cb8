/*
 * A two-argument function whose apply may throw T; andThen passes its result through a
 * one-argument FunctionWithThrowable.
 */
package de.cyteria.quarterback.types;

import java.util.Objects;

@FunctionalInterface
public interface BiFunctionWithThrowable <I0, I1, O, T extends Throwable> {

    O apply(I0 i0, I1 i1) throws T;

    default <O2> BiFunctionWithThrowable<I0, I1, O2, T> andThen(
            FunctionWithThrowable<? super O, ? extends O2, ? extends T> after) {
        // A null after fails here, when composing, not when the composed function is first called.
        Objects.requireNonNull(after);
        return (I0 i0, I1 i1) -> after.apply(this.apply(i0, i1));
    }
}
