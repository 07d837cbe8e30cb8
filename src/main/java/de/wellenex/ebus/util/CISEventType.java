/*
 * Translates the 35 event type names to their int codes and back, and exposes the full code set
 * via getAllSymbols and getAllSymbolsQIA. Codes 0 to 29 are all taken, then only 31, 33, 35, 44
 * and 50, so other values find no name. symbolToNumeric tests names one by one in alphabetical
 * order, while numericToSymbol switches on the code. Both lookups must be edited together with
 * allsymbols and CISEventType_E when a type is added, or a code becomes reachable in one direction
 * only.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISEventType extends IntChatSymbolHolder {

/**
 * Created before allsymbols is assigned, since static fields initialize in textual order; the int
 * constants are compile-time constants and already usable.
 */
public static final de.wellenex.ebus.util.CISEventType instance =
    new de.wellenex.ebus.util.CISEventType();

/**
 * Listed by name; sorted by value the codes fill 0 to 29 and then skip to 31, 33, 35, 44 and 50.
 */
public static final int BATTERYLOADSTATE = 35;
public static final int BOOKINGRECEIVED = 50;
public static final int CARDEDUCATED = 28;
public static final int CENTRALLOCK = 10;
public static final int CLOCKRESTARTED = 20;
public static final int DATAFOBREMOVED = 16;
public static final int DATAFOBRETURNED = 17;
public static final int DOORFORCEDOPEN = 26;
public static final int DOOROPEN = 6;
public static final int EMERGENCYACCESS = 4;
public static final int EMERGENCYTRIP = 5;
/**
 * FUELCARDREMOVED1 and FUELCARDREMOVED2 are separate codes, 7 and 18, each with its own name in
 * both lookups.
 */
public static final int FUELCARDREMOVED1 = 7;
public static final int FUELCARDREMOVED2 = 18;
public static final int FUELCARDRETURNED = 19;
public static final int FUELLEVELLOW = 24;
/**
 * HEARTBEAT is 0, so 0 is a valid code; callers must test symbolToNumeric against -1 rather than
 * treat 0 as missing.
 */
public static final int HEARTBEAT = 0;
public static final int HOTLINECALL = 25;
public static final int HTTPDOWNLOADRESTART = 31;
public static final int HTTPDOWNLOADSTATE = 33;
public static final int LEDSTATUSCHANGED = 23;
public static final int LOWBATTERY = 8;
public static final int PARKINGAREAENTERED = 27;
public static final int PINACCEPTED = 12;
public static final int PINREJECTED = 11;
public static final int QUESTIONANSWERED = 21;
public static final int REJECTEDACCESS = 9;
public static final int RESERVATIONTYPESELECTED = 22;
public static final int SMARTCARDACCEPTED = 15;
public static final int SMARTCARDREJECTED = 14;
public static final int SPEEDDOWN = 3;
public static final int SPEEDUP = 2;
public static final int STARTED = 13;
public static final int TRACKING = 1;
public static final int TRIPSTARTOREND = 44;
public static final int WIKEYLOWBATTERY = 29;

