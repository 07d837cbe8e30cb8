/*
 * Translates reply symbols between their text names and the integer codes declared below, in both
 * directions, by overriding the lookup, name and version methods of ChatSymbolHolder.
 * symbolToNumeric and numericToSymbol are exact inverses over the same set of constants, so a name
 * taken from a code and looked up again gives back that code. Names outside the set become -1, and
 * codes outside it become null. The class holds no mutable state, so the shared instance and any
 * other instance give the same answers. The enum EBuSReplySymbols_E in this package lists the same
 * names and numbers.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * A map for interpreting reply-symbols from the EBuSServer.
 *
 */
public final class EBuSReplySymbols extends ChatSymbolHolder {

    /* **** Tabelle mit den Konstanten fuer das Programm **** */

	public final static int BOOKINGPREINSERTED          = 1000;
	/**
	 * The codes are compile-time constants, which is what allows numericToSymbol to use them as
	 * case labels. Any two values matching would stop numericToSymbol from compiling, so a new
	 * code must differ from all the others. A new symbol needs a constant here and one case in
	 * each of the two switches, or the round trip between name and code breaks for that symbol.
	 */
	public final static int BOOKINGPREREMOVED           = 1010;
	public final static int BOOKINGINSERTED             = 1020;
	public final static int BOOKINGCHANGED              = 1030;
	public final static int BOOKINGSREALBOOKEECHANGED   = 1035;
    public final static int SELFBOOKINGCHANGED          = 1040;
    public final static int SELFBOOKINGINSERTED         = 1045;
    public final static int BOOKINGRESEND               = 1050;
    public final static int ACCESSAUTHINSERTED          = 1200;
    public final static int ACCESSAUTHDELETED           = 1210;
    public final static int SERVERCONFIG                = 2000;
    public final static int POPUPMESSAGE                = 2100;
    public final static int SHUTDOWNPREPARE             = 2110;
    public final static int SHUTDOWNREVOKE              = 2120;
    public final static int ASEVENTMESSAGE              = 2130;
    public final static int ACCESSSYSSTATEINFO          = 2200;
    public final static int ACCESSSYSRESETINFO          = 2210;
    public final static int ACCEPTEDFINALLY             = 2300;
    public final static int BASEDATACHANGE              = 3000;
    public final static int BOOKINGDATACHANGE           = 3100;
    public final static int BILLDATACOUNT               = 3200;
    public final static int BILLDATAFINISH              = 3300;
    public final static int BILLDATAERROR               = 3310;
    public final static int TASKADDED                   = 3400;
    public final static int TASKCHANGED                 = 3410;
    public final static int BILLDATACHANGE              = 3500;
    public final static int ORGCAPCHANGE                = 3550;
    public final static int WORKINPROGRESS              = 3600;
    public final static int STATEOFCHARGECHANGED        = 3700;
    public final static int BACKGROUNDTASK              = 3800;
    public final static int BACKGROUNDSTATE             = 3900;
    public final static int GACSIADMINDATA              = 5000;
    public final static int GACSICUCMLOCKLIST           = 5010;
    public final static int GACSIACCESSSYSTEMRESPONSE   = 5020;
    public final static int GACSINOEBUSCONNECTION       = 5030;
    public final static int CUCMSTATEINFO               = 5100;
    public final static int REPORTINGDATA               = 5200;
    public final static int REPORTCONNECTIONLOST        = 5210;
    public final static int ENDTRIPFALLBACK             = 5300;
    
	/**
	 * A shared instance created when the class loads. The implicit public constructor still allows
	 * other instances, but none of the methods read or write instance fields.
	 */
	public final static EBuSReplySymbols instance = new EBuSReplySymbols();

    /**
     * The switch on a String compares with equals, so the match is exact and case-sensitive. For
     * example, "BILLDATAERROR" gives 3310, while "billdataerror" or the same name with a trailing
     * space falls to the default and gives -1.
     */
    @Override
    public int symbolToNumeric(String s){
        // A switch on a null String throws NullPointerException, so null is turned into the same
        // -1 as an unknown name before the switch runs.
        if (s == null) {
            return -1;
        }
        switch (s) {
            case "BOOKINGPREINSERTED":          return BOOKINGPREINSERTED;
            case "BOOKINGPREREMOVED":           return BOOKINGPREREMOVED;
            case "BOOKINGINSERTED":             return BOOKINGINSERTED;
            case "BOOKINGCHANGED":              return BOOKINGCHANGED;
            case "BOOKINGSREALBOOKEECHANGED":   return BOOKINGSREALBOOKEECHANGED;
            case "SELFBOOKINGCHANGED":          return SELFBOOKINGCHANGED;
            case "SELFBOOKINGINSERTED":         return SELFBOOKINGINSERTED;
            case "BOOKINGRESEND":               return BOOKINGRESEND;
            case "ACCESSAUTHINSERTED":          return ACCESSAUTHINSERTED;
            case "ACCESSAUTHDELETED":           return ACCESSAUTHDELETED;
            case "SERVERCONFIG":                return SERVERCONFIG;
            case "POPUPMESSAGE":                return POPUPMESSAGE;
            case "SHUTDOWNPREPARE":             return SHUTDOWNPREPARE;
            case "SHUTDOWNREVOKE":              return SHUTDOWNREVOKE;
            case "ASEVENTMESSAGE":              return ASEVENTMESSAGE;
            case "ACCESSSYSSTATEINFO":          return ACCESSSYSSTATEINFO;
            case "ACCESSSYSRESETINFO":          return ACCESSSYSRESETINFO;
            case "ACCEPTEDFINALLY":             return ACCEPTEDFINALLY;
            case "BASEDATACHANGE":              return BASEDATACHANGE;
            case "BOOKINGDATACHANGE":           return BOOKINGDATACHANGE;
            case "BILLDATACOUNT":               return BILLDATACOUNT;
            case "BILLDATAFINISH":              return BILLDATAFINISH;
            case "BILLDATAERROR":               return BILLDATAERROR;
            case "TASKADDED":                   return TASKADDED;
            case "TASKCHANGED":                 return TASKCHANGED;
            case "BILLDATACHANGE":              return BILLDATACHANGE;
            case "ORGCAPCHANGE":                return ORGCAPCHANGE;
            case "WORKINPROGRESS":              return WORKINPROGRESS;
            case "STATEOFCHARGECHANGED":        return STATEOFCHARGECHANGED;
            case "BACKGROUNDTASK":              return BACKGROUNDTASK;
            case "BACKGROUNDSTATE":             return BACKGROUNDSTATE;
            case "GACSIADMINDATA":              return GACSIADMINDATA;
            case "GACSICUCMLOCKLIST":           return GACSICUCMLOCKLIST;
            case "GACSIACCESSSYSTEMRESPONSE":   return GACSIACCESSSYSTEMRESPONSE;
            case "GACSINOEBUSCONNECTION":       return GACSINOEBUSCONNECTION;
            case "CUCMSTATEINFO":               return CUCMSTATEINFO;
            case "REPORTINGDATA":               return REPORTINGDATA;
            case "REPORTCONNECTIONLOST":        return REPORTCONNECTIONLOST;
            case "ENDTRIPFALLBACK":             return ENDTRIPFALLBACK;
            // -1 is a clear "not found" marker because every declared code lies between 1000 and
            // 5300.
            default:                            return -1;
        }
    }

