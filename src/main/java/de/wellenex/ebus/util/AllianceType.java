/*
 * Maps the four alliance types DIRECTALLOWING, DIRECTDENYING, CROSSALLOWING and CROSSDENYING to
 * the codes 1 to 4 and back for the ChatSymbolHolder base class.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Possible types of alliences.
 *
 */
public final class AllianceType extends ChatSymbolHolder {

    public static final AllianceType instance = new AllianceType();

    /**
     * Direct types take 1 and 2 and cross types take 3 and 4; within each pair the allowing type
     * has the lower code.
     */
    public final static int CROSSALLOWING = 3;
    public final static int CROSSDENYING = 4;
    public final static int DIRECTALLOWING = 1;
    public final static int DIRECTDENYING = 2;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 for null or unlisted names; for example "CROSSDENYING" gives 4 but "CROSS" gives -1.
        int id = -1;

        if ("CROSSALLOWING".equals(symbol)) {
            id = 3;
        } else if ("CROSSDENYING".equals(symbol)) {
            id = 4;
        } else if ("DIRECTALLOWING".equals(symbol)) {
            id = 1;
        } else if ("DIRECTDENYING".equals(symbol)) {
            id = 2;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Null for any code outside 1 to 4.
        String symbol = null;

        switch (num) {
            case 1:
                symbol = "DIRECTALLOWING";
                break;
            case 2:
                symbol = "DIRECTDENYING";
                break;
            case 3:
                symbol = "CROSSALLOWING";
                break;
            case 4:
                symbol = "CROSSDENYING";
                break;

        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AllianceType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array on each call.
        return new int[]{2, 0, 0};
    }

}
