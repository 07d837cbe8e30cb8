/*
 * Root of the generic tuple hierarchy. Each subclass adds one field and extends equalsFields,
 * hashFields, addToString and allPresent by calling super first, and the final equals, hashCode
 * and toString here run those chains. Equality requires identical runtime classes, and the hash
 * mixes the class hash with the field hashes through a SupplierMemoizer. className supplies the
 * short name that the primitive tuples also print.
 */
package de.cyteria.quarterback.tuple;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class N1Tuple<T0> implements QTuple {
    private static final Map<Class<?>, String> classnames = new ConcurrentHashMap<>();
    /**
     * Strips the package, so de.cyteria.quarterback.tuple.Int2Tuple becomes Int2Tuple. Nested
     * classes keep their binary name, e.g. Outer$Inner.
     */
    static String className(Object o) {
        return classnames.computeIfAbsent(o.getClass(), k -> {
    		String name = k.getName();
    		return name.substring(name.lastIndexOf('.') + 1);
    	});
    }

    public static <T0> N1Tuple<T0> of(
            final T0 v0
    ) {
        return new N1Tuple<>(v0);
    }

    /**
     * The lambda calls getClass and hashFields only when get runs, which is after construction, so
     * every subclass field is already set.
     */
    private final Supplier<Integer> hashCodeSupplier = new SupplierMemoizer<>(() -> getClass().hashCode() ^ hashFields());
    public final T0 _0;
    public N1Tuple(
            final T0 v0
    ) {
        _0 = v0;
    }

    @Override
    public int cardinality() {
        return 1;
    }

    protected boolean equalsFields(Object o) {
        return Objects.equals(((N1Tuple) o)._0, _0);
    }

    @Override
    public final boolean equals(Object o) {
        // Comparing getClass instead of using instanceof means an N2Tuple never equals an N3Tuple.
        // It also lets subclasses cast in equalsFields without a further check.
        return o != null && getClass().equals(o.getClass()) && equalsFields(o);
    }

    protected int hashFields() {
        return Objects.hashCode(_0);
    }

    @Override
    public final int hashCode() {
        return hashCodeSupplier.get();
    }

    protected StringBuilder addToString(StringBuilder sb) {
        return sb.append(_0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(className(this)).append("(");
        addToString(sb);
        return sb.append(")").toString();
    }

    protected static boolean isPresent(Object o) {
        // A null value counts as absent, and a nested tuple counts as present only when all of its
        // own values are. For example, N2Tuple.of(1, N1Tuple.of(null)) is not all present.
        return o != null && (!(o instanceof N1Tuple) || (((N1Tuple) o).allPresent()));
    }

    public boolean allPresent() {
        return isPresent(_0);
    }

    public <R> R to(Function<T0,R> f) {
        return f.apply(_0);
    }
    
    public void passTo(Consumer<T0> consumer) {
        consumer.accept(_0);
    }
}
