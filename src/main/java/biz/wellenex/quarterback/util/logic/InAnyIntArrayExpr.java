/*
 * Tests whether the integer stored under a key in a Map lies in a fixed AnyIntArray, and renders
 * the same test as SQL or as ids taken from a generated universe. test() reads the map entry and
 * turns a Number or a numeric string into an int before checking membership. getMatches()
 * intersects the array with the universe, and sqlString() delegates to the array's whereClause. A
 * missing or null entry yields the nulldefault flag. All fields are final, so the shallow clone
 * from Object.clone shares key and array with the original.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.ImmutableIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

public class InAnyIntArrayExpr implements LogicExpr {

	private final Object key;
	private final AnyIntArray value;
	/**
	 * Result of test() when the map has no entry, or a null one, for key; the two-argument
	 * constructor sets it to false.
	 */
	private final boolean nulldefault;

	public InAnyIntArrayExpr (final Object key, final AnyIntArray value) {
		this (key, value, false);
	}

	public InAnyIntArrayExpr (final Object key, final AnyIntArray value, final boolean nulldefault) {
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
		if (o instanceof final InAnyIntArrayExpr n_o) {
			return nulldefault == n_o.nulldefault &&
				EqualityUtilities.equals (key, n_o.key) &&
				EqualityUtilities.equals (value, n_o.value);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode () {
		// With a null value the flag is not mixed in; equal objects still hash alike, because
		// equals compares all three fields.
		return (key == null ? 537546718 : key.hashCode()) ^
		       (value == null ? -1621743795 : (value.hashCode() ^
		          ( Boolean.valueOf (nulldefault).hashCode () )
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
			return nulldefault;
		} else if (object instanceof final Number nbr) {
			// intValue() truncates, so an entry of 3.9 is looked up as 3.
			return this.value.contains (nbr.intValue ());
		} else {
			try {
				return this.value.contains (Integer.parseInt (object.toString()));
			} catch (final NumberFormatException ex) {
				// A non-numeric entry such as "abc" matches nothing, whatever nulldefault says.
				return false;
			}
		}
	}

	@Override
	public int[] getMatches (final ConnectionProvider cp, final Map<String, Object> table2fields,
	  final UniverseGenerator gen)
	{
		return this.value.toImmutableIntArray().intersectWith (ImmutableIntArray.of (gen.generateUniverse ())).getContent ();
	}

	@Override
	public String sqlString (final Map<String, Object> fields) {
		// An empty array yields the always-false condition 1=2, so no row matches.
		if (this.value.length() == 0) {
			return "1=2";
		}
		// fields must map key to a column name; a missing mapping makes toString() throw
		// NullPointerException.
		return this.value.whereClause (fields.get (this.key).toString (), "", false);
	}

	@Override
	public Object [] getInternalVars () {
		return new Object[] { this.key, this.value, this.nulldefault ? Boolean.TRUE : Boolean.FALSE };
	}

	@Override
	public void convertValues (final Converter c) {
	}

}
