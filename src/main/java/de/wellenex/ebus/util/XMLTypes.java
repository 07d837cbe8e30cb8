/*
 * Maps eleven XML definition type names to the codes 10 to 110 in steps of 10 and back, as an
 * IntChatSymbolHolder named XMLTypes with version array {0, 0, 0}. Besides the two lookup tables,
 * it keeps allsymbols, a third hand-kept list of the same constants, which getAllSymbols and
 * getAllSymbolsQIA expose. A new type therefore needs a constant, an entry in both lookups and in
 * allsymbols, and a matching XMLTypes_E constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class XMLTypes extends IntChatSymbolHolder {

    public static final int BOOKINGMODEL = 80;
    public static final int BUZETOOLDEFINITION = 60;
    public static final int CLIENTDIALOGDEFINITION = 10;
    public static final int CONTRACTCHANGECONFIGURATION = 100;
    public static final int CUSTOMERNOTIFICATIONDEFINITION = 70;
    public static final int EISS = 90;
    public static final int EXPORTTABLETEMPLATEDEFINITION = 40;
    public static final int HTMLDEFINITION = 30;
    public static final int OPERATINGTIMES = 110;
    public static final int PRODUCTDEFINITION = 50;
    public static final int TARIFDEFINITION = 20;

    public static final XMLTypes instance = new XMLTypes();

    @Override
    public int symbolToNumeric(String string) {
        if ("BOOKINGMODEL".equals(string)) {
            return BOOKINGMODEL;
        }
        if ("BUZETOOLDEFINITION".equals(string)) {
            return BUZETOOLDEFINITION;
        }
        if ("CLIENTDIALOGDEFINITION".equals(string)) {
            return CLIENTDIALOGDEFINITION;
        }
        if ("CONTRACTCHANGECONFIGURATION".equals(string)) {
            return CONTRACTCHANGECONFIGURATION;
        }
        if ("CUSTOMERNOTIFICATIONDEFINITION".equals(string)) {
            return CUSTOMERNOTIFICATIONDEFINITION;
        }
        if ("EISS".equals(string)) {
            return EISS;
        }
        if ("EXPORTTABLETEMPLATEDEFINITION".equals(string)) {
            return EXPORTTABLETEMPLATEDEFINITION;
        }
        if ("HTMLDEFINITION".equals(string)) {
            return HTMLDEFINITION;
        }
        if ("OPERATINGTIMES".equals(string)) {
            return OPERATINGTIMES;
        }
        if ("PRODUCTDEFINITION".equals(string)) {
            return PRODUCTDEFINITION;
        }
        if ("TARIFDEFINITION".equals(string)) {
            return TARIFDEFINITION;
        }
        return -1;
    }

    @Override
    public String numericToSymbol(int i) {
        final String string;
        switch (i) {
            case BOOKINGMODEL:
                string = "BOOKINGMODEL";
                break;
            case BUZETOOLDEFINITION:
                string = "BUZETOOLDEFINITION";
                break;
            case CLIENTDIALOGDEFINITION:
                string = "CLIENTDIALOGDEFINITION";
                break;
            case CONTRACTCHANGECONFIGURATION:
                string = "CONTRACTCHANGECONFIGURATION";
                break;
            case CUSTOMERNOTIFICATIONDEFINITION:
                string = "CUSTOMERNOTIFICATIONDEFINITION";
                break;
            case EISS:
                string = "EISS";
                break;
            case EXPORTTABLETEMPLATEDEFINITION:
                string = "EXPORTTABLETEMPLATEDEFINITION";
                break;
            case HTMLDEFINITION:
                string = "HTMLDEFINITION";
                break;
            case OPERATINGTIMES:
                string = "OPERATINGTIMES";
                break;
            case PRODUCTDEFINITION:
                string = "PRODUCTDEFINITION";
                break;
            case TARIFDEFINITION:
                string = "TARIFDEFINITION";
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    @Override
    public String getSymbolSetName() {
        return "XMLTypes";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array on each call.
        return new int[]{0, 0, 0};
    }

    /**
     * Ordered alphabetically by name, not by code. It must hold every constant the two lookups
     * know, since it is the only source for both getAll methods.
     */
    private final static int[] allsymbols = {BOOKINGMODEL,
        BUZETOOLDEFINITION,
        CLIENTDIALOGDEFINITION,
        CONTRACTCHANGECONFIGURATION,
        CUSTOMERNOTIFICATIONDEFINITION,
        EISS,
        EXPORTTABLETEMPLATEDEFINITION,
        HTMLDEFINITION,
        OPERATINGTIMES,
        PRODUCTDEFINITION,
        TARIFDEFINITION};

    /**
     * Copies the shared table, so a caller that changes the returned array cannot alter what later
     * callers get.
     */
    @Override
    public int[] getAllSymbols() {
        final int[] out = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, out, 0, allsymbols.length);
        return out;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // Builds a new QuickIntArray from the table on each call.
        return new QuickIntArray(allsymbols);
    }
}
