/*
 * Holds the single frame parameter symbol FP_FRAMESENDVERSION with code 1, converting between name
 * and code and exposing the one-element set, in the same form as the other CIS symbol holders.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISFrameParameterConfig extends IntChatSymbolHolder {

public static final de.wellenex.ebus.util.CISFrameParameterConfig instance =
    new de.wellenex.ebus.util.CISFrameParameterConfig();

/**
 * The only code; symbolToNumeric returns -1 for any other name and numericToSymbol returns null
 * for any value but 1.
 */
public static final int FP_FRAMESENDVERSION = 1;

@Override
public int symbolToNumeric(final String symbol) {
  if ("FP_FRAMESENDVERSION".equals(symbol)) {
    return FP_FRAMESENDVERSION; //1
  }
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  switch(numval){
  // A single case; adding a parameter means a new constant, a case here, a test in symbolToNumeric
  // and an entry in allsymbols.
  case FP_FRAMESENDVERSION:
    ret = "FP_FRAMESENDVERSION";
    break;
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISFrameParameterConfig";
}

@Override
public int[] getSymbolSetVersion() {
  // Version 1.0.0, rebuilt on each call.
  final int[] arr = new int[] {
      1, 0, 0 // major, minor, micro
    };
  return arr;
}

private static final int[] allsymbols = new int[] {
  FP_FRAMESENDVERSION,
};

@Override
public int[] getAllSymbols() {
  // One-element copy holding 1, so allsymbols stays unchanged.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Passes the shared array itself.
  return new QuickIntArray(allsymbols);
}

} // end of class CISFrameParameterConfig
