/*
 * Translates the two document template format names, ODT and PDF, to and from their codes for the
 * symbol-holder base class, and publishes one shared instance. Both lookups and allsymbols repeat
 * the codes as literals. Any change must therefore be made in the constants, both lookups,
 * allsymbols and DocumentTemplateFormat_E.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DocumentTemplateFormat extends IntChatSymbolHolder {

	public static final DocumentTemplateFormat instance = new DocumentTemplateFormat();
	public static final int ODT = 20;
	public static final int PDF = 10;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("ODT".equals(symbol)) {
			return 20;
		}
		if ("PDF".equals(symbol)) {
			return 10;
		}
		// A null or unmatched symbol yields -1.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		String symbol = null;
		switch (numeric) {
		case 20:
			symbol = "ODT";
			break;
		case 10:
			symbol = "PDF";
			break;
		}
		// Null for any code other than 10 or 20.
		return symbol;
	}

	@Override
	public String getSymbolSetName() {
		return "DocumentTemplateFormat";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * The codes follow the constants' order, 20 then 10.
	 */
	private static final int[] allsymbols = new int[]{20, 10};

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
