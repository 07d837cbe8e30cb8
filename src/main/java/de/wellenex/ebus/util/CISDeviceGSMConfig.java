package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * ChatSymbolSet for Station Configuration.
 */
public final class CISDeviceGSMConfig
    extends IntChatSymbolHolder
{
  /** Singleton instance of CISDeviceGSMConfig for use when no equality testing is needed.
   */
  public static final CISDeviceGSMConfig instance = new CISDeviceGSMConfig();
  
  // Symbol constants
  
  /** UInt Code: source of the STDV. **/
  public final static int GSM_SOURCE = 0;
  /** Char[6] code: PIN (0...9 and 'A') of the station-sim-cart. **/
  public final static int GSM_PIN = 1;
  /** Char[20] smsc adress of the sim-cart. **/
  public final static int GSM_SCA = 2;
  /** Char[20] Station-sms-adress. **/
  public final static int GSM_STATIONSMSADDRESS = 3;
  /** UInt Intervall for station-sms. **/
  public final static int GSM_STATIONSMSINT = 4;
  /** Char[20] Station-data adress for versenden von Stationsdaten. **/
  public final static int GSM_STATIONDATAADDRESS = 5;
  /** UInt Intervall of station running time. **/
  public final static int GSM_STATIONDATAINT = 6;
  /** Char[20] Download Adress for firmware. **/
  public final static int GSM_DOWNLOADADDRESS = 7;
  /** UInt Intervall downloads firmware. **/
  public final static int GSM_DOWNLOADINT = 8;
  /** Char[20] Module-sms-address. **/
  public final static int GSM_MODULADDRESS = 9;
  /** UInt Job-interval for checking modulsms. **/
  public final static int GSM_MODULINT = 10;
  /** char[2] Modem-type: MODEM TC35, MO. **/
  public final static int GSM_MODEMTYPE = 11;
  
  
  /** UInt Number of demand-tries on one day. **/
  public final static int GSM_NUMBEROFTRD = 1000;
  /** HHMM Time of first demand. **/
  public final static int GSM_DEMANDTIME = 1001;
  /** UInt Job-interval for check sending sms. **/
  public final static int GSM_SMSCHECKTIME = 1002;
  /** ON/OFF Switch-on boot-check and send status-report. **/
  public final static int GSM_BOOTCHECK = 1003;
  /** ON/OFF Switch-on TIME SYNCHRONISING. **/
  public final static int GSM_TIMESYNC = 1004;
  /** ON/OFF Cucm request. **/
  public final static int GSM_CUCMREQUEST = 1005;
  /** Switch-on sending SMS */
  public final static int GSM_READSMS = 1006;
  /** Switch-on position request */
  public final static int GSM_READGPS = 1007;
  /** ms for enable position request */
  public final static int GSM_SENGPSENABLE = 1008;
  /** ms for gps request message sending */
  public final static int GSM_SENDGPSDELAY = 1009;
  /** ON/OFF Switch-on/off GPRS roaming. **/
  public final static int GSM_GPRS_ROAMING = 1010;
  
  /** Char[20] Rescue-sms-address 1. **/
  public final static int GSM_EMERGENCY1 = 2001;
  /** Char[20] Rescue-sms-address 2. **/
  public final static int GSM_EMERGENCY2 = 2002;
  /** UInt Baudrate for serial interface to GPRS/GSM Module. **/
  public final static int GSM_BAUDRATE = 2003;
  /** UInt Bearer Speed for GPRS/GSM dial. **/
  public final static int GSM_BEARERSPEED = 2004;
  /** UInt Number of tries to send data. **/
  public final static int GSM_SENDINGTRIES = 2005;
  /** UInt Number of dialtries at one interrupt. **/
  public final static int GSM_DIALTRIES = 2006;
  /** UInt timeout in ms for connection dialing. **/
  public final static int GSM_DIALTIMEOUT = 2007;
  /** UInt timeout in ms for sending/receiving data. **/
  public final static int GSM_DATATIMEOUT = 2008;
  /** Char[20] Modem initialization String **/
  public final static int GSM_INITSTRING = 2009;
  
  

  /**
   * Names are checked in alphabetical order, and the order has no effect since every name is
   * unique. A null or unmatched symbol returns -1. Because 0 is a valid result (GSM_SOURCE),
   * callers must test for -1, not for 0 or less.
   */
  public int symbolToNumeric (String symb)
  {
    if ("GSM_BAUDRATE".equals(symb))
    {
      return GSM_BAUDRATE;
    }
    if ("GSM_BEARERSPEED".equals(symb))
    {
    return GSM_BEARERSPEED;
    }
    if ("GSM_BOOTCHECK".equals(symb))
    {
    return GSM_BOOTCHECK;
    }
    if ("GSM_CUCMREQUEST".equals(symb))
    {
    return GSM_CUCMREQUEST;
    }
    if ("GSM_DATATIMEOUT".equals(symb))
    {
    return GSM_DATATIMEOUT;
    }
    if ("GSM_DEMANDTIME".equals(symb))
    {
    return GSM_DEMANDTIME;
    }
    if ("GSM_DIALTIMEOUT".equals(symb))
    {
    return GSM_DIALTIMEOUT;
    }
    if ("GSM_DIALTRIES".equals(symb))
    {
    return GSM_DIALTRIES;
    }
    if ("GSM_DOWNLOADADDRESS".equals(symb))
    {
    return GSM_DOWNLOADADDRESS;
    }
    if ("GSM_DOWNLOADINT".equals(symb))
    {
    return GSM_DOWNLOADINT;
    }
    if ("GSM_EMERGENCY1".equals(symb))
    {
    return GSM_EMERGENCY1;
    }
    if ("GSM_EMERGENCY2".equals(symb))
    {
    return GSM_EMERGENCY2;
    }
    if ("GSM_GPRS_ROAMING".equals(symb))
    {
    return GSM_GPRS_ROAMING;
    }
    if ("GSM_INITSTRING".equals(symb))
    {
    return GSM_INITSTRING;
    }
    if ("GSM_MODEMTYPE".equals(symb))
    {
    return GSM_MODEMTYPE;
    }
    if ("GSM_MODULADDRESS".equals(symb))
    {
    return GSM_MODULADDRESS;
    }
    if ("GSM_MODULINT".equals(symb))
    {
    return GSM_MODULINT;
    }
    if ("GSM_NUMBEROFTRD".equals(symb))
    {
    return GSM_NUMBEROFTRD;
    }
    if ("GSM_PIN".equals(symb))
    {
    return GSM_PIN;
    }
    if ("GSM_READGPS".equals(symb))
    {
    return GSM_READGPS;
    }
    if ("GSM_READSMS".equals(symb))
    {
    return GSM_READSMS;
    }
    if ("GSM_SCA".equals(symb))
    {
    return GSM_SCA;
    }
    if ("GSM_SENDGPSDELAY".equals(symb))
    {
    return GSM_SENDGPSDELAY;
    }
    if ("GSM_SENDINGTRIES".equals(symb))
    {
    return GSM_SENDINGTRIES;
    }
    if ("GSM_SENGPSENABLE".equals(symb))
    {
    return GSM_SENGPSENABLE;
    }
    if ("GSM_SMSCHECKTIME".equals(symb))
    {
    return GSM_SMSCHECKTIME;
    }
    if ("GSM_SOURCE".equals(symb))
    {
    return GSM_SOURCE;
    }
    if ("GSM_STATIONDATAADDRESS".equals(symb))
    {
    return GSM_STATIONDATAADDRESS;
    }
    if ("GSM_STATIONDATAINT".equals(symb))
    {
    return GSM_STATIONDATAINT;
    }
    if ("GSM_STATIONSMSADDRESS".equals(symb))
    {
    return GSM_STATIONSMSADDRESS;
    }
    if ("GSM_STATIONSMSINT".equals(symb))
    {
    return GSM_STATIONSMSINT;
    }
    if ("GSM_TIMESYNC".equals(symb))
    {
    return GSM_TIMESYNC;
    }
    // Every constant needs a branch above, or its name cannot be parsed back. There are 32 names
    // in all.
    return -1;
  }

  /**
   * Cases follow the three id ranges 0 to 11, 1000 to 1010 and 2001 to 2009. Any number outside
   * them, such as 12, 1011 or 2000, returns null.
   */
  public String numericToSymbol (int numeric)
  {
    String symbol;
    switch (numeric)
    {
      // Id 0 is a real key, so a zeroed or default int reads as GSM_SOURCE, not as missing.
      case GSM_SOURCE: symbol = "GSM_SOURCE"; break;
      case GSM_PIN: symbol = "GSM_PIN"; break;
      case GSM_SCA: symbol = "GSM_SCA"; break;
      case GSM_STATIONSMSADDRESS: symbol = "GSM_STATIONSMSADDRESS"; break;
      case GSM_STATIONSMSINT: symbol = "GSM_STATIONSMSINT"; break;
      case GSM_STATIONDATAADDRESS: symbol = "GSM_STATIONDATAADDRESS"; break;
      case GSM_STATIONDATAINT: symbol = "GSM_STATIONDATAINT"; break;
      case GSM_DOWNLOADADDRESS: symbol = "GSM_DOWNLOADADDRESS"; break;
      case GSM_DOWNLOADINT: symbol = "GSM_DOWNLOADINT"; break;
      case GSM_MODULADDRESS: symbol = "GSM_MODULADDRESS"; break;
      case GSM_MODULINT: symbol = "GSM_MODULINT"; break;
      case GSM_MODEMTYPE: symbol = "GSM_MODEMTYPE"; break;
      // Ids 1000 to 1010 hold counts, times and ON/OFF switches, as the constant docs describe.
      case GSM_NUMBEROFTRD: symbol = "GSM_NUMBEROFTRD"; break;
      case GSM_DEMANDTIME: symbol = "GSM_DEMANDTIME"; break;
      case GSM_SMSCHECKTIME: symbol = "GSM_SMSCHECKTIME"; break;
      case GSM_BOOTCHECK: symbol = "GSM_BOOTCHECK"; break;
      case GSM_TIMESYNC: symbol = "GSM_TIMESYNC"; break;
      case GSM_CUCMREQUEST: symbol = "GSM_CUCMREQUEST"; break;
      case GSM_READSMS: symbol = "GSM_READSMS"; break;
      case GSM_READGPS: symbol = "GSM_READGPS"; break;
      case GSM_SENGPSENABLE: symbol = "GSM_SENGPSENABLE"; break;
      case GSM_SENDGPSDELAY: symbol = "GSM_SENDGPSDELAY"; break;
      case GSM_GPRS_ROAMING: symbol = "GSM_GPRS_ROAMING"; break;
      // The third range starts at 2001, so 2000 itself is unused and returns null.
      case GSM_EMERGENCY1: symbol = "GSM_EMERGENCY1"; break;
      case GSM_EMERGENCY2: symbol = "GSM_EMERGENCY2"; break;
      case GSM_BAUDRATE: symbol = "GSM_BAUDRATE"; break;
      case GSM_BEARERSPEED: symbol = "GSM_BEARERSPEED"; break;
      case GSM_SENDINGTRIES: symbol = "GSM_SENDINGTRIES"; break;
      case GSM_DIALTRIES: symbol = "GSM_DIALTRIES"; break;
      case GSM_DIALTIMEOUT: symbol = "GSM_DIALTIMEOUT"; break;
      case GSM_DATATIMEOUT: symbol = "GSM_DATATIMEOUT"; break;
      case GSM_INITSTRING: symbol = "GSM_INITSTRING"; break;
      // Unknown numbers give null, not an exception, so callers must check the result.
      default: symbol = null;
    }
    return symbol;
  }

  /**
   * The same string as the simple class name.
   */
  public String getSymbolSetName()
  {
    return "CISDeviceGSMConfig";
  }

  public int[] getSymbolSetVersion()
  {
    return new int[]{1, 0, 0};
  }

  /**
   * Alphabetical by name, with 32 entries matching the constants one to one. A key left out here
   * is missing from getAllSymbols and getAllSymbolsQIA, though both lookups still handle it. The
   * same names and ids appear in CISDeviceGSMConfig_E, so add new keys in both.
   */
  private final static int[] allsymbols =
    new int[]
    {
      GSM_BAUDRATE, GSM_BEARERSPEED, GSM_BOOTCHECK, GSM_CUCMREQUEST, GSM_DATATIMEOUT, GSM_DEMANDTIME, 
      GSM_DIALTIMEOUT, GSM_DIALTRIES, GSM_DOWNLOADADDRESS, GSM_DOWNLOADINT, GSM_EMERGENCY1, GSM_EMERGENCY2, 
      GSM_GPRS_ROAMING, GSM_INITSTRING, GSM_MODEMTYPE, GSM_MODULADDRESS, GSM_MODULINT, GSM_NUMBEROFTRD, 
      GSM_PIN, GSM_READGPS, GSM_READSMS, GSM_SCA, GSM_SENDGPSDELAY, GSM_SENDINGTRIES, GSM_SENGPSENABLE, 
      GSM_SMSCHECKTIME, GSM_SOURCE, GSM_STATIONDATAADDRESS, GSM_STATIONDATAINT, GSM_STATIONSMSADDRESS, 
      GSM_STATIONSMSINT, GSM_TIMESYNC, 
    };

  /**
   * Returns a new array on each call, so callers may sort or change it without touching the shared
   * list.
   */
  public int[] getAllSymbols()
  {
    int[] res = new int[allsymbols.length];
    System.arraycopy (allsymbols, 0, res, 0, allsymbols.length);
    return res;
  }
  
  /**
   * Passes the shared array itself rather than a copy.
   */
  public QuickIntArray getAllSymbolsQIA()
  {
    return new QuickIntArray (allsymbols);
  }
  
  
}
