/*
 * Adapts a plain Supplier to AbstractMemoizer: get passes the source supplier to obtainValue, and
 * getIfMemoized reports a value already obtained.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.function.Supplier;

public class SupplierMemoizer<T> extends AbstractMemoizer<T> implements Supplier<T> {
    private final Supplier<T> sourcesupplier;

    public SupplierMemoizer(long timeoutMillis, Supplier<T> sourcesupplier) {
        super(timeoutMillis);
        this.sourcesupplier = sourcesupplier;
    }

    public SupplierMemoizer(Supplier<T> sourcesupplier) {
        // Passes 90 * 1000, which is 90,000 ms, to the parent as the timeout.
        this(90 * 1000, sourcesupplier);
    }

    public Optional<T> getIfMemoized() {
        return getValueIfObtained();
    }

    public T get() {
        return obtainValue(sourcesupplier);
    }
}
