package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbol type for TaskResubmissionIntervals
 * 
 */
public final class TaskResubmissionIntervalSymbols extends IntChatSymbolHolder {
	/**
	 * Static instance of {@link  IntChatSymbolHolder} for
	 * TaskResubmissionIntervalSymbols
	 */
	public static final TaskResubmissionIntervalSymbols instance = new TaskResubmissionIntervalSymbols();

// BEGIN SYMBOLS

	/**
	 * DAILY : &quot;DAILY&quot;
	 * <BR /> 1
	 */
	public static final int DAILY = 1;

	/**
	 * MONTHLY : &quot;MONTHLY&quot;
	 * <BR /> 30
	 */
	public static final int MONTHLY = 30;

	/**
	 * QUARTERLY : &quot;QUARTERLY&quot;
	 * <BR /> 91
	 */
	public static final int QUARTERLY = 91;

	/**
	 * SIXMONTHLY : &quot;SIXMONTHLY&quot;
	 * <BR /> 182
	 */
	public static final int SIXMONTHLY = 182;

	/**
	 * TWODAILY : &quot;TWODAILY&quot;
	 * <BR /> 2
	 */
	public static final int TWODAILY = 2;

	/**
	 * TWOMONTHLY : &quot;TWOMONTHLY&quot;
	 * <BR /> 60
	 */
	public static final int TWOMONTHLY = 60;

	/**
	 * TWOWEEKLY : &quot;TWOWEEKLY&quot;
	 * <BR /> 14
	 */
	public static final int TWOWEEKLY = 14;

	/**
	 * WEEKLY : &quot;WEEKLY&quot;
	 * <BR /> 7
	 */
	public static final int WEEKLY = 7;

	/**
	 * YEARLY : &quot;YEARLY&quot;
	 * <BR /> 365
	 */
	public static final int YEARLY = 365;

// END SYMBOLS

// BEGIN CONSTRUCTOR/SYMBOLTONUMERIC
	
	/**
	 * @param symbol A symbol of the set TaskResubmissionIntervalSymbols
	 * @return The value of this symbol or -1 if the symbol is not known
	 */
	@Override
	public int symbolToNumeric(String symbol) {
		// Matching is exact and case-sensitive. A null or unknown symbol fails every test and gets
		// -1, a value no symbol of this set uses.
		if ("DAILY".equals(symbol))
			return DAILY;		
		if ("MONTHLY".equals(symbol))
			return MONTHLY;		
		if ("QUARTERLY".equals(symbol))
			return QUARTERLY;		
		if ("SIXMONTHLY".equals(symbol))
			return SIXMONTHLY;		
		if ("TWODAILY".equals(symbol))
			return TWODAILY;		
		if ("TWOMONTHLY".equals(symbol))
			return TWOMONTHLY;		
		if ("TWOWEEKLY".equals(symbol))
			return TWOWEEKLY;		
		if ("WEEKLY".equals(symbol))
			return WEEKLY;		
		if ("YEARLY".equals(symbol))
			return YEARLY;		
		return -1;
	}

// END CONSTRUCTOR/SYMBOLTONUMERIC

// BEGIN NUMERICTOSYMBOL
	
	/**
	 * @param numeric A numeric value of the set TaskResubmissionIntervalSymbols
	 * @return The symbol associated to this numeric value or null if the numeric value is not known
	 */
	@Override
	public String numericToSymbol(int numeric) {
		String retval = null;
		// Case labels must be distinct constants, so two symbols with the same value would not
		// compile. An unmatched value leaves retval null.
		switch (numeric) {
			case DAILY:
				retval = "DAILY";		
				break;
			case MONTHLY:
				retval = "MONTHLY";		
				break;
			case QUARTERLY:
				retval = "QUARTERLY";		
				break;
			case SIXMONTHLY:
				retval = "SIXMONTHLY";		
				break;
			case TWODAILY:
				retval = "TWODAILY";		
				break;
			case TWOMONTHLY:
				retval = "TWOMONTHLY";		
				break;
			case TWOWEEKLY:
				retval = "TWOWEEKLY";		
				break;
			case WEEKLY:
				retval = "WEEKLY";		
				break;
			case YEARLY:
				retval = "YEARLY";		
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
		return "TaskResubmissionIntervalSymbols";
	}
// END GETSYMBOLSETNAME
	
// BEGIN GETSYMBOLSETVERSION
	
	/**
	 * @return The 3 members version of the symbolSET
	 */
	@Override
	public int[] getSymbolSetVersion() {
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		return new int[] {1,0,0};
	}
// END GETSYMBOLSETVERSION

// BEGIN GETALLSYMBOLS

	private static final int[] allsymbols = {
		1, // DAILY
		30, // MONTHLY
		91, // QUARTERLY
		182, // SIXMONTHLY
		2, // TWODAILY
		60, // TWOMONTHLY
		14, // TWOWEEKLY
		7, // WEEKLY
		365, // YEARLY
		};
	
	/**
	 * @return An int array with all symbols defined for this symbolset
	 */
	@Override
	public int[] getAllSymbols() {
		// The copy keeps callers from altering the shared table. The table repeats the constants
		// as literals, in name order rather than value order, and must be edited together with
		// them.
		int[] retval = new int[allsymbols.length];
		System.arraycopy(allsymbols,0,retval,0,allsymbols.length);
		return retval;
	}

// END GETALLSYMBOLS
	
// BEGIN GETALLSYMBOLSQIA
	
	/**
	 * @return A QuickIntArray with all symbols defined for this symbolset
	 */
	@Override
	public QuickIntArray getAllSymbolsQIA() {
		// This passes the shared table itself, where getAllSymbols passes a copy.
		return new QuickIntArray(allsymbols);
	}
// END GETALLSYMBOLSQIA
}
