package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Cross-usage state of a booking: an ordinary booking within one organisation (the default 1),
 * a member of this organisation booking a bookee of another one (2), a member of another
 * organisation booking a bookee of this one (3), or a booking passed on to a remote booking
 * system (4). Unknown names map to -1 and unknown numbers to null.
 */
public final class CrossBookingState extends IntChatSymbolHolder {

    public static final CrossBookingState instance=new CrossBookingState();


    public static final int NONE = 1;

    public static final int OUTGOING = 2;

    public static final int INCOMING = 3;

    public static final int REMOTE = 4;


    @Override
    public int symbolToNumeric(String symbol) {
        if ("NONE".equals(symbol))
            return NONE;
        else if ("OUTGOING".equals(symbol))
            return OUTGOING;
        else if ("INCOMING".equals(symbol))
            return INCOMING;
        else if ("REMOTE".equals(symbol))
            return REMOTE;

        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        switch (number) {
            case NONE:
                return "NONE";

            case OUTGOING:
                return "OUTGOING";

            case INCOMING:
                return "INCOMING";

            case REMOTE:
                return "REMOTE";

            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "CrossBookingState";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }

    private static final int[] allsymbols={NONE, OUTGOING, INCOMING, REMOTE};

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
