/*
 * Tests whether the integer stored under a key in a Map lies in a fixed QuickIntArray, and renders
 * the same test as SQL or as ids taken from a generated universe. test() turns a Number or a
 * numeric string entry into an int and checks containment, falling back to nulldefault for a
 * missing or null entry. getMatches() intersects a copy of the array with the universe, and
 * sqlString() delegates to the array's whereClause.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

public class InQuickIntArrayExpr implements LogicExpr {

	private final Object key;
	private final QuickIntArray value;
	/**
	 * Result of test() for a missing or null entry; false unless given.
	 */
	private final boolean nulldefault;

	public InQuickIntArrayExpr (final Object key, final QuickIntArray value) {
		this (key, value, false);
	}

	public InQuickIntArrayExpr (final Object key, final QuickIntArray value, final boolean nulldefault) {
		this.key = key;
		this.value = value;
		this.nulldefault = nulldefault;
	}

	@Override
	public Object clone () throws CloneNotSupportedException {
	  return super.clone();
	}

	@Override
	public boolean equals (Object o) {
		if (o instanceof final InQuickIntArrayExpr n_o) {
			return nulldefault == n_o.nulldefault &&
				EqualityUtilities.equals (key, n_o.key) &&
				EqualityUtilities.equals (value, n_o.value);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode () {
		return (key == null ? -1538221089 : key.hashCode()) ^
		       (value == null ? -1994459797 : (value.hashCode() ^
		          Boolean.valueOf (nulldefault).hashCode ()
		       ));
	}

	@Override
	public boolean isReady () { return true; }

	@Override
	public boolean isTreeReady () { return true; }

	@Override
	public boolean test (final Object o) {
		final Object object = ((Map <?, ?>) o).get (key);
		if (object == null) {
			return this.nulldefault;
		} else if (object instanceof final Number nbr) {
			// intValue() truncates, so 7.5 is looked up as 7.
			return this.value.contains (nbr.intValue ());
		} else {
			try {
				return this.value.contains (Integer.parseInt (object.toString()));
			} catch (final NumberFormatException ex) {
				// Text that does not parse as an int never matches.
				return false;
			}
		}
	}

	@Override
	public int[] getMatches (final ConnectionProvider cp, final Map<String, Object> table2fields,
	  final UniverseGenerator gen)
	{
		// The intersection starts from a new QuickIntArray built from value, not from the field
		// itself.
		return new QuickIntArray (this.value).intersectWith (new QuickIntArray (gen.generateUniverse ())).getContent ();
	}

	@Override
	public String sqlString (final Map<String, Object> fields) {
		// An empty array renders as 1=2, which no row satisfies; otherwise the key must have a
		// field mapping or toString() throws NullPointerException.
		if (this.value.length() == 0) {
			return "1=2";
		}
		return this.value.whereClause (fields.get (this.key).toString (), "", false);
	}

	@Override
	public Object [] getInternalVars () {
		return new Object[] { this.key, this.value, this.nulldefault ? Boolean.TRUE : Boolean.FALSE };
	}

	@Override public void convertValues (final Converter c) {
	}

}
