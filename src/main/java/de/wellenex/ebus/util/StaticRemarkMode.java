package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Auswahl, welche Hinweise angezeigt werden.
 */
public final class StaticRemarkMode extends ChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final StaticRemarkMode instance = new StaticRemarkMode();

    /**
     * "ALERTS" as desired in protocol
     * Only alerts
     */
    public final static int ALERTS = 2;

    /**
     * "ALL" as desired in protocol
     */
    public final static int ALL = 0;

    /**
     * "WARNINGS" as desired in protocol
     * Only warnings
     */
    public final static int WARNINGS = 1;

    /**
     * "WARNINGSANDALERTS" as desired in protocol
     * Warnings and alerts
     */
    public final static int WARNINGSANDALERTS = 3;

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
        if ("ALERTS".equals(symbol)) {
            return 2;
        }
        if ("ALL".equals(symbol)) {
            // ALL maps to 0, which is a real id, so 0 cannot signal "not found". -1 is used for
            // that instead.
            return 0;
        }
        if ("WARNINGS".equals(symbol)) {
            return 1;
        }
        if ("WARNINGSANDALERTS".equals(symbol)) {
            return 3;
        }
        // -1 marks an unknown name; the valid ids run from 0 to 3.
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
        // The ids 0 to 3 are dense, so anything outside that range, such as -1 or 4, returns null.
        // In number terms, WARNINGSANDALERTS is 3 = 1 | 2, the values of WARNINGS and ALERTS.
        switch (symbol) {
            case 0:
                result = "ALL";
                break;
            case 1:
                result = "WARNINGS";
                break;
            case 2:
                result = "ALERTS";
                break;
            case 3:
                result = "WARNINGSANDALERTS";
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
        return "StaticRemarkMode";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built per call, so callers cannot alter a shared version value.
        return new int[]{4, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {2, 0, 1, 3};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols is in name order (2, 0, 1, 3). The copy keeps that shared array unchanged by
        // callers.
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
