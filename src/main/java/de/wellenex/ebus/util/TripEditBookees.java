/*
 * Translates the three codes 1 to 3 to and from the names ALL, EMPTY and PROBLEMS in the symbol
 * set TripEditBookees.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class TripEditBookees extends IntChatSymbolHolder
{
    public static final TripEditBookees instance = new TripEditBookees();

    public static final int ALL = 1;
    public static final int EMPTY = 2;
    public static final int PROBLEMS = 3;

    @Override
    public int symbolToNumeric(String symbol)
    {
        if ("ALL".equals(symbol))
            return 1;
        if ("EMPTY".equals(symbol))
            return 2;
        if ("PROBLEMS".equals(symbol))
            return 3;
        // Any other symbol gives -1, and any other code gives null below.
        return -1;
    }

    @Override
    public String numericToSymbol(int numeric)
    {
        switch (numeric)
        {
            case 1:
                return "ALL";
            case 2:
                return "EMPTY";
            case 3:
                return "PROBLEMS";
            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName()
    {
        return "TripEditBookees";
    }

    @Override
    public int[] getSymbolSetVersion()
    {
        // Version 2.0.0, where the other trip symbol sets report 0.0.0.
        return new int[]{2, 0, 0};
    }

}
