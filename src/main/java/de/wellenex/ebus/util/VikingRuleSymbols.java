/*
 * Maps twenty rule symbol names to fixed int codes and back, as an IntChatSymbolHolder named
 * VikingRuleSymbols with version array {2, 0, 0}. symbolToNumeric and numericToSymbol are two
 * hand-kept tables over the same constants, so a new symbol needs a constant plus an entry in
 * each. VikingRuleSymbols_E carries the same names and codes and must be kept in step.
 * TypeReference rebuilds a holder of this class as a new object through the implicit public
 * no-argument constructor, not by reusing instance.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class VikingRuleSymbols extends IntChatSymbolHolder {

    /**
     * Codes sit in bands: 1000 to 1020, 2000 to 2020, 5000 to 5100 in steps of 10, 8000 and 8010,
     * and 9000; they are declared by name, not by value. Every value must stay distinct, since
     * each one is a case label in numericToSymbol.
     */
    public static final int ABOVESPLIT = 5030;
    public static final int AGENT = 2000;
    public static final int BELOWSPLIT = 5020;
    public static final int BOOKING = 1020;
    public static final int CANCEL = 8010;
    public static final int CUSTOM = 9000;
    public static final int DAY = 5000;
    public static final int DISTANCE = 1010;
    public static final int HOUR = 5010;
    public static final int INSTANT = 2020;
    public static final int LATE = 8000;
    public static final int RANGE1 = 5040;
    public static final int RANGE1FLAT = 5050;
    public static final int RANGE2 = 5060;
    public static final int RANGE2FLAT = 5070;
    public static final int RANGE3 = 5080;
    public static final int RANGE3FLAT = 5090;
    public static final int RANGE4 = 5100;
    public static final int SELF = 2010;
    public static final int TIME = 1000;

    public static final VikingRuleSymbols instance = new VikingRuleSymbols();

    @Override
    public int symbolToNumeric(String string) {
        if ("ABOVESPLIT".equals(string)) {
            return ABOVESPLIT;
        }
        if ("AGENT".equals(string)) {
            return AGENT;
        }
        if ("BELOWSPLIT".equals(string)) {
            return BELOWSPLIT;
        }
        if ("BOOKING".equals(string)) {
            return BOOKING;
        }
        if ("CANCEL".equals(string)) {
            return CANCEL;
        }
        if ("CUSTOM".equals(string)) {
            return CUSTOM;
        }
        if ("DAY".equals(string)) {
            return DAY;
        }
        if ("DISTANCE".equals(string)) {
            return DISTANCE;
        }
        if ("HOUR".equals(string)) {
            return HOUR;
        }
        if ("INSTANT".equals(string)) {
            return INSTANT;
        }
        if ("LATE".equals(string)) {
            return LATE;
        }
        if ("RANGE1".equals(string)) {
            return RANGE1;
        }
        if ("RANGE1FLAT".equals(string)) {
            return RANGE1FLAT;
        }
        if ("RANGE2".equals(string)) {
            return RANGE2;
        }
        if ("RANGE2FLAT".equals(string)) {
            return RANGE2FLAT;
        }
        if ("RANGE3".equals(string)) {
            return RANGE3;
        }
        if ("RANGE3FLAT".equals(string)) {
            return RANGE3FLAT;
        }
        if ("RANGE4".equals(string)) {
            return RANGE4;
        }
        if ("SELF".equals(string)) {
            return SELF;
        }
        if ("TIME".equals(string)) {
            return TIME;
        }
        return -1;
    }

    @Override
    public String numericToSymbol(int i) {
        final String string;
        switch (i) {
            case ABOVESPLIT:
                string = "ABOVESPLIT";
                break;
            case AGENT:
                string = "AGENT";
                break;
            case BELOWSPLIT:
                string = "BELOWSPLIT";
                break;
            case BOOKING:
                string = "BOOKING";
                break;
            case CANCEL:
                string = "CANCEL";
                break;
            case CUSTOM:
                string = "CUSTOM";
                break;
            case DAY:
                string = "DAY";
                break;
            case DISTANCE:
                string = "DISTANCE";
                break;
            case HOUR:
                string = "HOUR";
                break;
            case INSTANT:
                string = "INSTANT";
                break;
            case LATE:
                string = "LATE";
                break;
            case RANGE1:
                string = "RANGE1";
                break;
            case RANGE1FLAT:
                string = "RANGE1FLAT";
                break;
            case RANGE2:
                string = "RANGE2";
                break;
            case RANGE2FLAT:
                string = "RANGE2FLAT";
                break;
            case RANGE3:
                string = "RANGE3";
                break;
            case RANGE3FLAT:
                string = "RANGE3FLAT";
                break;
            case RANGE4:
                string = "RANGE4";
                break;
            case SELF:
                string = "SELF";
                break;
            case TIME:
                string = "TIME";
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    @Override
    public String getSymbolSetName() {
        return "VikingRuleSymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{2, 0, 0};
    }

}
