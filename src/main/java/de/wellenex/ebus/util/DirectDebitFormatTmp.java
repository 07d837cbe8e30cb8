/*
 * Holds a two-entry version of the direct debit format set: SDD and DTA with the same codes, but
 * no SEPA. Here code 30 maps to null and the name "SEPA" maps to -1. Its lookups, allsymbols and
 * DirectDebitFormatTmp_E must stay in step with one another.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DirectDebitFormatTmp extends IntChatSymbolHolder {
	public static final DirectDebitFormatTmp instance = new DirectDebitFormatTmp();
	public static final int SDD = 20;
	public static final int DTA = 10;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("SDD".equals(symbol)) {
			return 20;
		} else if ("DTA".equals(symbol)) {
			return 10;
		}
		// A null or unmatched symbol yields -1.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		switch (numeric) {
		case 20:
			return "SDD";
		case 10:
			return "DTA";
		}
		// Any code other than 10 or 20 yields null.
		return null;
	}

	@Override
	public String getSymbolSetName() {
		return "DirectDebitFormatTmp";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * The codes are in numeric order, and getAllSymbols hands out copies of this list.
	 */
	private static final int[] allsymbols = new int[]{10, 20};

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
