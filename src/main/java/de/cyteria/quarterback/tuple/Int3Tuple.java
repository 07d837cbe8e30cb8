/*
 * Immutable triple of ints with field-by-field equality, a hash built from all three values and a
 * string form such as Int3Tuple(1,2,3).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Int3Tuple implements QTuple, Serializable {
    private static final long serialVersionUID = 3262741645280527277L;
    public final int _0;
    public final int _1;
    public final int _2;

    public Int3Tuple(final int p0, final int p1, final int p2) {
        _0 = p0;
        _1 = p1;
        _2 = p2;
    }

    @Override
    public int cardinality() {
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int3Tuple &&
                ((Int3Tuple) o)._0 == _0 &&
                ((Int3Tuple) o)._1 == _1 &&
                ((Int3Tuple) o)._2 == _2;
    }

    @Override
    public int hashCode() {
        // Rotating _1 left and _2 right by 11 bits separates the positions: (1,1,1) gives 1 ^
        // 0x800 ^ 0x200000 = 0x200801 before the constant.
        return 0x26B49A03
                ^ Integer.hashCode(_0) ^ Integer.rotateLeft(Integer.hashCode(_1), 11) ^ Integer.rotateRight(Integer.hashCode(_2), 11);
    }

    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _0 + "," + _1 + "," + _2 + ")";
    }
}
