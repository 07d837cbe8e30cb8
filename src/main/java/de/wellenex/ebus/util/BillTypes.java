package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * SymbolHolder of bill types.
 */
public final class BillTypes extends IntChatSymbolHolder {

  static public final BillTypes instance = new BillTypes();

  public static final int BILL = 10;

  public static final int FIRSTREMINDER = 30;

  public static final int PAYMENTREMINDER = 20;

  public static final int SECONDREMINDER = 40;

  public static final int THIRDREMINDER = 50;

  /**
   * Unknown names and null give -1, which matches no bill type.
   */
  public int symbolToNumeric(String s) {
    if ("BILL".equals(s))
      return BILL;
    if ("FIRSTREMINDER".equals(s))
      return FIRSTREMINDER;
    if ("PAYMENTREMINDER".equals(s))
      return PAYMENTREMINDER;
    if ("SECONDREMINDER".equals(s))
      return SECONDREMINDER;
    if ("THIRDREMINDER".equals(s))
      return THIRDREMINDER;
    return -1;
  }

  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case BILL:
        s = "BILL";
        break;
      case PAYMENTREMINDER:
        s = "PAYMENTREMINDER";
        break;
      case FIRSTREMINDER:
        s = "FIRSTREMINDER";
        break;
      case SECONDREMINDER:
        s = "SECONDREMINDER";
        break;
      case THIRDREMINDER:
        s = "THIRDREMINDER";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BillTypes";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      1, 0, 0
    };
  }

   /**
    * Listed by name, not by code; by code the order is BILL 10, PAYMENTREMINDER 20, FIRSTREMINDER
    * 30, SECONDREMINDER 40, THIRDREMINDER 50. A new type must be added here too.
    */
   private final static int[] allsymbols = new int[] { BILL, FIRSTREMINDER, PAYMENTREMINDER, SECONDREMINDER, THIRDREMINDER };

  /**
   * Returns a fresh copy, so callers cannot change the shared allsymbols array.
   */
  public int[] getAllSymbols() {
     int allLen = allsymbols.length;
     int[] ret = new int[allLen];
     System.arraycopy(allsymbols, 0, ret, 0, allLen);
    return ret;
  }

  /**
   * Builds a new QuickIntArray from allsymbols on every call.
   */
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
