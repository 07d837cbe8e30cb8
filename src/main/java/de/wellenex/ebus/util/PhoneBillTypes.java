/*
 * Defines the numeric codes that identify phone bill formats, and translates between each code and
 * its name through a shared singleton. PhoneBillEvaluator.getBillType returns one of these codes
 * after inspecting a bill's first line. evaluate switches on the same codes to pick the separator,
 * the column names and the rules for parsing numbers and dates. Unlike the payment symbol sets,
 * this class offers no list of all codes and reports version 2.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Symbolset for phone bill types
 */
public final class PhoneBillTypes extends IntChatSymbolHolder {

    public static final PhoneBillTypes instance = new PhoneBillTypes();

    /**
     * Codes 1 to 8 are distinct, as the switch requires. UNKNOWN is 1, a real code, unlike the -1
     * that symbolToNumeric returns for a name it does not know.
     */
    public static final int AUERSWALD01 = 3;
    public static final int HTP01 = 4;
    public static final int HTP02 = 5;
    public static final int O2 = 7;
    public static final int TELEKOM = 8;
    public static final int UNKNOWN = 1;
    public static final int VODAFONE01 = 2;
    public static final int VODAFONE02 = 6;

    @Override
    public int symbolToNumeric(String symbolname) {
        // Null or any unlisted name gives -1, and matching is case-sensitive, so "o2" is a miss.
        int id = -1;
        if ("AUERSWALD01".equals(symbolname)) {
            id = PhoneBillTypes.AUERSWALD01;
        } else if ("HTP01".equals(symbolname)) {
            id = PhoneBillTypes.HTP01;
        } else if ("HTP02".equals(symbolname)) {
            id = PhoneBillTypes.HTP02;
        } else if ("O2".equals(symbolname)) {
            id = PhoneBillTypes.O2;
        } else if ("TELEKOM".equals(symbolname)) {
            id = PhoneBillTypes.TELEKOM;
        } else if ("UNKNOWN".equals(symbolname)) {
            id = PhoneBillTypes.UNKNOWN;
        } else if ("VODAFONE01".equals(symbolname)) {
            id = PhoneBillTypes.VODAFONE01;
        } else if ("VODAFONE02".equals(symbolname)) {
            id = PhoneBillTypes.VODAFONE02;
        }
        return id;
    }

    @Override
    public String numericToSymbol(int id) {
        // An id outside 1 to 8 leaves this null.
        String symbolname = null;
        switch (id) {
            case PhoneBillTypes.AUERSWALD01:
                symbolname = "AUERSWALD01";
                break;
            case PhoneBillTypes.HTP01:
                symbolname = "HTP01";
                break;
            case PhoneBillTypes.HTP02:
                symbolname = "HTP02";
                break;
            case PhoneBillTypes.O2:
                symbolname = "O2";
                break;
            case PhoneBillTypes.TELEKOM:
                symbolname = "TELEKOM";
                break;
            case PhoneBillTypes.UNKNOWN:
                symbolname = "UNKNOWN";
                break;
            case PhoneBillTypes.VODAFONE01:
                symbolname = "VODAFONE01";
                break;
            case PhoneBillTypes.VODAFONE02:
                symbolname = "VODAFONE02";
                break;
        }
        return symbolname;
    }

    @Override
    public String getSymbolSetName() {
        return "PhoneBillTypes";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so callers may change it.
        return new int[]{2, 0, 0};
    }
}
