/*
 * Pairs a plain forward Function with a throwing inverse to form a BijectionWithThrowable. apply
 * delegates to converter, and toSource reaches inverter through inverter().
 */
package de.cyteria.quarterback.types;

import java.util.function.Function;

public class SimpleBijectionWithThrowable <S, T, E extends Throwable> implements BijectionWithThrowable<S, T, E> {

    private final Function<S, T> converter;
    private final  FunctionWithThrowable<T, S, E> inverter;

    /**
     * The caller must supply a converter and inverter that undo each other.
     */
    public SimpleBijectionWithThrowable(Function<S, T> converter, FunctionWithThrowable<T, S, E> inverter) {
        this.converter = converter;
        this.inverter = inverter;
    }

    @Override
    public FunctionWithThrowable<T, S, E> inverter() {
        return inverter;
    }

    @Override
    public T apply(S s) {
        return converter.apply(s);
    }
}