@Override
public int symbolToNumeric(final String symbol) {
  // Tests run in alphabetical order, so an unmatched name costs 35 string comparisons before -1 is
  // returned; matching is exact and case-sensitive.
  if ("BATTERYLOADSTATE".equals(symbol)) {
    return BATTERYLOADSTATE; //35
  }
  if ("BOOKINGRECEIVED".equals(symbol)) {
    return BOOKINGRECEIVED; //50
  }
  if ("CARDEDUCATED".equals(symbol)) {
    return CARDEDUCATED; //28
  }
  if ("CENTRALLOCK".equals(symbol)) {
    return CENTRALLOCK; //10
  }
  if ("CLOCKRESTARTED".equals(symbol)) {
    return CLOCKRESTARTED; //20
  }
  if ("DATAFOBREMOVED".equals(symbol)) {
    return DATAFOBREMOVED; //16
  }
  if ("DATAFOBRETURNED".equals(symbol)) {
    return DATAFOBRETURNED; //17
  }
  if ("DOORFORCEDOPEN".equals(symbol)) {
    return DOORFORCEDOPEN; //26
  }
  if ("DOOROPEN".equals(symbol)) {
    return DOOROPEN; //6
  }
  if ("EMERGENCYACCESS".equals(symbol)) {
    return EMERGENCYACCESS; //4
  }
  if ("EMERGENCYTRIP".equals(symbol)) {
    return EMERGENCYTRIP; //5
  }
  if ("FUELCARDREMOVED1".equals(symbol)) {
    return FUELCARDREMOVED1; //7
  }
  if ("FUELCARDREMOVED2".equals(symbol)) {
    return FUELCARDREMOVED2; //18
  }
  if ("FUELCARDRETURNED".equals(symbol)) {
    return FUELCARDRETURNED; //19
  }
  if ("FUELLEVELLOW".equals(symbol)) {
    return FUELLEVELLOW; //24
  }
  // Example: "HEARTBEAT" returns 0 here, whereas "heartbeat" matches nothing and ends at -1.
  if ("HEARTBEAT".equals(symbol)) {
    return HEARTBEAT; //0
  }
  if ("HOTLINECALL".equals(symbol)) {
    return HOTLINECALL; //25
  }
  if ("HTTPDOWNLOADRESTART".equals(symbol)) {
    return HTTPDOWNLOADRESTART; //31
  }
  if ("HTTPDOWNLOADSTATE".equals(symbol)) {
    return HTTPDOWNLOADSTATE; //33
  }
  if ("LEDSTATUSCHANGED".equals(symbol)) {
    return LEDSTATUSCHANGED; //23
  }
  if ("LOWBATTERY".equals(symbol)) {
    return LOWBATTERY; //8
  }
  if ("PARKINGAREAENTERED".equals(symbol)) {
    return PARKINGAREAENTERED; //27
  }
  if ("PINACCEPTED".equals(symbol)) {
    return PINACCEPTED; //12
  }
  if ("PINREJECTED".equals(symbol)) {
    return PINREJECTED; //11
  }
  if ("QUESTIONANSWERED".equals(symbol)) {
    return QUESTIONANSWERED; //21
  }
  if ("REJECTEDACCESS".equals(symbol)) {
    return REJECTEDACCESS; //9
  }
  if ("RESERVATIONTYPESELECTED".equals(symbol)) {
    return RESERVATIONTYPESELECTED; //22
  }
  if ("SMARTCARDACCEPTED".equals(symbol)) {
    return SMARTCARDACCEPTED; //15
  }
  if ("SMARTCARDREJECTED".equals(symbol)) {
    return SMARTCARDREJECTED; //14
  }
  if ("SPEEDDOWN".equals(symbol)) {
    return SPEEDDOWN; //3
  }
  if ("SPEEDUP".equals(symbol)) {
    return SPEEDUP; //2
  }
  if ("STARTED".equals(symbol)) {
    return STARTED; //13
  }
  if ("TRACKING".equals(symbol)) {
    return TRACKING; //1
  }
  if ("TRIPSTARTOREND".equals(symbol)) {
    return TRIPSTARTOREND; //44
  }
  if ("WIKEYLOWBATTERY".equals(symbol)) {
    return WIKEYLOWBATTERY; //29
  }
  // -1 lies outside the used codes 0 to 50, so it can't be mistaken for a real event type; a null
  // symbol also ends here.
  return -1; // default return for error values
}

