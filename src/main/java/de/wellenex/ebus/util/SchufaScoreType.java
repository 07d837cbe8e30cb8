/*
 * Maps the single-letter score names A to N to the ids 20 to 150 in steps of 10, and back. The
 * class extends ChatSymbolHolder, not IntChatSymbolHolder, and exposes one shared instance under
 * the set name SchufaScoreType, version 1.0.0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class SchufaScoreType
 extends ChatSymbolHolder
{ public final static SchufaScoreType instance = new SchufaScoreType();

  /**
   * Each letter is worth 10 more than the one before: C is 40, and N, the fourteenth letter, is
   * 150.
   */
  public final static int A = 20;
  public final static int B = 30;
  public final static int C = 40;
  public final static int D = 50;
  public final static int E = 60;
  public final static int F = 70;
  public final static int G = 80;
  public final static int H = 90;
  public final static int I = 100;
  public final static int J = 110;
  public final static int K = 120;
  public final static int L = 130;
  public final static int M = 140;
  public final static int N = 150;

  /**
   * Only an exact single capital letter from A to N matches; lowercase, longer strings and null
   * give -1.
   */
  public int symbolToNumeric(String a)
  {   if ("A".equals(a)) { return A; }
      else if ("B".equals(a)) { return B; }
      else if ("C".equals(a)) { return C; }
      else if ("D".equals(a)) { return D; }
      else if ("E".equals(a)) { return E; }
      else if ("F".equals(a)) { return F; }
      else if ("G".equals(a)) { return G; }
      else if ("H".equals(a)) { return H; }
      else if ("I".equals(a)) { return I; }
      else if ("J".equals(a)) { return J; }
      else if ("K".equals(a)) { return K; }
      else if ("L".equals(a)) { return L; }
      else if ("M".equals(a)) { return M; }
      else if ("N".equals(a)) { return N; }
        else { return -1; }
  }
  /**
   * Example: 40 gives "C", while 45 or 160 give null.
   */
  public String numericToSymbol(int a)
  { switch (a)
    { case A: return "A"; 
      case B: return "B"; 
      case C: return "C"; 
      case D: return "D"; 
      case E: return "E"; 
      case F: return "F"; 
      case G: return "G"; 
      case H: return "H"; 
      case I: return "I"; 
      case J: return "J"; 
      case K: return "K"; 
      case L: return "L"; 
      case M: return "M"; 
      case N: return "N"; 
      default:return null; 
    }
  }
  public String getSymbolSetName() { return "SchufaScoreType"; }
  public int[] getSymbolSetVersion() { return new int[] {1, 0, 0}; }
  
  /**
   * Unlike the other symbol sets, this array is in ascending order of value.
   */
  private final static int[] allsymbols
   = new int[] { 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150 };
  /**
   * Returns a copy, so callers cannot reorder or change the shared array.
   */
  public int[] getAllSymbols()
  { int[] res = new int[allsymbols.length];
    System.arraycopy(allsymbols,0,res,0,allsymbols.length);
    return res;
  }
  public QuickIntArray getAllSymbolsQIA()
  { return new QuickIntArray(allsymbols); }
}
