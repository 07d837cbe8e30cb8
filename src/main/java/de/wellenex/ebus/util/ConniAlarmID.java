/*
 * Maps four alarm names to fixed numbers and back through one shared instance. symbolToNumeric and
 * numericToSymbol undo each other for these four values only. Any other name yields -1 and any
 * other number yields null, so callers must check for both results.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Alarm ids sent by the tcu.
 */
public final class ConniAlarmID extends ChatSymbolHolder {

    /**
     * Single shared instance; the lookups are instance overrides, so callers reach them through
     * this object.
     */
    public static final ConniAlarmID instance=new ConniAlarmID();

    /** Status */

    public static final int BATTERYLOW=85,
    CHARGECABLENOTIN=108,
    CHARGECABLEPLUGGEDOUT=109,
    CHARGINGINPROGRESS=120;


    @Override
    public int symbolToNumeric(String symbol) {
        // The literal is compared first, so a null symbol falls through to -1 instead of throwing;
        // matching is exact and case sensitive.
        if ("BATTERYLOW".equals(symbol))
            return BATTERYLOW;
        else if ("CHARGECABLENOTIN".equals(symbol))
            return CHARGECABLENOTIN;
        else if ("CHARGECABLEPLUGGEDOUT".equals(symbol))
            return CHARGECABLEPLUGGEDOUT;
        else if ("CHARGINGINPROGRESS".equals(symbol))
            return CHARGINGINPROGRESS;
        else
            return -1;
    }

    @Override
    public String numericToSymbol(int number) {
        switch (number) {
            case BATTERYLOW:
                return "BATTERYLOW";

            case CHARGECABLENOTIN:
                return "CHARGECABLENOTIN";

            case CHARGECABLEPLUGGEDOUT:
                return "CHARGECABLEPLUGGEDOUT";

            case CHARGINGINPROGRESS:
                return "CHARGINGINPROGRESS";

            // Numbers between the alarms, such as 100, land here and give null.
            default:
                return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "ConniAlarmID";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so a caller that changes it does not alter later
        // results.
        return new int[]{1, 0, 1};
    }

}
