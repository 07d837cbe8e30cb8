/*
 * Three-value generic tuple built on N2Tuple. It adds _2, appends it to the inherited equality,
 * hash, string and presence checks, and hands all three values to a TriFunction or TriConsumer
 * through to and passTo.
 */
package de.cyteria.quarterback.tuple;

import de.cyteria.quarterback.core.TriConsumer;
import de.cyteria.quarterback.core.TriFunction;

import java.util.Objects;

public class N3Tuple<T0,T1,T2> extends N2Tuple<T0,T1> {
    public static <T0,T1,T2> N3Tuple<T0,T1,T2> of(
            final T0 v0, final T1 v1, final T2 v2
    ) {
        return new N3Tuple<>(v0, v1, v2);
    }

    public static <T0,T1,T2> N3Tuple<T0,T1,T2> of(
            final N2Tuple<T0,T1> tuple, final T2 v2
    ) {
        return new N3Tuple<>(tuple._0, tuple._1, v2);
    }

    public final T2 _2;

    public N3Tuple(
            final T0 v0, final T1 v1, final T2 v2
    ) {
        super(v0, v1);
        _2 = v2;
    }

    /**
     * Copies _0 and _1 from a two-value tuple and adds v2; this is the constructor form of
     * of(N2Tuple, v2).
     */
    public N3Tuple(final N2Tuple<T0,T1> previous, final T2 v2) {
        super(previous._0, previous._1);
        _2 = v2;
    }

    @Override
    public int cardinality() {
        return 3;
    }

    @Override
    protected boolean equalsFields(Object o) {
        // The cast holds because N1Tuple.equals has already required both objects to have the same
        // class.
        return super.equalsFields(o) && Objects.equals(((N3Tuple) o)._2, _2);
    }

    @Override
    protected int hashFields() {
        return super.hashFields() ^ Objects.hashCode(_2);
    }

    @Override
    protected StringBuilder addToString(StringBuilder sb) {
        // With the values 1, "a" and null, the chain writes 1,a,null, so toString returns
        // N3Tuple(1,a,null).
        return super.addToString(sb).append(",").append(_2);
    }

    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_2);
    }

    public <R> R to(TriFunction<T0,T1,T2,R> f) {
        return f.apply(_0, _1, _2);
    }
    
    public void passTo(TriConsumer<T0,T1,T2> consumer) {
        consumer.accept(_0, _1, _2);
    }
}
