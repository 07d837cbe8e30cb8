package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbols for TaskStatus
 * 
 */
public final class TaskStatusSymbols extends IntChatSymbolHolder {
	/**
	 * Static instance of {@link  IntChatSymbolHolder} for
	 * TaskStatusSymbols
	 */
	public static final TaskStatusSymbols instance = new TaskStatusSymbols();

// BEGIN SYMBOLS

	/**
	 * BURIED : &quot;BURIED&quot;
	 * <br /> 70
	 */
	public static final int BURIED = 70;
	
	/**
	 * DONE : &quot;DONE&quot;
	 * <br /> 60
	 */
	public static final int DONE = 60;
	
	/**
	 * OPEN : &quot;OPEN&quot;
	 * <br /> 30
	 */
	public static final int OPEN = 30;
	
	/**
	 * PREPARE : &quot;PREPARE&quot;
	 * <br /> 20
	 */
	public static final int PREPARE = 20;
	
	/**
	 * WAIT : &quot;WAIT&quot;
	 * <br /> 40
	 */
	public static final int WAIT = 40;
	
// END SYMBOLS

// BEGIN CONSTRUCTOR/SYMBOLTONUMERIC
	
	/**
	 * @param symbol A symbol of the set TaskStatusSymbols
	 * @return The value of this symbol or -1 if the symbol is not known
	 */
	@Override
	public int symbolToNumeric(String symbol) {
		// Matching is exact and case-sensitive. A null or unknown symbol falls through to -1,
		// which no status uses.
		if ("BURIED".equals(symbol))
			return BURIED;		
		if ("DONE".equals(symbol))
			return DONE;		
		if ("OPEN".equals(symbol))
			return OPEN;		
		if ("PREPARE".equals(symbol))
			return PREPARE;		
		if ("WAIT".equals(symbol))
			return WAIT;		
		return -1;
	}

// END CONSTRUCTOR/SYMBOLTONUMERIC

// BEGIN NUMERICTOSYMBOL
	
	/**
	 * @param numeric A numeric value of the set TaskStatusSymbols
	 * @return The symbol associated to this numeric value or null if the numeric value is not known
	 */
	@Override
	public String numericToSymbol(int numeric) {
		String retval = null;
		// Each value needs its own case label, and a duplicate value would not compile. An unknown
		// value leaves retval null.
		switch (numeric) {
			case BURIED:
				retval = "BURIED";		
				break;
			case DONE:
				retval = "DONE";		
				break;
			case OPEN:
				retval = "OPEN";		
				break;
			case PREPARE:
				retval = "PREPARE";		
				break;
			case WAIT:
				retval = "WAIT";		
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
		return "TaskStatusSymbols";
	}
// END GETSYMBOLSETNAME
	
// BEGIN GETSYMBOLSETVERSION
	
	/**
	 * @return The 3 digit version of the symbolSET
	 */
	@Override
	public int[] getSymbolSetVersion() {
		// A new array on each call. This set is at version 3 while the other sets here are at 1.
		return new int[] {3,0,0};
	}
// END GETSYMBOLSETVERSION

// BEGIN GETALLSYMBOLS

	private static final int[] allsymbols = {
			70, // BURIED
			60, // DONE
			30, // OPEN
			20, // PREPARE
			40, // WAIT
		};
	
	/**
	 * @return An int array with all symbols defined for this symbolset
	 */
	@Override
	public int[] getAllSymbols() {
		// The copy keeps the shared table unchanged for later callers. The table lists literals in
		// name order, not in value order 20 to 70, and must follow any change to the constants.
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
		// This passes the shared table directly, with no copy as in getAllSymbols.
		return new QuickIntArray(allsymbols);
	}
// END GETALLSYMBOLSQIA
}
