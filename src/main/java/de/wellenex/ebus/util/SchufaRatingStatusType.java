/*
 * Translates between the six rating status names and their ids, which run from NEW (10) through
 * REQUESTED, TOCONFIRMANDFINISH, TOCONFIRMANDFOLLOWUP and TOFOLLOWUP up to FINISHED (60). A single
 * shared instance serves as the IntChatSymbolHolder for this symbol set, version 1.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class SchufaRatingStatusType
 extends IntChatSymbolHolder
{ public final static SchufaRatingStatusType instance = new SchufaRatingStatusType();

  public final static int FINISHED = 60;
  public final static int NEW = 10;
  public final static int REQUESTED = 20;
  public final static int TOCONFIRMANDFINISH = 30;
  public final static int TOCONFIRMANDFOLLOWUP = 40;
  public final static int TOFOLLOWUP = 50;

  /**
   * Matching is exact and case-sensitive, so "new" or null gives -1.
   */
  public int symbolToNumeric(String a)
  {   if ("FINISHED".equals(a)) { return FINISHED; }
      else if ("NEW".equals(a)) { return NEW; }
      else if ("REQUESTED".equals(a)) { return REQUESTED; }
      else if ("TOCONFIRMANDFINISH".equals(a)) { return TOCONFIRMANDFINISH; }
      else if ("TOCONFIRMANDFOLLOWUP".equals(a)) { return TOCONFIRMANDFOLLOWUP; }
      else if ("TOFOLLOWUP".equals(a)) { return TOFOLLOWUP; }
        else { return -1; }
  }
  /**
   * Ids outside the six constants, such as 35, give null.
   */
  public String numericToSymbol(int a)
  { switch (a)
    { case FINISHED: return "FINISHED"; 
      case NEW: return "NEW"; 
      case REQUESTED: return "REQUESTED"; 
      case TOCONFIRMANDFINISH: return "TOCONFIRMANDFINISH"; 
      case TOCONFIRMANDFOLLOWUP: return "TOCONFIRMANDFOLLOWUP"; 
      case TOFOLLOWUP: return "TOFOLLOWUP"; 
      default:return null; 
    }
  }
  public String getSymbolSetName() { return "SchufaRatingStatusType"; }
  public int[] getSymbolSetVersion() { return new int[] {1, 0, 0}; }
  
  /**
   * Listed in alphabetical name order, so FINISHED (60) comes first; callers that need the status
   * progression must sort by value.
   */
  private final static int[] allsymbols
   = new int[] { 60, 10, 20, 30, 40, 50 };
  public int[] getAllSymbols()
  { int[] res = new int[allsymbols.length];
    System.arraycopy(allsymbols,0,res,0,allsymbols.length);
    return res;
  }
  public QuickIntArray getAllSymbolsQIA()
  { return new QuickIntArray(allsymbols); }

}
