/*
 * Translates message delivery flags between symbol names and int codes through a shared instance.
 * The codes are laid out as bits: each IFABSENT and IFLOGGEDIN pair sums to its plain flag, and
 * the three families use separate bit ranges. FLASHHOOK stands apart at -1.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class MessageFlags extends IntChatSymbolHolder {

    public static final MessageFlags instance = new MessageFlags();

    //+
    // Symbol values public section
    public static final int AUTOMAIL = 3;
    public static final int AUTOMAILIFABSENT = 1;
    public static final int AUTOMAILIFLOGGEDIN = 2;
    /**
     * EMAIL is 4 | 8 = 12, both conditional variants together, in the same way that AUTOMAIL 3 is
     * 1 | 2 and ONSCREEN 48 is 16 | 32.
     */
    public static final int EMAIL = 12;
    public static final int EMAILIFABSENT = 4;
    public static final int EMAILIFLOGGEDIN = 8;
    /**
     * FLASHHOOK has the value -1, which symbolToNumeric also returns for a null or unknown name,
     * so a -1 from that method can mean either one.
     */
    public static final int FLASHHOOK = -1;
    public static final int ONSCREEN = 48;
    public static final int ONSCREENIFABSENT = 16;
    public static final int ONSCREENIFLOGGEDIN = 32;
    //..


    //+
    // IntChatSymbolHolder concrete implementation
    @Override
    public int symbolToNumeric(String symbol) {
	if (symbol == null)
	    return -1;
	int rc;
	switch(symbol) {
	  case "AUTOMAIL":
	    rc = AUTOMAIL;
	    break;
	  case "AUTOMAILIFABSENT":
	    rc = AUTOMAILIFABSENT;
	    break;
	  case "AUTOMAILIFLOGGEDIN":
	    rc = AUTOMAILIFLOGGEDIN;
	    break;
	  case "EMAIL":
	    rc = EMAIL;
	    break;
	  case "EMAILIFABSENT":
	    rc = EMAILIFABSENT;
	    break;
	  case "EMAILIFLOGGEDIN":
	    rc = EMAILIFLOGGEDIN;
	    break;
	  case "FLASHHOOK":
	    rc = FLASHHOOK;
	    break;
	  case "ONSCREEN":
	    rc = ONSCREEN;
	    break;
	  case "ONSCREENIFABSENT":
	    rc = ONSCREENIFABSENT;
	    break;
	  case "ONSCREENIFLOGGEDIN":
	    rc = ONSCREENIFLOGGEDIN;
	    break;
	  default:
	    rc = -1;
	}

	return rc;
    }
    public String numericToSymbol(int number) {
	String rc;
	switch(number) {
	  case AUTOMAIL:
	    rc = "AUTOMAIL";
	    break;
	  case AUTOMAILIFABSENT:
	    rc = "AUTOMAILIFABSENT";
	    break;
	  case AUTOMAILIFLOGGEDIN:
	    rc = "AUTOMAILIFLOGGEDIN";
	    break;
	  case EMAIL:
	    rc = "EMAIL";
	    break;
	  case EMAILIFABSENT:
	    rc = "EMAILIFABSENT";
	    break;
	  case EMAILIFLOGGEDIN:
	    rc = "EMAILIFLOGGEDIN";
	    break;
	  case FLASHHOOK:
	    rc = "FLASHHOOK";
	    break;
	  case ONSCREEN:
	    rc = "ONSCREEN";
	    break;
	  case ONSCREENIFABSENT:
	    rc = "ONSCREENIFABSENT";
	    break;
	  case ONSCREENIFLOGGEDIN:
	    rc = "ONSCREENIFLOGGEDIN";
	    break;
	  default:
	    // Only the listed codes have names; a combination such as 5 (1 | 4) gives null rather than
	    // a composed name.
	    rc = null;
	}

	return rc;
    }
    public String getSymbolSetName() {
	return "MessageFlags";
    }
    public int[] getSymbolSetVersion() {
	return new int[] {2, 0, 0};
    }
    //..

}
