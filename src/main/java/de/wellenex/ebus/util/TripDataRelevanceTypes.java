/*
 * Translates relevance type codes to and from symbol names; Trip uses these codes to pick which
 * reading is relevant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class TripDataRelevanceTypes extends ChatSymbolHolder {

    public static final TripDataRelevanceTypes instance = new TripDataRelevanceTypes();
    public static final int ADMIN = 3000;
    /**
     * NOTDEFINED shares -1 with Trip's unset marker, so a Trip built without a relevance type is
     * NOTDEFINED.
     */
    public static final int NOTDEFINED = -1;
    public static final int SYSTEM = 1000;
    public static final int SYSTEM_GPS = 1500;
    public static final int USER = 2000;


    @Override
    public int symbolToNumeric(String symbol) {

        if ("ADMIN".equals(symbol)) {
            return 3000;
        }

        if ("NOTDEFINED".equals(symbol)) {
            return -1;
        }

        if ("SYSTEM".equals(symbol)) {
            return 1000;
        }

        if ("SYSTEM_GPS".equals(symbol)) {
            return 1500;
        }

        if ("USER".equals(symbol)) {
            return 2000;
        }

        // An unknown symbol also yields -1, so it cannot be told apart from NOTDEFINED.
        return -1;
    }


    @Override
    public String numericToSymbol(int numeric) {
        String m;

        switch (numeric) {

            case 3000 -> {
                m = "ADMIN";
            }

            case -1 -> {
                m = "NOTDEFINED";
            }

            case 1000 -> {
                m = "SYSTEM";
            }

            case 1500 -> {
                m = "SYSTEM_GPS";
            }

            case 2000 -> {
                m = "USER";
            }

            // Codes outside the five constants give null.
            default -> {
                m = null;
            }

        }
        return m;
    }


    @Override
    public String getSymbolSetName() {
        return "TripDataRelevanceTypes";
    }


    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{0, 0, 0};
    }
}
