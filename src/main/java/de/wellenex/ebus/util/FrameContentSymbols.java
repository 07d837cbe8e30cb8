/*
 * Translates between frame content names and integer codes in both directions, and reports the
 * set's name, version and list of codes through one shared instance. The eight codes are public
 * constants and are listed again in symbolToNumeric, numericToSymbol and allsymbols, which must
 * stay in step.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class FrameContentSymbols extends IntChatSymbolHolder {

  public static final FrameContentSymbols instance = new FrameContentSymbols();


  /**
   * Codes run from 200 to 900 in steps of 100, each used once, so none collides with the -1
   * returned for an unknown name.
   */
  public static final int BILLINGACCOUNT = 700;
  public static final int BLANKBOX = 900;
  public static final int CATEGORYTABLE = 400;
  public static final int CROSSTABLE = 300;
  public static final int LABELEDBOX = 800;
  public static final int REMARK = 600;
  public static final int SINGULAR = 200;
  public static final int TASK = 500;


  /**
   * Needs an exact, case-sensitive match; null or any other string yields -1.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    if("BILLINGACCOUNT".equals(symbol))
      return BILLINGACCOUNT;
    if("BLANKBOX".equals(symbol))
      return BLANKBOX;
    if("CATEGORYTABLE".equals(symbol))
      return CATEGORYTABLE;
    if("CROSSTABLE".equals(symbol))
      return CROSSTABLE;
    if("LABELEDBOX".equals(symbol))
      return LABELEDBOX;
    if("REMARK".equals(symbol))
      return REMARK;
    if("SINGULAR".equals(symbol))
      return SINGULAR;
    if("TASK".equals(symbol))
      return TASK;
    return -1;
  }


  @Override
  public String numericToSymbol(int numeric) {
    // Codes outside the eight constants yield null.
    String symbol = switch (numeric) {
      case BILLINGACCOUNT -> "BILLINGACCOUNT";
      case BLANKBOX -> "BLANKBOX";
      case CATEGORYTABLE -> "CATEGORYTABLE";
      case CROSSTABLE -> "CROSSTABLE";
      case LABELEDBOX -> "LABELEDBOX";
      case REMARK -> "REMARK";
      case SINGULAR -> "SINGULAR";
      case TASK -> "TASK";
      default -> null;
    };
    return symbol;
  }


  @Override
  public String getSymbolSetName() {
    return "FrameContentSymbols";
  }


  @Override
  public int[] getSymbolSetVersion() {
    return new int[]{2, 1, 0};
  }


  private static final int[] allsymbols = {
    BILLINGACCOUNT, BLANKBOX, CATEGORYTABLE, CROSSTABLE, LABELEDBOX, REMARK, SINGULAR, TASK
  };


  @Override
  public int[] getAllSymbols() {
    // Copies the static array so callers cannot alter the shared list.
    final int[] result = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);
    return result;
  }


  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
