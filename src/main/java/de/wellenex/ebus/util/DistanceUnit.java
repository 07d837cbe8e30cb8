/*
 * Translates the four distance unit names to and from their codes, all multiples of 100, for the
 * symbol-holder base class, and publishes one shared instance. Both lookups and allsymbols repeat
 * the codes as literals. Any change must therefore be made in the constants, both lookups,
 * allsymbols and DistanceUnit_E. It reports version 2.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DistanceUnit extends IntChatSymbolHolder {

	public static final DistanceUnit instance = new DistanceUnit();
	public static final int KILOMETERS = 200;
	public static final int METERS = 100;
	public static final int NAUTICALMILES = 400;
	public static final int STATUTEMILES = 300;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("KILOMETERS".equals(symbol)) {
			return 200;
		}
		if ("METERS".equals(symbol)) {
			return 100;
		}
		if ("NAUTICALMILES".equals(symbol)) {
			return 400;
		}
		if ("STATUTEMILES".equals(symbol)) {
			return 300;
		}
		// A null or unmatched symbol yields -1.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		String symbol = null;
		// Only the exact codes 100, 200, 300 and 400 map to a name, so a value such as 250 yields
		// null.
		switch (numeric) {
		case 200:
			symbol = "KILOMETERS";
			break;
		case 100:
			symbol = "METERS";
			break;
		case 400:
			symbol = "NAUTICALMILES";
			break;
		case 300:
			symbol = "STATUTEMILES";
			break;
		}
		return symbol;
	}

	@Override
	public String getSymbolSetName() {
		return "DistanceUnit";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2, 0, 0};
	}

	/**
	 * The order 200, 100, 400, 300 follows the unit names, and getAllSymbols returns the codes in
	 * this order.
	 */
	private static final int[] allsymbols = new int[]{200, 100, 400, 300};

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
