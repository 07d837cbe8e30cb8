package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * A sextuple (6-tuple) of objects.
 * @param <T0> The type of the first value.
 * @param <T1> The type of the second value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 * @param <T4> The type of the fifth value.
 * @param <T5> The type of the sixth value.
 */
public class N6Tuple<T0, T1, T2, T3, T4, T5> extends N5Tuple<T0, T1, T2, T3, T4> {
    public final T5 _5;

    public static <T0, T1, T2, T3, T4, T5> N6Tuple<T0, T1, T2, T3, T4, T5> of(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
        return new N6Tuple<T0, T1, T2, T3, T4, T5>(t0, t1, t2, t3, t4, t5);
    }
    public static <T0, T1, T2, T3, T4, T5> N6Tuple<T0, T1, T2, T3, T4, T5> of(N5Tuple<T0, T1, T2, T3, T4> pair, T5 t5) {
        // Copies the five values out of pair; the result keeps no reference to pair.
        return new N6Tuple<T0, T1, T2, T3, T4, T5>(pair._0, pair._1, pair._2, pair._3, pair._4, t5);
    }

    // --- Section ---: Constructor
    public N6Tuple(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
        super(t0, t1, t2, t3, t4);
        this._5 = t5;
    }

    public N6Tuple(N5Tuple<T0, T1, T2, T3, T4> pair, T5 t5) {
        // Passes pair plus its fifth value up, so _0 to _4 match pair.
        super(pair, pair._4);
        this._5 = t5;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        return 6;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast relies on the caller having checked obj's class; a foreign type throws
        // ClassCastException.
        return super.equalsFields(obj) && Objects.equals(((N6Tuple<?, ?, ?, ?, ?, ?>) obj)._5, _5);
    }

    @Override
    protected int hashFields() {
        // XORs the hash of _5 onto the inherited hash; a null _5 contributes 0 and leaves it
        // unchanged.
        return super.hashFields() ^ Objects.hashCode(_5);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        return super.addToString(b).append(",").append(_5);
    }

    // TODO eliminate duplicate code in all ## tuples
    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_5);
    }

    // --- Section ---: Functional Operations
    public <R> R to(N6Tuple.F<T0, T1, T2, T3, T4, T5, R> c) {
        // A null c throws NullPointerException before anything is applied.
        return c.apply(_0, _1, _2, _3, _4, _5);
    }

    public void passTo(N6Tuple.C<T0, T1, T2, T3, T4, T5> c) {
        c.accept(_0, _1, _2, _3, _4, _5);
    }

    public interface F<T0, T1, T2, T3, T4, T5, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    public interface C<T0, T1, T2, T3, T4, T5> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}
