/*
 * Immutable five-int value with value equality, a hash over all fields and a string form such as
 * Int5Tuple(1,2,3,4,5).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Int5Tuple implements QTuple, Serializable {
    private static final long serialVersionUID = -2755448512163382844L;
    public final int _0;
    public final int _1;
    public final int _2;
    public final int _3;
    public final int _4;

    public Int5Tuple(final int p0, final int p1, final int p2, final int p3, final int p4) {
        _0 = p0;
        _1 = p1;
        _2 = p2;
        _3 = p3;
        _4 = p4;
    }

    @Override
    public int cardinality() {
        return 5;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and unrelated tuple types, so an Int4Tuple with the same leading
        // values is never equal to this one.
        return o instanceof Int5Tuple &&
                ((Int5Tuple) o)._0 == _0 &&
                ((Int5Tuple) o)._1 == _1 &&
                ((Int5Tuple) o)._2 == _2 &&
                ((Int5Tuple) o)._3 == _3 &&
                ((Int5Tuple) o)._4 == _4;
    }

    @Override
    public int hashCode() {
        // Rotations of 5 and 11 bits in both directions spread the five values out. With all
        // values 1 the parts are 0x1, 0x20, 0x8000000, 0x800 and 0x200000.
        return 0x74392BCA
                ^ Integer.hashCode(_0) ^ Integer.rotateLeft(Integer.hashCode(_1), 5) ^ Integer.rotateRight(Integer.hashCode(_2), 5) ^ Integer.rotateLeft(Integer.hashCode(_3), 11) ^ Integer.rotateRight(Integer.hashCode(_4), 11);
    }

    @Override
    public String toString() {
        return
                N1Tuple.className(this) +
                "(" + _0 + "," +
                _1 + "," +
                _2 + "," +
                _3 + "," +
                _4 + ")";
    }
}