@Override
public String numericToSymbol(final int numval) {
  String ret;
  // The switch takes each code straight to its name; two constants sharing a value would be
  // duplicate case labels and fail to compile, which keeps the codes unique.
  switch(numval){
  case BATTERYLOADSTATE:
    ret = "BATTERYLOADSTATE";
    break;
  case BOOKINGRECEIVED:
    ret = "BOOKINGRECEIVED";
    break;
  case CARDEDUCATED:
    ret = "CARDEDUCATED";
    break;
  case CENTRALLOCK:
    ret = "CENTRALLOCK";
    break;
  case CLOCKRESTARTED:
    ret = "CLOCKRESTARTED";
    break;
  case DATAFOBREMOVED:
    ret = "DATAFOBREMOVED";
    break;
  case DATAFOBRETURNED:
    ret = "DATAFOBRETURNED";
    break;
  case DOORFORCEDOPEN:
    ret = "DOORFORCEDOPEN";
    break;
  case DOOROPEN:
    ret = "DOOROPEN";
    break;
  case EMERGENCYACCESS:
    ret = "EMERGENCYACCESS";
    break;
  case EMERGENCYTRIP:
    ret = "EMERGENCYTRIP";
    break;
  case FUELCARDREMOVED1:
    ret = "FUELCARDREMOVED1";
    break;
  case FUELCARDREMOVED2:
    ret = "FUELCARDREMOVED2";
    break;
  case FUELCARDRETURNED:
    ret = "FUELCARDRETURNED";
    break;
  case FUELLEVELLOW:
    ret = "FUELLEVELLOW";
    break;
  case HEARTBEAT:
    ret = "HEARTBEAT";
    break;
  case HOTLINECALL:
    ret = "HOTLINECALL";
    break;
  case HTTPDOWNLOADRESTART:
    ret = "HTTPDOWNLOADRESTART";
    break;
  case HTTPDOWNLOADSTATE:
    ret = "HTTPDOWNLOADSTATE";
    break;
  case LEDSTATUSCHANGED:
    ret = "LEDSTATUSCHANGED";
    break;
  case LOWBATTERY:
    ret = "LOWBATTERY";
    break;
  case PARKINGAREAENTERED:
    ret = "PARKINGAREAENTERED";
    break;
  case PINACCEPTED:
    ret = "PINACCEPTED";
    break;
  case PINREJECTED:
    ret = "PINREJECTED";
    break;
  case QUESTIONANSWERED:
    ret = "QUESTIONANSWERED";
    break;
  case REJECTEDACCESS:
    ret = "REJECTEDACCESS";
    break;
  case RESERVATIONTYPESELECTED:
    ret = "RESERVATIONTYPESELECTED";
    break;
  case SMARTCARDACCEPTED:
    ret = "SMARTCARDACCEPTED";
    break;
  case SMARTCARDREJECTED:
    ret = "SMARTCARDREJECTED";
    break;
  case SPEEDDOWN:
    ret = "SPEEDDOWN";
    break;
  case SPEEDUP:
    ret = "SPEEDUP";
    break;
  case STARTED:
    ret = "STARTED";
    break;
  case TRACKING:
    ret = "TRACKING";
    break;
  case TRIPSTARTOREND:
    ret = "TRIPSTARTOREND";
    break;
  case WIKEYLOWBATTERY:
    ret = "WIKEYLOWBATTERY";
    break;
  // Unused codes such as 30, 32 or 45 reach default and yield null; -1 does too, so a failed
  // symbolToNumeric result maps back to null.
  default: ret = null;
  }
  return ret;
}

@Override
public String getSymbolSetName() {
  return "CISEventType";
}

@Override
public int[] getSymbolSetVersion() {
  // Version 0.0.0, in a new array per call.
  final int[] arr = new int[] {
      0, 0, 0 // major, minor, micro
    };
  return arr;
}

/**
 * Holds 35 entries in name order, matching the constants above; it is not sorted by value, e.g.
 * BOOKINGRECEIVED (50) comes second and HEARTBEAT (0) sixteenth.
 */
private static final int[] allsymbols = new int[] {
  BATTERYLOADSTATE,
  BOOKINGRECEIVED,
  CARDEDUCATED,
  CENTRALLOCK,
  CLOCKRESTARTED,
  DATAFOBREMOVED,
  DATAFOBRETURNED,
  DOORFORCEDOPEN,
  DOOROPEN,
  EMERGENCYACCESS,
  EMERGENCYTRIP,
  FUELCARDREMOVED1,
  FUELCARDREMOVED2,
  FUELCARDRETURNED,
  FUELLEVELLOW,
  HEARTBEAT,
  HOTLINECALL,
  HTTPDOWNLOADRESTART,
  HTTPDOWNLOADSTATE,
  LEDSTATUSCHANGED,
  LOWBATTERY,
  PARKINGAREAENTERED,
  PINACCEPTED,
  PINREJECTED,
  QUESTIONANSWERED,
  REJECTEDACCESS,
  RESERVATIONTYPESELECTED,
  SMARTCARDACCEPTED,
  SMARTCARDREJECTED,
  SPEEDDOWN,
  SPEEDUP,
  STARTED,
  TRACKING,
  TRIPSTARTOREND,
  WIKEYLOWBATTERY,
};

@Override
public int[] getAllSymbols() {
  // Returns a fresh 35-element copy, so callers can reorder or overwrite it without changing
  // allsymbols.
  final int[] retarr = new int[allsymbols.length];
  System.arraycopy(allsymbols, 0, retarr, 0, allsymbols.length);
  return retarr;
}

@Override
public QuickIntArray getAllSymbolsQIA() {
  // Passes the shared array itself rather than the copy getAllSymbols makes.
  return new QuickIntArray(allsymbols);
}

} // end of class CISEventType
