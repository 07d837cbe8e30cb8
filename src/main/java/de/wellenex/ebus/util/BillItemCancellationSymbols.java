package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * SymbolHolder for the handling of cancelled bill items.
 */
public final class BillItemCancellationSymbols extends ChatSymbolHolder {

  static public final BillItemCancellationSymbols instance = new BillItemCancellationSymbols();

  public static final int KEEPCANCELLED = 20;

  public static final int KEEPUNCANCELLED = 10;

  public static final int MAKECANCELLED = 40;

  public static final int MAKEUNCANCELLED = 30;

  /**
   * Unknown names and null give -1 and never throw, because the literal is the receiver of equals.
   */
  public int symbolToNumeric(String s) {
    if ("KEEPCANCELLED".equals(s))
      return KEEPCANCELLED;
    if ("KEEPUNCANCELLED".equals(s))
      return KEEPUNCANCELLED;
    if ("MAKECANCELLED".equals(s))
      return MAKECANCELLED;
    if ("MAKEUNCANCELLED".equals(s))
      return MAKEUNCANCELLED;
    return -1;
  }

  /**
   * Reverse of symbolToNumeric; any number other than 10, 20, 30 or 40, including -1, returns
   * null.
   */
  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case KEEPCANCELLED:
        s = "KEEPCANCELLED";
        break;
      case KEEPUNCANCELLED:
        s = "KEEPUNCANCELLED";
        break;
      case MAKECANCELLED:
        s = "MAKECANCELLED";
        break;
      case MAKEUNCANCELLED:
        s = "MAKEUNCANCELLED";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BillItemCancellationSymbols";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      2, 0, 0
    };
  }
}
