/*
 * Two-value generic tuple that adds _1 to N1Tuple and extends its equality, hash, string and
 * presence chains. It also adds to and passTo overloads that take two-argument functions and
 * consumers.
 */
package de.cyteria.quarterback.tuple;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public class N2Tuple<T0,T1> extends N1Tuple<T0> {
    public static <T0,T1> N2Tuple<T0,T1> of(
            final T0 v0, final T1 v1
    ) {
        return new N2Tuple<>(v0, v1);
    }

    /**
     * Grows a one-value tuple by one value by copying only _0 into a new N2Tuple; the source
     * tuple's final fields stay as they were.
     */
    public static <T0,T1> N2Tuple<T0,T1> of(
            final N1Tuple<T0> tuple, final T1 v1
    ) {
        return new N2Tuple<>(tuple._0, v1);
    }

    public final T1 _1;

    public N2Tuple(
            final T0 v0, final T1 v1
    ) {
        super(v0);
        _1 = v1;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    protected boolean equalsFields(Object o) {
        return super.equalsFields(o) && Objects.equals(((N2Tuple) o)._1, _1);
    }

    @Override
    protected int hashFields() {
        // XORs _1's hash with the inherited field hash. The class hash is mixed in once, by
        // N1Tuple.hashCode.
        return super.hashFields() ^ Objects.hashCode(_1);
    }

    @Override
    protected StringBuilder addToString(StringBuilder sb) {
        return super.addToString(sb).append(",").append(_1);
    }

    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_1);
    }

    public <R> R to(BiFunction<T0,T1,R> f) {
        return f.apply(_0, _1);
    }
    
    public void passTo(BiConsumer<T0, T1> consumer) {
        consumer.accept(_0, _1);
    }
}
