/*
 * Caches a supplied value and fetches a new one whenever the cached value is null or fails
 * checkOk.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RepeatingSupplierMemoizer<T> implements Supplier<T> {

    private volatile T value = null;
    private final Supplier<T> sourcesupplier;
    private final Predicate<T> checkOk;

    public RepeatingSupplierMemoizer(Supplier<T> sourcesupplier, Predicate<T> checkOk) {
        this.sourcesupplier = sourcesupplier;
        this.checkOk = checkOk;
    }

    public Optional<T> getIfMemoized() {
        return Optional.ofNullable(this.value);
    }

    @Override
    public T get() {
        // The volatile field makes the unlocked first check see a published value, and the second
        // check inside the lock stops racing threads from both fetching; a null result is fetched
        // again on every call.
        if (this.value == null || !checkOk.test(this.value)) {
            synchronized (this) {
                if (this.value == null || !checkOk.test(this.value)) {
                    this.value = this.sourcesupplier.get();
                }
            }
        }
        return this.value;
    }

}
