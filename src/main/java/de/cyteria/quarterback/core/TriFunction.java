/*
 * Three-argument counterpart of Function. andThen passes the result through a further function and
 * rejects a null one when it is composed, not when it is applied.
 */
package de.cyteria.quarterback.core;

import java.util.Objects;
import java.util.function.Function;

@FunctionalInterface
public interface TriFunction<A, B, C, R> {
    R apply(A a, B b, C c);

    default <V> TriFunction<A, B, C, V> andThen(Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return (a, b, c) -> after.apply(apply(a, b, c));
    }
}
