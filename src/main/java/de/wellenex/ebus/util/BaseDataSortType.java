package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Enumeration type for BaseDataSortType
 *
 */
public final class BaseDataSortType extends IntChatSymbolHolder {

  /**
   * Shared instance; the constants below are the wire values.
   */
  public static final BaseDataSortType instance = new BaseDataSortType();

  public static final int NAME = 20;

  public static final int NRINORG = 10;



  /**
   * Unknown or null symbols map to -1; the literals must match the constants and
   * BaseDataSortType_E.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    int retval;

    if ("NAME".equals(symbol))
      retval = 20;
    else if ("NRINORG".equals(symbol))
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
    // Returns null for anything other than 10 and 20.
    String retval;

    switch (numeric) {
      case 20: retval = "NAME";
        break;
      case 10: retval = "NRINORG";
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
    return "BaseDataSortType";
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
    // Per the version contract above, {0, 0, ...} is reserved for in-house use.
    return new int[] {0, 0, 0};
  }



  /**
   * Must hold every value numericToSymbol accepts.
   */
  private final static int[] allsymbols = {
      20, // NAME
      10, // NRINORG
  };



  /**
   * Copies the table so that callers cannot modify it.
   */
  @Override
  public int[] getAllSymbols() {
    int[] symbolsC = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, symbolsC, 0, allsymbols.length);

    return symbolsC;
  }



  @Override
  public QuickIntArray getAllSymbolsQIA() {
    // Passes the shared array, not a copy.
    return new QuickIntArray(allsymbols);
  }

}
