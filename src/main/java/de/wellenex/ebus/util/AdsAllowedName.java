/*
 * Converts the ads-allowed states YES, NO and UNKNOWN (codes 2, 1 and 0) to and from symbol names
 * for the IntChatSymbolHolder base class. The static enumToNumeric and numericToEnum do the same
 * with the single letters "y", "n" and "u".
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class AdsAllowedName extends IntChatSymbolHolder {

    public static final AdsAllowedName instance = new AdsAllowedName();

    public final static int YES = 2;
    public final static int NO = 1;
    public final static int UNKNOWN = 0;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 for null or unlisted names, so "yes" in lower case gives -1, not 2.
        int id = -1;

        if ("UNKNOWN".equals(symbol)) {
            id = UNKNOWN;
        } else if ("YES".equals(symbol)) {
            id = YES;
        } else if ("NO".equals(symbol)) {
            id = NO;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Any code outside 0 to 2, including -1, is reported as "UNKNOWN", so this lookup never
        // returns null.
        switch (num) {
            case UNKNOWN:
                return "UNKNOWN";
            case NO:
                return "NO";
            case YES:
                return "YES";

            default:
                return "UNKNOWN";
        }

    }

    public static int enumToNumeric(String symbol) {
        int id = -1;

        // A null letter counts as UNKNOWN (0), while any other unlisted letter, for example "Y",
        // gives -1.
        if (symbol == null) {
            id = UNKNOWN;
        } else if ("u".equals(symbol)) {
            id = UNKNOWN;
        } else if ("y".equals(symbol)) {
            id = YES;
        } else if ("n".equals(symbol)) {
            id = NO;
        }

        return id;
    }

    public static String numericToEnum(int num) {
        switch (num) {
            case UNKNOWN:
                return "u";
            case NO:
                return "n";
            case YES:
                return "y";
            default:
                return null;
        }

    }

    @Override
    public String getSymbolSetName() {
        return "AdsAllowedName";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }

}
