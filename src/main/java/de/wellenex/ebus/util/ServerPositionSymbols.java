package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Positionen des Servers
 */
public final class ServerPositionSymbols extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final ServerPositionSymbols instance = new ServerPositionSymbols();

    /**
     * "ADMINISTRATIVE" as desired in protocol
     */
    public final static int ADMINISTRATIVE = 6;

    /**
     * "INACTIVE" as desired in protocol
     */
    public final static int INACTIVE = 7;

    /**
     * "MASTER" as desired in protocol
     */
    public final static int MASTER = 1;

    /**
     * "REMOTE" as desired in protocol
     */
    public final static int REMOTE = 5;

    /**
     * "SLAVE" as desired in protocol
     */
    public final static int SLAVE = 2;

    /**
     * "UNRELATED" as desired in protocol
     */
    public final static int UNRELATED = 4;

//    {{ symbol static fixtures
    /**
     * Translates a String to a symbol number.
     * @param symbol the symbol text in the server spec
     * @return the symbol id number in the server spec.
     * Returns -1 if unknown.
     */
    @Override
    public int symbolToNumeric(final String symbol) {
        // Matching is exact and case-sensitive; a null symbol returns -1.
        if ("ADMINISTRATIVE".equals(symbol)) {
            return 6;
        }
        if ("INACTIVE".equals(symbol)) {
            return 7;
        }
        // The ids used are 1, 2, 4, 5, 6 and 7, and 3 is not assigned. Each value here must match
        // its constant and its case in numericToSymbol.
        if ("MASTER".equals(symbol)) {
            return 1;
        }
        if ("REMOTE".equals(symbol)) {
            return 5;
        }
        if ("SLAVE".equals(symbol)) {
            return 2;
        }
        if ("UNRELATED".equals(symbol)) {
            return 4;
        }
        // -1 marks an unknown name; every valid id is positive.
        return -1;
    }

    /**
     * Translates a symbol number to a String.
     * @param symbol the symbol number in the server spec
     * @return the symbol text in the server spec.
     * Returns null if unknown.
     */
    @Override
    public String numericToSymbol(final int symbol) {
        String result;
        // The cases run in id order, not name order. Ids 0, 3 and anything above 7 return null.
        switch (symbol) {
            case 1:
                result = "MASTER";
                break;
            case 2:
                result = "SLAVE";
                break;
            case 4:
                result = "UNRELATED";
                break;
            case 5:
                result = "REMOTE";
                break;
            case 6:
                result = "ADMINISTRATIVE";
                break;
            case 7:
                result = "INACTIVE";
                break;
            default:
                result = null;
        } // end of switch
        return result;
    }

    /**
     * Name of this symbol set as used in export specs.
     */
    @Override
    public String getSymbolSetName() {
        return "ServerPositionSymbols";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built per call, so callers cannot alter a shared version value.
        return new int[]{4, 0, 0};
    }
//    }}
}
