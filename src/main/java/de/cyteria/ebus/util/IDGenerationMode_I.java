/*
 * Maps ID generation mode symbol names to integer codes and back, using the same values as the
 * IDGenerationMode enum, and exposes them as a versioned symbol set through one shared instance.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class IDGenerationMode_I
	extends IntChatSymbolHolder {

    public static final IDGenerationMode_I instance = new IDGenerationMode_I();

    public static final int DEFAULT = 10;
    public static final int MOD11 = 20;

    @Override
    public int symbolToNumeric(String symbol) {
	// Matching is case-sensitive; an unknown symbol or null gives -1.
	if("DEFAULT".equals(symbol)) return 10;
	else if("MOD11".equals(symbol)) return 20;

	else return -1;
    }

    @Override
    public String numericToSymbol(int numeric) {
	return switch(numeric) {
		case 10 -> "DEFAULT";
		case 20 -> "MOD11";

		// An unknown code gives null here, not -1.
		default -> null;
	};
    }

    @Override
    public String getSymbolSetName() {
	return "IDGenerationMode";
    }

    @Override
    public int[] getSymbolSetVersion() {
	return new int[]{1, 0, 0};
    }
    private final static int[] allsymbols = {10, 20};

    @Override
    public int[] getAllSymbols() {
	// A copy is returned so changes by the caller cannot reach the static array that the other
	// methods read.
	int[] copy = new int[allsymbols.length];
	System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
	return copy;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
	return new QuickIntArray(allsymbols);
    }

}
