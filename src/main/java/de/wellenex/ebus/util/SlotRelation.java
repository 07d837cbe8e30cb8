package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Arten, in welcher Beziehung eine Buchung zu einem Slot stehen kann.
 */
public final class SlotRelation extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final SlotRelation instance = new SlotRelation();

    /**
     * "FLEXIBLE" as desired in protocol
     */
    public final static int FLEXIBLE = 20;

    /**
     * "NONE" as desired in protocol
     */
    public final static int NONE = 0;

    /**
     * "SLOTONLY" as desired in protocol
     */
    public final static int SLOTONLY = 10;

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
        if ("FLEXIBLE".equals(symbol)) {
            return 20;
        }
        if ("NONE".equals(symbol)) {
            // NONE maps to 0, which is a valid id, so 0 cannot signal "not found". That is why -1
            // is used below.
            return 0;
        }
        if ("SLOTONLY".equals(symbol)) {
            return 10;
        }
        // -1 marks an unknown name; no valid id here is negative.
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
        // Only 0, 10 and 20 are known. Any other id, such as 5 or 30, returns null.
        switch (symbol) {
            case 0:
                result = "NONE";
                break;
            case 10:
                result = "SLOTONLY";
                break;
            case 20:
                result = "FLEXIBLE";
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
        return "SlotRelation";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // The version is 0.0.0. A new array is built per call, so changes by a caller stay local.
        return new int[]{0, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {20, 0, 10};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols is in name order (20, 0, 10), not id order. The copy keeps that shared array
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
