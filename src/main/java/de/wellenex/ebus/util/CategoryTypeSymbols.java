/*
 * Maps the seven category value types between their int codes 0 to 6 and their names, for the
 * symbol-holder framework. symbolToNumeric returns -1 and numericToSymbol returns null for
 * anything it does not know. CategoryExpr switches on these constants.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbols for the value type of a category.
 */

public final class CategoryTypeSymbols
        extends
        IntChatSymbolHolder {

    /**
     * Shared single instance; the constants themselves are compile-time values.
     */
    public static final CategoryTypeSymbols instance = new CategoryTypeSymbols();

    /**
     * String
     */
    @SuppressWarnings("hiding")
    public static final int STRING = 0;
    /**
     * Boolean
     */
    @SuppressWarnings("hiding")
    public static final int BOOLEAN = 1;
    /**
     * short int, normaly a fieldtable
     */
    @SuppressWarnings("hiding")
    public static final int SHORTINT = 2;
    /**
     * int, normaly an orgtable
     */
    @SuppressWarnings("hiding")
    public static final int INTEGER = 3;
    /**
     * Float
     */
    @SuppressWarnings("hiding")
    public static final int DOUBLE = 4;
    /**
     * Date
     */
    @SuppressWarnings("hiding")
    public static final int EDATE = 5;

    /**
     * Kombo
     */
    @SuppressWarnings("hiding")
    public static final int COMBO = 6;

    /**
     * Case-sensitive exact match, so "boolean" or a null symbol gives -1.
     */
    @Override
    public int symbolToNumeric(String symbol) {
        if ("BOOLEAN".equals(symbol))
            return BOOLEAN;
        if ("COMBO".equals(symbol))
            return COMBO;
        if ("DOUBLE".equals(symbol))
            return DOUBLE;
        if ("EDATE".equals(symbol))
            return EDATE;
        if ("INTEGER".equals(symbol))
            return INTEGER;
        if ("SHORTINT".equals(symbol))
            return SHORTINT;
        if ("STRING".equals(symbol))
            return STRING;
        return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        String value;
        switch (number) {
        case BOOLEAN:
            value = "BOOLEAN";
            break;
        case COMBO:
            value = "COMBO";
            break;
        case DOUBLE:
            value = "DOUBLE";
            break;
        case EDATE:
            value = "EDATE";
            break;
        case INTEGER:
            value = "INTEGER";
            break;
        case SHORTINT:
            value = "SHORTINT";
            break;
        case STRING:
            value = "STRING";
            break;
        default:
            value = null;
        }
        return value;
    }

    @Override
    public String getSymbolSetName() {
        return "CategoryTypeSymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[] { 1, 0, 0 };
    }

    /**
     * Listed in name order, not by code.
     */
    private final static int[] allsymbols = { BOOLEAN, COMBO, DOUBLE, EDATE,
            INTEGER, SHORTINT, STRING };

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    @Override
    public int[] getAllSymbols() {
        int[] otherallsymbols = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, otherallsymbols, 0,
                allsymbols.length);
        return otherallsymbols;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }

}
