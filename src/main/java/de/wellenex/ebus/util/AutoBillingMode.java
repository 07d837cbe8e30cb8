package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Enumeration type for AutoBillingMode
 *
 */
public final class AutoBillingMode extends IntChatSymbolHolder {

  /**
   * Shared instance; the class has no state of its own besides the constants.
   */
  public static final AutoBillingMode instance = new AutoBillingMode();

  public static final int BILLGATHERING = 1100;

  public static final int DELIVERABLEBILL = 1200;

  public static final int DELIVEREDBILL = 1300;

  /**
   * The numeric order (500, 1000, 1100, 1200, 1300) differs from the alphabetical declaration
   * order.
   */
  public static final int GENERATEBILLITEMS = 1000;

  public static final int NOAUTOBILLING = 500;



  /**
   * The literals repeat the constants above and AutoBillingMode_E; all three must change together.
   * Unknown or null symbols give -1, because the equals checks are called on the literal.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    int retval;

    if ("BILLGATHERING".equals(symbol))
      retval = 1100;
    else if ("DELIVERABLEBILL".equals(symbol))
      retval = 1200;
    else if ("DELIVEREDBILL".equals(symbol))
      retval = 1300;
    else if ("GENERATEBILLITEMS".equals(symbol))
      retval = 1000;
    else if ("NOAUTOBILLING".equals(symbol))
      retval = 500;
    else
      retval = -1;
    return retval;
  }



  /**
   * Returns the chat symbol belonging to an index
   */
  @Override
  public String numericToSymbol(int numeric) {
    // Unknown numbers give null rather than an exception.
    String retval;

    switch (numeric) {
      case 1100: retval = "BILLGATHERING";
        break;
      case 1200: retval = "DELIVERABLEBILL";
        break;
      case 1300: retval = "DELIVEREDBILL";
        break;
      case 1000: retval = "GENERATEBILLITEMS";
        break;
      case 500: retval = "NOAUTOBILLING";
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
    return "AutoBillingMode";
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
    // A fresh array per call, so callers cannot alter the version seen by others.
    return new int[] {2, 0, 0};
  }

}
