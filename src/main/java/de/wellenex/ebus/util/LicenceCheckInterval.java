/*
 * Defines the licence check interval codes as int constants and converts between each code and its
 * name through the shared instance. allsymbols holds all thirteen codes and is handed out by
 * getAllSymbols and getAllSymbolsQIA. LicenceCheckInterval_E carries the same codes as enum ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class LicenceCheckInterval extends IntChatSymbolHolder {

/**
 * Apart from BLOCKED (0), IGNORED (10) and UNSET (-1), the codes rise in steps of 10 from WEEKLY
 * (20) through MONTHLY (30) up to BIYEARLY (110).
 */
public static final int BIMONTHLY =  40; 
public static final int BIYEARLY =  110; 
public static final int BLOCKED =  0; 
public static final int FIVEMONTHLY =  70; 
public static final int FOURMONTHLY =  60; 
public static final int IGNORED =  10; 
public static final int MONTHLY =  30; 
public static final int ONEANDHALFYEARLY =  100; 
public static final int SIXMONTHLY =  80; 
public static final int THREEMONTHLY =  50; 
public static final int UNSET =  -1; 
public static final int WEEKLY =  20; 
public static final int YEARLY =  90; 


	public static final LicenceCheckInterval instance = new LicenceCheckInterval();

	/**
	 * Matches exact, case-sensitive names. A null or unknown name returns -1, the same value as
	 * UNSET, so a result of -1 alone does not show whether the name was UNSET.
	 */
	public int symbolToNumeric(String symbol) {
		if ("BIMONTHLY".equals(symbol)) return BIMONTHLY;
		if ("BIYEARLY".equals(symbol)) return BIYEARLY;
		if ("BLOCKED".equals(symbol)) return BLOCKED;
		if ("FIVEMONTHLY".equals(symbol)) return FIVEMONTHLY;
		if ("FOURMONTHLY".equals(symbol)) return FOURMONTHLY;
		if ("IGNORED".equals(symbol)) return IGNORED;
		if ("MONTHLY".equals(symbol)) return MONTHLY;
		if ("ONEANDHALFYEARLY".equals(symbol)) return ONEANDHALFYEARLY;
		if ("SIXMONTHLY".equals(symbol)) return SIXMONTHLY;
		if ("THREEMONTHLY".equals(symbol)) return THREEMONTHLY;
		if ("UNSET".equals(symbol)) return UNSET;
		if ("WEEKLY".equals(symbol)) return WEEKLY;
		if ("YEARLY".equals(symbol)) return YEARLY;
		return -1;
	}

	/**
	 * Returns null for any code not declared here, e.g. 25.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case BIMONTHLY : return "BIMONTHLY";
			case BIYEARLY : return "BIYEARLY";
			case BLOCKED : return "BLOCKED";
			case FIVEMONTHLY : return "FIVEMONTHLY";
			case FOURMONTHLY : return "FOURMONTHLY";
			case IGNORED : return "IGNORED";
			case MONTHLY : return "MONTHLY";
			case ONEANDHALFYEARLY : return "ONEANDHALFYEARLY";
			case SIXMONTHLY : return "SIXMONTHLY";
			case THREEMONTHLY : return "THREEMONTHLY";
			case UNSET : return "UNSET";
			case WEEKLY : return "WEEKLY";
			case YEARLY : return "YEARLY";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "LicenceCheckInterval";
	}
	
	public int [] getSymbolSetVersion() {
		return new int[]{0,0,0 };
	}
	
	/**
	 * Listed by name, not by code, so UNSET (-1) sits between THREEMONTHLY and WEEKLY.
	 */
	private static final int [] allsymbols = {
		BIMONTHLY,
		BIYEARLY,
		BLOCKED,
		FIVEMONTHLY,
		FOURMONTHLY,
		IGNORED,
		MONTHLY,
		ONEANDHALFYEARLY,
		SIXMONTHLY,
		THREEMONTHLY,
		UNSET,
		WEEKLY,
		YEARLY,
	};
		
	/**
	 * Returns a fresh copy so callers cannot alter the shared allsymbols array.
	 */
	public int [] getAllSymbols() {
		int [] copy = new int [ allsymbols.length];
		System.arraycopy( allsymbols, 0, copy, 0, allsymbols.length);
		return copy;
	}

	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray( allsymbols);
	}
	
}
