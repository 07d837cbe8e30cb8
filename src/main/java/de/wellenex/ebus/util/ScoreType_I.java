package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Bewertungstypen
 */
public final class ScoreType_I extends IntChatSymbolHolder {

    /**
     * Actual instance of this service.
     */
    public static final ScoreType_I instance = new ScoreType_I();

    /**
     * "A" as desired in protocol
     */
    public final static int A = 10;

    /**
     * "B" as desired in protocol
     */
    public final static int B = 20;

    /**
     * "C" as desired in protocol
     */
    public final static int C = 30;

    /**
     * "D" as desired in protocol
     */
    public final static int D = 40;

    /**
     * "E" as desired in protocol
     */
    public final static int E = 50;

    /**
     * "F" as desired in protocol
     */
    public final static int F = 60;

    /**
     * "G" as desired in protocol
     */
    public final static int G = 70;

    /**
     * "H" as desired in protocol
     */
    public final static int H = 80;

    /**
     * "I" as desired in protocol
     */
    public final static int I = 90;

    /**
     * "J" as desired in protocol
     */
    public final static int J = 100;

    /**
     * "K" as desired in protocol
     */
    public final static int K = 110;

    /**
     * "L" as desired in protocol
     */
    public final static int L = 120;

    /**
     * "M" as desired in protocol
     */
    public final static int M = 130;

    /**
     * "N" as desired in protocol
     */
    public final static int N = 140;

    /**
     * "O" as desired in protocol
     */
    public final static int O = 150;

    /**
     * "P" as desired in protocol
     */
    public final static int P = 160;

    /**
     * "Q" as desired in protocol
     */
    public final static int Q = 170;

    /**
     * "R" as desired in protocol
     */
    public final static int R = 180;

    /**
     * "S" as desired in protocol
     */
    public final static int S = 190;

    /**
     * "T" as desired in protocol
     */
    public final static int T = 200;

    /**
     * "U" as desired in protocol
     */
    public final static int U = 210;

    /**
     * "UNKNOWN" as desired in protocol
     */
    public final static int UNKNOWN = 0;

    /**
     * "V" as desired in protocol
     */
    public final static int V = 220;

    /**
     * "W" as desired in protocol
     */
    public final static int W = 230;

    /**
     * "X" as desired in protocol
     */
    public final static int X = 240;

    /**
     * "Y" as desired in protocol
     */
    public final static int Y = 250;

    /**
     * "Z" as desired in protocol
     */
    public final static int Z = 260;

//    {{ symbol static fixtures
    /**
     * Translates a String to a symbol number.
     * @param symbol the symbol text in the server spec
     * @return the symbol id number in the server spec.
     * Returns -1 if unknown.
     */
    @Override
    public int symbolToNumeric(final String symbol) {
        // Matching is exact and case-sensitive, so "a" or " A" fall through to -1. A null symbol
        // also ends at -1, because String.equals returns false for null.
        if ("A".equals(symbol)) {
            // Each letter maps to ten times its position in the alphabet. For example, "C" is
            // third, so 3 * 10 = 30, and "Z" gives 26 * 10 = 260. Keep this in step with the
            // constants and with numericToSymbol.
            return 10;
        }
        if ("B".equals(symbol)) {
            return 20;
        }
        if ("C".equals(symbol)) {
            return 30;
        }
        if ("D".equals(symbol)) {
            return 40;
        }
        if ("E".equals(symbol)) {
            return 50;
        }
        if ("F".equals(symbol)) {
            return 60;
        }
        if ("G".equals(symbol)) {
            return 70;
        }
        if ("H".equals(symbol)) {
            return 80;
        }
        if ("I".equals(symbol)) {
            return 90;
        }
        if ("J".equals(symbol)) {
            return 100;
        }
        if ("K".equals(symbol)) {
            return 110;
        }
        if ("L".equals(symbol)) {
            return 120;
        }
        if ("M".equals(symbol)) {
            return 130;
        }
        if ("N".equals(symbol)) {
            return 140;
        }
        if ("O".equals(symbol)) {
            return 150;
        }
        if ("P".equals(symbol)) {
            return 160;
        }
        if ("Q".equals(symbol)) {
            return 170;
        }
        if ("R".equals(symbol)) {
            return 180;
        }
        if ("S".equals(symbol)) {
            return 190;
        }
        if ("T".equals(symbol)) {
            return 200;
        }
        if ("U".equals(symbol)) {
            return 210;
        }
        // "UNKNOWN" sits between "U" and "V" because the checks follow alphabetical name order. It
        // maps to 0, which is below every letter id.
        if ("UNKNOWN".equals(symbol)) {
            return 0;
        }
        if ("V".equals(symbol)) {
            return 220;
        }
        if ("W".equals(symbol)) {
            return 230;
        }
        if ("X".equals(symbol)) {
            return 240;
        }
        if ("Y".equals(symbol)) {
            return 250;
        }
        if ("Z".equals(symbol)) {
            return 260;
        }
        // -1 marks an unknown name. No valid id in this set is negative, so it cannot be mistaken
        // for a real symbol.
        return -1;
    }

