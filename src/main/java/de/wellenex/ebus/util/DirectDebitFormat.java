/*
 * Translates the direct debit format names SDD, DTA and SEPA to and from their codes for the
 * symbol-holder base class, and publishes one shared instance. Both lookups and allsymbols repeat
 * the codes as literals. Any change must therefore be made in the constants, both lookups,
 * allsymbols and DirectDebitFormat_E.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DirectDebitFormat extends IntChatSymbolHolder {
	public static final DirectDebitFormat instance = new DirectDebitFormat();
	public static final int SDD = 20;
	public static final int DTA = 10;
	public static final int SEPA = 30;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("SDD".equals(symbol)) {
			return 20;
		} else if ("DTA".equals(symbol)) {
			return 10;
		} else if ("SEPA".equals(symbol)) {
			return 30;
		}
		// Reached by a null symbol and by any name outside the three.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		switch (numeric) {
		case 20:
			return "SDD";
		case 10:
			return "DTA";
		case 30:
			return "SEPA";
		}
		// Reached by any code other than 10, 20 or 30.
		return null;
	}

	@Override
	public String getSymbolSetName() {
		return "DirectDebitFormat";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * The codes are in numeric order, 10, 20, 30, not in the order the constants are declared.
	 */
	private static final int[] allsymbols = new int[]{10, 20, 30};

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
