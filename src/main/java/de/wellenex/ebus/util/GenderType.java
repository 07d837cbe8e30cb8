/*
 * Translates between gender names and integer codes in both directions, and reports the set's
 * name, version and list of codes through one shared instance.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class GenderType extends IntChatSymbolHolder {

  public static final GenderType instance = new GenderType();

  public static final int COMPANY = 30;
  public static final int DIVERSE = 25;
  public static final int FEMALE = 20;
  public static final int MALE = 10;
  /**
   * UNKNOWN is the real code 0, distinct from the -1 that symbolToNumeric returns for a name it
   * does not know.
   */
  public static final int UNKNOWN = 0;


  /**
   * Matching is case-sensitive, so "male" gives -1, not 10.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    if("COMPANY".equals(symbol))
      return COMPANY;
    if("DIVERSE".equals(symbol))
      return DIVERSE;
    if("FEMALE".equals(symbol))
      return FEMALE;
    if("MALE".equals(symbol))
      return MALE;
    if("UNKNOWN".equals(symbol))
      return UNKNOWN;
    return -1;
  }


  @Override
  public String numericToSymbol(int numeric) {
    // Any code other than 0, 10, 20, 25 or 30 gives null.
    String symbol = switch (numeric) {
      case COMPANY -> "COMPANY";
      case DIVERSE -> "DIVERSE";
      case FEMALE -> "FEMALE";
      case MALE -> "MALE";
      case UNKNOWN -> "UNKNOWN";
      default -> null;
    };
    return symbol;
  }


  @Override
  public String getSymbolSetName() {
    return "GenderType";
  }


  @Override
  public int[] getSymbolSetVersion() {
    return new int[]{1, 0, 0};
  }


  private static final int[] allsymbols = {
    COMPANY, DIVERSE, FEMALE, MALE, UNKNOWN
  };


  @Override
  public int[] getAllSymbols() {
    // Copies the shared static array so callers cannot change it.
    final int[] result = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);
    return result;
  }


  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
