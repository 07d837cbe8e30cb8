package de.cyteria.quarterback.types;

import java.util.function.Function;

/**
 * A Bijection is a simply Function with several default-implementations. It expects a
 * supplementary Function to be given at construction time, in order to obtain the inverse
 * function(s). To construct the inverse Bijection, it creates a Bijection by wrapping the
 * inverse-function.
 *
 * @param <S> set to transform
 * @param <T> codomain of this bijection
 */
public interface Bijection <S, T> extends Function<S, T> {

    /**
     * Creates the inverted function. That is the very function, which was
     * given at construction-time to this bijection - but is now extracted,
     * in order to have a single-form of construction.
     *
     * @return the function to create a Bijection-instance
     */
    Function<T, S> inverter();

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
    default S toSource(T t) {
        return inverter().apply(t);
    }

    /**
     * Constructs a bijection, whose first conversion is this bijection, and
     * the consecutive conversion is the given BijectionFunction
     *
     * @param nextBijection the Bijection to perform its conversion to the output of
     * this Bijection
     * @param <Target> codomain of the given nextBijection.
     *
     * @return a new Bijection from {@literal this.S -> nextBijection#T}
     */
    default <Target> Bijection<S, Target> chain(
            Bijection<T, Target> nextBijection) {

        // Forward: this, then nextBijection. Inverse: the same steps in reverse order. For
        // example, with x -> 2x followed by y -> y + 1, the inverse is z -> z - 1 followed by y ->
        // y / 2.
        return new Bijection<>() {
            @Override
            public Target apply(S s) {
                return nextBijection.apply(Bijection.this.apply(s));
            }

            @Override
            public Function<Target, S> inverter() {
                // The order matters: nextBijection's inverse must run first, because it undoes the
                // last forward step.
                return nextBijection.inverter()
                        .andThen(Bijection.this.inverter());
            }
        };
    }

    /**
     * Swaps the directions. Each call builds a new wrapper, so reverse().reverse() behaves like
     * this bijection but is a different object.
     */
    default Bijection<T, S> reverse() {
        return new Bijection<>() {
            @Override
            public S apply(T t) {
                // Goes through toSource, so an overridden toSource is respected.
                return Bijection.this.toSource(t);
            }

            @Override
            public Function<S, T> inverter() {
                // The inverse of the reversed bijection is this bijection itself, not a copy.
                return Bijection.this;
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
    static <A> Bijection<A, A> identity() {
        // Both directions return their argument unchanged, so chaining with identity leaves a
        // bijection's results unchanged.
        return new Bijection<>() {
            @Override
            public A apply(A a) {
                return a;
            }

            @Override
            public Function<A, A> inverter() {
                return Function.identity();
            }
        };
    }

}
