/*
 * Defines four person category codes, 0 to 3, and translates between each code and its symbol name
 * through a shared singleton. Unlike the payment symbol sets, it extends ChatSymbolHolder, offers
 * no list of all codes, and reports version 2.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Symbolset for person categories
 */
public final class PersonCategory extends ChatSymbolHolder {

    public static final PersonCategory instance = new PersonCategory();

    /**
     * STANDALONE is 0, so the -1 that symbolToNumeric returns for an unknown name stays distinct
     * from every code.
     */
    public static final int FORADMIN = 2;
    public static final int FORMEMBER = 1;
    public static final int FORORG = 3;
    public static final int STANDALONE = 0;

    @Override
    public int symbolToNumeric(String symbolname) {
        // Null or any unlisted name, including a different letter case such as "forAdmin", gives
        // -1.
        int id = -1;
        if ("FORADMIN".equals(symbolname)) {
            id = PersonCategory.FORADMIN;
        } else if ("FORMEMBER".equals(symbolname)) {
            id = PersonCategory.FORMEMBER;
        } else if ("FORORG".equals(symbolname)) {
            id = PersonCategory.FORORG;
        } else if ("STANDALONE".equals(symbolname)) {
            id = PersonCategory.STANDALONE;
        }
        return id;
    }

    @Override
    public String numericToSymbol(int id) {
        // An id outside 0 to 3 leaves this null.
        String symbolname = null;
        switch (id) {
            case PersonCategory.FORADMIN:
                symbolname = "FORADMIN";
                break;
            case PersonCategory.FORMEMBER:
                symbolname = "FORMEMBER";
                break;
            case PersonCategory.FORORG:
                symbolname = "FORORG";
                break;
            case PersonCategory.STANDALONE:
                symbolname = "STANDALONE";
                break;
        }
        return symbolname;
    }

    @Override
    public String getSymbolSetName() {
        return "PersonCategory";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{2, 0, 0};
    }
}
