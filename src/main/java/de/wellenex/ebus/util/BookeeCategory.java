/*
 * Translates vehicle category names such as CAR or PEDELEC into fixed integer codes and back, for
 * the symbol-holder base class it extends. Callers go through the shared instance: symbolToNumeric
 * and numericToSymbol translate in each direction, and getAllSymbols and getAllSymbolsQIA expose
 * the full code list from one private array. The constants, both translation methods and
 * allsymbols all list the same 24 names. Adding a category therefore means editing all four
 * places, and BookeeCategory_E as well.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Category of vehicles.
 */
public final class BookeeCategory
extends IntChatSymbolHolder
{
    /**
     * Shared instance for callers; this class declares no instance fields, so one object can serve
     * every caller.
     */
    public static final BookeeCategory instance = new BookeeCategory();
    // PUBLIC FINAL STATIC FIELDS
    /** Symbol:  "ACCESSORY" (900). */
    public static final int ACCESSORY = 900;
    /** Symbol:  "BIKE" (150). */
    public static final int BIKE = 150;
    /** Symbol:  "BIKEPARK" (970). */
    public static final int BIKEPARK = 970;
    /** Symbol:  "BUS" (600). */
    public static final int BUS = 600;
    /** Symbol:  "CAR" (100). */
    public static final int CAR = 100;
    /** Symbol:  "CARGO_BIKE" (300). */
    public static final int CARGO_BIKE = 300;
    /** Symbol:  "CAR_BUS" (104). */
    public static final int CAR_BUS = 104;
    /** Symbol:  "CAR_CARGO" (105). */
    public static final int CAR_CARGO = 105;
    /** Symbol:  "CAR_CONVERTIBLE" (106). */
    public static final int CAR_CONVERTIBLE = 106;
    /** Symbol:  "CAR_EIGHT_SEATER" (103). */
    public static final int CAR_EIGHT_SEATER = 103;
    /** Symbol:  "CAR_FIVE_DOOR" (102). */
    public static final int CAR_FIVE_DOOR = 102;
    /** Symbol:  "CAR_LIMOUSINE" (107). */
    public static final int CAR_LIMOUSINE = 107;
    /** Symbol:  "CAR_PANELVAN" (108). */
    public static final int CAR_PANELVAN = 108;
    /** Symbol:  "CAR_STATIONWAGON" (109). */
    public static final int CAR_STATIONWAGON = 109;
    /** Symbol:  "CAR_SUV" (110). */
    public static final int CAR_SUV = 110;
    /** Symbol:  "CAR_THREE_DOOR" (101). */
    public static final int CAR_THREE_DOOR = 101;
    /** Symbol:  "CAR_TRANSPORT" (111). */
    public static final int CAR_TRANSPORT = 111;
    /** Symbol:  "ENTRANCE" (950). */
    public static final int ENTRANCE = 950;
    /** Symbol:  "ESCOOTER" (500). */
    public static final int ESCOOTER = 500;
    /** Symbol:  "NONE" (1000). */
    public static final int NONE = 1000;
    /** Symbol:  "PEDELEC" (200). */
    public static final int PEDELEC = 200;
    /** Symbol:  "SAFE" (400). */
    public static final int SAFE = 400;
    /** Symbol:  "SCOOTER" (700). */
    public static final int SCOOTER = 700;
    /** Symbol:  "TRIKE" (800). */
    public static final int TRIKE = 800;

    @Override
    public int symbolToNumeric(final String symbol) {
        if ("ACCESSORY".equals(symbol)) { return ACCESSORY; }
        if ("BIKE".equals(symbol)) { return BIKE; }
        if ("BIKEPARK".equals(symbol)) { return BIKEPARK; }
        if ("BUS".equals(symbol)) { return BUS; }
        // CAR (100) and its variants 101 to 111 are separate codes, so only an exact name returns
        // its own code and never the base CAR code.
        if ("CAR".equals(symbol)) { return CAR; }
        if ("CARGO_BIKE".equals(symbol)) { return CARGO_BIKE; }
        if ("CAR_BUS".equals(symbol)) { return CAR_BUS; }
        if ("CAR_CARGO".equals(symbol)) { return CAR_CARGO; }
        if ("CAR_CONVERTIBLE".equals(symbol)) { return CAR_CONVERTIBLE; }
        if ("CAR_EIGHT_SEATER".equals(symbol)) { return CAR_EIGHT_SEATER; }
        if ("CAR_FIVE_DOOR".equals(symbol)) { return CAR_FIVE_DOOR; }
        if ("CAR_LIMOUSINE".equals(symbol)) { return CAR_LIMOUSINE; }
        if ("CAR_PANELVAN".equals(symbol)) { return CAR_PANELVAN; }
        if ("CAR_STATIONWAGON".equals(symbol)) { return CAR_STATIONWAGON; }
        if ("CAR_SUV".equals(symbol)) { return CAR_SUV; }
        if ("CAR_THREE_DOOR".equals(symbol)) { return CAR_THREE_DOOR; }
        if ("CAR_TRANSPORT".equals(symbol)) { return CAR_TRANSPORT; }
        if ("ENTRANCE".equals(symbol)) { return ENTRANCE; }
        if ("ESCOOTER".equals(symbol)) { return ESCOOTER; }
        if ("NONE".equals(symbol)) { return NONE; }
        if ("PEDELEC".equals(symbol)) { return PEDELEC; }
        if ("SAFE".equals(symbol)) { return SAFE; }
        if ("SCOOTER".equals(symbol)) { return SCOOTER; }
        if ("TRIKE".equals(symbol)) { return TRIKE; }
        // -1 marks an unknown symbol and cannot clash with a real code, since every code lies
        // between 100 and 1000, and NONE is 1000.
        return -1;
    }

    @Override
    public String numericToSymbol(final int numeric) {
        String ret;
        // Each case label must be a distinct constant, which the compiler checks, so giving two
        // names the same code would fail to build.
        switch (numeric) {
            case ACCESSORY: ret = "ACCESSORY"; break;
            case BIKE: ret = "BIKE"; break;
            case BIKEPARK: ret = "BIKEPARK"; break;
            case BUS: ret = "BUS"; break;
            case CAR: ret = "CAR"; break;
            case CARGO_BIKE: ret = "CARGO_BIKE"; break;
            case CAR_BUS: ret = "CAR_BUS"; break;
            case CAR_CARGO: ret = "CAR_CARGO"; break;
            case CAR_CONVERTIBLE: ret = "CAR_CONVERTIBLE"; break;
            case CAR_EIGHT_SEATER: ret = "CAR_EIGHT_SEATER"; break;
            case CAR_FIVE_DOOR: ret = "CAR_FIVE_DOOR"; break;
            case CAR_LIMOUSINE: ret = "CAR_LIMOUSINE"; break;
            case CAR_PANELVAN: ret = "CAR_PANELVAN"; break;
            case CAR_STATIONWAGON: ret = "CAR_STATIONWAGON"; break;
            case CAR_SUV: ret = "CAR_SUV"; break;
            case CAR_THREE_DOOR: ret = "CAR_THREE_DOOR"; break;
            case CAR_TRANSPORT: ret = "CAR_TRANSPORT"; break;
            case ENTRANCE: ret = "ENTRANCE"; break;
            case ESCOOTER: ret = "ESCOOTER"; break;
            case NONE: ret = "NONE"; break;
            case PEDELEC: ret = "PEDELEC"; break;
            case SAFE: ret = "SAFE"; break;
            case SCOOTER: ret = "SCOOTER"; break;
            case TRIKE: ret = "TRIKE"; break;
            default: ret = null; break;
        }
        return ret;
    }

    @Override
    public String getSymbolSetName() {
        return "BookeeCategory";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so a caller who changes it affects no one else; the
        // version stays 0, 0, 0.
        return new int[] { 0, 0, 0 };
    }

    // IMPLEMENTATION
    private static final int[] allsymbols = { 900, 150, 970, 600, 100, 300, 104, 105, 106, 103, 102, 107, 108, 109, 110, 101, 111, 950, 500, 1000, 200, 400, 700, 800 };
    @Override
    public int[] getAllSymbols() {
        final int[] copy = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // Passes the shared allsymbols array itself, not the copy made in getAllSymbols, to the
        // QuickIntArray constructor.
        return new QuickIntArray(allsymbols);
    }
}
