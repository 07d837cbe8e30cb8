package biz.wellenex.quarterback.util;

public final class LocaleFlagTypes extends ChatSymbolHolder {
    /** A unique instance of this class. Should be used everywhere */
    public static final LocaleFlagTypes instance = new LocaleFlagTypes();

    /* Numeric constants.
     *
     * The numeric constants are the unique numeric values of these constants, which can be used in database persistence.
     */
    public static final int
    BRIGHTENEDLANGUAGE = 3,
    COUNTRYONLY = 1,
    GRAYEDLANGUAGE = 2,
    NONE = 0,
    NORMALLANGUAGE = 4;

    /** Returns the numeric constant corresponding to the given symbol. */
    @Override
    public int symbolToNumeric( final String symbol ) {
        // The symbols and numbers here must match the constants above, numericToSymbol and
        // LocaleFlagTypes_E, since the numbers are persisted.
        if( "BRIGHTENEDLANGUAGE".equals( symbol ) ){
            return 3;
        } else if( "COUNTRYONLY".equals( symbol ) ){
            return 1;
        } else if( "GRAYEDLANGUAGE".equals( symbol ) ){
            return 2;
        } else if( "NONE".equals( symbol ) ){
            return 0;
        } else if( "NORMALLANGUAGE".equals( symbol ) ){
            return 4;
        }
        // Unknown or null symbols give -1.
        return -1;
    }

    /** Returns the const symbol corresponding to the given numeric of this class. */
    @Override
    public String numericToSymbol( final int numeric ) {
        String symbol;
        switch( numeric ){
        case 0:
            symbol = "NONE";
            break;
        case 1:
            symbol = "COUNTRYONLY";
            break;
        case 2:
            symbol = "GRAYEDLANGUAGE";
            break;
        case 3:
            symbol = "BRIGHTENEDLANGUAGE";
            break;
        case 4:
            symbol = "NORMALLANGUAGE";
            break;
        default:
            // Numbers outside 0..4 give null.
            symbol = null;
            break;
        }
        return symbol;
    }

    /** Returns the symbol set name (the class name, also the unqualified one) */ 
    @Override
    public String getSymbolSetName() {
        return "LocaleFlagTypes"; 
    }

    /** Returns the symbol set version (major,minor,target) */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array on each call, so a caller changing it affects no one else.
        return new int[]{ 1, 0, 0 }; 
    }

}
