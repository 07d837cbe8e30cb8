/*
 * Symbol table that names the numeric script subtype codes. It looks them up both ways through the
 * shared instance and also lists every code. When a code is added, the constants, the name checks
 * in symbolToNumeric, the cases in numericToSymbol and the allsymbols array must all be changed
 * together.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class JythonScriptSubTypes extends IntChatSymbolHolder {
    
    public final static JythonScriptSubTypes instance = new JythonScriptSubTypes();
    
    public final static int B_BLOCKED = 15100;
    public final static int C_BOOKEEFRAME = 300;
    public final static int C_MEMBERFRAME = 100;
    public final static int C_PLACEFRAME = 200;
    public final static int C_REALBOOKEEFRAME = 400;
    public final static int ENCODING_ISO_8859_1 = 11010;
    public final static int ENCODING_UTF_8 = 11000;
    public final static int S_IMPORTERHANDLEEND = 10200;
    public final static int S_IMPORTERHANDLESTART = 10100;
    public final static int T_FRAMEWORKDISCOUNT = 2000;
    public final static int T_SELFDISCOUNT = 2010;
    /**
     * UNSET is -1, the same value symbolToNumeric returns for an unrecognised name, so that result
     * alone cannot tell the two apart.
     */
    public final static int UNSET = -1;

    @Override
    public int symbolToNumeric( String symbol ) {
        if( "B_BLOCKED".equals( symbol ) ) return B_BLOCKED;
        if( "C_BOOKEEFRAME".equals( symbol ) ) return C_BOOKEEFRAME;
        if( "C_MEMBERFRAME".equals( symbol ) ) return C_MEMBERFRAME;
        if( "C_PLACEFRAME".equals( symbol ) ) return C_PLACEFRAME;
        if( "C_REALBOOKEEFRAME".equals( symbol ) ) return C_REALBOOKEEFRAME;
        if( "ENCODING_ISO_8859_1".equals( symbol ) ) return ENCODING_ISO_8859_1;
        if( "ENCODING_UTF_8".equals( symbol ) ) return ENCODING_UTF_8;
        if( "S_IMPORTERHANDLEEND".equals( symbol ) ) return S_IMPORTERHANDLEEND;
        if( "S_IMPORTERHANDLESTART".equals( symbol ) ) return S_IMPORTERHANDLESTART;
        if( "T_FRAMEWORKDISCOUNT".equals( symbol ) ) return T_FRAMEWORKDISCOUNT;
        if( "T_SELFDISCOUNT".equals( symbol ) ) return T_SELFDISCOUNT;
        if( "UNSET".equals( symbol ) ) return UNSET;
        return -1;
    }

    @Override
    public String numericToSymbol( int numeric ) {
        String symbol = null;
        switch( numeric ) {
            // These cases use literal numbers rather than the constants, so a changed constant
            // needs its case changed as well. A number with no case returns null.
            case -1: symbol = "UNSET"; break;
            case 100: symbol = "C_MEMBERFRAME"; break;
            case 200: symbol = "C_PLACEFRAME"; break;
            case 300: symbol = "C_BOOKEEFRAME"; break;
            case 400: symbol = "C_REALBOOKEEFRAME"; break;
            case 2000: symbol = "T_FRAMEWORKDISCOUNT"; break;
            case 2010: symbol = "T_SELFDISCOUNT"; break;
            case 10100: symbol = "S_IMPORTERHANDLESTART"; break;
            case 10200: symbol = "S_IMPORTERHANDLEEND"; break;
            case 11000: symbol = "ENCODING_UTF_8"; break;
            case 11010: symbol = "ENCODING_ISO_8859_1"; break;
            case 15100: symbol = "B_BLOCKED"; break;
        }
        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "JythonScriptSubTypes";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // Version reported together with the set name.
        return new int[]{3,0,0};
    }

    /**
     * Listed in name order, like the constants above.
     */
    static final private int[] allsymbols = {
        B_BLOCKED,
        C_BOOKEEFRAME,
        C_MEMBERFRAME,
        C_PLACEFRAME,
        C_REALBOOKEEFRAME,
        ENCODING_ISO_8859_1,
        ENCODING_UTF_8,
        S_IMPORTERHANDLEEND,
        S_IMPORTERHANDLESTART,
        T_FRAMEWORKDISCOUNT,
        T_SELFDISCOUNT,
        UNSET,
    };

    @Override
    public int[] getAllSymbols() {
        int[] symbols = new int[allsymbols.length];
        // The copy keeps callers from changing the shared array.
        System.arraycopy( allsymbols, 0, symbols, 0, allsymbols.length ); 
        return symbols;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // The QuickIntArray is built from the shared array itself.
        return new QuickIntArray( allsymbols );
    }
    
}
