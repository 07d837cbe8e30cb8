package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * ChatSymbolSet for type of card user.
 */
public final class CISCardUserType
    extends IntChatSymbolHolder
{
  /** Singleton instance of CISCardUserType for use when no equality testing is needed.
   **/
  public static final CISCardUserType instance = new CISCardUserType(); 
  
  // Symbol constants
  
  /** The card user type is uknown. **/
  public final static int UNKNOWN = -2;
  /** The card user type is not yet set. **/
  public final static int UNSET = -1;
  /** 16 bit user type of COCOS. **/
  public final static int COCOS16BIT = 0;
  /** Serial of MIFAIR card. **/
  public final static int MIFAIRSERIAL = 1;
  /** Serial of HitagS card. **/
  public final static int HITAGSERIAL = 2;
  /** Serial of LEGIC card. **/
  public final static int LEGICSERIAL = 3;
  /** 32 bit user type of COCOS. **/
  public final static int COCOS32BIT = 4;
  /** UID. **/
  public final static int UNKNOWNSERIAL = 9;
  /** LAPIR. **/
  public final static int LAPID = 11;
  /** Public key of Asset. **/
  public final static int ASSETPUBLICKEY = 12;
  /** ICODE ISO 15693. **/
  public final static int ICODE_ISO15693 = 13;
  
  

  /**
   * A null or unmatched symbol returns -1, the same value as UNSET, so the result alone cannot
   * tell UNSET from an unknown name.
   */
  public int symbolToNumeric (String symb)
  {
    if ("UNKNOWN".equals(symb))
    {
      return UNKNOWN;
    }
    if ("UNSET".equals(symb))
    {
    return UNSET;
    }
    if ("COCOS16BIT".equals(symb))
    {
    return COCOS16BIT;
    }
    if ("MIFAIRSERIAL".equals(symb))
    {
    return MIFAIRSERIAL;
    }
    if ("HITAGSERIAL".equals(symb))
    {
    return HITAGSERIAL;
    }
    if ("LEGICSERIAL".equals(symb))
    {
    return LEGICSERIAL;
    }
    if ("COCOS32BIT".equals(symb))
    {
    return COCOS32BIT;
    }
    if ("UNKNOWNSERIAL".equals(symb))
    {
    return UNKNOWNSERIAL;
    }
    if ("LAPID".equals(symb))
    {
    return LAPID;
    }
    if ("ASSETPUBLICKEY".equals(symb))
    {
    return ASSETPUBLICKEY;
    }
    if ("ICODE_ISO15693".equals(symb))
    {
    return ICODE_ISO15693;
    }
    return -1;
  }

  /**
   * The negative numbers -2 and -1 map to UNKNOWN and UNSET. Gaps such as 5 to 8 or 10, and
   * anything above 13, return null.
   */
  public String numericToSymbol (int numeric)
  {
    String symbol;
    switch (numeric)
    {
      case UNKNOWN: symbol = "UNKNOWN"; break;
      case UNSET: symbol = "UNSET"; break;
      case COCOS16BIT: symbol = "COCOS16BIT"; break;
      case MIFAIRSERIAL: symbol = "MIFAIRSERIAL"; break;
      case HITAGSERIAL: symbol = "HITAGSERIAL"; break;
      case LEGICSERIAL: symbol = "LEGICSERIAL"; break;
      case COCOS32BIT: symbol = "COCOS32BIT"; break;
      case UNKNOWNSERIAL: symbol = "UNKNOWNSERIAL"; break;
      case LAPID: symbol = "LAPID"; break;
      case ASSETPUBLICKEY: symbol = "ASSETPUBLICKEY"; break;
      case ICODE_ISO15693: symbol = "ICODE_ISO15693"; break;
      default: symbol = null;
    }
    return symbol;
  }

  public String getSymbolSetName()
  {
    return "CISCardUserType";
  }

  public int[] getSymbolSetVersion()
  {
    return new int[]{0, 0, 0};
  }

  /**
   * Sorted by name, not value. Every constant must appear here exactly once, since getAllSymbols
   * and getAllSymbolsQIA read only this list.
   */
  private final static int[] allsymbols =
    new int[]
    {
      ASSETPUBLICKEY, COCOS16BIT, COCOS32BIT, HITAGSERIAL, ICODE_ISO15693, LAPID, LEGICSERIAL, MIFAIRSERIAL, UNKNOWN, UNKNOWNSERIAL, UNSET,
    };

  /**
   * Returns a fresh copy, so callers cannot change the shared array.
   */
  public int[] getAllSymbols()
  {
    int[] res = new int[allsymbols.length];
    System.arraycopy (allsymbols, 0, res, 0, allsymbols.length);
    return res;
  }
  
  /**
   * Passes the shared array itself, unlike getAllSymbols.
   */
  public QuickIntArray getAllSymbolsQIA()
  {
    return new QuickIntArray (allsymbols);
  }
  
}
