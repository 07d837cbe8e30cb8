/*
 * Maps the six report type symbols to their numbers and back for the IntChatSymbolHolder base
 * class, with a shared object in instance. The numbers match the ids of ReportTypes_E.
 */
package de.wellenex.ebus.util.reporting;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class ReportTypes extends IntChatSymbolHolder {

	public static final ReportTypes instance = new ReportTypes();

	public static final int BOOKEEPRODUCTONLY = 6;
	public static final int BOOKEESONLY = 5;
	public static final int CITYONLY = 2;
	public static final int DISTRICTONLY = 3;
	public static final int OVERALL = 1;
	public static final int PLACEONLY = 4;

	@Override
	public int symbolToNumeric(final String symbol) {
		if ("BOOKEEPRODUCTONLY".equals(symbol)) {
			return BOOKEEPRODUCTONLY;
		} else if ("BOOKEESONLY".equals(symbol)) {
			return BOOKEESONLY;
		} else if ("CITYONLY".equals(symbol)) {
			return CITYONLY;
		} else if ("DISTRICTONLY".equals(symbol)) {
			return DISTRICTONLY;
		} else if ("OVERALL".equals(symbol)) {
			return OVERALL;
		} else if ("PLACEONLY".equals(symbol)) {
			return PLACEONLY;
		} else {
			// Unknown symbols, including null, give -1.
			return -1;
		}
	}

	@Override
	public String numericToSymbol(final int numeric) {
		final String out;
		switch (numeric) {
		case BOOKEEPRODUCTONLY:
			out = "BOOKEEPRODUCTONLY";
			break;
		case BOOKEESONLY:
			out = "BOOKEESONLY";
			break;
		case CITYONLY:
			out = "CITYONLY";
			break;
		case DISTRICTONLY:
			out = "DISTRICTONLY";
			break;
		case OVERALL:
			out = "OVERALL";
			break;
		case PLACEONLY:
			out = "PLACEONLY";
			break;
		default:
			// Unknown numbers give null rather than a symbol.
			out = null;
		}
		return out;
	}

	@Override
	public String getSymbolSetName() {
		return "ReportTypes";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[] { 2, 1, 0 };
	}

	private static final int[] allsymbols = { BOOKEEPRODUCTONLY, BOOKEESONLY, CITYONLY, DISTRICTONLY, OVERALL,
			PLACEONLY };

	@Override
	public int[] getAllSymbols() {
		// Returns a copy so that callers cannot change the shared array.
		final int[] out = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, out, 0, allsymbols.length);
		return out;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA() {
		// Hands allsymbols to the QuickIntArray constructor, unlike getAllSymbols, which copies it
		// first.
		return new QuickIntArray(allsymbols);
	}
}
