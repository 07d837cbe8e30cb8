/*
 * Translates academic title symbols to the numeric codes 0, 10, 20 and 30 and back through one
 * shared instance; the codes match the ids of AcademicTitleType_E.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class AcademicTitleType
        extends IntChatSymbolHolder {

    /**
     * Shared instance; the class has no per-instance fields.
     */
    public final static AcademicTitleType instance = new AcademicTitleType();

    public static final int DOC = 10;
    public static final int NONE = 0;
    public static final int PROF = 20;
    public static final int PROFDOC = 30;

    @Override
    public int symbolToNumeric(String symbol) {
        if ("DOC".equals(symbol)) {
            return DOC;
        }
        if ("NONE".equals(symbol)) {
            return NONE;
        }
        if ("PROF".equals(symbol)) {
            return PROF;
        }
        if ("PROFDOC".equals(symbol)) {
            return PROFDOC;
        }

        // Any other string, including null, yields -1.
        return -1;
    }

    @Override
    public String numericToSymbol(int id) {
        // Stays null for an id outside the four codes.
        String symb = null;
        switch (id) {
            case DOC:
                symb = "DOC";
                break;
            case NONE:
                symb = "NONE";
                break;
            case PROF:
                symb = "PROF";
                break;
            case PROFDOC:
                symb = "PROFDOC";
        }
        return symb;
    }

    @Override
    public String getSymbolSetName() {
        return "AcademicTitleType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }
    /**
     * Lists each code once; getAllSymbols and getAllSymbolsQIA both build on it.
     */
    private final static int[] allsymbols = new int[]{
        DOC,
        NONE,
        PROF,
        PROFDOC
    };

    @Override
    public int[] getAllSymbols() {
        // Returns a copy so that callers cannot change the shared list.
        int[] tmp = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, tmp, 0, allsymbols.length);
        return tmp;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }
}
