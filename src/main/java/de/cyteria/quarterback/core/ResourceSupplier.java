/*
 * Supplies a closable resource that can also be asked for only if it already exists. ifPresent and
 * map work through getIfOpened, not get, so they do not create the resource themselves.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface ResourceSupplier<T> extends Supplier<T>, AutoCloseable {
    @Override void close();
    Optional<T> getIfOpened(); // Get an object if it was already opened, otherwise empty
    default void ifPresent(Consumer<? super T> consumer) { getIfOpened().ifPresent(consumer); }
    default <V> Optional<V> map(Function<? super T, V> function) { return getIfOpened().map(function); }
}
