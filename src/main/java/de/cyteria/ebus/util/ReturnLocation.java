/*
 * Translates return-location symbol names (SAME 100, DEFINED 200, FLEXIBLE 300) to integer codes
 * and back through one shared instance, using the same ids as ReturnLocation_E. It also reports
 * the set's name, version and members.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class ReturnLocation
	extends IntChatSymbolHolder {

    public static final ReturnLocation instance = new ReturnLocation();

    public static final int DEFINED = 200;
    public static final int FLEXIBLE = 300;
    public static final int SAME = 100;

    @Override
    public int symbolToNumeric(String symbol) {
	// Matching is case-sensitive; an unknown symbol or null gives -1.
	if("DEFINED".equals(symbol)) return 200;
	else if("FLEXIBLE".equals(symbol)) return 300;
	else if("SAME".equals(symbol)) return 100;

	else return -1;
    }

    @Override
    public String numericToSymbol(int numeric) {
	return switch(numeric) {
		case 200 -> "DEFINED";
		case 300 -> "FLEXIBLE";
		case 100 -> "SAME";

		// An unknown code gives null here, not -1.
		default -> null;
	};
    }

    @Override
    public String getSymbolSetName() {
	return "ReturnLocation";
    }

    @Override
    public int[] getSymbolSetVersion() {
	return new int[]{0, 0, 0};
    }
    /**
     * Stored in declaration order rather than numeric order, so getAllSymbols returns 200, 300,
     * 100.
     */
    private final static int[] allsymbols = {200, 300, 100};

    @Override
    public int[] getAllSymbols() {
	// Copying keeps changes by callers away from the static array.
	int[] copy = new int[allsymbols.length];
	System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
	return copy;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
	return new QuickIntArray(allsymbols);
    }

}
