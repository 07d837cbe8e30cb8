/*
 * Translates server-state names to their integer codes and back by overriding the ChatSymbolHolder
 * lookup, name and version methods, in the same way as the reply-symbol table. The two switches
 * cover the same constants, so each declared name and its code map onto each other. A null or
 * unknown name gives -1, and an undeclared code gives null. The enum EBuSServerStates_E repeats
 * these names and numbers.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * A map for interpreting the server-states of EBuSServer.
 *
 */
public final class EBuSServerStates extends ChatSymbolHolder {

    /* **** Tabelle mit den Konstanten fuer das Programm **** */

    public final static int ADMINCONN               = 1000;
    public final static int CISCONN                 = 1100;
    public final static int GACSICONN               = 1210;
    public final static int DBCONNECT               = 1250;
    public final static int DBCONNLOGIN             = 1300;
    public final static int DBAUTHENTICATEDADMIN    = 1320;
    public final static int DBAUTHENTICATEDMEMBER   = 1330;
    public final static int DBASADMIN               = 1400;
    public final static int DBADMINADMIN            = 1500;
    public final static int DBBOOKSETPERSON         = 1600;
    public final static int DBADMINBOOK             = 1700;
    public final static int DBBOOKCONF              = 1800;
    public final static int DBBOOKCANCELCONF        = 1900;
    public final static int DBBOOKCHANGECONF        = 2000;
    public final static int DBMEMBERBOOK            = 2100;
    public final static int CSVIMPORT               = 2200;
    public final static int ORGADMIN                = 2400;
    public final static int STATISTICS              = 2500;
    public final static int CROSSBOOKING            = 2600;
    public final static int CROSSBOOKINGADMINCHECK  = 2700;
    public final static int GLOBALMESSAGESCONFIG    = 2800;
    /**
     * Declaration order does not follow numeric order here: 3100 comes before 3000. That has no
     * effect, because both lookups go through switches rather than position. Every value must
     * still differ from all the others, or the int switch will not compile.
     */
    public final static int BANKCODESTEST           = 3100;
    public final static int UPLOADBANKCODES         = 3000;
    public final static int SERVERADMIN             = 3200;
    public final static int GACSICOCOSCUCMADMIN     = 3300;
    public final static int GACSICOCOSCUCMINFO      = 3400;
    public final static int REPORTINGCONN           = 3500;

	/**
	 * A shared instance built when the class loads. The class keeps no state, so every instance
	 * maps the same way.
	 */
	public final static EBuSServerStates instance = new EBuSServerStates();

    /**
     * Matching is exact and case-sensitive through String.equals. For example, "UPLOADBANKCODES"
     * gives 3000, and "UploadBankCodes" gives -1.
     */
    @Override
    public int symbolToNumeric(String s){
        // Checked first because switching on a null String would throw NullPointerException.
        if (s == null) {
            return -1;
        }
        switch (s) {
            case "ADMINCONN":               return ADMINCONN;
            case "CISCONN":                 return CISCONN;
            case "GACSICONN":               return GACSICONN;
            case "DBCONNECT":               return DBCONNECT;
            case "DBCONNLOGIN":             return DBCONNLOGIN;
            case "DBAUTHENTICATEDADMIN":    return DBAUTHENTICATEDADMIN;
            case "DBAUTHENTICATEDMEMBER":   return DBAUTHENTICATEDMEMBER;
            case "DBASADMIN":               return DBASADMIN;
            case "DBADMINADMIN":            return DBADMINADMIN;
            case "DBBOOKSETPERSON":         return DBBOOKSETPERSON;
            case "DBADMINBOOK":             return DBADMINBOOK;
            case "DBBOOKCONF":              return DBBOOKCONF;
            case "DBBOOKCANCELCONF":        return DBBOOKCANCELCONF;
            case "DBBOOKCHANGECONF":        return DBBOOKCHANGECONF;
            case "DBMEMBERBOOK":            return DBMEMBERBOOK;
            case "CSVIMPORT":               return CSVIMPORT;
            case "ORGADMIN":                return ORGADMIN;
            case "STATISTICS":              return STATISTICS;
            case "CROSSBOOKING":            return CROSSBOOKING;
            case "CROSSBOOKINGADMINCHECK":  return CROSSBOOKINGADMINCHECK;
            case "GLOBALMESSAGESCONFIG":    return GLOBALMESSAGESCONFIG;
            case "BANKCODESTEST":           return BANKCODESTEST;
            case "UPLOADBANKCODES":         return UPLOADBANKCODES;
            case "SERVERADMIN":             return SERVERADMIN;
            case "GACSICOCOSCUCMADMIN":     return GACSICOCOSCUCMADMIN;
            case "GACSICOCOSCUCMINFO":      return GACSICOCOSCUCMINFO;
            case "REPORTINGCONN":           return REPORTINGCONN;
            default:                        return -1;
        }
    }

    /**
     * The inverse lookup. For example, 3100 gives "BANKCODESTEST", and -1, the unknown-name result
     * of symbolToNumeric, falls to the default.
     */
    @Override
    public String numericToSymbol(int i){
        switch (i) {
            case ADMINCONN:                 return "ADMINCONN";
            case CISCONN:                   return "CISCONN";
            case GACSICONN:                 return "GACSICONN";
            case DBCONNECT:                 return "DBCONNECT";
            case DBCONNLOGIN:               return "DBCONNLOGIN";
            case DBAUTHENTICATEDADMIN:      return "DBAUTHENTICATEDADMIN";
            case DBAUTHENTICATEDMEMBER:     return "DBAUTHENTICATEDMEMBER";
            case DBASADMIN:                 return "DBASADMIN";
            case DBADMINADMIN:              return "DBADMINADMIN";
            case DBBOOKSETPERSON:           return "DBBOOKSETPERSON";
            case DBADMINBOOK:               return "DBADMINBOOK";
            case DBBOOKCONF:                return "DBBOOKCONF";
            case DBBOOKCANCELCONF:          return "DBBOOKCANCELCONF";
            case DBBOOKCHANGECONF:          return "DBBOOKCHANGECONF";
            case DBMEMBERBOOK:              return "DBMEMBERBOOK";
            case CSVIMPORT:                 return "CSVIMPORT";
            case ORGADMIN:                  return "ORGADMIN";
            case STATISTICS:                return "STATISTICS";
            case CROSSBOOKING:              return "CROSSBOOKING";
            case CROSSBOOKINGADMINCHECK:    return "CROSSBOOKINGADMINCHECK";
            case GLOBALMESSAGESCONFIG:      return "GLOBALMESSAGESCONFIG";
            case BANKCODESTEST:             return "BANKCODESTEST";
            case UPLOADBANKCODES:           return "UPLOADBANKCODES";
            case SERVERADMIN:               return "SERVERADMIN";
            case GACSICOCOSCUCMADMIN:       return "GACSICOCOSCUCMADMIN";
            case GACSICOCOSCUCMINFO:        return "GACSICOCOSCUCMINFO";
            case REPORTINGCONN:             return "REPORTINGCONN";
            // An undeclared code gives null, so callers must check the result.
            default:                        return null;
        }
    }

    @Override
    public String getSymbolSetName(){
        // A literal string, so it is not tied to the class name.
        return "EBuSServerStates";
    }

    @Override
    public int[] getSymbolSetVersion(){
        // Each call returns a new array, so callers cannot change the version seen by later calls.
        return new int[]{3, 0, 0};
    }

}
