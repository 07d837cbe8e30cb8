/*
 * Maps the four alliance states UNDECIDED, WISHED, CONFIRMED and REJECTED to the codes 1 to 4 and
 * back for the ChatSymbolHolder base class.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Possible states for an alliance
 *
 */
public final class AllianceState extends ChatSymbolHolder {

    public static final AllianceState instance = new AllianceState();

    /**
     * Codes run 1 to 4 with no 0, so both -1 and 0 fall outside the set.
     */
    public final static int CONFIRMED = 3;
    public final static int REJECTED = 4;
    public final static int UNDECIDED = 1;
    public final static int WISHED = 2;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 for null or any unlisted name; for example "WISHED" gives 2.
        int id = -1;

        if ("CONFIRMED".equals(symbol)) {
            id = 3;
        } else if ("REJECTED".equals(symbol)) {
            id = 4;
        } else if ("UNDECIDED".equals(symbol)) {
            id = 1;
        } else if ("WISHED".equals(symbol)) {
            id = 2;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Null for codes outside 1 to 4, including 0.
        String symbol = null;

        switch (num) {
            case 1:
                symbol = "UNDECIDED";
                break;
            case 2:
                symbol = "WISHED";
                break;
            case 3:
                symbol = "CONFIRMED";
                break;
            case 4:
                symbol = "REJECTED";
                break;

        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AllianceState";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A fresh array on each call, so changing the result leaves later calls unaffected.
        return new int[]{2, 0, 0};
    }

}
