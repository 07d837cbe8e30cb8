package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * ChatSymbolSet for type of demanded data from a station.
 */
public final class CISDemandType
    extends ChatSymbolHolder
{
  /** Singleton instance of CISDemandType for use when no equality testing is needed.
   **/
  public static final CISDemandType instance = new CISDemandType(); 
  
  // Symbol constants
  
  /** All data, which is still stored into the communication unit, should be transfered. **/
  public final static int ALL = 1000;
  /** Communication unit and new riders will be handled. **/
  public final static int NEW = 1010;
  /** Only the last data is demanded. **/
  public final static int LST = 1020;
  
  

  /**
   * Unmatched or null symbols yield -1. The valid values are 1000, 1010 and 1020.
   */
  public int symbolToNumeric (String symb)
  {
    if ("ALL".equals(symb))
    {
      return ALL;
    }
    if ("NEW".equals(symb))
    {
    return NEW;
    }
    if ("LST".equals(symb))
    {
    return LST;
    }
    return -1;
  }

  /**
   * Values between the steps, such as 1005, return null.
   */
  public String numericToSymbol (int numeric)
  {
    String symbol;
    switch (numeric)
    {
      case ALL: symbol = "ALL"; break;
      case NEW: symbol = "NEW"; break;
      case LST: symbol = "LST"; break;
      default: symbol = null;
    }
    return symbol;
  }

  /**
   * This set has no getAllSymbols, as it extends ChatSymbolHolder rather than IntChatSymbolHolder.
   */
  public String getSymbolSetName()
  {
    return "CISDemandType";
  }

  public int[] getSymbolSetVersion()
  {
    return new int[]{0, 0, 0};
  }

}
