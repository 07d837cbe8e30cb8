/*
 * Immutable pair of doubles, compared by bit pattern, hashed from both values and printed as
 * Double2Tuple(a,b).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Double2Tuple implements QTuple, Serializable {
	private static final long serialVersionUID = 2799073849191824780L;

    public final double _0;
    public final double _1;

    public Double2Tuple(final double p0, final double p1) {
        _0 = p0;
        _1 = p1;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing doubleToLongBits treats every NaN as equal and 0.0 as different from -0.0, the
        // same rule Double.hashCode uses.
        return o instanceof Double2Tuple &&
                Double.doubleToLongBits(((Double2Tuple) o)._0) == Double.doubleToLongBits(_0) &&
                Double.doubleToLongBits(((Double2Tuple) o)._1) == Double.doubleToLongBits(_1);
    }

    @Override
    public int hashCode() {
        // The second hash is rotated 16 bits so equal values do not cancel: for (1.0, 1.0),
        // 0x3FF00000 and 0x00003FF0 XOR to 0x3FF03FF0.
        return 0x5DD3A276
                ^ Double.hashCode(_0) ^ Integer.rotateLeft(Double.hashCode(_1), 16);
    }

    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _0 + "," + _1 + ")";
    }
}
