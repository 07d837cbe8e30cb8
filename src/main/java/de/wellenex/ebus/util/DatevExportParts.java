/*
 * Translates the six export part names to and from their integer codes for the symbol-holder base
 * class, and publishes one shared instance. Both lookups and allsymbols repeat the codes as
 * literals. A change to one code must therefore be made in the constants, both lookups, allsymbols
 * and DatevExportParts_E. Unlike the other sets here, it reports version 1.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DatevExportParts extends IntChatSymbolHolder {

	public static final DatevExportParts instance = new DatevExportParts();
	/**
	 * Each code is a distinct power of two from 1 to 32.
	 */
	public static final int DEBITORS = 2;
	public static final int DEBITORSUNTILNOW = 32;
	public static final int HEADER = 1;
	public static final int ITEMS = 4;
	public static final int PROBLEMBILLS = 16;
	public static final int PROBLEMS = 8;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("DEBITORS".equals(symbol)) {
			return 2;
		}
		if ("DEBITORSUNTILNOW".equals(symbol)) {
			return 32;
		}
		if ("HEADER".equals(symbol)) {
			return 1;
		}
		if ("ITEMS".equals(symbol)) {
			return 4;
		}
		if ("PROBLEMBILLS".equals(symbol)) {
			return 16;
		}
		if ("PROBLEMS".equals(symbol)) {
			return 8;
		}
		// An unmatched or null symbol yields -1.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		String symbol = null;
		// Only a single code maps to a name. A combination such as HEADER with ITEMS, 1 | 4 = 5,
		// matches no case and yields null.
		switch (numeric) {
		case 2:
			symbol = "DEBITORS";
			break;
		case 32:
			symbol = "DEBITORSUNTILNOW";
			break;
		case 1:
			symbol = "HEADER";
			break;
		case 4:
			symbol = "ITEMS";
			break;
		case 16:
			symbol = "PROBLEMBILLS";
			break;
		case 8:
			symbol = "PROBLEMS";
			break;
		}
		return symbol;
	}

	@Override
	public String getSymbolSetName() {
		return "DatevExportParts";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{1, 0, 0};
	}

	/**
	 * The order 2, 32, 1, 4, 16, 8 follows the symbol names, and getAllSymbols returns the codes
	 * in this order.
	 */
	private static final int[] allsymbols = new int[]{2, 32, 1, 4, 16, 8};

	@Override
	public int[] getAllSymbols() {
		int[] copy = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
		return copy;
	}

	/**
	 *
	 * returns an instance of QuickIntArray for all symbols.
	 */
	@Override
	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray(allsymbols);
	}

}
