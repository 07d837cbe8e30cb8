package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Ereignisse, die Skripte auslösen.
 */
public final class ScriptTriggeringEvents extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final ScriptTriggeringEvents instance = new ScriptTriggeringEvents();

    /**
     * "BOOKINGFINISHED" as desired in protocol
     * A booking has finished.
     */
    public final static int BOOKINGFINISHED = 10;

    /**
     * "HEARTBEAT" as desired in protocol
     * A heartbeat.
     */
    public final static int HEARTBEAT = 15;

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
        if ("BOOKINGFINISHED".equals(symbol)) {
            // The ids are 10 and 15, not evenly spaced. Keep them equal to the constants and to
            // the cases in numericToSymbol.
            return 10;
        }
        if ("HEARTBEAT".equals(symbol)) {
            return 15;
        }
        // -1 marks an unknown name; both valid ids are positive.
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
        // Only 10 and 15 are known. Any other id, such as 0 or 20, returns null.
        switch (symbol) {
            case 10:
                result = "BOOKINGFINISHED";
                break;
            case 15:
                result = "HEARTBEAT";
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
        return "ScriptTriggeringEvents";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // The version is 0.0.0. A new array is built per call, so a caller that changes it does
        // not affect others.
        return new int[]{0, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {10, 15};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols holds each id exactly once in name order. The copy keeps that shared array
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
