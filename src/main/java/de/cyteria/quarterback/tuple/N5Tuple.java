package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * A quintuple (5-tuple) of objects.
 * @param <T0> The type of the first value.
 * @param <T1> The type of the second value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 * @param <T4> The type of the fifth value.
 */
public class N5Tuple<T0, T1, T2, T3, T4> extends N4Tuple<T0, T1, T2, T3> {
    public static <T0, T1, T2, T3, T4> N5Tuple<T0, T1, T2, T3, T4> of(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4) {
        return new N5Tuple<T0, T1, T2, T3, T4>(t0, t1, t2, t3, t4);
    }
    public static <T0, T1, T2, T3, T4> N5Tuple<T0, T1, T2, T3, T4> of(N4Tuple<T0, T1, T2, T3> pair, T4 t4) {
        // Copies the four values out of pair; the result keeps no reference to pair.
        return new N5Tuple<T0, T1, T2, T3, T4>(pair._0, pair._1, pair._2, pair._3, t4);
    }

    public final T4 _4;

    // --- Section ---: Constructor
    public N5Tuple(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4) {
        super(t0, t1, t2, t3);
        this._4 = t4;
    }

    public N5Tuple(N4Tuple<T0, T1, T2, T3> pair, T4 t4) {
        // Passes pair plus its fourth value up, so _0 to _3 match pair.
        super(pair, pair._3);
        this._4 = t4;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        // Must equal the number of values held.
        return 5;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast assumes the caller already checked obj's class; null values compare equal only
        // to null.
        return super.equalsFields(obj) && Objects.equals(((N5Tuple<?, ?, ?, ?, ?>) obj)._4, _4);
    }

    @Override
    protected int hashFields() {
        return super.hashFields() ^ Objects.hashCode(_4);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        return super.addToString(b).append(",").append(_4);
    }

    // TODO eliminate duplicate code in all ## tuples
    @Override
    public boolean allPresent() {
        // True only if every inherited value and _4 pass isPresent; evaluation stops at the first
        // that fails.
        return super.allPresent() && isPresent(_4);
    }

    // --- Section ---: Functional Operations
    public <R> R to(N5Tuple.F<T0, T1, T2, T3, T4, R> c) {
        return c.apply(_0, _1, _2, _3, _4);
    }

    public void passTo(N5Tuple.C<T0, T1, T2, T3, T4> c) {
        c.accept(_0, _1, _2, _3, _4);
    }

    public interface F<T0, T1, T2, T3, T4, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public interface C<T0, T1, T2, T3, T4> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4);
    }
}
