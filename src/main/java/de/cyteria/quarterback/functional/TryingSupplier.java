package de.cyteria.quarterback.functional;

import com.jasongoodwin.monads.Try;

import java.util.function.Supplier;

/**
 * Like a supplier, but this one tries to do its thing.
 *
 * @param <Output> Returned output.
 */
@FunctionalInterface
public interface TryingSupplier<Output> extends Supplier<Try<Output>> {
}
