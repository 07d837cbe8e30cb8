package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Possible booking ways.
 */
public final class BookeeBookingWay extends IntChatSymbolHolder {

  static public final BookeeBookingWay instance = new BookeeBookingWay();

  /**
   * Codes step by 100: GENERAL 100, RETROONLY 200, ADMINONLY 300, ACCESSSYSTEMONLY 400.
   */
  public static final int ACCESSSYSTEMONLY = 400;

  public static final int ADMINONLY = 300;

  public static final int GENERAL = 100;

  public static final int RETROONLY = 200;

  /**
   * Unknown names and null give -1, which matches no booking way.
   */
  public int symbolToNumeric(String s) {
    if ("ACCESSSYSTEMONLY".equals(s))
      return ACCESSSYSTEMONLY;
    if ("ADMINONLY".equals(s))
      return ADMINONLY;
    if ("GENERAL".equals(s))
      return GENERAL;
    if ("RETROONLY".equals(s))
      return RETROONLY;
    return -1;
  }

  /**
   * Any code other than 100, 200, 300 or 400 returns null.
   */
  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case ACCESSSYSTEMONLY:
        s = "ACCESSSYSTEMONLY";
        break;
      case ADMINONLY:
        s = "ADMINONLY";
        break;
      case GENERAL:
        s = "GENERAL";
        break;
      case RETROONLY:
        s = "RETROONLY";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BookeeBookingWay";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      2, 0, 0
    };
  }

   /**
    * Listed by name, so the codes run 400, 300, 100, 200. A new way must be added here too.
    */
   private final static int[] allsymbols = new int[] {
ACCESSSYSTEMONLY, ADMINONLY, GENERAL, RETROONLY
   };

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
