/*
 * Immutable pair of an int and a boolean with value equality, a hash over both and a string form
 * such as IntBoolTuple(3,true).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class IntBoolTuple implements QTuple, Serializable {

	private static final long serialVersionUID = -7010692773831924954L;
	public final int _i;
	public final boolean _b;

    public IntBoolTuple(final int i, final boolean b) {
    	_i = i;
    	_b = b;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntBoolTuple
                && ((IntBoolTuple) o)._i == _i
                && ((IntBoolTuple) o)._b == _b;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. Rotating it 16 bits moves it
        // above the low bits where small int values sit.
        return 0x9543BC67
                ^ Integer.hashCode(_i) ^ Integer.rotateLeft(Boolean.hashCode(_b), 16);
    }
    
    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _i + "," + _b + ")";
    }
}
