/*
 * Symbol table for bookee use modes, ACTIVE (100) and PASSIVE (200), translating between names and
 * numbers in both directions; BookeeUseMode_E holds the same ids as an enum.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Constants for the use modes of a bookee.
 */
public final class BookeeUseMode extends IntChatSymbolHolder {

    public static final BookeeUseMode instance = new BookeeUseMode();

    public static final int ACTIVE = 100;

    public static final int PASSIVE = 200;

    @Override
    public int symbolToNumeric(String symbol) {
        if ("ACTIVE".equals(symbol)) {
            return ACTIVE;
        }
        if ("PASSIVE".equals(symbol)) {
            return PASSIVE;
        }
        // Any other name, null included, maps to -1.
        return -1;
    }

    @Override
    public String numericToSymbol(int id) {
        switch (id) {
            case ACTIVE:
                return "ACTIVE";
            case PASSIVE:
                return "PASSIVE";
        }
        // Numbers other than 100 and 200, for example 0, give null.
        return null;
    }

    @Override
    public String getSymbolSetName() {
        return "BookeeUseMode";
    }

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{ 0, 0, 0 };
	
        
    }

    /**
     * The order here sets the order of the getAllSymbols results: ACTIVE, then PASSIVE.
     */
    private static final int[] allsymbols = new int[]{
        ACTIVE,
        PASSIVE,};

    @Override
    public int[] getAllSymbols() {
        // Copies allsymbols so that callers can't alter the shared array through the result.
        int[] r = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, r, 0, allsymbols.length);
        return r;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }
}
