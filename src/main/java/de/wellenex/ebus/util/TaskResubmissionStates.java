package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Symbol type for TaskResubmissionStates
 * 
 */
public final class TaskResubmissionStates extends IntChatSymbolHolder {
	/**
	 * Static instance of {@link  IntChatSymbolHolder} for
	 * TaskResubmissionStates
	 */
	public static final TaskResubmissionStates instance = new TaskResubmissionStates();

// BEGIN SYMBOLS

	/**
	 * DATE : &quot;DATE&quot;
	 * <BR /> 20
	 */
	public static final int DATE = 20;

	/**
	 * DEACTIVATED : &quot;DEACTIVATED&quot;
	 * <BR /> 10
	 */
	public static final int DEACTIVATED = 10;

	/**
	 * INTERVAL : &quot;INTERVAL&quot;
	 * <BR /> 30
	 */
	public static final int INTERVAL = 30;

// END SYMBOLS

// BEGIN CONSTRUCTOR/SYMBOLTONUMERIC
	
	/**
	 * @param symbol A symbol of the set TaskResubmissionStates
	 * @return The value of this symbol or -1 if the symbol is not known
	 */
	@Override
	public int symbolToNumeric(String symbol) {
		// Matching is exact and case-sensitive. Null or unknown input returns -1, which is outside
		// the values 10, 20 and 30.
		if ("DATE".equals(symbol))
			return DATE;		
		if ("DEACTIVATED".equals(symbol))
			return DEACTIVATED;		
		if ("INTERVAL".equals(symbol))
			return INTERVAL;		
		return -1;
	}

// END CONSTRUCTOR/SYMBOLTONUMERIC

// BEGIN NUMERICTOSYMBOL
	
	/**
	 * @param numeric A numeric value of the set TaskResubmissionStates
	 * @return The symbol associated to this numeric value or null if the numeric value is not known
	 */
	@Override
	public String numericToSymbol(int numeric) {
		String retval = null;
		// Duplicate values would not compile as case labels. A value other than 10, 20 or 30
		// returns null.
		switch (numeric) {
			case DATE:
				retval = "DATE";		
				break;
			case DEACTIVATED:
				retval = "DEACTIVATED";		
				break;
			case INTERVAL:
				retval = "INTERVAL";		
				break;
		}
		return retval;
	}
// END NUMERICTOSYMBOL
	
// BEGIN GETSYMBOLSETNAME
	
	/**
	 * @return The name of this symbolset
	 */
	@Override
	public String getSymbolSetName() {
		// Unlike the other holders here, this set keeps no allsymbols table, so any new symbol
		// only needs the constant and the two lookups.
		return "TaskResubmissionStates";
	}
// END GETSYMBOLSETNAME
	
// BEGIN GETSYMBOLSETVERSION
	
	/**
	 * @return The 3 members version of the symbolSET
	 */
	@Override
	public int[] getSymbolSetVersion() {
		// A new array on each call keeps a caller's changes from reaching later calls.
		return new int[] {1,0,0};
	}
// END GETSYMBOLSETVERSION
}
