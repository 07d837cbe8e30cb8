/*
 * Immutable pair of an int and any object. The object is compared with Objects.equals, so a null
 * object is allowed and equals another null.
 */
package de.cyteria.quarterback.tuple;

import java.util.Objects;

/**
 * *NOT* serializable.
 */
public class IntObjectTuple<T> implements QTuple {
    public final int _i;
    public final T _o;

    public IntObjectTuple(final int i, final T o) {
        _i = i;
        _o = o;
    }

    @Override
    public int cardinality() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // Because the check uses instanceof, subclass instances pass it. The raw-type cast
        // compares _o with Objects.equals whatever the type parameter is.
        return o instanceof IntObjectTuple
                && ((IntObjectTuple) o)._i == _i
                && Objects.equals(((IntObjectTuple) o)._o, _o);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null _o, so (i, null) hashes as the constant XOR i.
        return 0xAF608B30
                ^ Integer.hashCode(_i) ^ Integer.rotateLeft(Objects.hashCode(_o), 16);
    }
    
    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + _i + "," + _o + ")";
    }
}
