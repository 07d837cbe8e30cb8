package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * How a member's credit rating was obtained: not at all, entered by an admin (the
 * creditratinginserter), or from one of the rating agencies the system talks to (SCHUFA
 * capability, Creditreform and KSV service accounts). Unknown names map to -1 and unknown
 * numbers to null.
 */
public final class CreditRatingType extends IntChatSymbolHolder {

    public static final CreditRatingType instance=new CreditRatingType();


    public static final int NONE = 0;

    public static final int MANUAL = 10;

    public static final int SCHUFA = 20;

    public static final int CREDITREFORM = 30;

    public static final int KSV = 40;


    @Override
    public int symbolToNumeric(String symbol) {
        if ("NONE".equals(symbol))
            return NONE;
        else if ("MANUAL".equals(symbol))
            return MANUAL;
        else if ("SCHUFA".equals(symbol))
            return SCHUFA;
        else if ("CREDITREFORM".equals(symbol))
            return CREDITREFORM;
        else if ("KSV".equals(symbol))
            return KSV;

        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        switch (number) {
            case NONE:
                return "NONE";

            case MANUAL:
                return "MANUAL";

            case SCHUFA:
                return "SCHUFA";

            case CREDITREFORM:
                return "CREDITREFORM";

            case KSV:
                return "KSV";

            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "CreditRatingType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }

    private static final int[] allsymbols={NONE, MANUAL, SCHUFA, CREDITREFORM, KSV};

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
