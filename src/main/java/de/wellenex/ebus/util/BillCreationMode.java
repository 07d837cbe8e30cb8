package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Enumeration type for BillCreationMode
 *
 */
public final class BillCreationMode extends IntChatSymbolHolder {

  /**
   * Shared instance of this symbol holder.
   */
  public static final BillCreationMode instance = new BillCreationMode();

  public static final int PRIMARY = 10;

  public static final int SECONDARY = 20;

  public static final int WITHLETTERPAPER = 30;

  public static final int WITHOUTLETTERPAPER = 40;



  /**
   * The literals mirror the constants 10 to 40 and must change together with them. An unknown or
   * null symbol returns -1, because equals is called on the literal.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    int retval;

    if ("PRIMARY".equals(symbol))
      retval = 10;
    else if ("SECONDARY".equals(symbol))
      retval = 20;
    else if ("WITHLETTERPAPER".equals(symbol))
      retval = 30;
    else if ("WITHOUTLETTERPAPER".equals(symbol))
      retval = 40;
    else
      retval = -1;
    return retval;
  }



  /**
   * Returns the chat symbol belonging to an index
   */
  @Override
  public String numericToSymbol(int numeric) {
    // Returns null for any number other than 10, 20, 30 or 40.
    String retval;

    switch (numeric) {
      case 10: retval = "PRIMARY";
        break;
      case 20: retval = "SECONDARY";
        break;
      case 30: retval = "WITHLETTERPAPER";
        break;
      case 40: retval = "WITHOUTLETTERPAPER";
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
    return "BillCreationMode";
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
    // Returns a new array each call, so the version cannot be changed through a returned
    // reference.
    return new int[] {2, 0, 0};
  }

}
