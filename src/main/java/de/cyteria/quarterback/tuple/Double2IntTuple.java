/*
 * Immutable value holding two doubles and an int, with equality and hashing over all three values.
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Double2IntTuple implements QTuple, Serializable {
	private static final long serialVersionUID = 6969592554187839992L;

    public final double _0;
    public final double _1;
    public final int _2;

    public Double2IntTuple(final double p0, final double p1, final int p2) {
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
        // Double.compare makes NaN equal NaN and keeps 0.0 and -0.0 apart, which matches how
        // Double.hashCode treats them below.
        return o instanceof Double2IntTuple &&
                Double.compare(((Double2IntTuple) o)._0, _0) == 0 &&
                Double.compare(((Double2IntTuple) o)._1, _1) == 0 &&
                ((Double2IntTuple) o)._2 == _2;
    }

    @Override
    public int hashCode() {
        // Rotating _1 left and _2 right by 11 bits stops equal values in different slots from
        // cancelling; for example, _2 = 1 contributes 0x200000.
        return 0x09BDC472
                ^ Double.hashCode(_0) ^ Integer.rotateLeft(Double.hashCode(_1), 11) ^ Integer.rotateRight(Integer.hashCode(_2), 11);
    }
}
