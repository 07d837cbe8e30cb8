package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * A 7 of objects (7-tuple).
 * @param <T0> The type of the first value.
 * @param <T1> The type of the second value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 * @param <T4> The type of the fifth value.
 * @param <T5> The type of the sixth value.
 * @param <T6> The type of the seventh value.
 */
public class N7Tuple<T0, T1, T2, T3, T4, T5, T6> extends N6Tuple<T0, T1, T2, T3, T4, T5> {
    public final T6 _6;

    public static <T0, T1, T2, T3, T4, T5, T6> N7Tuple<T0, T1, T2, T3, T4, T5, T6> of(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
        return new N7Tuple<T0, T1, T2, T3, T4, T5, T6>(t0, t1, t2, t3, t4, t5, t6);
    }
    public static <T0, T1, T2, T3, T4, T5, T6> N7Tuple<T0, T1, T2, T3, T4, T5, T6> of(N6Tuple<T0, T1, T2, T3, T4, T5> pair, T6 t6) {
        // Copies the six values out of pair; the result keeps no reference to pair.
        return new N7Tuple<T0, T1, T2, T3, T4, T5, T6>(pair._0, pair._1, pair._2, pair._3, pair._4, pair._5, t6);
    }

    // --- Section ---: Constructor
    public N7Tuple(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
        super(t0, t1, t2, t3, t4, t5);
        this._6 = t6;
    }

    public N7Tuple(N6Tuple<T0, T1, T2, T3, T4, T5> pair, T6 t6) {
        // Passes pair plus its sixth value up, so _0 to _5 match pair.
        super(pair, pair._5);
        this._6 = t6;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        // Must match the number of values held, here _0 to _6.
        return 7;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast relies on the caller having checked obj's class; null values compare equal only
        // to null.
        return super.equalsFields(obj) && Objects.equals(((N7Tuple<?, ?, ?, ?, ?, ?, ?>) obj)._6, _6);
    }

    @Override
    protected int hashFields() {
        return super.hashFields() ^ Objects.hashCode(_6);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        // Each value follows a comma, so a null _6 ends the text with ",null".
        return super.addToString(b).append(",").append(_6);
    }

    // TODO eliminate duplicate code in all ## tuples
    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_6);
    }

    // --- Section ---: Functional Operations
    public <R> R to(N7Tuple.F<T0, T1, T2, T3, T4, T5, T6, R> c) {
        return c.apply(_0, _1, _2, _3, _4, _5, _6);
    }

    public void passTo(N7Tuple.C<T0, T1, T2, T3, T4, T5, T6> c) {
        c.accept(_0, _1, _2, _3, _4, _5, _6);
    }

    public interface F<T0, T1, T2, T3, T4, T5, T6, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    public interface C<T0, T1, T2, T3, T4, T5, T6> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }
}
