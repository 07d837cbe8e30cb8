package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * SymbolHolder of the primary ways to send a bill.
 */
public final class BillPrimarySendway extends IntChatSymbolHolder {

  static public final BillPrimarySendway instance = new BillPrimarySendway();

  public static final int DIRECTEMAIL = 20;

  public static final int LETTERMAIL = 10;

  public static final int REFERENCEEMAIL = 30;

  /**
   * Unknown names and null give -1, which matches none of the codes 10, 20 and 30.
   */
  public int symbolToNumeric(String s) {
    if ("DIRECTEMAIL".equals(s))
      return DIRECTEMAIL;
    if ("LETTERMAIL".equals(s))
      return LETTERMAIL;
    if ("REFERENCEEMAIL".equals(s))
      return REFERENCEEMAIL;
    return -1;
  }

  /**
   * Any code other than 10, 20 or 30 returns null, so callers must handle a missing symbol.
   */
  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case LETTERMAIL:
        s = "LETTERMAIL";
        break;
      case DIRECTEMAIL:
        s = "DIRECTEMAIL";
        break;
      case REFERENCEEMAIL:
        s = "REFERENCEEMAIL";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BillPrimarySendway";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      2, 0, 0
    };
  }
}
