/*
 * Maps the five station communication capability names to distinct power-of-two codes and back,
 * used through the shared instance and the symbol-holder base class it extends. symbolToNumeric,
 * numericToSymbol and allsymbols must all be changed together when a symbol is added.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
* ChatSymbolSet for Station Communication capabilities acc to CUCM Configuration 
 */
public final class CISCUCMCapabilities
    extends IntChatSymbolHolder
{
  /** Singleton instance of CISCUCMCapabilities for use when no equality testing is needed.
   **/
  public static final CISCUCMCapabilities instance = new CISCUCMCapabilities(); 
  
  // Symbol constants
  
	public final static int COMM_G1=2;
	public final static int COMM_G2=4;
	public final static int COMM_G3=8;
	public final static int COMM_P1=1;
	public final static int COMM_T1=16;

  /**
   * Unknown or null names give -1, which no constant uses.
   */
  public int symbolToNumeric (String symb)
  {
    if ("COMM_G1".equals(symb))
    {
      return COMM_G1;
    }
    if ("COMM_G2".equals(symb))
    {
    return COMM_G2;
    }
    if ("COMM_G3".equals(symb))
    {
    return COMM_G3;
    }
    if ("COMM_P1".equals(symb))
    {
    return COMM_P1;
    }
    if ("COMM_T1".equals(symb))
    {
    return COMM_T1;
    }
    return -1;
  }

  /**
   * Any value without its own case gives null, including a sum of flags such as 3.
   */
  public String numericToSymbol (int numeric)
  {
    String symbol;
    switch (numeric)
    {
	    case COMM_G1: symbol = "COMM_G1"; break;
	    case COMM_G2: symbol = "COMM_G2"; break;
	    case COMM_G3: symbol = "COMM_G3"; break;
	    case COMM_P1: symbol = "COMM_P1"; break;
	    case COMM_T1: symbol = "COMM_T1"; break;
	    default: symbol = null;
    }
    return symbol;
  }

  public String getSymbolSetName()
  {
    return "CISCUCMCapabilities";
  }

  /**
   * A new array is built on each call, so a caller that changes it does not alter the reported
   * version.
   */
  public int[] getSymbolSetVersion()
  {
    return new int[]{1, 0, 0};
  }

  private final static int[] allsymbols =
    new int[]
    {
      COMM_G1, COMM_G2, COMM_G3, COMM_P1, COMM_T1, 
    };

  /**
   * Returns a fresh copy on each call, so callers cannot alter the shared table.
   */
  public int[] getAllSymbols()
  {
    int[] res = new int[allsymbols.length];
    System.arraycopy (allsymbols, 0, res, 0, allsymbols.length);
    return res;
  }

  public QuickIntArray getAllSymbolsQIA()
  {
    return new QuickIntArray (allsymbols);
  }
}
