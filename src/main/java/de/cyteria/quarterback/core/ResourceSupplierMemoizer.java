/*
 * Creates one AutoCloseable lazily on the first get and returns that same instance afterwards.
 * Both fields are volatile, and creation and close run under the object's lock. Once close has
 * run, get throws and getIfOpened returns empty.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.function.Supplier;

public class ResourceSupplierMemoizer<T extends AutoCloseable> implements ResourceSupplier<T> {
    private volatile T value;
    private volatile boolean closed = false;

    private final Supplier<T> sourcesupplier;

    public ResourceSupplierMemoizer(Supplier<T> sourcesupplier) {
        this.value = null;
        this.sourcesupplier = sourcesupplier;
    }

    @Override
    public T get() {
        if (closed) {
            throw new IllegalStateException("error.alreadyclosed");
        }

        if (value == null) {
            synchronized(this) {
                if (closed) {
                    throw new IllegalStateException("error.alreadyclosed");
                }

                // Checking again under the lock makes only the first of several threads that are
                // waiting at the same time call the source supplier.
                if (value == null) {
                    value = sourcesupplier.get();
                }
            }
        }

        return value;
    }

    @Override
    public Optional<T> getIfOpened() {
        return Optional.ofNullable(value);
    }

    @Override
    public void close() {
        if (closed)
            return;

        synchronized(this) {
            if (closed)
                return;

            try {
                if (value != null) {
                    T valueToClose = value;
                    // The field is cleared before closing, so getIfOpened already returns empty
                    // even if close throws.
                    value = null;
                    valueToClose.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // Set in finally, so a resource whose close failed still counts as closed and is
                // not closed again. The failure reaches the caller wrapped in a RuntimeException.
                closed = true;
            }
        }
    }
}
