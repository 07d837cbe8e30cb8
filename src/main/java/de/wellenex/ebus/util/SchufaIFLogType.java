/*
 * Maps the log type names CONFIRM, FOLLOWUP and INITIAL to the ids 20, 30 and 10 and back, as a
 * single shared instance of IntChatSymbolHolder.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class SchufaIFLogType
 extends IntChatSymbolHolder
{ public final static SchufaIFLogType instance = new SchufaIFLogType();

  public final static int CONFIRM = 20;
  public final static int FOLLOWUP = 30;
  public final static int INITIAL = 10;

  /**
   * Any unlisted string, null included, gives -1; in the other direction, numericToSymbol returns
   * null for an unlisted id.
   */
  public int symbolToNumeric(String a)
  {   if ("CONFIRM".equals(a)) { return CONFIRM; }
      else if ("FOLLOWUP".equals(a)) { return FOLLOWUP; }
      else if ("INITIAL".equals(a)) { return INITIAL; }
        else { return -1; }
  }
  public String numericToSymbol(int a)
  { switch (a)
    { case CONFIRM: return "CONFIRM"; 
      case FOLLOWUP: return "FOLLOWUP"; 
      case INITIAL: return "INITIAL"; 
      default:return null; 
    }
  }
  public String getSymbolSetName() { return "SchufaIFLogType"; }
  public int[] getSymbolSetVersion() { return new int[] {1, 0, 0}; }
  
  /**
   * The order follows the alphabetical constant names, not the numbers: INITIAL (10) comes last.
   */
  private final static int[] allsymbols
   = new int[] { 20, 30, 10 };
  /**
   * Returns a fresh copy, so callers cannot change the shared static array.
   */
  public int[] getAllSymbols()
  { int[] res = new int[allsymbols.length];
    System.arraycopy(allsymbols,0,res,0,allsymbols.length);
    return res;
  }
  public QuickIntArray getAllSymbolsQIA()
  { return new QuickIntArray(allsymbols); }

}
