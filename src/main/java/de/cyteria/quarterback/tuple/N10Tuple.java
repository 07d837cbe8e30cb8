/*
 * Ten-value generic tuple that extends N9Tuple with a tenth field, _9, and appends it to each
 * inherited equality, hash, string and presence chain. The nested interfaces F and C let to and
 * passTo hand all ten values to one function or consumer in a single call.
 */
package de.cyteria.quarterback.tuple;

import java.util.Objects;

public class N10Tuple<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> extends N9Tuple<T0,T1,T2,T3,T4,T5,T6,T7,T8> {
    public interface F<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9,R> {
        R apply(T0 v0, T1 v1, T2 v2, T3 v3, T4 v4, T5 v5, T6 v6, T7 v7, T8 v8, T9 v9);
    }

    public interface C<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> {
        void accept(T0 v0, T1 v1, T2 v2, T3 v3, T4 v4, T5 v5, T6 v6, T7 v7, T8 v8, T9 v9);
    }

    /**
     * Builds a tuple from ten separate values, inferring the type parameters from the arguments.
     */
    public static <T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> N10Tuple<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> of(
            final T0 v0, final T1 v1, final T2 v2, final T3 v3, final T4 v4, final T5 v5, final T6 v6, final T7 v7, final T8 v8, final T9 v9
    ) {
        return new N10Tuple<>(v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);
    }

    /**
     * Extends an existing nine-value tuple by one value, copying its nine fields into a new
     * N10Tuple.
     */
    public static <T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> N10Tuple<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> of(
            final N9Tuple<T0,T1,T2,T3,T4,T5,T6,T7,T8> tuple, final T9 v9
    ) {
        return new N10Tuple<>(tuple._0, tuple._1, tuple._2, tuple._3, tuple._4, tuple._5, tuple._6, tuple._7, tuple._8, v9);
    }

    public final T9 _9;

    public N10Tuple(
            final T0 v0, final T1 v1, final T2 v2, final T3 v3, final T4 v4, final T5 v5, final T6 v6, final T7 v7, final T8 v8, final T9 v9
    ) {
        super(v0, v1, v2, v3, v4, v5, v6, v7, v8);
        _9 = v9;
    }

    public N10Tuple(final N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8> previous, final T9 v9) {
        super(previous, previous._8);
        _9 = v9;
    }

    @Override
    public int cardinality() {
        return 10;
    }

    @Override
    protected boolean equalsFields(Object o) {
        // This runs only after N1Tuple.equals has required identical classes, so the cast cannot
        // fail.
        return super.equalsFields(o) && Objects.equals(((N10Tuple) o)._9, _9);
    }

    @Override
    protected int hashFields() {
        // The tenth value's hash is XORed into the hash of the first nine, which N1Tuple.hashCode
        // then mixes with the class hash.
        return super.hashFields() ^ Objects.hashCode(_9);
    }

    @Override
    protected StringBuilder addToString(StringBuilder sb) {
        return super.addToString(sb).append(",").append(_9);
    }

    @Override
    public boolean allPresent() {
        // True only if _9 is non-null and, when _9 is itself a tuple, all of its values are
        // present as well.
        return super.allPresent() && isPresent(_9);
    }

    public <R> R to(F<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9,R> f) {
        return f.apply(_0, _1, _2, _3, _4, _5, _6, _7, _8, _9);
    }
    
    public void passTo(C<T0,T1,T2,T3,T4,T5,T6,T7,T8,T9> consumer) {
        consumer.accept(_0, _1, _2, _3, _4, _5, _6, _7, _8, _9);
    }
}
