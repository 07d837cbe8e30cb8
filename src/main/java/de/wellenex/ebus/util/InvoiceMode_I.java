/*
 * Symbol table that maps the invoice format names to the same numeric codes InvoiceMode uses.
 * Lookups by name or by number go through the shared instance.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class InvoiceMode_I extends IntChatSymbolHolder {
    
    public final static InvoiceMode_I instance = new InvoiceMode_I();
    
    public final static int UNDEFINED = 0;
    public final static int XRECHNUNG = 20;
    public final static int ZUGFERD = 10;

    @Override
    public int symbolToNumeric( String symbol ) {
        if( "UNDEFINED".equals( symbol ) ) return UNDEFINED;
        if( "XRECHNUNG".equals( symbol ) ) return XRECHNUNG;
        if( "ZUGFERD".equals( symbol ) ) return ZUGFERD;
        // An unknown name gives -1, which none of the three codes uses.
        return -1;
    }

    @Override
    public String numericToSymbol( int numeric ) {
        // A number outside the three cases falls through and returns null.
        String symbol = null;
        switch( numeric ) {
            case UNDEFINED: symbol = "UNDEFINED"; break;
            case XRECHNUNG: symbol = "XRECHNUNG"; break;
            case ZUGFERD: symbol = "ZUGFERD"; break;
        }
        return symbol;
    }

    @Override
    public String getSymbolSetName() {
        return "InvoiceMode";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1,0,0};
    }

    static final private int[] allsymbols = {
        UNDEFINED,
        XRECHNUNG,
        ZUGFERD,
    };

    @Override
    public int[] getAllSymbols() {
        // Returns a copy, so callers cannot change the shared array.
        int[] symbols = new int[allsymbols.length];
        System.arraycopy( allsymbols, 0, symbols, 0, allsymbols.length ); 
        return symbols;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // The QuickIntArray is built from the shared array itself.
        return new QuickIntArray( allsymbols );
    }



    
}
