/*
 * Maps the two admin action names, LOGIN and BOOK, to the codes 10 and 20 and back for the
 * ChatSymbolHolder base class.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Actions which could be done by the admins.
 *
 */
public final class AdminActions extends ChatSymbolHolder {

    public static final AdminActions instance = new AdminActions();

    public final static int BOOK = 20;
    public final static int LOGIN = 10;

    @Override
    public int symbolToNumeric(String symbol) {
        // Stays -1 for null or any other name, for example "login" in lower case.
        int id = -1;

        if ("BOOK".equals(symbol)) {
            id = 20;
        } else if ("LOGIN".equals(symbol)) {
            id = 10;
        }

        return id;
    }

    @Override
    public String numericToSymbol(int num) {
        // Null for any code other than 10 or 20.
        String symbol = null;

        switch (num) {
            case 10:
                symbol = "LOGIN";
                break;
            case 20:
                symbol = "BOOK";
                break;
        }

        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "AdminActions";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new three-element array on each call, so callers may change it without affecting later
        // calls.
        return new int[]{2, 0, 1};
    }

}
