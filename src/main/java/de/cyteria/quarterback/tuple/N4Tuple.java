package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * A quadrupel (4-tuple) of objects.
 * @param <T0> The type of the first value.
 * @param <T1> The type of the second value.
 * @param <T2> The type of the third value.
 * @param <T3> The type of the fourth value.
 */
public class N4Tuple<T0, T1, T2, T3> extends N3Tuple<T0, T1, T2> {
    public static <T0, T1, T2, T3> N4Tuple<T0, T1, T2, T3> of(T0 t0, T1 t1, T2 t2, T3 t3) {
        return new N4Tuple<T0, T1, T2, T3>(t0, t1, t2, t3);
    }
    public static <T0, T1, T2, T3> N4Tuple<T0, T1, T2, T3> of(N3Tuple<T0, T1, T2> trip, T3 t3) {
        // Copies the three values out of trip; the result keeps no reference to trip.
        return new N4Tuple<T0, T1, T2, T3>(trip._0, trip._1, trip._2, t3);
    }

    public final T3 _3;

    // --- Section ---: Constructor
    public N4Tuple(T0 t0, T1 t1, T2 t2, T3 t3) {
        super(t0, t1, t2);
        this._3 = t3;
    }

    public N4Tuple(N3Tuple<T0, T1, T2> trip, T3 t3) {
        // Passes trip plus its third value up, so _0 to _2 match trip.
        super(trip, trip._2);
        this._3 = t3;
    }

    // --- Section ---: Implementation of QTuple / AbstractTuple
    @Override
    public int cardinality() {
        return 4;
    }

    @Override
    protected boolean equalsFields(Object obj) {
        // The cast assumes the caller already checked obj's class; a foreign type throws
        // ClassCastException.
        return super.equalsFields(obj) && Objects.equals(((N4Tuple<?, ?, ?, ?>) obj)._3, _3);
    }

    @Override
    protected int hashFields() {
        // Hashes exactly the values equalsFields compares, so equal tuples hash equal.
        return super.hashFields() ^ Objects.hashCode(_3);
    }

    @Override
    protected StringBuilder addToString(StringBuilder b) {
        // A null _3 prints as "null".
        return super.addToString(b).append(",").append(_3);
    }

    // TODO eliminate duplicate code in all ## tuples
    @Override
    public boolean allPresent() {
        return super.allPresent() && isPresent(_3);
    }

    // --- Section ---: Functional Operations
    public <R> R to(F<T0, T1, T2, T3, R> c) {
        return c.apply(_0, _1, _2, _3);
    }

    public void passTo(C<T0, T1, T2, T3> c) {
        c.accept(_0, _1, _2, _3);
    }

    public interface F<T0, T1, T2, T3, R> {
        R apply(T0 t0, T1 t1, T2 t2, T3 t3);
    }

    public interface C<T0, T1, T2, T3> {
        void accept(T0 t0, T1 t1, T2 t2, T3 t3);
    }
}
