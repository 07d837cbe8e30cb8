/*
 * Maps the six additional-property source types between their symbol names and the int codes 100
 * to 450 for the IntChatSymbolHolder base class. symbolToNumeric and numericToSymbol are inverse
 * lookups over the same six pairs. getAllSymbols and getAllSymbolsQIA expose the codes from one
 * static array. A new source type must therefore be added to the constants, both lookups and
 * allsymbols together.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Source types for additional properties.
 *
 */
public final class AddPropSourceType extends IntChatSymbolHolder {

    public static final AddPropSourceType instance = new AddPropSourceType();

    public final static int ADMIN = 100;
    public final static int ADMINFORCED = 200;
    public final static int ADMINFORCEDCROSSUSAGE = 250;
    public final static int MEMBER = 300;
    public final static int MEMBERFORCED = 400;
    public final static int MEMBERFORCEDCROSSUSAGE = 450;

    @Override
    public int symbolToNumeric(String symbol) {
        // Stays -1 for null or any unlisted name, since each equals call is made on the literal.
        // For example "MEMBERFORCED" gives 400 and "member" gives -1.
        int id = -1;

        if ("ADMIN".equals(symbol)) {
            id = 100;
        } else if ("ADMINFORCED".equals(symbol)) {
            id = 200;
        } else if ("ADMINFORCEDCROSSUSAGE".equals(symbol)) {
            id = 250;
        } else if ("MEMBER".equals(symbol)) {
            id = 300;
        } else if ("MEMBERFORCED".equals(symbol)) {
            id = 400;
        } else if ("MEMBERFORCEDCROSSUSAGE".equals(symbol)) {
            id = 450;
       }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Any code outside the six cases, such as 150, leaves this null.
        String symbol = null;

        switch (num) {
            case 100:
                symbol = "ADMIN";
                break;
            case 200:
                symbol = "ADMINFORCED";
                break;
            case 250:
                symbol = "ADMINFORCEDCROSSUSAGE";
                break;
            case 300:
                symbol = "MEMBER";
                break;
            case 400:
                symbol = "MEMBERFORCED";
                break;
            case 450:
                symbol = "MEMBERFORCEDCROSSUSAGE";
                break;
        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AddPropSourceType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{3, 0, 0};
    }
    private final static int allsymbols[] = {100,200,250,300,400,450};

     @Override
    public int[] getAllSymbols() {
        // Hands out a copy so a caller writing into the result cannot change the shared static
        // array.
        final int[] copy  = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

     @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }


}
