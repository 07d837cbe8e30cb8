package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Typen von Skriptengines.
 */
public final class ScriptEngineTypes extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final ScriptEngineTypes instance = new ScriptEngineTypes();

    /**
     * "GROOVY" as desired in protocol
     */
    public final static int GROOVY = 2;

    /**
     * "JYTHON" as desired in protocol
     */
    public final static int JYTHON = 1;

//    {{ symbol static fixtures
    /**
     * Translates a String to a symbol number.
     * @param symbol the symbol text in the server spec
     * @return the symbol id number in the server spec.
     * Returns -1 if unknown.
     */
    @Override
    public int symbolToNumeric(final String symbol) {
        // Matching is exact and case-sensitive; "groovy" or null returns -1.
        if ("GROOVY".equals(symbol)) {
            // GROOVY is 2 and JYTHON is 1, so the ids do not follow name order. Keep both values
            // in step with the constants and the switch in numericToSymbol.
            return 2;
        }
        if ("JYTHON".equals(symbol)) {
            return 1;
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
        // Any id other than 1 or 2, including 0, returns null.
        switch (symbol) {
            case 1:
                result = "JYTHON";
                break;
            case 2:
                result = "GROOVY";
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
        return "ScriptEngineTypes";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array is returned per call, so callers may change it freely.
        return new int[]{3, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {2, 1};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols lists the ids in name order, 2 before 1. The copy keeps that shared array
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
