package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * A 9 of objects (9-tuple).
 * @param <T0> The type of the first value.
 * @param <T1> The type of the second value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 * @param <T4> The type of the fifth value.
 * @param <T5> The type of the sixth value.
 * @param <T6> The type of the seventh value.
 * @param <T7> The type of the eighth value.
 * @param <T8> The type of the ninth value.
 */
public class N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8> extends N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> {
    public final T8 _8;

    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8> of(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
        return new N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8>(t0, t1, t2, t3, t4, t5, t6, t7, t8);
    }
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8> of(N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> pair, T8 t8) {
        // Copies the eight values out of pair; the result keeps no reference to pair.
        return new N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8>(pair._0, pair._1, pair._2, pair._3, pair._4, pair._5, pair._6, pair._7, t8);
    }

    // --- Section ---: Constructor
    public N9Tuple(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
        super(t0, t1, t2, t3, t4, t5, t6, t7);
        this._8 = t8;
    }

    public N9Tuple(N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> pair, T8 t8) {
        // Passes pair plus its eighth value up, so _0 to _7 match pair.
        super(pair, pair._7);
        this._8 = t8;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        // Must match the number of values held, here _0 to _8.
        return 9;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast relies on the caller having checked obj's class; null values compare equal only
        // to null.
        return super.equalsFields(obj) && Objects.equals(((N9Tuple<?, ?, ?, ?, ?, ?, ?, ?, ?>) obj)._8, _8);
    }

    @Override
    protected int hashFields() {
        // XORs the hash of _8 onto the inherited one; a null _8 XORs in 0, leaving it unchanged.
        return super.hashFields() ^ Objects.hashCode(_8);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        return super.addToString(b).append(",").append(_8);
    }

    // TODO eliminate duplicate code in all ## pairs
    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_8);
    }

    // --- Section ---: Functional Operations
    public <R> R to(N9Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, T8, R> c) {
        // Values reach c in field order, _0 first; a null c throws NullPointerException.
        return c.apply(_0, _1, _2, _3, _4, _5, _6, _7, _8);
    }

    public void passTo(N9Tuple.C<T0, T1, T2, T3, T4, T5, T6, T7, T8> c) {
        c.accept(_0, _1, _2, _3, _4, _5, _6, _7, _8);
    }

    public interface F<T0, T1, T2, T3, T4, T5, T6, T7, T8, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
    }

    public interface C<T0, T1, T2, T3, T4, T5, T6, T7, T8> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
    }
}
