/*
 * Case-insensitive substring match on the entry under a key in a Map, also rendered as an SQL LIKE
 * with wildcards on both sides. The pattern is upper-cased once at construction, and test()
 * upper-cases each entry before searching.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

public class LikeExpr implements LogicExpr {

	private final Object key;
	/**
	 * Held in upper case from construction until convertValues() replaces it; a null argument
	 * makes the constructor throw NullPointerException.
	 */
	private String value;

	public LikeExpr (final Object key, final String value) {
		this.key = key;
		this.value = value.toUpperCase();
	}

	@Override
	public Object clone () throws CloneNotSupportedException {
	  return super.clone();
	}

	@Override
	public boolean equals (Object o) {
		if (o instanceof final LikeExpr n_o) {
			return EqualityUtilities.equals (key, n_o.key) &&
			       EqualityUtilities.equals (value, n_o.value);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode () {
		return (key == null ? 536584967 : key.hashCode()) ^
		       (value == null ? 1493282615 : value.hashCode());
	}

	@Override
	public boolean isReady () { return true; }

	@Override
	public boolean isTreeReady() {
		return true;
	}

	@Override
	public boolean test (final Object o) {
		final Object object = ((Map <?, ?>) o).get (key);
		// Pattern "ab" is stored as "AB", and an entry "xaBy" becomes "XABY", which contains it; a
		// null entry never matches.
		return object != null && object.toString().toUpperCase().contains (this.value);
	}

	@Override
	public int[] getMatches (final ConnectionProvider cp, final Map<String, Object> table2fields,
	  final UniverseGenerator gen)
	{
		// Returns no ids, whatever the universe holds.
		return new int[0];
	}

	@Override
	public String sqlString (final Map<String, Object> fields) {
		return fields.get (this.key).toString() + " like '%" + DBAbstractor.escBinary (this.value) + "%'";
	}

	@Override
	public Object [] getInternalVars () {
		return new Object[] { this.key, this.value };
	}

	@Override
	public void convertValues (final Converter c) {
		// The converted result is stored through toString() and is not upper-cased again.
		this.value = c.convert (this.value).toString ();
	}

}
