package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Enumeration type for AutoCancellationBookingHistoryMode
 *
 */
public final class AutoCancellationBookingHistoryMode extends IntChatSymbolHolder {

  public static final AutoCancellationBookingHistoryMode instance = new AutoCancellationBookingHistoryMode();

  public static final int ALWAYS = 30;

  public static final int BGSPECIFIC = 20;

  public static final int NONE = 10;



  /**
   * Unknown or null symbols yield -1, because the comparisons call equals on the literal.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    int retval;

    if ("ALWAYS".equals(symbol))
      retval = 30;
    else if ("BGSPECIFIC".equals(symbol))
      retval = 20;
    else if ("NONE".equals(symbol))
      retval = 10;
    else
      retval = -1;
    return retval;
  }



  /**
   * Returns the chat symbol belonging to an index
   */
  @Override
  public String numericToSymbol(int numeric) {
    // Returns null for any number other than 10, 20 or 30.
    String retval;

    switch (numeric) {
      case 30: retval = "ALWAYS";
        break;
      case 20: retval = "BGSPECIFIC";
        break;
      case 10: retval = "NONE";
        break;
      default: retval = null;
    } // switch

    return retval;
  }

  /**
   * Returns the textual name of the attribute set for this holder.
   * 
   * This name is readonly and is specified in the class definition.
   * If the same name is used in the GJSA definition of your base server,
   * the symbols set here and in the GJSA definition must have the same
   * sets of symbolic names for the communication to work. That implies
   * that they must have the same version also.
   * 
   * The name must be a valid identifier (no whitespace, quote or any other special character).
   * 
   * @return the name of the attribute set
   */
  @Override
  public String getSymbolSetName() {
    return "AutoCancellationBookingHistoryMode";
  }



  /**
   * Returns the version of this attribute set.
   * 
   * This version is readonly and is specified in the class definition.
   * If the same version is used in the GJSA definition of your base server,
   * the symbols set here and in the GJSA definition must have the same
   * sets of symbolic names for the communication to work. That implies
   * that they must have the same name also.
   * 
   * The version is a triple of non-negative numbers. All versions starting
   * with {0, 0} are reserved for in-house use; all other versions are
   * essentially protected.
   * 
   * @return the version of this attribute set.
   */
  @Override
  public int[] getSymbolSetVersion() {
    // Per the version contract above, {0, 0, ...} marks an in-house version.
    return new int[] {0, 0, 0};
  }



  /**
   * Must list exactly the values numericToSymbol knows. Its order, 30, 20, 10, is the order in
   * which getAllSymbols reports them.
   */
  private final static int[] allsymbols = {
      30, // ALWAYS
      20, // BGSPECIFIC
      10, // NONE
  };



  /**
   * Returns a copy, so callers cannot change the shared table.
   */
  @Override
  public int[] getAllSymbols() {
    int[] symbolsC = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, symbolsC, 0, allsymbols.length);

    return symbolsC;
  }



  /**
   * Hands the shared array itself to QuickIntArray, not the copy made in getAllSymbols.
   */
  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
