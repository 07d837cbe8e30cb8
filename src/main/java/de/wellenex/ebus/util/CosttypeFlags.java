/*
 * Defines cost type flags as single bits from 0x1 to 0x100 and converts between their names and
 * values. Because each flag is one bit, several can be combined in one int with |. The name
 * lookups handle only single flags: numericToSymbol(0x8 | 0x10) gets 24, matches no case and
 * returns null. allsymbols lists the nine flags for getAllSymbols and getAllSymbolsQIA.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/** Flags for costtype. */
public final class CosttypeFlags extends IntChatSymbolHolder {

    /**
     * Shared instance through which the name lookups are reached.
     */
    public static final CosttypeFlags instance=new CosttypeFlags();


    /** Implicit costentries. */
    public static final int IMPLICITDATA = 0x1;
    /** Explicit costentries. */
    public static final int EXPLICITDATA = 0x2;
    /** A fix costvalue. */
    public static final int FIXCOSTDATA = 0x4;

    /** Time-dependent, percentage-discountable costentry on trips. */
    public static final int DISCOUNTABLETIME = 0x8;

    /** Distance-dependent, percentage-discountable costvalue on trips.
     * See DISCOUNTABLETIME definition. */
    public static final int DISCOUNTABLEDISTANCE = 0x10;

    /** Summarizable time costentry. */
    public static final int SUMMARIZABLETIME = 0x20;

    /** Summarizable distance costentry.
     * See SUMMARIZABLETIME. */
    public static final int SUMMARIZABLEDISTANCE = 0x40;

    /** Trip sum costentry. */
    public static final int TRIPSUM = 0x80;

    /** Costentry used for reporting. */
    public static final int USEREPORTING = 0x100;


    @Override
    public int symbolToNumeric(String symbol) {
        // Names are compared exactly, with case. An unknown or null name returns -1, which no flag
        // uses because all flags are positive.
        if ("DISCOUNTABLEDISTANCE".equals(symbol))
            return DISCOUNTABLEDISTANCE;
        else if ("DISCOUNTABLETIME".equals(symbol))
            return DISCOUNTABLETIME;
        else if ("EXPLICITDATA".equals(symbol))
            return EXPLICITDATA;
        else if ("FIXCOSTDATA".equals(symbol))
            return FIXCOSTDATA;
        else if ("IMPLICITDATA".equals(symbol))
            return IMPLICITDATA;
        else if ("SUMMARIZABLEDISTANCE".equals(symbol))
            return SUMMARIZABLEDISTANCE;
        else if ("SUMMARIZABLETIME".equals(symbol))
            return SUMMARIZABLETIME;
        else if ("TRIPSUM".equals(symbol))
            return TRIPSUM;
        else if ("USEREPORTING".equals(symbol))
            return USEREPORTING;

        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        // Each case is one bit, so a combined value falls to default. To name the parts of a mask,
        // test each bit, as in (value & TRIPSUM) != 0, and look up that flag alone.
        switch (number) {
            case DISCOUNTABLEDISTANCE:
                return "DISCOUNTABLEDISTANCE";

            case DISCOUNTABLETIME:
                return "DISCOUNTABLETIME";

            case EXPLICITDATA:
                return "EXPLICITDATA";

            case FIXCOSTDATA:
                return "FIXCOSTDATA";

            case IMPLICITDATA:
                return "IMPLICITDATA";

            case SUMMARIZABLEDISTANCE:
                return "SUMMARIZABLEDISTANCE";

            case SUMMARIZABLETIME:
                return "SUMMARIZABLETIME";

            case TRIPSUM:
                return "TRIPSUM";

            case USEREPORTING:
                return "USEREPORTING";

            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "CosttypeFlags";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{2, 0, 2};
    }

    /**
     * Listed in alphabetical order, not by bit value. A new flag must be added here as well as in
     * both lookups, or getAllSymbols leaves it out.
     */
    private static final int[] allsymbols={DISCOUNTABLEDISTANCE, DISCOUNTABLETIME, EXPLICITDATA, FIXCOSTDATA, IMPLICITDATA, SUMMARIZABLEDISTANCE, SUMMARIZABLETIME, TRIPSUM, USEREPORTING};

    @Override
    public int[] getAllSymbols() {
        // The copy gives the caller its own array, so the caller cannot change allsymbols, which
        // getAllSymbolsQIA also reads.
        int[] result=new int[allsymbols.length];

        System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);

        return result;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }

}
