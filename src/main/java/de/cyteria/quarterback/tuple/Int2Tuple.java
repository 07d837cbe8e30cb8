/*
 * Immutable pair of ints with value equality, a hash over both values and a string form of
 * Int2Tuple(a,b).
 */
package de.cyteria.quarterback.tuple;

import java.io.Serializable;

public class Int2Tuple implements QTuple, Serializable {
    private static final long serialVersionUID = -5463367350382037508L;
    public final int _0;
    public final int _1;

    public Int2Tuple(final int p0, final int p1) {
        _0 = p0;
        _1 = p1;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int2Tuple &&
                ((Int2Tuple) o)._0 == _0 && ((Int2Tuple) o)._1 == _1;
    }

    @Override
    public int hashCode() {
        // Rotating the second value 16 bits makes order matter: (1,2) XORs 0x20001 into the
        // constant, while (2,1) XORs 0x10002.
        return 0x82EE017A
        		^ Integer.hashCode(_0) ^ Integer.rotateLeft(Integer.hashCode(_1), 16);
    }

    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _0 + "," + _1 + ")";
    }
}
