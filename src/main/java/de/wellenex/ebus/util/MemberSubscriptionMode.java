/*
 * Maps the three member subscription modes between their symbol names and int codes through one
 * shared instance. symbolToNumeric and numericToSymbol invert each other over NONE, SELF and
 * SELFANDSUB. allsymbols lists the same three codes for the getAllSymbols methods.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class MemberSubscriptionMode extends IntChatSymbolHolder {

    public static final MemberSubscriptionMode instance =
	new MemberSubscriptionMode();

    //+
    // Symbol values public section
    public static final int NONE = 
      0;
    public static final int SELF = 
      10;
    public static final int SELFANDSUB = 
      20;
    //..


    //+
    // IntChatSymbolHolder concrete implementation
    @Override
    public int symbolToNumeric(String symbol) {
	// A null symbol gets the same -1 result as an unknown name, so -1 is the only failure signal
	// and no exception is thrown.
	if (symbol == null)
	    return -1;
	int rc;
	switch(symbol) {
	  case "NONE":
	    rc = NONE;
	    break;
	  case "SELF":
	    rc = SELF;
	    break;
	  case "SELFANDSUB":
	    rc = SELFANDSUB;
	    break;
	  default:
	    rc = -1;
	}

	return rc;
    }
    public String numericToSymbol(int number) {
	String rc;
	switch(number) {
	  case NONE:
	    rc = "NONE";
	    break;
	  case SELF:
	    rc = "SELF";
	    break;
	  case SELFANDSUB:
	    rc = "SELFANDSUB";
	    break;
	  default:
	    // Any code other than 0, 10 or 20 gives null, so callers need a null check before using
	    // the name.
	    rc = null;
	}

	return rc;
    }
    public String getSymbolSetName() {
	return "MemberSubscriptionMode";
    }
    public int[] getSymbolSetVersion() {
	return new int[] {2, 0, 0};
    }
    //..


    //+
    //+ Concrete IntChatSymbolHolder optional overloads

    /**
     * Returns a copy of the static array of all symbols.
     */
    @Override public int[]
    getAllSymbols()
    {
        // Returns a fresh copy, so a caller that edits the result cannot change the shared
        // allsymbols table.
        int rc[] = new int[allsymbols.length];
        System.arraycopy( allsymbols, 0, rc, 0, allsymbols.length );
        return rc;
    }
    @Override public QuickIntArray
    getAllSymbolsQIA()
    { return new QuickIntArray( allsymbols ); }
    private static final int allsymbols[] = new int[] {NONE, SELF, SELFANDSUB};
    //..
}
