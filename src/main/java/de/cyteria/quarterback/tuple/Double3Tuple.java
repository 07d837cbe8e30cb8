/*
 * Immutable triple of doubles with value equality and a hash built from all three values.
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Double3Tuple implements QTuple, Serializable {
	private static final long serialVersionUID = -7772763786294809512L;

    public final double _0;
    public final double _1;
    public final double _2;

    public Double3Tuple(final double p0, final double p1, final double p2) {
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
        // Double.compare returns 0 for two NaNs and non-zero for 0.0 against -0.0, so equals
        // agrees with Double.hashCode in hashCode.
        return o instanceof Double3Tuple &&
                Double.compare(((Double3Tuple) o)._0, _0) == 0 &&
                Double.compare(((Double3Tuple) o)._1, _1) == 0 &&
                Double.compare(((Double3Tuple) o)._2, _2) == 0;
    }

    @Override
    public int hashCode() {
        // The middle hash is rotated left and the last one right by 11 bits, so each of the three
        // positions contributes differently.
        return 0x6B490A77
                ^ Double.hashCode(_0) ^ Integer.rotateLeft(Double.hashCode(_1), 11) ^ Integer.rotateRight(Double.hashCode(_2), 11);
    }
}
