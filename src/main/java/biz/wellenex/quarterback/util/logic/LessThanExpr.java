package biz.wellenex.quarterback.util.logic;

/**
 * Strictly-less comparison of the value under the key with a fixed value. The SQL sign is "<".
 */
public class LessThanExpr <T extends Comparable<? super T>> extends ArithmeticExpr <T> {

	/**
	 * Create new ist-Kleiner
	 * @param key - Key for left hand
	 * @param value Value for the right hand
	 */
	public LessThanExpr (final Object key, final Comparable <T> value) {
		super (key, value);
	}

	@Override
	protected boolean doEvaluate (final Comparable<T> other) {
		return value.compareTo ((T) other) > 0;
	}

	@Override
	protected boolean doCompare (final int intVal) {
		// A non-numeric stored value never matches. intValue truncates, so a stored 4.7 acts as 4,
		// and 4 < 4 is false.
		return value instanceof Number && intVal < ((Number) value).intValue ();
	}

	@Override
	protected String getSQLComparatorSign () {
		return "<";
	}

}
