/*
 * Maps the four update action names CDF, FIRMWARE, REFRESH and SAM to the codes 20, 10, 40 and 30
 * and back, and lists them through getAllSymbols and getAllSymbolsQIA. CISDeviceUpdateAction_E
 * mirrors the same codes as an enum, so the constants, both lookups, allsymbols and the enum must
 * change together.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISDeviceUpdateAction extends IntChatSymbolHolder {

public static final de.wellenex.ebus.util.CISDeviceUpdateAction instance =
    new de.wellenex.ebus.util.CISDeviceUpdateAction();

/**
 * Codes are spaced by ten and not ordered by name; a value such as 15 or 0 matches none of them.
 */
public static final int CDF = 20;
public static final int FIRMWARE = 10;
public static final int REFRESH = 40;
public static final int SAM = 30;

@Override
public int symbolToNumeric(final String symbol) {
  // Names are compared exactly, so a lower-case "firmware" or a null symbol falls through to -1.
  if ("CDF".equals(symbol)) {
    return CDF; //20
  }
  if ("FIRMWARE".equals(symbol)) {
    return FIRMWARE; //10
  }
  if ("REFRESH".equals(symbol)) {
    return REFRESH; //40
  }
  if ("SAM".equals(symbol)) {
    return SAM; //30
  }
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  switch(numval){
  // Each case returns the name of the matching constant, so symbolToNumeric and numericToSymbol
  // round-trip, e.g. 30 gives "SAM" and "SAM" gives 30.
  case CDF:
    ret = "CDF";
    break;
  case FIRMWARE:
    ret = "FIRMWARE";
    break;
  case REFRESH:
    ret = "REFRESH";
    break;
  case SAM:
    ret = "SAM";
    break;
  // numericToSymbol(25) lands here and returns null.
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISDeviceUpdateAction";
}

@Override
public int[] getSymbolSetVersion() {
  // Reports 0.0.0, while CISDeviceIPConfig reports 1.0.0; the array is rebuilt per call.
  final int[] arr = new int[] {
      0, 0, 0 // major, minor, micro
    };
  return arr;
}

private static final int[] allsymbols = new int[] {
  CDF,
  FIRMWARE,
  REFRESH,
  SAM,
};

@Override
public int[] getAllSymbols() {
  // Fresh copy of the four codes, so the shared allsymbols stays unchanged whatever the caller
  // does.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Hands over the shared array itself instead of a copy.
  return new QuickIntArray(allsymbols);
}

} // end of class CISDeviceUpdateAction
