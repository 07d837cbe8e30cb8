/*
 * Maps four invoice-handling flag names, MODBOOK, MODBILL, MODCOMFORT and MODCOMPLETE, to the
 * codes 1, 2, 4 and 8 and back for the ChatSymbolHolder base class; allsymbols exposes the same
 * four codes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Possible possibilities for controlling of invoice handling.
 *
 */
public final class AdditionalInvoicingFlags extends ChatSymbolHolder {

    public static final AdditionalInvoicingFlags instance = new AdditionalInvoicingFlags();

    /**
     * Each code is a distinct power of two.
     */
    public final static int MODBILL = 2;
    public final static int MODBOOK = 1;
    public final static int MODCOMFORT = 4;
    public final static int MODCOMPLETE = 8;

    @Override
    public int symbolToNumeric(String symbol) {
        // -1 for null or unknown names.
        int id = -1;

        if ("MODBILL".equals(symbol)) {
            id = 2;
        } else if ("MODBOOK".equals(symbol)) {
            id = 1;
        } else if ("MODCOMFORT".equals(symbol)) {
            id = 4;
        } else if ("MODCOMPLETE".equals(symbol)) {
            id = 8;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Only the four single codes have a name; a sum such as 3 (MODBOOK plus MODBILL) matches
        // no case and returns null.
        String symbol = null;

        switch (num) {
            case 1:
                symbol = "MODBOOK";
                break;
            case 2:
                symbol = "MODBILL";
                break;
            case 4:
                symbol = "MODCOMFORT";
                break;
            case 8:
                symbol = "MODCOMPLETE";
                break;

        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AdditionalInvoicingFlags";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{2, 0, 1};
    }
    /**
     * Ordered by name (MODBILL, MODBOOK, MODCOMFORT, MODCOMPLETE) rather than by value.
     */
    private final static int allsymbols[] = {2,1,4,8};

     @Override
    public int[] getAllSymbols() {
        // A copy keeps callers from writing into the shared static array.
        final int[] copy  = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

     @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }

}
