package de.cyteria.quarterback.tuple;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Multituple with an undetermined number of objects of the same class.
 * @param <T> The type of the values.
 */
public class NSameTuple<T> implements QTuple {

    private final T[] ts;
    
    public T _i(int i) {
        // i must lie in 0 to cardinality() - 1.
        return ts[i];
    }

    @SafeVarargs
    public NSameTuple(T... ts) {
        // The caller's array is kept, not copied; later writes to it change this tuple's values
        // and hash.
        this.ts = ts;
    }

    @Override
    public int cardinality() {
        return ts.length;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof NSameTuple<?> grp && Arrays.equals(grp.ts, ts));
    }

    @Override
    public int hashCode() {
        return 0xBF5A298C ^ Arrays.hashCode(ts);
    }

    @Override
    public String toString() {
        return N1Tuple.className(this) + "(" + Stream.of(ts).map(Objects::toString).collect(Collectors.joining(",")) + ")";
    }
}
