/*
 * Names five credit rating states with the numbers 0, 5, 10, 20 and 30 and converts between names
 * and numbers through one shared instance. An unknown name gives -1 and an unknown number gives
 * null. allsymbols lists all five for the array and QuickIntArray views.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CreditRatingStatusName extends IntChatSymbolHolder {

    public static final CreditRatingStatusName instance=new CreditRatingStatusName();


    public static final int BAD = 20;

    public static final int GOOD = 10;

    public static final int LEGACYUNKNOWN = 5;

    public static final int UNKNOWN = 30;

    public static final int UNREQUESTED = 0;


    @Override
    public int symbolToNumeric(String symbol) {
        // -1 lies below UNREQUESTED, which is 0, so it matches no state.
        if ("BAD".equals(symbol))
            return BAD;
        else if ("GOOD".equals(symbol))
            return GOOD;
        else if ("LEGACYUNKNOWN".equals(symbol))
            return LEGACYUNKNOWN;
        else if ("UNKNOWN".equals(symbol))
            return UNKNOWN;
        else if ("UNREQUESTED".equals(symbol))
            return UNREQUESTED;

        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        // The values are spaced out rather than consecutive, so numericToSymbol(15) matches no
        // case and returns null.
        switch (number) {
            case BAD:
                return "BAD";

            case GOOD:
                return "GOOD";

            case LEGACYUNKNOWN:
                return "LEGACYUNKNOWN";

            case UNKNOWN:
                return "UNKNOWN";

            case UNREQUESTED:
                return "UNREQUESTED";

            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "CreditRatingStatusName";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }

    /**
     * Alphabetical order gives the numbers 20, 10, 5, 30, 0. This is not sorted by value, so
     * callers that need numeric order must sort the result themselves.
     */
    private static final int[] allsymbols={BAD, GOOD, LEGACYUNKNOWN, UNKNOWN, UNREQUESTED};

    @Override
    public int[] getAllSymbols() {
        // The copy keeps callers from changing the shared array.
        int[] result=new int[allsymbols.length];

        System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);

        return result;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }

}
