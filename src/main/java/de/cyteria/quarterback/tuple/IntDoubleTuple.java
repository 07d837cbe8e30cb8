/*
 * Immutable pair of an int and a double with value equality, a hash over both and a string form
 * such as IntDoubleTuple(2,0.5).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class IntDoubleTuple implements QTuple, Serializable {

	private static final long serialVersionUID = -131437287981788961L;
	public final int _i;
	public final double _d;

    public IntDoubleTuple(final int i, final double d) {
    	_i = i;
    	_d = d;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, consistent with the
        // Double.hashCode used in hashCode.
        return o instanceof IntDoubleTuple
                && ((IntDoubleTuple) o)._i == _i
                && Double.compare(((IntDoubleTuple) o)._d, _d) == 0;
    }

    @Override
    public int hashCode() {
        return 0xAF608B30
                ^ Integer.hashCode(_i) ^ Integer.rotateLeft(Double.hashCode(_d), 16);
    }
    
    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _i + "," + _d + ")";
    }
}
