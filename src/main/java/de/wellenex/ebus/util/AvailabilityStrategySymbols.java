package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Enumeration type for AvailabilityStrategySymbols
 *
 */
public final class AvailabilityStrategySymbols extends ChatSymbolHolder {

  public static final AvailabilityStrategySymbols instance = new AvailabilityStrategySymbols();

  public static final int BINARY = 0;

  /**
   * Numeric order differs from declaration order: BINARY 0, STRICTPARTLY 1, LOOSEPARTLY 2.
   */
  public static final int LOOSEPARTLY = 2;

  public static final int STRICTPARTLY = 1;



  /**
   * Since 0 is a real value (BINARY), unknown or null symbols give -1, not 0.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    int retval;

    if ("BINARY".equals(symbol))
      retval = 0;
    else if ("LOOSEPARTLY".equals(symbol))
      retval = 2;
    else if ("STRICTPARTLY".equals(symbol))
      retval = 1;
    else
      retval = -1;
    return retval;
  }



  /**
   * Returns the chat symbol belonging to an index
   */
  @Override
  public String numericToSymbol(int numeric) {
    // Returns null for numbers other than 0, 1 and 2.
    String retval;

    switch (numeric) {
      case 0: retval = "BINARY";
        break;
      case 2: retval = "LOOSEPARTLY";
        break;
      case 1: retval = "STRICTPARTLY";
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
    return "AvailabilityStrategySymbols";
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
    // A new array is created on every call.
    return new int[] {2, 0, 0};
  }

}
