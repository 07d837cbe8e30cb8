package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * An octupel of objects (8-tuple).
 * @param <T0> The type of the first value.
 * @param <T1> The type of the seconds value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 * @param <T4> The type of the fifth value.
 * @param <T5> The type of the sixth value.
 * @param <T6> The type of the seventh value.
 * @param <T7> The type of the eighth value.
 */
public class N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> extends N7Tuple<T0, T1, T2, T3, T4, T5, T6> {
    public final T7 _7;

    public static <T0, T1, T2, T3, T4, T5, T6, T7> N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> of(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
        return new N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7>(t0, t1, t2, t3, t4, t5, t6, t7);
    }
    public static <T0, T1, T2, T3, T4, T5, T6, T7> N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7> of(N7Tuple<T0, T1, T2, T3, T4, T5, T6> pair, T7 t7) {
        // Copies the seven values out of pair; the result keeps no reference to pair.
        return new N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7>(pair._0, pair._1, pair._2, pair._3, pair._4, pair._5, pair._6, t7);
    }

    // --- Section ---: Constructor
    public N8Tuple(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
        super(t0, t1, t2, t3, t4, t5, t6);
        this._7 = t7;
    }

    public N8Tuple(N7Tuple<T0, T1, T2, T3, T4, T5, T6> pair, T7 t7) {
        // Passes pair plus its seventh value up, so _0 to _6 match pair.
        super(pair, pair._6);
        this._7 = t7;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        return 8;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast relies on the caller having checked obj's class; otherwise it throws
        // ClassCastException.
        return super.equalsFields(obj) && Objects.equals(((N8Tuple<?, ?, ?, ?, ?, ?, ?, ?>) obj)._7, _7);
    }

    @Override
    protected int hashFields() {
        // Hashes exactly the values equalsFields compares, so equal tuples hash equal; a null _7
        // adds 0.
        return super.hashFields() ^ Objects.hashCode(_7);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        return super.addToString(b).append(",").append(_7);
    }

    // TODO eliminate duplicate code in all ## tuples
    @Override
    public boolean allPresent() {
        // Short-circuits: _7 is only checked once all seven inherited values pass isPresent.
        return super.allPresent() && isPresent(_7);
    }

    // --- Section ---: Functional Operations
    public <R> R to(N8Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, R> c) {
        return c.apply(_0, _1, _2, _3, _4, _5, _6, _7);
    }

    public void passTo(N8Tuple.C<T0, T1, T2, T3, T4, T5, T6, T7> c) {
        c.accept(_0, _1, _2, _3, _4, _5, _6, _7);
    }

    public interface F<T0, T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }

    public interface C<T0, T1, T2, T3, T4, T5, T6, T7> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }
}
