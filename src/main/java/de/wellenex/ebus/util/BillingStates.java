package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * SymbolHolder of billing states.
 */
public final class BillingStates extends IntChatSymbolHolder {

  static public final BillingStates instance = new BillingStates();

  /**
   * isChangeable compares these codes numerically against DELIVERABLE 1500, so a new state's code
   * decides whether it counts as changeable.
   */
  public static final int BILLABLE = 1300;

  public static final int BILLBLOCKED = 1250;

  public static final int BILLED = 1400;

  public static final int DELIVERABLE = 1500;

  public static final int DELIVERED = 1600;

  public static final int IGNORED = 900;

  public static final int INCONSISTENT = 1225;

  public static final int IRRELEVANT = 1450;

  public static final int NOTBILLED = 1000;

  /**
   * The reminded and returned variants sit 10 and 20 below their base: PAID 2500, 2490, 2480;
   * PARTIALLY_PAID 2200, 2190, 2180.
   */
  public static final int PAID = 2500;

  public static final int PAID_REMINDED = 2490;

  public static final int PAID_RETURNED = 2480;

  public static final int PARTIALLY_PAID = 2200;

  public static final int PARTIALLY_PAID_REMINDED = 2190;

  public static final int PARTIALLY_PAID_RETURNED = 2180;

  public static final int REMINDED = 1900;

  public static final int RETURNED = 1700;

  public static final int TOBEREMINDED = 1800;

  public static final int UNBILLABLE = 1100;

  public static final int WAITINGFORRIDEDATA = 1200;

  /**
   * Unknown names and null give -1, which matches no state.
   */
  public int symbolToNumeric(String s) {
    if ("BILLABLE".equals(s))
      return BILLABLE;
    if ("BILLBLOCKED".equals(s))
      return BILLBLOCKED;
    if ("BILLED".equals(s))
      return BILLED;
    if ("DELIVERABLE".equals(s))
      return DELIVERABLE;
    if ("DELIVERED".equals(s))
      return DELIVERED;
    if ("IGNORED".equals(s))
      return IGNORED;
    if ("INCONSISTENT".equals(s))
      return INCONSISTENT;
    if ("IRRELEVANT".equals(s))
      return IRRELEVANT;
    if ("NOTBILLED".equals(s))
      return NOTBILLED;
    if ("PAID".equals(s))
      return PAID;
    if ("PAID_REMINDED".equals(s))
      return PAID_REMINDED;
    if ("PAID_RETURNED".equals(s))
      return PAID_RETURNED;
    if ("PARTIALLY_PAID".equals(s))
      return PARTIALLY_PAID;
    if ("PARTIALLY_PAID_REMINDED".equals(s))
      return PARTIALLY_PAID_REMINDED;
    if ("PARTIALLY_PAID_RETURNED".equals(s))
      return PARTIALLY_PAID_RETURNED;
    if ("REMINDED".equals(s))
      return REMINDED;
    if ("RETURNED".equals(s))
      return RETURNED;
    if ("TOBEREMINDED".equals(s))
      return TOBEREMINDED;
    if ("UNBILLABLE".equals(s))
      return UNBILLABLE;
    if ("WAITINGFORRIDEDATA".equals(s))
      return WAITINGFORRIDEDATA;
    return -1;
  }

  /**
   * The case order does not matter. Any code not defined above returns null.
   */
  public String numericToSymbol(int i) {
    String s = null;
    switch (i) {
      case BILLABLE:
        s = "BILLABLE";
        break;
      case BILLBLOCKED:
        s = "BILLBLOCKED";
        break;
      case BILLED:
        s = "BILLED";
        break;
      case IGNORED:
        s = "IGNORED";
        break;
      case INCONSISTENT:
        s = "INCONSISTENT";
        break;
      case IRRELEVANT:
        s = "IRRELEVANT";
        break;
      case NOTBILLED:
        s = "NOTBILLED";
        break;
      case UNBILLABLE:
        s = "UNBILLABLE";
        break;
      case WAITINGFORRIDEDATA:
        s = "WAITINGFORRIDEDATA";
        break;
      case REMINDED:
        s = "REMINDED";
        break;
      case RETURNED:
        s = "RETURNED";
        break;
      case TOBEREMINDED:
        s = "TOBEREMINDED";
        break;
      case DELIVERABLE:
        s = "DELIVERABLE";
        break;
      case DELIVERED:
        s = "DELIVERED";
        break;
      case PAID_REMINDED:
        s = "PAID_REMINDED";
        break;
      case PAID_RETURNED:
        s = "PAID_RETURNED";
        break;
      case PAID:
        s = "PAID";
        break;
      case PARTIALLY_PAID_REMINDED:
        s = "PARTIALLY_PAID_REMINDED";
        break;
      case PARTIALLY_PAID_RETURNED:
        s = "PARTIALLY_PAID_RETURNED";
        break;
      case PARTIALLY_PAID:
        s = "PARTIALLY_PAID";
        break;
    }
    return s;
  }

  public String getSymbolSetName() {
    return "BillingStates";
  }

  public int[] getSymbolSetVersion() {
    return new int[] {
      2, 0, 0
    };
  }

   /**
    * All 20 states, listed by name rather than by code. A new state must be added here as well as
    * to both conversion methods.
    */
   private final static int[] allsymbols = new int[] {
BILLABLE, BILLBLOCKED, BILLED, DELIVERABLE, DELIVERED, IGNORED, INCONSISTENT, IRRELEVANT, NOTBILLED, PAID, PAID_REMINDED, PAID_RETURNED, PARTIALLY_PAID, PARTIALLY_PAID_REMINDED, PARTIALLY_PAID_RETURNED, REMINDED, RETURNED, TOBEREMINDED, UNBILLABLE, WAITINGFORRIDEDATA
   };

  /**
   * Returns a fresh copy, so callers cannot change the shared allsymbols array.
   */
  public int[] getAllSymbols() {
     int allLen = allsymbols.length;
     int[] ret = new int[allLen];
     System.arraycopy(allsymbols, 0, ret, 0, allLen);
    return ret;
  }

  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
