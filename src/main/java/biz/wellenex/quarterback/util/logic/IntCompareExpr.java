/*
 * Parses a comma-separated list of integer conditions such as "5,10-20,>100" into comparison
 * expressions on one key and renders them back, with the list OR-combined in SQL.
 * stringToInternal() splits on commas and hands each trimmed token to stringToExpr(), which picks
 * an expression type from the token's leading characters. exprToString() reverses that mapping for
 * internalToString(). Both hooks override SmartCompareExpr, whose key and values fields this class
 * reads.
 */
package biz.wellenex.quarterback.util.logic;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class IntCompareExpr extends SmartCompareExpr <LogicExpr> {


	public IntCompareExpr(final String key, final String boundaries) {
		super (key, boundaries);
	}

	public IntCompareExpr(final String key, final List<LogicExpr> values) {
		super (key, values);
	}

	/**
	 * Index of the first ASCII digit, or -1 when there is none; a result of 0 marks a plain number
	 * or range, anything later an operator prefix.
	 */
	private int numStartIdx (final String str) {
		for (int idx = 0; idx < str.length(); ++idx) {
			if (str.charAt (idx) >= '0' && str.charAt (idx) <= '9') {
				return idx;
			}
		}
		return -1;
	}

	@Override
	protected String internalToString (final List<LogicExpr> values) {
		final StringBuilder out = new StringBuilder ();
		final Iterator<LogicExpr> it = values.iterator();
		while (it.hasNext()) {
			out.append (exprToString (it.next()));
			if (it.hasNext()) {
				out.append (",");
			}
		}
		return out.toString ();
	}

	private LogicExpr stringToExpr (final String str) {
		int start = numStartIdx (str);
		if (start == -1) {
			throw new IllegalArgumentException ();
		}
		// A single leading minus marks a negative number, so "-5" is handled like a token that
		// starts with a digit.
		if (start == 1 && str.charAt (0) == '-') {
			start = 0;
		}
		if (start == 0) {
			// Searching from index 1 skips a leading minus: "-5--1" finds the dash at 2 and gives
			// the range -5 to -1.
			final int end = str.indexOf ('-', 1);
			if (end > -1) {
				final String sfrom = str.substring (0, end).trim ();
				// A trailing dash means an open range: "10-" becomes >= 10.
				if (end == str.length () - 1) {
					return new GreaterThanOrEqualsExpr <> (this.key, Integer.parseInt (sfrom));
				} else {
					final String sto = str.substring (end + 1).trim ();
					return new BetweenExpr (this.key, Integer.parseInt (sfrom), Integer.parseInt (sto));
				}
			} else {
				return new EqualsExpr (this.key, Integer.valueOf (str));
			}
		} else if (str.startsWith ("<=")) {
			return new LessThanOrEqualsExpr <> (this.key, Integer.parseInt (str.substring (2).trim ()));
		} else if (str.startsWith ("<")) {
			return new LessThanExpr <> (this.key, Integer.parseInt (str.substring (1).trim ()));
		} else if (str.startsWith (">=")) {
			return new GreaterThanOrEqualsExpr <> (this.key, Integer.parseInt (str.substring (2).trim ()));
		} else if (str.startsWith (">")) {
			return new GreaterThanExpr <> (this.key, Integer.parseInt (str.substring (1).trim ()));
		} else if (str.startsWith ("=")) {
			return new EqualsExpr (this.key, Integer.valueOf (str.substring (1).trim ()));
		} else {
			// A token with digits that neither starts with a number nor with a known operator,
			// such as "x5", is rejected.
			throw new IllegalArgumentException ();
		}
	}

	private String exprToString (final LogicExpr le) {
		if (le instanceof EqualsExpr) {
			return ((EqualsExpr) le).getValue ().toString ();
		} else if (le instanceof LessThanExpr) {
			return "<" + ((ArithmeticExpr <?>) le).getValue ().toString ();
		} else if (le instanceof LessThanOrEqualsExpr) {
			return "<=" + ((ArithmeticExpr <?>) le).getValue ().toString ();
		} else if (le instanceof GreaterThanExpr) {
			return ">" + ((ArithmeticExpr <?>) le).getValue ().toString ();
		} else if (le instanceof GreaterThanOrEqualsExpr) {
			return ">=" + ((ArithmeticExpr <?>) le).getValue ().toString ();
		} else if (le instanceof BetweenExpr) {
			return ((BetweenExpr) le).getMin() + "-" + ((BetweenExpr) le).getMax();
		}
		// Expression types this parser never produces render as an empty string.
		return "";
	}

	@Override
	protected List<LogicExpr> stringToInternal (final String str) {
		final List<LogicExpr> out = new LinkedList<> ();
		final StringTokenizer st = new StringTokenizer (str, ",");
		while (st.hasMoreTokens()) {
			try {
				// Any exception drops only that token, so "1,abc,3" yields two expressions and no
				// error reaches the caller.
				out.add (stringToExpr (st.nextToken ().trim ()));
			} catch (final Exception ex) {}
		}
		return out;
	}

	@Override
        public String sqlString (final Map<String, Object> table2fields)
        {
		final String field = (String) table2fields.get (this.key);
		// A key without a mapped field, or an empty list, gives a condition that matches no row.
		if (field == null || values.size () == 0) {
			return "(1=0)";
		}
		final StringBuilder out = new StringBuilder ();
		out.append ("(");
		final Iterator<LogicExpr> its = values.iterator ();
		while (its.hasNext ()) {
			// Each condition is parenthesised and joined with or, giving ((a) or (b)) where a and
			// b are the sub-expressions' own SQL.
			out.append ("(").append (its.next ().sqlString (table2fields)).append (")");
			if (its.hasNext ()) {
				out.append (" or ");
			}
		}
		out.append (")");
		return out.toString ();
	}
}
