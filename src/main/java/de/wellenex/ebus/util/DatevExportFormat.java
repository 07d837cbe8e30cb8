/*
 * Translates the four export format names to and from their integer codes for the symbol-holder
 * base class, and publishes one shared instance. symbolToNumeric, numericToSymbol and allsymbols
 * each spell out the same four pairs as literals rather than using the constants. A change to one
 * code must therefore be made in the constants, both lookups, allsymbols and DatevExportFormat_E.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DatevExportFormat extends IntChatSymbolHolder {

	public static final DatevExportFormat instance = new DatevExportFormat();
	public static final int SELFCSV = 20;
	public static final int SELFCSV2015 = 40;
	public static final int SELFDLL = 10;
	public static final int WINLINE = 30;

	@Override
	public int symbolToNumeric(String symbol) {
		// An unmatched or null symbol falls through to -1, because equals on a literal is safe
		// with a null argument.
		if ("SELFCSV".equals(symbol)) {
			return 20;
		}
		if ("SELFCSV2015".equals(symbol)) {
			return 40;
		}
		if ("SELFDLL".equals(symbol)) {
			return 10;
		}
		if ("WINLINE".equals(symbol)) {
			return 30;
		}
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		String symbol = null;
		// Any code other than 10, 20, 30 or 40 leaves symbol null, and null is returned.
		switch (numeric) {
		case 20:
			symbol = "SELFCSV";
			break;
		case 40:
			symbol = "SELFCSV2015";
			break;
		case 10:
			symbol = "SELFDLL";
			break;
		case 30:
			symbol = "WINLINE";
			break;
		}
		return symbol;
	}

	@Override
	public String getSymbolSetName() {
		return "DatevExportFormat";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * The codes are listed in symbol-name order, not numeric order, so callers get 20, 40, 10, 30.
	 */
	private static final int[] allsymbols = new int[]{20, 40, 10, 30};

	@Override
	public int[] getAllSymbols() {
		// Callers get a fresh copy, so changing it cannot alter the shared static list.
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
