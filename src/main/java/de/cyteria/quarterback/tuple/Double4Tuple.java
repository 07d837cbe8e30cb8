/*
 * Immutable quadruple of doubles, compared by bit pattern and hashed from all four values.
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Double4Tuple implements QTuple, Serializable {
	private static final long serialVersionUID = 3226930353350315639L;

    public final double _0;
    public final double _1;
    public final double _2;
    public final double _3;

    public Double4Tuple(final double p0, final double p1, final double p2, final double p3) {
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
        // The cast is reached only after instanceof has passed. Bitwise comparison treats NaN as
        // equal to itself and keeps 0.0 apart from -0.0.
        return o instanceof Double4Tuple &&
                Double.doubleToLongBits(((Double4Tuple) o)._0) == Double.doubleToLongBits(_0) &&
                Double.doubleToLongBits(((Double4Tuple) o)._1) == Double.doubleToLongBits(_1) &&
                Double.doubleToLongBits(((Double4Tuple) o)._2) == Double.doubleToLongBits(_2) &&
                Double.doubleToLongBits(((Double4Tuple) o)._3) == Double.doubleToLongBits(_3);
    }

    @Override
    public int hashCode() {
        // Rotations of 0, 8 left, 16 and 8 right place each slot differently. Four values of 1.0
        // give 0x3FF00000, 0xF000003F, 0x00003FF0 and 0x003FF000, which XOR to 0xCFCFCFCF.
        return 0x6B490A27
                ^ Double.hashCode(_0) ^ Integer.rotateLeft(Double.hashCode(_1), 8) ^ Integer.rotateLeft(Double.hashCode(_2), 16) ^ Integer.rotateRight(Double.hashCode(_3), 8);
    }
}
