/*
 * Maps message addressing and status symbols to int codes and back through one shared instance.
 * The addressee codes run from 1 to 4 (TOORG, TOMEMBER, TOSUBMEMBER, TOADMIN), while UNKNOWN and
 * ERROR use 101 and 102.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class MessageSymbols extends IntChatSymbolHolder {

    public static final MessageSymbols instance = new MessageSymbols();

    //+
    // Symbol values public section
    public static final int ERROR = 
      102;
    public static final int TOADMIN = 
      4;
    public static final int TOMEMBER = 
      2;
    public static final int TOORG = 
      1;
    public static final int TOSUBMEMBER = 
      3;
    public static final int UNKNOWN = 
      101;
    //..


    //+
    // IntChatSymbolHolder concrete implementation
    @Override
    public int symbolToNumeric(String symbol) {
	if (symbol == null)
	    return -1;
	int rc;
	switch(symbol) {
	  case "ERROR":
	    rc = ERROR;
	    break;
	  case "TOADMIN":
	    rc = TOADMIN;
	    break;
	  case "TOMEMBER":
	    rc = TOMEMBER;
	    break;
	  case "TOORG":
	    rc = TOORG;
	    break;
	  case "TOSUBMEMBER":
	    rc = TOSUBMEMBER;
	    break;
	  case "UNKNOWN":
	    rc = UNKNOWN;
	    break;
	  default:
	    // An unknown or null name gives -1, not the UNKNOWN code 101.
	    rc = -1;
	}

	return rc;
    }
    public String numericToSymbol(int number) {
	String rc;
	switch(number) {
	  case ERROR:
	    rc = "ERROR";
	    break;
	  case TOADMIN:
	    rc = "TOADMIN";
	    break;
	  case TOMEMBER:
	    rc = "TOMEMBER";
	    break;
	  case TOORG:
	    rc = "TOORG";
	    break;
	  case TOSUBMEMBER:
	    rc = "TOSUBMEMBER";
	    break;
	  case UNKNOWN:
	    rc = "UNKNOWN";
	    break;
	  default:
	    // Any other code, including -1, gives null.
	    rc = null;
	}

	return rc;
    }
    public String getSymbolSetName() {
	return "MessageSymbols";
    }
    public int[] getSymbolSetVersion() {
	// Builds a new array on each call, so a caller can change it without affecting later results.
	return new int[] {2, 0, 0};
    }
    //..

}
