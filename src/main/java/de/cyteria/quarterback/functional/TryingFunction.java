package de.cyteria.quarterback.functional;

import com.jasongoodwin.monads.Try;

import java.util.function.Function;

/**
 * Like a function, but this one tries to do its thing to return a result.
 *
 * @param <Input>  Accepted input
 * @param <Output> Returned output.
 */
@FunctionalInterface
public interface TryingFunction<Input, Output> extends Function<Input, Try<Output>> {
}
