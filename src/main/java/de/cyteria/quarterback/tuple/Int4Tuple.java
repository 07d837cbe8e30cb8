/*
 * Immutable quadruple of ints with value equality, a hash over all four values and a
 * comma-separated string form.
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Int4Tuple implements QTuple, Serializable {
	private static final long serialVersionUID = 2648770838806942973L;

    public final int _0;
    public final int _1;
    public final int _2;
    public final int _3;

    public Int4Tuple(final int p0, final int p1, final int p2, final int p3) {
        _0 = p0;
        _1 = p1;
        _2 = p2;
        _3 = p3;
    }

    @Override
    public int cardinality() {
        return 4;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so the casts after it always succeed.
        return o instanceof Int4Tuple &&
                ((Int4Tuple) o)._0 == _0 &&
                ((Int4Tuple) o)._1 == _1 &&
                ((Int4Tuple) o)._2 == _2 &&
                ((Int4Tuple) o)._3 == _3;
    }

    @Override
    public int hashCode() {
        // Rotations of 0, 8 left, 8 right and 16 bits give each slot its own position: (1,1,1,1)
        // yields 1 ^ 0x100 ^ 0x1000000 ^ 0x10000 = 0x1010101 before the constant.
        return 0x300DB57A
                ^ Integer.hashCode(_0) ^ Integer.rotateLeft(Integer.hashCode(_1), 8) ^ Integer.rotateRight(Integer.hashCode(_2), 8) ^ Integer.rotateLeft(Integer.hashCode(_3), 16);
    }

    @Override
    public String toString() {
        return
                N1Tuple.className(this) +
                "(" + _0 + "," +
                _1 + "," +
                _2 + "," +
                _3 + ")";
    }
}