    /**
     * This is the inverse of symbolToNumeric. For example, 3310 gives "BILLDATAERROR", and 1035
     * gives "BOOKINGSREALBOOKEECHANGED". Passing the -1 that symbolToNumeric returns for an
     * unknown name ends in the default branch.
     */
    @Override
    public String numericToSymbol(int i){
        switch (i) {
            case BOOKINGPREINSERTED:            return "BOOKINGPREINSERTED";
            case BOOKINGPREREMOVED:             return "BOOKINGPREREMOVED";
            case BOOKINGINSERTED:               return "BOOKINGINSERTED";
            case BOOKINGCHANGED:                return "BOOKINGCHANGED";
            case BOOKINGSREALBOOKEECHANGED:     return "BOOKINGSREALBOOKEECHANGED";
            case SELFBOOKINGCHANGED:            return "SELFBOOKINGCHANGED";
            case SELFBOOKINGINSERTED:           return "SELFBOOKINGINSERTED";
            case BOOKINGRESEND:                 return "BOOKINGRESEND";
            case ACCESSAUTHINSERTED:            return "ACCESSAUTHINSERTED";
            case ACCESSAUTHDELETED:             return "ACCESSAUTHDELETED";
            case SERVERCONFIG:                  return "SERVERCONFIG";
            case POPUPMESSAGE:                  return "POPUPMESSAGE";
            case SHUTDOWNPREPARE:               return "SHUTDOWNPREPARE";
            case SHUTDOWNREVOKE:                return "SHUTDOWNREVOKE";
            case ASEVENTMESSAGE:                return "ASEVENTMESSAGE";
            case ACCESSSYSSTATEINFO:            return "ACCESSSYSSTATEINFO";
            case ACCESSSYSRESETINFO:            return "ACCESSSYSRESETINFO";
            case ACCEPTEDFINALLY:               return "ACCEPTEDFINALLY";
            case BASEDATACHANGE:                return "BASEDATACHANGE";
            case BOOKINGDATACHANGE:             return "BOOKINGDATACHANGE";
            case BILLDATACOUNT:                 return "BILLDATACOUNT";
            case BILLDATAFINISH:                return "BILLDATAFINISH";
            case BILLDATAERROR:                 return "BILLDATAERROR";
            case TASKADDED:                     return "TASKADDED";
            case TASKCHANGED:                   return "TASKCHANGED";
            case BILLDATACHANGE:                return "BILLDATACHANGE";
            case ORGCAPCHANGE:                  return "ORGCAPCHANGE";
            case WORKINPROGRESS:                return "WORKINPROGRESS";
            case STATEOFCHARGECHANGED:          return "STATEOFCHARGECHANGED";
            case BACKGROUNDTASK:                return "BACKGROUNDTASK";
            case BACKGROUNDSTATE:               return "BACKGROUNDSTATE";
            case GACSIADMINDATA:                return "GACSIADMINDATA";
            case GACSICUCMLOCKLIST:             return "GACSICUCMLOCKLIST";
            case GACSIACCESSSYSTEMRESPONSE:     return "GACSIACCESSSYSTEMRESPONSE";
            case GACSINOEBUSCONNECTION:         return "GACSINOEBUSCONNECTION";
            case CUCMSTATEINFO:                 return "CUCMSTATEINFO";
            case REPORTINGDATA:                 return "REPORTINGDATA";
            case REPORTCONNECTIONLOST:          return "REPORTCONNECTIONLOST";
            case ENDTRIPFALLBACK:               return "ENDTRIPFALLBACK";
            // Codes that are not declared, including -1 and 0, give null rather than an exception,
            // so callers must check for null before using the name.
            default:                            return null;
        }
    }

    @Override
    public String getSymbolSetName(){
        // A fixed literal, so it stays the same even if the class is renamed.
        return "EBuSReplySymbols";
    }

    @Override
    public int[] getSymbolSetVersion(){
        // A new array is built on each call, so a caller that changes the returned elements does
        // not affect what later calls return.
        return new int[]{4, 7, 0};
    }

}
