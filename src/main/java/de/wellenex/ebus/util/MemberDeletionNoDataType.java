/*
 * Defines three codes, OLDCONTRACTEND 10, ALL 20 and BYSTATE 30, and converts between code and
 * name through the shared instance. MemberDeletionNoDataType_E mirrors them as enum ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class MemberDeletionNoDataType extends IntChatSymbolHolder {

public static final int ALL =  20; 
public static final int BYSTATE =  30; 
public static final int OLDCONTRACTEND =  10; 


	public static final MemberDeletionNoDataType instance = new MemberDeletionNoDataType();

	/**
	 * Null or unknown names return -1, a value none of the three codes uses.
	 */
	public int symbolToNumeric(String symbol) {
		if ("ALL".equals(symbol)) return ALL;
		if ("BYSTATE".equals(symbol)) return BYSTATE;
		if ("OLDCONTRACTEND".equals(symbol)) return OLDCONTRACTEND;
		return -1;
	}

	/**
	 * Any other code, e.g. 0, returns null.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case ALL : return "ALL";
			case BYSTATE : return "BYSTATE";
			case OLDCONTRACTEND : return "OLDCONTRACTEND";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "MemberDeletionNoDataType";
	}
	
	public int [] getSymbolSetVersion() {
		return new int[]{1,0,0 };
	}
	
	private static final int [] allsymbols = {
		ALL,
		BYSTATE,
		OLDCONTRACTEND,
	};
		
	/**
	 * Copies allsymbols, so callers cannot change the shared array; the order is by name: ALL,
	 * BYSTATE, OLDCONTRACTEND.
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
