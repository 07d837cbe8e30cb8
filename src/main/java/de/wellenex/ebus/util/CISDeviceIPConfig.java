/*
 * Maps the nine IP configuration symbol names to the int codes 1 to 9 and back for the
 * IntChatSymbolHolder framework. symbolToNumeric and numericToSymbol are inverse lookups over the
 * same constants. getAllSymbols and getAllSymbolsQIA expose the full set from the allsymbols
 * array, and CISDeviceIPConfig_E carries the same codes as an enum. A new symbol has to go into
 * the constants, both lookups, allsymbols and the enum, or the lookups disagree.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISDeviceIPConfig extends IntChatSymbolHolder {

/**
 * Static fields initialize in textual order, so this shared instance is built before allsymbols
 * below is assigned; the int constants are compile-time constants and are usable at that point.
 */
public static final de.wellenex.ebus.util.CISDeviceIPConfig instance =
    new de.wellenex.ebus.util.CISDeviceIPConfig();

/**
 * The codes are unique and fill 1 to 9 without gaps; none equals -1, which symbolToNumeric returns
 * for names it does not know.
 */
public static final int IP_ACCESSPOINT = 1;
public static final int IP_DESTIP = 3;
public static final int IP_DESTPORT = 4;
public static final int IP_DNS = 2;
public static final int IP_ENABLE = 7;
public static final int IP_LOGIN = 5;
public static final int IP_PASSWD = 6;
public static final int IP_REFRESHTIME = 8;
public static final int IP_UPDATEENABLE = 9;

@Override
public int symbolToNumeric(final String symbol) {
  // Matching is exact and case-sensitive, so "ip_dns" gives -1; a null symbol also gives -1,
  // because the literal calls equals and equals(null) is false.
  if ("IP_ACCESSPOINT".equals(symbol)) {
    return IP_ACCESSPOINT; //1
  }
  if ("IP_DESTIP".equals(symbol)) {
    return IP_DESTIP; //3
  }
  if ("IP_DESTPORT".equals(symbol)) {
    return IP_DESTPORT; //4
  }
  if ("IP_DNS".equals(symbol)) {
    return IP_DNS; //2
  }
  if ("IP_ENABLE".equals(symbol)) {
    return IP_ENABLE; //7
  }
  if ("IP_LOGIN".equals(symbol)) {
    return IP_LOGIN; //5
  }
  if ("IP_PASSWD".equals(symbol)) {
    return IP_PASSWD; //6
  }
  if ("IP_REFRESHTIME".equals(symbol)) {
    return IP_REFRESHTIME; //8
  }
  if ("IP_UPDATEENABLE".equals(symbol)) {
    return IP_UPDATEENABLE; //9
  }
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  // A code with no case, for example 0 or 10, reaches default and yields null; two constants with
  // the same value would be duplicate case labels and would not compile.
  switch(numval){
  case IP_ACCESSPOINT:
    ret = "IP_ACCESSPOINT";
    break;
  case IP_DESTIP:
    ret = "IP_DESTIP";
    break;
  case IP_DESTPORT:
    ret = "IP_DESTPORT";
    break;
  case IP_DNS:
    ret = "IP_DNS";
    break;
  case IP_ENABLE:
    ret = "IP_ENABLE";
    break;
  case IP_LOGIN:
    ret = "IP_LOGIN";
    break;
  case IP_PASSWD:
    ret = "IP_PASSWD";
    break;
  case IP_REFRESHTIME:
    ret = "IP_REFRESHTIME";
    break;
  case IP_UPDATEENABLE:
    ret = "IP_UPDATEENABLE";
    break;
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISDeviceIPConfig";
}

@Override
public int[] getSymbolSetVersion() {
  // A new array is built on each call, so a caller that changes it does not affect later calls.
  final int[] arr = new int[] {
      1, 0, 0 // major, minor, micro
    };
  return arr;
}

/**
 * Entries follow the names alphabetically, not the codes, so the array is not numerically sorted
 * (1, 3, 4, 2, ...).
 */
private static final int[] allsymbols = new int[] {
  IP_ACCESSPOINT,
  IP_DESTIP,
  IP_DESTPORT,
  IP_DNS,
  IP_ENABLE,
  IP_LOGIN,
  IP_PASSWD,
  IP_REFRESHTIME,
  IP_UPDATEENABLE,
};

@Override
public int[] getAllSymbols() {
  // Copies into a new array, so callers can't alter the shared allsymbols through the result.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Passes the shared static array itself rather than a copy, unlike getAllSymbols.
  return new QuickIntArray(allsymbols);
}

} // end of class CISDeviceIPConfig
