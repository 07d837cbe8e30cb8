/*
 * Gives a two-way mapping between the member group symbols INTERN and NORMAL and their ints 1 and
 * 0, under the set name MemberGroupName, version 2.0.0. The shared instance serves the lookups,
 * and both symbol lists are built from the one allsymbols table.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Names of MemberGroups.
 */
public final class MemberGroupName extends IntChatSymbolHolder {

	public final static MemberGroupName instance = new MemberGroupName();
	/**
	 * Internal Member.
	 */
	public final static int INTERN = 1;

	/**
	 * Normal Member.
	 */
	public final static int NORMAL = 0;

	public int symbolToNumeric(String symbol) {
		// Matching is exact and case-sensitive, so any other string, null included, yields -1.
		return "INTERN".equals(symbol) ? INTERN
				: "NORMAL".equals(symbol) ? NORMAL
				: -1;
	}

	public String numericToSymbol(int value) {
		String res = null;
		// Values other than 0 and 1 match no case and return null.
		switch (value) {

		case INTERN:
			res = "INTERN";
			break;
		case NORMAL:
			res = "NORMAL";
			break;

		}
		return res;
	}

	public String getSymbolSetName() {
		return "MemberGroupName";
	}

	public int[] getSymbolSetVersion() {
		return new int[] { 2, 0, 0 };
	}

	private final static int[] allsymbols = { INTERN, NORMAL };

	public int[] getAllSymbols() {
		// Returns a fresh copy so that callers writing to the result cannot change allsymbols.
		int[] symbols = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, symbols, 0, allsymbols.length);
		return symbols;
	}

	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray(allsymbols);
	}
}
