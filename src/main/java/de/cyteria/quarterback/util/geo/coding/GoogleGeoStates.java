/*
 * Converts between the Google geocoding status words and integer codes, in both directions, for
 * the ChatSymbolHolder contract. The parsers share the single instance.
 */
package de.cyteria.quarterback.util.geo.coding;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class GoogleGeoStates extends ChatSymbolHolder {
    @Override
    public int symbolToNumeric(final String symbol) {
        // The comparisons call equals on the literal, so a null symbol is handled; null and any
        // unknown word map to -1.
        return "INVALID_REQUEST".equals(symbol)?
                    INVALID_REQUEST
                : "OK".equals(symbol)?
                    OK
                : "OVER_QUERY_LIMIT".equals(symbol)?
                    OVER_QUERY_LIMIT
                : "REQUEST_DENIED".equals(symbol)?
                    REQUEST_DENIED
                : "ZERO_RESULTS".equals(symbol)?
                    ZERO_RESULTS
                : -1;
    }

    @Override
    public String numericToSymbol(final int intnr) {
        // The codes are compile-time constants, so they can serve as case labels. For example, 400
        // maps to "ZERO_RESULTS", and any code not listed gives null.
        return switch(intnr){
            case INVALID_REQUEST -> "INVALID_REQUEST";
            case OK -> "OK";
            case OVER_QUERY_LIMIT -> "OVER_QUERY_LIMIT";
            case REQUEST_DENIED -> "REQUEST_DENIED";
            case ZERO_RESULTS -> "ZERO_RESULTS";
            default -> null;
        };
    }

    /**
     * The constants below are compile-time constants, so creating the instance before them does
     * not matter.
     */
    public static final GoogleGeoStates instance = new GoogleGeoStates();
    
    public static final int OK =200;
    public static final int ZERO_RESULTS =400;
    public static final int OVER_QUERY_LIMIT =500;
    public static final int REQUEST_DENIED =600;
    public static final int INVALID_REQUEST =700;
    
    @Override
    public String getSymbolSetName() {
        return "GoogleGeoStates";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{0,0,0};
    }
}
