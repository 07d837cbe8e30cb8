/*
 * Declares six key card type codes as int constants and converts between each code and its name
 * through the shared instance. allsymbols feeds getAllSymbols and getAllSymbolsQIA, and
 * KeyCardType_E carries the same codes as enum ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class KeyCardType extends IntChatSymbolHolder {

/**
 * UNSPECIFIED is 0, and the three MIFARE codes share the 200 range: 200, 210 and 220.
 */
public static final int HITAG4BYTE =  100; 
public static final int LEGIC4BYTE =  300; 
public static final int MIFARE10BYTE =  220; 
public static final int MIFARE4BYTE =  200; 
public static final int MIFARE7BYTE =  210; 
public static final int UNSPECIFIED =  0; 


	public static final KeyCardType instance = new KeyCardType();

	/**
	 * Matches exact, case-sensitive names; null or any other name returns -1, which no key card
	 * code uses.
	 */
	public int symbolToNumeric(String symbol) {
		if ("HITAG4BYTE".equals(symbol)) return HITAG4BYTE;
		if ("LEGIC4BYTE".equals(symbol)) return LEGIC4BYTE;
		if ("MIFARE10BYTE".equals(symbol)) return MIFARE10BYTE;
		if ("MIFARE4BYTE".equals(symbol)) return MIFARE4BYTE;
		if ("MIFARE7BYTE".equals(symbol)) return MIFARE7BYTE;
		if ("UNSPECIFIED".equals(symbol)) return UNSPECIFIED;
		return -1;
	}

	/**
	 * Codes not declared here, e.g. 205, return null.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case HITAG4BYTE : return "HITAG4BYTE";
			case LEGIC4BYTE : return "LEGIC4BYTE";
			case MIFARE10BYTE : return "MIFARE10BYTE";
			case MIFARE4BYTE : return "MIFARE4BYTE";
			case MIFARE7BYTE : return "MIFARE7BYTE";
			case UNSPECIFIED : return "UNSPECIFIED";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "KeyCardType";
	}
	
	public int [] getSymbolSetVersion() {
		return new int[]{0,0,0 };
	}
	
	/**
	 * Listed by name, not by code.
	 */
	private static final int [] allsymbols = {
		HITAG4BYTE,
		LEGIC4BYTE,
		MIFARE10BYTE,
		MIFARE4BYTE,
		MIFARE7BYTE,
		UNSPECIFIED,
	};
		
	/**
	 * Returns a fresh copy, so a caller changing it leaves allsymbols intact.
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
