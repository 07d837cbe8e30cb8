package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * ChatSymbolSet for Station Communication system
 */
public final class CISCommunicationSystem
    extends IntChatSymbolHolder
{
  /** Singleton instance of CISCommunicationSystem for use when no equality testing is needed.
   **/
  public static final CISCommunicationSystem instance = new CISCommunicationSystem(); 
  
  // Symbol constants
  
  /** Old station communication system **/
	public final static int P1=1000;
	/** GSM station communication system **/
	public final static int G1=2000;
	/** GPRS station communication system **/
	public final static int G2=3000;
	/** Frequent rounds station communication system **/
	public final static int G3=4000;
	/** Frequent rounds station communication system over TCP/IP **/
	public final static int T1=5000;
	

  /**
   * A null or unmatched symbol yields -1, which lies outside the 1000 to 5000 value range.
   */
  public int symbolToNumeric (String symb)
  {
    if ("P1".equals(symb))
    {
      return P1;
    }
    if ("G1".equals(symb))
    {
    return G1;
    }
    if ("G2".equals(symb))
    {
    return G2;
    }
    if ("G3".equals(symb))
    {
    return G3;
    }
    if ("T1".equals(symb))
    {
    return T1;
    }
    return -1;
  }

  /**
   * Only the listed multiples of 1000 match. For example, 1500 or 6000 return null.
   */
  public String numericToSymbol (int numeric)
  {
    String symbol;
    switch (numeric)
    {
      case P1: symbol = "P1"; break;
      case G1: symbol = "G1"; break;
      case G2: symbol = "G2"; break;
      case G3: symbol = "G3"; break;
      case T1: symbol = "T1"; break;
      default: symbol = null;
    }
    return symbol;
  }

  public String getSymbolSetName()
  {
    return "CISCommunicationSystem";
  }

  public int[] getSymbolSetVersion()
  {
    return new int[]{1, 0, 0};
  }

  /**
   * Ordered by name, so P1 (1000) comes after G3 (4000). Callers must not assume ascending values.
   */
  private final static int[] allsymbols =
    new int[]
    {
      G1, G2, G3, P1, T1, 
    };

  /**
   * Returns a copy, so changing it does not affect the shared list.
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
