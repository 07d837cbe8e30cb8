package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Betriebsmodi für den Start.
 */
public final class StartModeModeSymbols extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final StartModeModeSymbols instance = new StartModeModeSymbols();

    /**
     * "CANONICAL" as desired in protocol
     */
    public final static int CANONICAL = 10;

    /**
     * "FIRSTBOOKEEGROUP" as desired in protocol
     */
    public final static int FIRSTBOOKEEGROUP = 30;

    /**
     * "FIRSTFIXCOSTRULE" as desired in protocol
     */
    public final static int FIRSTFIXCOSTRULE = 20;

    /**
     * "FIRSTPRICEGROUP" as desired in protocol
     */
    public final static int FIRSTPRICEGROUP = 40;

    /**
     * "TCAP" as desired in protocol
     */
    public final static int TCAP = 50;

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
        if ("CANONICAL".equals(symbol)) {
            return 10;
        }
        // Name order and id order differ here: FIRSTBOOKEEGROUP is 30 but FIRSTFIXCOSTRULE is 20.
        // Check each value against its constant, not against its neighbours.
        if ("FIRSTBOOKEEGROUP".equals(symbol)) {
            return 30;
        }
        if ("FIRSTFIXCOSTRULE".equals(symbol)) {
            return 20;
        }
        if ("FIRSTPRICEGROUP".equals(symbol)) {
            return 40;
        }
        if ("TCAP".equals(symbol)) {
            return 50;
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
        // The cases run in id order, 10 to 50 in steps of ten. Ids such as 0, 15 or 60 return
        // null.
        switch (symbol) {
            case 10:
                result = "CANONICAL";
                break;
            case 20:
                result = "FIRSTFIXCOSTRULE";
                break;
            case 30:
                result = "FIRSTBOOKEEGROUP";
                break;
            case 40:
                result = "FIRSTPRICEGROUP";
                break;
            case 50:
                result = "TCAP";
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
        return "StartModeModeSymbols";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built per call, so a caller that changes it does not affect later calls.
        return new int[]{2, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {10, 30, 20, 40, 50};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols is in name order, so 30 precedes 20. The copy keeps that shared array
        // unchanged by callers.
        int[] result = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);
        return result;
    }

    /**
     * Getting all symbols known here as QuickIntArray.
     * @return a new QuickIntArray of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }
//    }}
}
