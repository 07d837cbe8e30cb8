package de.cyteria.quarterback.types;

import java.util.function.Function;

/**
 * Only the inverse direction may throw; the forward conversion is a plain Function. Nothing checks
 * that inverter really undoes apply.
 */
public interface BijectionWithThrowable <S, T, InversionThrowable extends Throwable> extends Function<S, T> {

    /**
     * Creates the inverted function. That is the very function, which was
     * given at construction-time to this bijection - but is now extracted,
     * in order to have a single-form of construction.
     *
     * @return the function to create a Bijection-instance
     */
    FunctionWithThrowable<T, S, InversionThrowable> inverter();

    // For better readability:

    /**
     * reduntant method. same as just {@literal this}
     *
     * @return same as the implicite one
     */
    default Function<S, T> converter() {
        return this;
    }

    /**
     * same as apply
     *
     * @param s argument for conversion
     *
     * @return converted argument
     */
    default T toTarget(S s) {
        return apply(s);
    }

    /**
     * same as this bijection's inverse function
     *
     * @param t argument for reverse-conversion
     *
     * @return reverse converted argument
     */
    default S toSource(T t) throws InversionThrowable {
        return inverter().apply(t);
    }

    /**
     * The class argument only lets the caller fix E, e.g. identity(IOException.class), without
     * writing type arguments.
     */
    static <A, E extends Throwable> BijectionWithThrowable<A, A, E> identity(Class<E> eClass) {
        return new BijectionWithThrowable<A, A, E>() {
            @Override
            public FunctionWithThrowable<A, A, E> inverter() {
                return a -> a;
            }

            @Override
            public A apply(A a) {
                return a;
            }
        };
    }

    /**
     * A bijection with the same domain and codomain
     *
     * @param <A> the universe
     *
     * @return an "empty" bijection, which is the reflexive bijection of the universe
     */
    static <A> BijectionWithThrowable<A, A, Throwable> identity() {
        // E is Throwable here, so callers of toSource must handle Throwable.
        return identity(Throwable.class);
    }

}
