/*
 * Maps the ads-allowed states UNKNOWN, YES and NO to the codes 0, 10 and 20 and back for the
 * IntChatSymbolHolder base class, with allsymbols holding the same three codes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Possible states whether ads are allowed.
 *
 */
public final class AdsAllowedType extends IntChatSymbolHolder {

    public static final AdsAllowedType instance = new AdsAllowedType();

    public final static int NO = 20;
    public final static int UNKNOWN = 0;
    public final static int YES = 10;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 for null or unknown names; 0 is a real code here (UNKNOWN), so -1 is the only failure
        // value.
        int id = -1;

        if ("NO".equals(symbol)) {
            id = 20;
        } else if ("UNKNOWN".equals(symbol)) {
            id = 0;
        } else if ("YES".equals(symbol)) {
            id = 10;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Null for any code but 0, 10 or 20.
        String symbol = null;

        switch (num) {
            case 0:
                symbol = "UNKNOWN";
                break;
            case 10:
                symbol = "YES";
                break;
            case 20:
                symbol = "NO";
                break;
        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AdsAllowedType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }
    /**
     * Ordered by name (NO, UNKNOWN, YES), so getAllSymbols returns 20, 0, 10.
     */
    private final static int allsymbols[] = {20, 0, 10};

     @Override
    public int[] getAllSymbols() {
        // A copy keeps callers from changing the shared static array.
        final int[] copy  = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

     @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }


}
