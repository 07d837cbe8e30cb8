/*
 * Defines five mode codes, DIRECT 10, ALWAYSMAIN 20, ALWAYSSUB 30, ALWAYSALL 40 and UNSET -1, and
 * converts between each code and its name through the shared instance. allsymbols feeds
 * getAllSymbols and getAllSymbolsQIA.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class MemberFilterMemberMode extends IntChatSymbolHolder {

public static final int ALWAYSALL =  40; 
public static final int ALWAYSMAIN =  20; 
public static final int ALWAYSSUB =  30; 
public static final int DIRECT =  10; 
public static final int UNSET =  -1; 


	public static final MemberFilterMemberMode instance = new MemberFilterMemberMode();

	/**
	 * Exact, case-sensitive names only; null or an unknown name returns -1, the same value as
	 * UNSET.
	 */
	public int symbolToNumeric(String symbol) {
		if ("ALWAYSALL".equals(symbol)) return ALWAYSALL;
		if ("ALWAYSMAIN".equals(symbol)) return ALWAYSMAIN;
		if ("ALWAYSSUB".equals(symbol)) return ALWAYSSUB;
		if ("DIRECT".equals(symbol)) return DIRECT;
		if ("UNSET".equals(symbol)) return UNSET;
		return -1;
	}

	/**
	 * Undeclared codes such as 0 return null.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case ALWAYSALL : return "ALWAYSALL";
			case ALWAYSMAIN : return "ALWAYSMAIN";
			case ALWAYSSUB : return "ALWAYSSUB";
			case DIRECT : return "DIRECT";
			case UNSET : return "UNSET";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "MemberFilterMemberMode";
	}
	
	public int [] getSymbolSetVersion() {
		return new int[]{1,0,0 };
	}
	
	private static final int [] allsymbols = {
		ALWAYSALL,
		ALWAYSMAIN,
		ALWAYSSUB,
		DIRECT,
		UNSET,
	};
		
	/**
	 * Hands out a copy, so the shared allsymbols array stays unchanged by callers.
	 */
	public int [] getAllSymbols() {
		int [] copy = new int [ allsymbols.length];
		System.arraycopy( allsymbols, 0, copy, 0, allsymbols.length);
		return copy;
	}

	/**
	 * Builds a new QuickIntArray from allsymbols on each call.
	 */
	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray( allsymbols);
	}
	
}
