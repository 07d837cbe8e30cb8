package de.cyteria.quarterback.functional;

import java.util.function.Supplier;

/**
 * A supplier that returns a result that will actively signal its retractability.
 * @param <Output> The output type.
 */
@FunctionalInterface
public interface RetractableSupplier<Output> extends Supplier<RetractableResult<Output>> {
}
