/*
 * Maps the eight additional-property value types, with codes 0 to 7, between their symbol names
 * and int codes for the IntChatSymbolHolder base class. The two lookups mirror each other and
 * allsymbols lists the same codes, so all three must change together when a type is added.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Possible types of additional properties.
 *
 */
public final class AddPropTypeSymbols extends IntChatSymbolHolder {

    public static final AddPropTypeSymbols instance = new AddPropTypeSymbols();

    public final static int STRING = 0;
    public final static int INTEGER = 1;
    public final static int FLOAT = 2;
    public final static int TINYINT = 3;
    public final static int BOOLEAN = 4;
    public final static int DATE = 5;
    public final static int MEMO = 6;
    public final static int COMBO = 7;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 marks an unrecognised or null name; it cannot clash with a real code because every
        // code lies in 0 to 7. For example "DATE" gives 5.
        int id = -1;

        if ("BOOLEAN".equals(symbol)) {
            id = 4;
        } else if ("COMBO".equals(symbol)) {
            id = 7;
        } else if ("DATE".equals(symbol)) {
            id = 5;
        } else if ("FLOAT".equals(symbol)) {
            id = 2;
        } else if ("INTEGER".equals(symbol)) {
            id = 1;
        } else if ("MEMO".equals(symbol)) {
            id = 6;
        } else if ("STRING".equals(symbol)) {
            id = 0;
        } else if ("TINYINT".equals(symbol)) {
            id = 3;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Stays null for any code outside 0 to 7, for example 8 or -1.
        String symbol = null;

        switch (num) {
            case 0:
                symbol = "STRING";
                break;
            case 1:
                symbol = "INTEGER";
                break;
            case 2:
                symbol = "FLOAT";
                break;
            case 3:
                symbol = "TINYINT";
                break;
            case 4:
                symbol = "BOOLEAN";
                break;
            case 5:
                symbol = "DATE";
                break;
            case 6:
                symbol = "MEMO";
                break;
            case 7:
                symbol = "COMBO";
                break;
         }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AddPropTypeSymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{2, 0, 0};
    }
    /**
     * Codes are listed in alphabetical order of their names (BOOLEAN, COMBO, DATE, FLOAT, INTEGER,
     * MEMO, STRING, TINYINT), not in numeric order, and getAllSymbols returns them in that order.
     */
    private final static int allsymbols[] = {4,7,5,2,1,6,0,3};

     @Override
    public int[] getAllSymbols() {
        // Returned as a copy so callers cannot alter the static array.
        final int[] copy  = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

     @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }


}
