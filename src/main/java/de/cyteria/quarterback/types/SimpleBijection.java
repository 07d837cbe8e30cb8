package de.cyteria.quarterback.types;

import java.util.function.Function;

/**
 * A Bijection, wrapping two functions, the conversion-function and its inverted
 * (reverse) function.
 *
 * @param <S> original class
 * @param <T> inverted (target) class
 */
public class SimpleBijection <S, T> implements Bijection<S, T> {

    /**
     * Bundles two functions to one bijection
     *
     * @param converter the function to "convert" the original object type to the target type
     * @param inverter the function to "convert" the target object type to the original type
     */
    public SimpleBijection(Function<S, T> converter, Function<T, S> inverter) {
        // The two functions are stored as given, without null checks. A null converter or inverter
        // fails with a NullPointerException only when that direction is first used.
        this.converter = converter;
        this.inverter = inverter;
    }

    private final Function<S, T> converter;
    private final Function<T, S> inverter;

    /**
     * Returns the stored function itself, so toSource and chain use exactly what was passed in.
     */
    @Override
    public Function<T, S> inverter() {
        return inverter;
    }

    @Override
    public T apply(S s) {
        return converter.apply(s);
    }

}
