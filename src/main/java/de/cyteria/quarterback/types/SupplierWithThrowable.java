/*
 * A supplier whose get may throw T; andThen builds a new supplier that passes each get result
 * through after.
 */
package de.cyteria.quarterback.types;

import java.util.Objects;

@FunctionalInterface
public interface SupplierWithThrowable <O, T extends Throwable> {

    O get() throws T;

    default <V> SupplierWithThrowable<V, T> andThen(FunctionWithThrowable<? super O, ? extends V, ? extends T> after) {
        Objects.requireNonNull(after);
        return () -> after.apply(get());
    }

}
