/*
 * Translates between two connect error names and their codes (NOBACKCONNECT 1, CLIENTUNKNOWN 2) in
 * both directions, and reports the set's name and version through a shared instance.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class GAcSICUCMConnectErrors extends IntChatSymbolHolder {

  public static final GAcSICUCMConnectErrors instance = new GAcSICUCMConnectErrors();

  public static final int CLIENTUNKNOWN = 2;
  public static final int NOBACKCONNECT = 1;


  /**
   * An unmatched or null name gives -1, and numericToSymbol likewise gives null for any code other
   * than 1 and 2.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    if("CLIENTUNKNOWN".equals(symbol))
      return CLIENTUNKNOWN;
    if("NOBACKCONNECT".equals(symbol))
      return NOBACKCONNECT;
    return -1;
  }


  @Override
  public String numericToSymbol(int numeric) {
    String symbol = switch (numeric) {
      case CLIENTUNKNOWN -> "CLIENTUNKNOWN";
      case NOBACKCONNECT -> "NOBACKCONNECT";
      default -> null;
    };
    return symbol;
  }


  @Override
  public String getSymbolSetName() {
    return "GAcSICUCMConnectErrors";
  }


  @Override
  public int[] getSymbolSetVersion() {
    return new int[]{3, 0, 0};
  }


}
