/*
 * Maps BOOKENABLE, DOORBEEP and TERMINALOPTION to the codes 200, 100 and 300 and back for the
 * IntChatSymbolHolder framework, and lists the three codes via getAllSymbols and getAllSymbolsQIA.
 * The constants, both lookups and allsymbols must change together to stay consistent.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISKeymanagerConfig extends IntChatSymbolHolder {

/**
 * Built before allsymbols is assigned because static fields initialize in textual order.
 */
public static final de.wellenex.ebus.util.CISKeymanagerConfig instance =
    new de.wellenex.ebus.util.CISKeymanagerConfig();

/**
 * Codes are spaced by hundreds; values in between, such as 150, have no name and numericToSymbol
 * returns null for them.
 */
public static final int BOOKENABLE = 200;
public static final int DOORBEEP = 100;
public static final int TERMINALOPTION = 300;

@Override
public int symbolToNumeric(final String symbol) {
  // Exact, case-sensitive match; "doorbeep" or a null symbol returns -1.
  if ("BOOKENABLE".equals(symbol)) {
    return BOOKENABLE; //200
  }
  if ("DOORBEEP".equals(symbol)) {
    return DOORBEEP; //100
  }
  if ("TERMINALOPTION".equals(symbol)) {
    return TERMINALOPTION; //300
  }
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  switch(numval){
  case BOOKENABLE:
    ret = "BOOKENABLE";
    break;
  case DOORBEEP:
    ret = "DOORBEEP";
    break;
  case TERMINALOPTION:
    ret = "TERMINALOPTION";
    break;
  // Unmatched codes, including -1, give null.
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISKeymanagerConfig";
}

@Override
public int[] getSymbolSetVersion() {
  // Version 1.0.0, in a new array per call.
  final int[] arr = new int[] {
      1, 0, 0 // major, minor, micro
    };
  return arr;
}

/**
 * Alphabetical order gives 200, 100, 300, so the array is not sorted by code.
 */
private static final int[] allsymbols = new int[] {
  BOOKENABLE,
  DOORBEEP,
  TERMINALOPTION,
};

@Override
public int[] getAllSymbols() {
  // Copies the three codes, so callers can't alter allsymbols.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Hands over the shared array itself rather than a copy.
  return new QuickIntArray(allsymbols);
}

} // end of class CISKeymanagerConfig
