/*
 * Converts between the two DTA export mode names and their codes 10 and 20 through a shared
 * singleton. Unknown names give -1 and unknown codes give null. The codes are the same numbers as
 * the DtaExportMode_E ids, so either form can stand for one stored value.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class DtaExportMode extends IntChatSymbolHolder
{
  public final static DtaExportMode instance = new DtaExportMode();

  public final static int ACCUMULATING = 10;
  public final static int SINGLEITEMS = 20;

  @Override
  public int symbolToNumeric(String symbol)
  {
    if ("ACCUMULATING".equals(symbol))
      return ACCUMULATING;
    if ("SINGLEITEMS".equals(symbol))
      return SINGLEITEMS;
    return -1;
  }

  @Override
  public String numericToSymbol(int number)
  {
    switch (number)
    {
      case ACCUMULATING:
        return "ACCUMULATING";
      case SINGLEITEMS:
        return "SINGLEITEMS";
      default:
        return null;
    }
  }

  @Override
  public String getSymbolSetName()
  {
    return "DtaExportMode";
  }

  @Override
  public int[] getSymbolSetVersion()
  {
    return new int[]
    {
      0, 0, 0
    };
  }
}
