/*
 * Maps the update options DIRECTLY, BREAK and END to the codes 1, 2 and 3 and back for the
 * IntChatSymbolHolder framework. getAllSymbols and getAllSymbolsQIA expose the set, and
 * CISDeviceUpdateOption_E mirrors it as an enum.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISDeviceUpdateOption extends IntChatSymbolHolder {

public static final de.wellenex.ebus.util.CISDeviceUpdateOption instance =
    new de.wellenex.ebus.util.CISDeviceUpdateOption();

/**
 * The codes 1 to 3 are dense; 0 and 4 have no name.
 */
public static final int BREAK = 2;
public static final int DIRECTLY = 1;
public static final int END = 3;

@Override
public int symbolToNumeric(final String symbol) {
  // Exact, case-sensitive comparison: "End" or a null symbol returns -1.
  if ("BREAK".equals(symbol)) {
    return BREAK; //2
  }
  if ("DIRECTLY".equals(symbol)) {
    return DIRECTLY; //1
  }
  if ("END".equals(symbol)) {
    return END; //3
  }
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  switch(numval){
  case BREAK:
    ret = "BREAK";
    break;
  case DIRECTLY:
    ret = "DIRECTLY";
    break;
  case END:
    ret = "END";
    break;
  // Unmatched codes such as 4, and the -1 error value itself, yield null.
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISDeviceUpdateOption";
}

@Override
public int[] getSymbolSetVersion() {
  // Version 0.0.0, built anew on each call.
  final int[] arr = new int[] {
      0, 0, 0 // major, minor, micro
    };
  return arr;
}

/**
 * Alphabetical order puts BREAK (2) before DIRECTLY (1), so the array is not sorted by code.
 */
private static final int[] allsymbols = new int[] {
  BREAK,
  DIRECTLY,
  END,
};

@Override
public int[] getAllSymbols() {
  // Copy of the three codes, leaving allsymbols untouched.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Passes the shared array itself, not a copy.
  return new QuickIntArray(allsymbols);
}

} // end of class CISDeviceUpdateOption
