package biz.wellenex.quarterback.util.logic;

/**
 * Less-or-equal comparison of the value under the key with a fixed value. The SQL sign is "<=".
 */
public class LessThanOrEqualsExpr <T extends Comparable<? super T>> extends ArithmeticExpr <T> {

	/**
	 * Create new ist-kleiner-gleich
	 * @param key - Key for left hand
	 * @param value Value for the right hand
	 */
	public LessThanOrEqualsExpr (final Object key, final Comparable <T> value) {
		super (key, value);
	}

	@Override protected boolean doEvaluate (final Comparable<T> other) {
		return value.compareTo ((T) other) >= 0;
	}

	@Override
	protected boolean doCompare (final int intVal) {
		// A non-numeric stored value never matches. With a stored 4.7 truncated to 4, an intVal of
		// 4 matches.
		return value instanceof Number && intVal <= ((Number) value).intValue ();
	}

	@Override
	protected String getSQLComparatorSign () {
		return "<=";
	}
}
