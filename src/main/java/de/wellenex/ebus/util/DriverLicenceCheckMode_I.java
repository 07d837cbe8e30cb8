/*
 * Maps the two licence check symbol names to the codes 10 and 20 and back, through a shared
 * singleton that extends IntChatSymbolHolder. Name lookup returns -1 and code lookup returns null
 * for anything outside that pair, so callers must check for both.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DriverLicenceCheckMode_I extends IntChatSymbolHolder
{
  public final static DriverLicenceCheckMode_I instance = new DriverLicenceCheckMode_I();

  public final static int AUTOMATICALLY = 10;
  public final static int MANUALLY = 20;

  @Override
  public int symbolToNumeric(String symbol)
  {
    // A null or unknown symbol fails both equals tests and falls through to -1, which no symbol
    // uses.
    if ("AUTOMATICALLY".equals(symbol))
      return AUTOMATICALLY;
    if ("MANUALLY".equals(symbol))
      return MANUALLY;
    return -1;
  }

  @Override
  public String numericToSymbol(int number)
  {
    switch (number)
    {
      case AUTOMATICALLY:
        return "AUTOMATICALLY";
      case MANUALLY:
        return "MANUALLY";
      default:
        return null;
    }
  }

  @Override
  public String getSymbolSetName()
  {
    return "DriverLicenceCheckMode";
  }

  @Override
  public int[] getSymbolSetVersion()
  {
    // A new array is built on each call, so a caller that changes it does not change the version
    // other callers see.
    return new int[]
    {
      1, 0, 0
    };
  }

  private final static int[] allsymbols =
  {
    AUTOMATICALLY,
    MANUALLY,};

  @Override
  public int[] getAllSymbols()
  {
    // Returns a copy of the shared table, so callers cannot overwrite the list that
    // getAllSymbolsQIA also reads.
    int[] x = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, x, 0, allsymbols.length);
    return x;
  }

  @Override
  public QuickIntArray getAllSymbolsQIA()
  {
    return new QuickIntArray(allsymbols);
  }
}
