/*
 * Maps five reporting member logic symbol names to the integer codes 0, 10, 20, 30 and 40 and
 * back, shared through the static instance field. The two lookup methods are inverses over the
 * same five pairs, and the list accessors give the codes in name order rather than numeric order.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class ReportingMemberLogicType extends IntChatSymbolHolder {
	
	public static final ReportingMemberLogicType instance = new ReportingMemberLogicType();
	
	public static final int ANYPROPERTY = 40;
	public static final int BOOKEEGROUP = 20;
	public static final int CONTRACT = 0;
	public static final int CONTRACTORBOOKEEGROUP = 10;
	public static final int TARIFF = 30;
	
	/**
	 * Returns -1 for any unmatched name, null included, since each equals call is made on the
	 * literal and never on the argument; for example "TARIFF" gives 30.
	 */
	public int symbolToNumeric(String symbol) {
		
		if ("ANYPROPERTY".equals(symbol)) {
			return 40;
		}
		if ("BOOKEEGROUP".equals(symbol)) {
			return 20;
		}
		if ("CONTRACT".equals(symbol)) {
			return 0;
		}
		if ("CONTRACTORBOOKEEGROUP".equals(symbol)) {
			return 10;
		}
		if ("TARIFF".equals(symbol)) {
			return 30;
		}

		return -1 ;
		
	}

	/**
	 * Leaves symbol null for any code outside the five, such as 5 or -1.
	 */
	public String numericToSymbol(int id) {

		String symbol = null;

		switch(id) {
			case 40: symbol = "ANYPROPERTY"; break;
			case 20: symbol = "BOOKEEGROUP"; break;
			case 0: symbol = "CONTRACT"; break;
			case 10: symbol = "CONTRACTORBOOKEEGROUP"; break;
			case 30: symbol = "TARIFF"; break;
		}

		return symbol;
		
	}
	
	public String getSymbolSetName () { return "ReportingMemberLogicType" ; }
	
	public int[] getSymbolSetVersion () { return new int[] { 1, 0, 0 } ; }
	
	private static final int allsymbols[] = { 40, 20, 0, 10, 30, };
	
	public int[] getAllSymbols() {
		
		// Hands out a fresh copy so callers cannot alter the shared table.
		int[] copy = new int[allsymbols.length];
		
		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
		
		return copy;
		
	}
	
	public QuickIntArray getAllSymbolsQIA() {
		
		return new QuickIntArray(allsymbols);
		
	}
	
	
}
