/*
 * Translates trip info codes to and from their symbol names for the three constants below.
 * Trip.cumulate keeps the larger code, so HEURISTIC outranks MULTIPART, which outranks NORMAL.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class TripDataInfo extends IntChatSymbolHolder {

    public static final TripDataInfo instance = new TripDataInfo();
    public static final int HEURISTIC = 20000;
    public static final int MULTIPART = 10000;
    public static final int NORMAL = 0;


    @Override
    public int symbolToNumeric(String symbol) {

        if ("HEURISTIC".equals(symbol)) {
            return 20000;
        }

        if ("MULTIPART".equals(symbol)) {
            return 10000;
        }

        if ("NORMAL".equals(symbol)) {
            return 0;
        }

        // Any other symbol, null included, gives -1, which no constant uses.
        return -1;
    }


    @Override
    public String numericToSymbol(int numeric) {
        String m;

        switch (numeric) {

            case 20000 -> {
                m = "HEURISTIC";
            }

            case 10000 -> {
                m = "MULTIPART";
            }

            case 0 -> {
                m = "NORMAL";
            }

            default -> {
                // Unknown codes map to null, which Trip.toString then prints.
                m = null;
            }

        }
        return m;
    }


    @Override
    public String getSymbolSetName() {
        return "TripDataInfo";
    }

    

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{0, 0, 0};
    }
}
