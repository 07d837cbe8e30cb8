package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class BillingAccountSubType extends IntChatSymbolHolder {

  static public final BillingAccountSubType instance = new BillingAccountSubType();

  public static final int DEPOSIT = 20;

  public static final int TRANSACTION = 10;

  /**
   * Unknown names and null give -1, which matches neither 10 nor 20.
   */
  public int symbolToNumeric(String s) {
    if ("DEPOSIT".equals(s))
      return DEPOSIT;
    if ("TRANSACTION".equals(s))
      return TRANSACTION;
    return -1;
  }

  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case TRANSACTION:
        s = "TRANSACTION";
        break;
      case DEPOSIT:
        s = "DEPOSIT";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BillingAccountSubType";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      0, 0, 0
    };
  }

   /**
    * Listed by name, so DEPOSIT 20 comes before TRANSACTION 10. A new subtype must be added here
    * too.
    */
   private final static int[] allsymbols = new int[] { DEPOSIT, TRANSACTION };

  /**
   * Returns a fresh copy, so callers cannot change the shared allsymbols array.
   */
  public int[] getAllSymbols() {
     int allLen = allsymbols.length;
     int[] ret = new int[allLen];
     System.arraycopy(allsymbols, 0, ret, 0, allLen);
    return ret;
  }

  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
