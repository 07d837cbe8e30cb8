/*
 * Tests whether the object stored under a key in a Map is contained in a collection of values,
 * using the collection's own contains(), and renders the same test as an SQL IN list or as integer
 * ids. A missing or null entry resolves to nulldefault in test(). getMatches() keeps only Number
 * elements and intersects them with a generated universe. convertValues() swaps in a new list of
 * converted values, which later calls to test(), getMatches() and sqlString() then read.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

/**
 * Checks, whether the value under the key is in the collection of possible values.
 */
// Type parameter for the values
public class InExpr <T> implements LogicExpr {
	private final Object key;
	/**
	 * Not final because convertValues() replaces it; the varargs constructors store a fixed-size
	 * list backed by the argument array.
	 */
	private Collection <T> value;
	private final boolean nulldefault;

	public InExpr(final Object key, final Collection <T> value) {
		this (key, value, false);
	}

	/**
	 * Create IN Expression
	 * @param key the key referencing the left hand side of the expression
	 * @param value The right hand side. Collection of T
	 * @param nulldefault - If the left hand is null, this default will be used a result.
	 */
	public InExpr(final Object key, final Collection <T> value, final boolean nulldefault) {
		this.key = key;
		this.value = value;
		this.nulldefault = nulldefault;
	}

	@SafeVarargs
        public InExpr(final Object key, final boolean nulldefault, final T ... value) {
		this (key, Arrays.asList (value), nulldefault);
	}

	@SafeVarargs
        public InExpr(final Object key, final T ... value) {
		this (key, Arrays.asList (value), false);
	}

	@Override
	public Object clone () throws CloneNotSupportedException {
	  return super.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals (final Object o) {
		final InExpr <T> c_o;
		if (o instanceof InExpr) c_o = (InExpr <T>) o; else return false;
		return this.nulldefault == c_o.nulldefault &&
				EqualityUtilities.equals (this.key, c_o.key) &&
				EqualityUtilities.equals (this.value, c_o.value);
	}

	@Override
	public int hashCode () {
		return
		  (key == null ? 1848679201 : key.hashCode()) ^
                  (value == null ? 1983491854 : (value.hashCode() ^
                      ( Boolean.valueOf (nulldefault).hashCode () )
	       ));
	}

	@Override
	public boolean isReady () {
		return true;
	}

	@Override
	public boolean isTreeReady() {
		return true;
	}

	@Override
	public boolean test(final Object o) {
		final Object has = ((Map <?, ?>) o).get (key);
		// A missing key and a null entry both give nulldefault; otherwise contains() decides
		// through equals(), so an Integer 5 does not match a Long 5 or the string "5".
		if (has == null) {
			return this.nulldefault;
		} else
                  return value.contains (has);
	}

	@Override
	public int[] getMatches(final ConnectionProvider cp, final Map<String, Object> table2fields,
	  final UniverseGenerator gen)
	{
		final QuickIntArray universe = new QuickIntArray (gen.generateUniverse ());
		final QuickIntArray expanded = new QuickIntArray ();
		for (final T n: this.value) {
			// Non-numeric values are skipped and numbers truncate through intValue(), so values
			// {3, 4.8, "x"} contribute 3 and 4.
			if (n instanceof Number) {
				expanded.insert (((Number) n).intValue ());
			}
		}
		return expanded.intersectWith (universe).getContent ();
	}

	@Override
        public String sqlString(final Map<String, Object> table2fields)
        {
		// The field is looked up by the key's string form; Objects.toString turns a null key into
		// the lookup key "null".
		final StringBuilder out = new StringBuilder (table2fields.get (Objects.toString (this.key)).toString ());
		if (this.value.isEmpty()) {
			out.append (" is null");
		} else {
			out.append (" in ");
			String sep = "(";
			for (final Object o: this.value) {
				// Every value, numbers included, becomes an escaped quoted literal: values [1,
				// "a"] on field f give f in ('1','a').
				out.append (sep).append ("'").append (DBAbstractor.escBinary (o.toString ())).append ("'");
				sep = ",";
			}
			out.append (")");
		}
		return out.toString ();
	}

	@Override
	public Object [] getInternalVars () {
		return new Object[] { this.key, this.value, this.nulldefault ? Boolean.TRUE : Boolean.FALSE };
	}

	@SuppressWarnings("unchecked")
        @Override
	public void convertValues(final Converter c) {
		// A fresh list leaves the old collection untouched, including when a shallow clone or a
		// fixed-size varargs list shares it, and keeps the iteration order.
		final Collection <T> newval = new LinkedList <> ();
                for (final T obj: value) {
                  newval.add((T) (c.convert (obj)));
                }
		this.value = newval;
	}
}
