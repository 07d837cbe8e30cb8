package de.cyteria.quarterback.functional;

import java.util.function.Function;

/**
 * A function that returns a result that will actively signal its retractability.
 *
 * @param <Input> The input type.
 * @param <Output> The output type.
 */
@FunctionalInterface
public interface RetractableFunction<Input, Output> extends Function<Input, RetractableResult<Output>> {
}