    /**
     * Translates a symbol number to a String.
     * @param symbol the symbol number in the server spec
     * @return the symbol text in the server spec.
     * Returns null if unknown.
     */
    @Override
    public String numericToSymbol(final int symbol) {
        String result;
        // Only exact multiples of ten from 0 to 260 are known. Anything else, such as 15, 270 or
        // -10, yields null.
        switch (symbol) {
            // This switch must stay the exact inverse of symbolToNumeric, so that
            // numericToSymbol(symbolToNumeric(s)) gives back s for every known name.
            case 0:
                result = "UNKNOWN";
                break;
            case 10:
                result = "A";
                break;
            case 20:
                result = "B";
                break;
            case 30:
                result = "C";
                break;
            case 40:
                result = "D";
                break;
            case 50:
                result = "E";
                break;
            case 60:
                result = "F";
                break;
            case 70:
                result = "G";
                break;
            case 80:
                result = "H";
                break;
            case 90:
                result = "I";
                break;
            case 100:
                result = "J";
                break;
            case 110:
                result = "K";
                break;
            case 120:
                result = "L";
                break;
            case 130:
                result = "M";
                break;
            case 140:
                result = "N";
                break;
            case 150:
                result = "O";
                break;
            case 160:
                result = "P";
                break;
            case 170:
                result = "Q";
                break;
            case 180:
                result = "R";
                break;
            case 190:
                result = "S";
                break;
            case 200:
                result = "T";
                break;
            case 210:
                result = "U";
                break;
            case 220:
                result = "V";
                break;
            case 230:
                result = "W";
                break;
            case 240:
                result = "X";
                break;
            case 250:
                result = "Y";
                break;
            case 260:
                result = "Z";
                break;
            default:
                result = null;
        } // end of switch
        return result;
    }

    /**
     * Name of this symbol set as used in export specs.
     */
    @Override
    public String getSymbolSetName() {
        return "ScoreType";
    }

    /**
     * Version of this symbol set, usually 3 numbers.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A fresh array is built on every call, so a caller that alters it does not affect later
        // calls.
        return new int[]{1, 0, 0};
    }

    /**
     * array of all symbols known here.
     */
    private final static int[] allsymbols = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210, 0, 220, 230, 240, 250, 260};

    /**
     * Getting all symbols known here.
     * @return a new array of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public int[] getAllSymbols() {
        // allsymbols follows name order, which is why 0 (UNKNOWN) appears between 210 and 220. It
        // must list each id from the constants exactly once, matching the names one to one.
        int[] result = new int[allsymbols.length];
        // The copy keeps callers from altering the shared static array.
        System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);
        return result;
    }

    /**
     * Getting all symbols known here as QuickIntArray.
     * @return a new QuickIntArray of symbols - never a null pointer.
     * The symbols shall be in 1-1 relationship to the symbolnames
     */
    @Override
    public QuickIntArray getAllSymbolsQIA() {
        return new QuickIntArray(allsymbols);
    }
//    }}
}
