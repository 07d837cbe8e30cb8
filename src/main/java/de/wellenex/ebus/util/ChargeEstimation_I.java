/*
 * Maps the three charge estimation symbols NEVER, ONINFO and ONRETURN to the numbers 10, 30 and 20
 * and back, for use through the shared instance. An unknown name, null included, yields -1, and an
 * unknown number yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class ChargeEstimation_I extends IntChatSymbolHolder {

  public final static ChargeEstimation_I instance = new ChargeEstimation_I();
  public static final int ONINFO = 30;
  public static final int ONRETURN = 20;
  public static final int NEVER = 10;

  @Override
  public int symbolToNumeric(String s) {
    if ("NEVER".equals(s)) {
      return NEVER;
    }
    if ("ONINFO".equals(s)) {
      return ONINFO;
    }
    if ("ONRETURN".equals(s)) {
      return ONRETURN;
    }
    // Reached for any other string and for null, since each check calls equals on the literal.
    return -1;

  }

  @Override
  public String numericToSymbol(int i) {
    String s;

    switch (i) {
      case NEVER:
        s = "NEVER";
        break;
      case ONINFO:
        s = "ONINFO";
        break;
      case ONRETURN:
        s = "ONRETURN";
        break;
      default:
        s = null;
        break;
    }

    return s;

  }

  @Override
  public String getSymbolSetName() {
    return "ChargeEstimation";
  }

  @Override
  public int[] getSymbolSetVersion() {
    return new int[]{0, 0, 0};
  }
  private final static int[] allsymbols = {NEVER, ONINFO, ONRETURN};

  @Override
  public int[] getAllSymbols() {
    // Hands out a fresh copy so that callers cannot change the shared table.
    int[] is = new int[allsymbols.length];

    System.arraycopy(allsymbols, 0, is, 0, allsymbols.length);

    return is;
  }

  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
