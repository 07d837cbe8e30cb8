package biz.wellenex.quarterback.util;

import java.util.HashMap;
import java.util.Map;

/**
 * An abstract class handling CSV Files
 * Extending classes need to store the column type information and use the CSVHandler getter and setter methods to get the handled settings.
 */
public abstract class CSVHandler {
	/**
	 * These int copies of the public Integer constants exist so they can serve as switch case
	 * labels. Keep both sets equal.
	 */
	protected final static int iINT = 1;
	protected final static int iFLOAT = 2;
	protected final static int iSTRING = 3;
	protected final static int iDATE = 4;
	protected final static int iSTRINT = 5;
	protected final static int iBOOL = 6;
	/**
	 * The reader's switch has no case for 7, so such columns yield only their DEFAULT or a Null.
	 */
	protected final static int iMEMSTRINT = 7; /* not yet implemented */
	protected final static int iLONG = 8;
	/**
	 * Integer value of a column
	 */
	public final static Integer INT = 1;
	/**
	 * Floting point number
	 */
	public final static Integer FLOAT = 2;
	/**
	 * Sting
	 */
	public final static Integer STRING = 3;
	/**
	 * Date
	 */
	public final static Integer DATE = 4;
	/**
	 * An try of making an Integer and if not working an String
	 */
	public final static Integer STRINT = 5;
	/**
	 * Boolean
	 */
	public final static Integer BOOL = 6;
	/**
	 * Larger String
	 */
	public final static Integer MEMSTRINT = 7;
	/**
	 * A long number
	 */
	public final static Integer LONG = 8;

	protected char columnseparator = ';';
	protected char decimalseparator = '.';
	/**
	 * -1 means no recoding. The reader recodes for any positive value, the writer only for 1.
	 */
	protected int coding = -1;
	protected boolean saveescaping = false;

	abstract protected void putInValueType(String column, Map<String, Object> typeinformation);

	abstract protected void removeValueType(String column);

	/**
	 * Adds the key of
	 * column name + type (String) recognized by this reader or writer
	 * + default value (or null if not desired)
	 * + a Boolean value if {@link Null} should be returned if no value or default value is set.
	 *
	 * @param column     name of column
	 * @param type       type
	 * @param fix        default value if nothing given or null if interest
	 * @param fortonull  {@link Null} in case there is neeed for {@link Null} like as default
	 * @param usepreface flag that inhibits upper-casing the column name
	 */
	public void setKeyValues(final String column, final Integer type, final Object fix, final boolean fortonull, final boolean usepreface) {
		// TYPE, DEFAULT and FORCETONULL are read back by the reader's interpret and the writer's
		// elementToString. DEFAULT and FORCETONULL are stored only when set, so an absent key
		// means unset.
		Map<String, Object> typeinformation = new HashMap<>();
		typeinformation.put("TYPE", type);
		if (fix != null)
			typeinformation.put("DEFAULT", fix);

		if (fortonull)
			typeinformation.put("FORCETONULL", Boolean.TRUE);

		// The reader upper-cases header names before looking them up, so a name kept as-is with
		// usepreface matches only if it is already upper case.
		this.putInValueType(usepreface ? column : column.toUpperCase(), typeinformation);
	}


	/**
	 * Adds the key of
	 * column name + type (String) recognized by this reader
	 * + default value (or null if not desired)
	 * + a Boolean value if {@link Null} should be returned if no value or default value is set.
	 *
	 * @param column    name of column
	 * @param type      type
	 * @param fix       default value if nothing given or null if interest
	 * @param fortonull {@link Null} in case there is neeed for {@link Null} like as default
	 */
	public void setKeyValues(final String column, final Integer type, final Object fix, final boolean fortonull) {
		// usepreface is false here, so the column name is upper-cased.
		setKeyValues(column, type, fix, fortonull, false);
	}

	/**
	 * Adds the key of
	 * column name + type (String) recognized by this reader or writer
	 * + default value (or null if not desired)
	 *
	 * @param column name of column
	 * @param type   type
	 * @param fix    default value if nothing given or null if interest
	 */
	public void setKeyValues(final String column, final Integer type, final Object fix) {
		setKeyValues(column, type, fix, false);
	}

	/**
	 * Adds the key of
	 * column name + type (String) recognized by this reader or writer
	 *
	 * @param column name of column
	 * @param type   type
	 */
	public void setKeyValues(final String column, final Integer type) {
		setKeyValues(column, type, null, false);
	}

	/**
	 * Remove the given column stuff from list
	 */
	public void removeKeyValue(String column) {
		// Matches only the upper-cased name. Entries stored with usepreface keep their original
		// case.
		removeValueType(column.toUpperCase());
	}

	/**
	 * Resets list of column information
	 */
	abstract public void removeKeyValues();

	/**
	 * Sets the byte recoding
	 *
	 * @param coding the recoding to apply
	 */
	public void setCoding(final int coding) {
		this.coding = coding;
	}

	/**
	 * Sets the column separator
	 *
	 * @param columnseparator, default is <code>;</code>
	 */
	public void setColumnSeparator(final char columnseparator) {
		this.columnseparator = columnseparator;
	}

	/**
	 * Gets set columnseparator
	 *
	 * @return trhe char of actual set columnseparator
	 */
	public char getColumnSeparator() {
		return columnseparator;
	}

	/**
	 * Sets the decimal separator.
	 *
	 * @param decimalseparator , default is <code>.</code>
	 */
	public void setDecimalSeparator(final char decimalseparator) {
		this.decimalseparator = decimalseparator;
	}

	/**
	 * Gets set decimalseparator.
	 *
	 * @return trhe char of actual set decimalseparator
	 */
	public char getDecimalSeparator() {
		return decimalseparator;
	}

	/**
	 * Marks whether a string representation of an object returns the save represantation or not.
	 *
	 * @param saveescaping , default is <code>false</code>
	 */
	public void setSaveEscaping(final boolean saveescaping) {
		this.saveescaping = saveescaping;
	}

	/**
	 * Marks whether a string representation of an object returns the save represantation or not.
	 */
	public boolean isSaveEscaping() {
		return saveescaping;
	}

}
