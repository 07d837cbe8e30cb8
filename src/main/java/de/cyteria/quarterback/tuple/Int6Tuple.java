/*
 * Immutable six-int value with value equality, a hash combining all six fields and a
 * comma-separated string form.
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Int6Tuple implements QTuple, Serializable {
    private static final long serialVersionUID = -270474981323752184L;
    public final int _0;
    public final int _1;
    public final int _2;
    public final int _3;
    public final int _4;
    public final int _5;

    public Int6Tuple(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5) {
        _0 = p0;
        _1 = p1;
        _2 = p2;
        _3 = p3;
        _4 = p4;
        _5 = p5;
    }

    @Override
    public int cardinality() {
        return 6;
    }

    @Override
    public boolean equals(Object o) {
        // The slots are compared in order, and the && chain stops at the first mismatch.
        return o instanceof Int6Tuple &&
                ((Int6Tuple) o)._0 == _0 &&
                ((Int6Tuple) o)._1 == _1 &&
                ((Int6Tuple) o)._2 == _2 &&
                ((Int6Tuple) o)._3 == _3 &&
                ((Int6Tuple) o)._4 == _4 &&
                ((Int6Tuple) o)._5 == _5;
    }

    @Override
    public int hashCode() {
        // The 5- and 11-bit rotations cover _1 to _4, and _5 adds a 16-bit rotation. With all
        // values 1, the parts 0x1, 0x20, 0x8000000, 0x800, 0x200000 and 0x10000 XOR to 0x8210821.
        return 0x34342BEA
                ^ Integer.hashCode(_0) ^ Integer.rotateLeft(Integer.hashCode(_1), 5) ^ Integer.rotateRight(Integer.hashCode(_2), 5) ^ Integer.rotateLeft(Integer.hashCode(_3), 11) ^ Integer.rotateRight(Integer.hashCode(_4), 11) ^ Integer.rotateLeft(Integer.hashCode(_5), 16);
    }

    @Override
    public String toString() {
        return
                N1Tuple.className(this) +
                "(" + _0 + "," +
                _1 + "," +
                _2 + "," +
                _3 + "," +
                _4 + "," +
                _5 + ")";
    }
}
