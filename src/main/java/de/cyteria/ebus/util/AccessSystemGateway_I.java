/*
 * Integer symbol table for access system gateways, holding the same ids as the AccessSystemGateway
 * enum apart from _UNKNOWN. symbolToNumeric and numericToSymbol translate between names and values
 * in both directions, and a static instance is provided for callers.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class AccessSystemGateway_I extends IntChatSymbolHolder {
    
    public static final de.cyteria.ebus.util.AccessSystemGateway_I instance =
	new de.cyteria.ebus.util.AccessSystemGateway_I ();

    
    
    

public static final int EVAC = 20;

public static final int GACSI = 10;

public static final int UNKNOWN = 0;


    @Override
    public int symbolToNumeric (String id) {
	if ("EVAC".equals (id)) {
	    return EVAC;
	}
	if ("GACSI".equals (id)) {
	    return GACSI;
	}
	if ("UNKNOWN".equals (id)) {
	    return UNKNOWN;
	}
	
	// Unmatched names, null included, give -1, which is none of the defined values.
	return -1;
    }

    @Override
    public String numericToSymbol (int nr) {
	switch (nr) {
	    
	case EVAC:
	    return "EVAC";
	case GACSI:
	    return "GACSI";
	case UNKNOWN:
	    return "UNKNOWN";
	}
	// Numbers other than 20, 10 and 0 give null.
	return null;
    }
    
    
    @Override
    public String getSymbolSetName () {
	return "AccessSystemGateway";
    }

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{ 0, 0, 0 };
	
        
    }

    private static final
    int[] allsymbols = new int[] {
	
	EVAC,
	GACSI,
	UNKNOWN,
	
    };

    @Override
    public int[] getAllSymbols () {
	// Callers get a copy, so changing the returned array leaves allsymbols intact.
	int[] result = new int[allsymbols.length];
	System.arraycopy (allsymbols, 0, result, 0, allsymbols.length);
	return result;
    }


    @Override
	public QuickIntArray getAllSymbolsQIA()
	{
		return new QuickIntArray(allsymbols);
	
        
    }

}
