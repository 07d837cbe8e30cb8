/*
 * Names the three ways a credit limit is applied, DEFAULT 0, PERCUSTOMER 10 and PERRECEIVER 20,
 * and converts between names and numbers through one shared instance. Unknown names give -1 and
 * unknown numbers give null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/** How to apply a limit per customer. */
public final class CreditLimitPerCustomer extends IntChatSymbolHolder {

    public static final CreditLimitPerCustomer instance=new CreditLimitPerCustomer();


    /** Default credit limit. */
    public static final int DEFAULT = 0;

    /** The limit per customer. */
    public static final int PERCUSTOMER = 10;

    /** The limit per receiver. */
    public static final int PERRECEIVER = 20;


    @Override
    public int symbolToNumeric(String symbol) {
        // Returning -1 keeps an unknown name apart from DEFAULT, which is 0.
        if ("DEFAULT".equals(symbol))
            return DEFAULT;
        else if ("PERCUSTOMER".equals(symbol))
            return PERCUSTOMER;
        else if ("PERRECEIVER".equals(symbol))
            return PERRECEIVER;

        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        switch (number) {
            case DEFAULT:
                return "DEFAULT";

            case PERCUSTOMER:
                return "PERCUSTOMER";

            case PERRECEIVER:
                return "PERRECEIVER";

            // Numbers between the values, such as 15, land here and give null.
            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "CreditLimitPerCustomer";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A fresh array on each call, so a caller that changes it does not alter later results.
        return new int[]{1, 0, 0};
    }

    /**
     * Same order as the constants. getAllSymbols copies this array, so callers cannot change the
     * shared one.
     */
    private static final int[] allsymbols={DEFAULT, PERCUSTOMER, PERRECEIVER};

    @Override
    public int[] getAllSymbols() {
        int[] result=new int[allsymbols.length];

        System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);

        return result;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }

}
