/*
 * Translates organisation capability names to integer codes and back, for a symbol holder that
 * extends IntChatSymbolHolder. One shared instance is exposed through a static field; the class
 * holds no per-instance state. symbolToNumeric tests the given name against each known name in
 * turn and returns the matching code. numericToSymbol uses a switch to go from a code back to its
 * name. Name lookups that fail return -1, and code lookups that fail return null. The set also
 * reports a fixed name and a three-part version, and it lists every code it knows, either as a
 * fresh copy of a private array or wrapped in a QuickIntArray.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Organisation capabilities as symbol numbers.
 */
public final class OrgCapSymbols extends IntChatSymbolHolder {

    /**
     * Shared instance.
     */
    public static final OrgCapSymbols instance = new OrgCapSymbols();
    
    /**
     * Capability codes as named int constants, listed in alphabetical order of their names rather
     * than by value. The values have gaps and span 1010 (MEMBERS) to 10260
     * (LICENCECHECKEXISTINGCUSTOMERS). The lookup methods and the allsymbols array repeat these
     * numbers as literals instead of reading the fields. Changing a constant therefore does not
     * change what those methods return.
     */
    public static final  int ACCESSAUTHORISATION = 3700;
    public static final  int ACCOUNTING = 2000;
    public static final  int ADDPROPS = 1040;
    public static final  int ADDPROPSMEM = 1050;
    public static final  int ADMINCHANGEBOOKING = 1110;
    public static final  int ADMINSURVEILLANCE = 1620;
    public static final  int ADVANCEDMESSAGES = 1580;
    public static final  int ALLOTMENTS = 1685;
    public static final  int ASMOCKUP = 1950;
    public static final  int AUTOBILLING = 2100;
    public static final  int BASEDATAFILTERS = 1610;
    public static final  int BLOCKBOOKING = 1130;
    public static final  int BOOKEES = 1020;
    public static final  int BOOKINGANONYMISATION = 9100;
    public static final  int BOOKINGLISTINPLACEVIEW = 9590;
    public static final  int BOOKINGREMARKS = 1560;
    public static final  int BOOKINGWIZARD = 9550;
    public static final  int BUZETOOL = 4000;
    public static final  int CANCELLEDMEMBERRESTRICTION = 1100;
    public static final  int CATEGORIES = 1060;
    /**
     * CIS is 1910 and CISBASEDATA is 1912, so codes that sit close together do not have to be
     * consecutive. Each literal in the lookup methods has to match the field value exactly.
     */
    public static final  int CIS = 1910;
    public static final  int CISBASEDATA = 1912;
    public static final  int CLOUDBOX = 1960;
    public static final  int CONNI = 1900;
    public static final  int CREATEOWNGOOGLESERVICECONNECTIONS = 4250;
    public static final  int CREDITCARDPAYMENTS = 1760;
    public static final  int CROSSUSAGE = 1810;
    public static final  int CUSTOMERINFOMESSAGES = 4110;
    public static final  int DAMAGES = 3600;
    public static final  int DIALOGS = 1080;
    public static final  int DOCUMENTS = 4200;
    public static final  int DOCUMENTWALLET = 9660;
    public static final  int DRCOCOS = 3900;
    public static final  int DRIVERSLICENSEDOCUMENTCHECK = 9650;
    public static final  int EIDDOCUMENTCHECK = 9600;
    public static final  int ELECTRICBOOKEES = 1710;
    public static final  int EXTERNALBILLINGIMPORT = 9200;
    public static final  int EXTERNALSYSTEMS = 8000;
    public static final  int FALLBACKAS = 1930;
    public static final  int FIXCOSTS = 1600;
    public static final  int FIXEDDEFAULTFILTER = 1781;
    public static final  int FREEFLOATMAP = 9570;
    public static final  int GASOLINEMANAGEMENT = 1670;
    public static final  int GPSDRIVENKM = 1770;
    public static final  int HISTORY = 1070;
    public static final  int HTMLNEWSLETTER = 4100;
    public static final  int ICS = 6500;
    public static final  int INTERNALBOOKING = 1170;
    public static final  int INVERSBCSAINSTANTACCESS = 1720;
    public static final  int INVERSENHANCEDASSSTATES = 1730;
    public static final  int INVOICEDELETION = 9000;
    public static final  int IXSIPARTNER = 3000;
    public static final  int JYTHONBILLING = 1590;
    public static final  int LICENCECHECK = 4300;
    /**
     * This is the largest code in the set. Values above 9999 are handled like any other in both
     * lookups, because they are plain int comparisons and switch labels.
     */
    public static final  int LICENCECHECKEXISTINGCUSTOMERS = 10260;
    public static final  int LOGPAYPAYMENT = 9300;
    public static final  int MANAGEDBOOKEES = 1546;
    public static final  int MANUALLICENCECHECK = 9560;
    public static final  int MEMBERDISMISS = 1790;
    public static final  int MEMBERLOGINPERKEY = 1780;
    public static final  int MEMBERMAILING = 1630;
    public static final  int MEMBERMAP = 9900;
    public static final  int MEMBERS = 1010;
    public static final  int MEMBERSUBSCRIPTIONS = 3200;
    public static final  int MESSAGES = 1550;
    public static final  int MOBILOCK = 1940;
    public static final  int NEIGHBOURHOODS = 9580;
    public static final  int NEXTBIKECUSTOMERCREATION = 10000;
    public static final  int OCHP = 7500;
    public static final  int ODOMETER = 1310;
    public static final  int OKWCONFIGURATION = 5000;
    public static final  int OOTEMPLATE = 1090;
    public static final  int PARKING = 6000;
    public static final  int PAYPAL = 10200;
    public static final  int PAYPALDATADELETION = 9150;
    public static final  int PHANTOMBOOKING = 1150;
    public static final  int PLACELESSBOOKEES = 1545;
    public static final  int PLAYTASKS = 1791;
    public static final  int POOLEDBOOKEES = 1540;
    public static final  int POSTDIRECT = 9700;
    public static final  int PREVIOUSCUSTOMERID = 10100;
    public static final  int PROCESSES = 1530;
    public static final  int PROMOTIONCODES = 3400;
    public static final  int QUERYVEHICLEGPS = 1700;
    public static final  int REALBOOKEEDUMMYDAMAGE = 9400;
    public static final  int REMOTE = 1800;
    public static final  int RENTEREMAIL = 8100;
    public static final  int REPORTING = 1750;
    public static final  int RETROBOOKING = 1140;
    public static final  int RIDESHARING = 9800;
    public static final  int ROCKWAREAPI = 9500;
    public static final  int ROLANDINTERFACE = 1300;
    public static final  int SCHUFA = 3300;
    public static final  int SCRIPTTRIGGERINGEVENTS = 1740;
    public static final  int SENDREMOTECARDACCESS = 2500;
    public static final  int SERVERBACKGROUNDSCRIPTS = 1650;
    public static final  int SERVERCALLABLESCRIPTS = 1640;
    public static final  int SIMPLECHARGING = 7550;
    public static final  int SOFORTBANKING = 10210;
    public static final  int STATICREMARKS = 1520;
    public static final  int STATISTICS = 1510;
    public static final  int SUBSCRIPTIONBOOKING = 1120;
    public static final  int SUPPORTREALMS = 3710;
    public static final  int SUPPORTREQUEST = 10250;
    public static final  int SWITCHSYSTEM = 10110;
    public static final  int TASKS = 1570;
    public static final  int TELPASSWD = 1220;
    public static final  int TRAFFICTICKET = 7000;
    public static final  int UPLOADEDDOCUMENTSWATERMARKS = 9565;
    public static final  int VOICEPIN = 1210;
    public static final  int VOUCHERS = 1680;
    public static final  int WEBBOOKINGMAPS = 2300;
    public static final  int WEBINVOICE = 2200;
    public static final  int XMLBOOKINGMAILS = 1690;
    /**
     * YOBOX ends the alphabetical list. A new capability needs four matching edits, all with the
     * same number: a constant here, an equals test in symbolToNumeric, a case in numericToSymbol,
     * and an entry in allsymbols.
     */
    public static final  int YOBOX = 1920;


    /**
     * Resolves a symbol name by comparing it with each known name in turn and returning the first
     * code whose name matches. The match is exact and case-sensitive. For example, "ACCOUNTING"
     * gives 2000, but "accounting" or " ACCOUNTING" falls through every test and gives -1. The
     * cost grows with the name's position: "YOBOX" is found only after all the tests above it
     * fail.
     */
    @Override
    public int symbolToNumeric(String symstr) {
        // The literal is the receiver of equals, so a null symstr just compares as false instead
        // of throwing. A null argument therefore passes through every test and returns -1.
        if ("ACCESSAUTHORISATION".equals(symstr)) {
            return 3700; 
        }
        if ("ACCOUNTING".equals(symstr)) {
            return 2000; 
        }
        if ("ADDPROPS".equals(symstr)) {
            return 1040; 
        }
        if ("ADDPROPSMEM".equals(symstr)) {
            return 1050; 
        }
        if ("ADMINCHANGEBOOKING".equals(symstr)) {
            return 1110; 
        }
        if ("ADMINSURVEILLANCE".equals(symstr)) {
            return 1620; 
        }
        if ("ADVANCEDMESSAGES".equals(symstr)) {
            return 1580; 
        }
        if ("ALLOTMENTS".equals(symstr)) {
            return 1685; 
        }
        if ("ASMOCKUP".equals(symstr)) {
            return 1950; 
        }
        if ("AUTOBILLING".equals(symstr)) {
            return 2100; 
        }
        if ("BASEDATAFILTERS".equals(symstr)) {
            return 1610; 
        }
        if ("BLOCKBOOKING".equals(symstr)) {
            return 1130; 
        }
        if ("BOOKEES".equals(symstr)) {
            return 1020; 
        }
        if ("BOOKINGANONYMISATION".equals(symstr)) {
            return 9100; 
        }
        if ("BOOKINGLISTINPLACEVIEW".equals(symstr)) {
            return 9590; 
        }
        if ("BOOKINGREMARKS".equals(symstr)) {
            return 1560; 
        }
        if ("BOOKINGWIZARD".equals(symstr)) {
            return 9550; 
        }
        if ("BUZETOOL".equals(symstr)) {
            return 4000; 
        }
        if ("CANCELLEDMEMBERRESTRICTION".equals(symstr)) {
            return 1100; 
        }
        if ("CATEGORIES".equals(symstr)) {
            return 1060; 
        }
        if ("CIS".equals(symstr)) {
            return 1910; 
        }
        if ("CISBASEDATA".equals(symstr)) {
            return 1912; 
        }
        if ("CLOUDBOX".equals(symstr)) {
            return 1960; 
        }
        if ("CONNI".equals(symstr)) {
            return 1900; 
        }
        if ("CREATEOWNGOOGLESERVICECONNECTIONS".equals(symstr)) {
            return 4250; 
        }
        if ("CREDITCARDPAYMENTS".equals(symstr)) {
            return 1760; 
        }
        if ("CROSSUSAGE".equals(symstr)) {
            return 1810; 
        }
        if ("CUSTOMERINFOMESSAGES".equals(symstr)) {
            return 4110; 
        }
        if ("DAMAGES".equals(symstr)) {
            return 3600; 
        }
        if ("DIALOGS".equals(symstr)) {
            return 1080; 
        }
        if ("DOCUMENTS".equals(symstr)) {
            return 4200; 
        }
        if ("DOCUMENTWALLET".equals(symstr)) {
            return 9660; 
        }
        if ("DRCOCOS".equals(symstr)) {
            return 3900; 
        }
        if ("DRIVERSLICENSEDOCUMENTCHECK".equals(symstr)) {
            return 9650; 
        }
        if ("EIDDOCUMENTCHECK".equals(symstr)) {
            return 9600; 
        }
        if ("ELECTRICBOOKEES".equals(symstr)) {
            return 1710; 
        }
        if ("EXTERNALBILLINGIMPORT".equals(symstr)) {
            return 9200; 
        }
        if ("EXTERNALSYSTEMS".equals(symstr)) {
            return 8000; 
        }
        if ("FALLBACKAS".equals(symstr)) {
            return 1930; 
        }
        if ("FIXCOSTS".equals(symstr)) {
            return 1600; 
        }
        if ("FIXEDDEFAULTFILTER".equals(symstr)) {
            return 1781; 
        }
        if ("FREEFLOATMAP".equals(symstr)) {
            return 9570; 
        }
        if ("GASOLINEMANAGEMENT".equals(symstr)) {
            return 1670; 
        }
        if ("GPSDRIVENKM".equals(symstr)) {
            return 1770; 
        }
        if ("HISTORY".equals(symstr)) {
            return 1070; 
        }
        if ("HTMLNEWSLETTER".equals(symstr)) {
            return 4100; 
        }
        if ("ICS".equals(symstr)) {
            return 6500; 
        }
        if ("INTERNALBOOKING".equals(symstr)) {
            return 1170; 
        }
        if ("INVERSBCSAINSTANTACCESS".equals(symstr)) {
            return 1720; 
        }
        if ("INVERSENHANCEDASSSTATES".equals(symstr)) {
            return 1730; 
        }
        if ("INVOICEDELETION".equals(symstr)) {
            return 9000; 
        }
        if ("IXSIPARTNER".equals(symstr)) {
            return 3000; 
        }
        if ("JYTHONBILLING".equals(symstr)) {
            return 1590; 
        }
        if ("LICENCECHECK".equals(symstr)) {
            return 4300; 
        }
        // Names are tested in alphabetical order, not by code, so LICENCECHECKEXISTINGCUSTOMERS
        // (10260) is checked right after LICENCECHECK (4300). The return value depends only on
        // which literal matches, not on the size of the number.
        if ("LICENCECHECKEXISTINGCUSTOMERS".equals(symstr)) {
            return 10260; 
        }
        if ("LOGPAYPAYMENT".equals(symstr)) {
            return 9300; 
        }
        if ("MANAGEDBOOKEES".equals(symstr)) {
            return 1546; 
        }
        if ("MANUALLICENCECHECK".equals(symstr)) {
            return 9560; 
        }
        if ("MEMBERDISMISS".equals(symstr)) {
            return 1790; 
        }
        if ("MEMBERLOGINPERKEY".equals(symstr)) {
            return 1780; 
        }
        if ("MEMBERMAILING".equals(symstr)) {
            return 1630; 
        }
        if ("MEMBERMAP".equals(symstr)) {
            return 9900; 
        }
        if ("MEMBERS".equals(symstr)) {
            return 1010; 
        }
        if ("MEMBERSUBSCRIPTIONS".equals(symstr)) {
            return 3200; 
        }
        if ("MESSAGES".equals(symstr)) {
            return 1550; 
        }
        if ("MOBILOCK".equals(symstr)) {
            return 1940; 
        }
        if ("NEIGHBOURHOODS".equals(symstr)) {
            return 9580; 
        }
        if ("NEXTBIKECUSTOMERCREATION".equals(symstr)) {
            return 10000; 
        }
        if ("OCHP".equals(symstr)) {
            return 7500; 
        }
        if ("ODOMETER".equals(symstr)) {
            return 1310; 
        }
        if ("OKWCONFIGURATION".equals(symstr)) {
            return 5000; 
        }
        if ("OOTEMPLATE".equals(symstr)) {
            return 1090; 
        }
        if ("PARKING".equals(symstr)) {
            return 6000; 
        }
        if ("PAYPAL".equals(symstr)) {
            return 10200; 
        }
        if ("PAYPALDATADELETION".equals(symstr)) {
            return 9150; 
        }
        if ("PHANTOMBOOKING".equals(symstr)) {
            return 1150; 
        }
        if ("PLACELESSBOOKEES".equals(symstr)) {
            return 1545; 
        }
        if ("PLAYTASKS".equals(symstr)) {
            return 1791; 
        }
        if ("POOLEDBOOKEES".equals(symstr)) {
            return 1540; 
        }
        if ("POSTDIRECT".equals(symstr)) {
            return 9700; 
        }
        if ("PREVIOUSCUSTOMERID".equals(symstr)) {
            return 10100; 
        }
        if ("PROCESSES".equals(symstr)) {
            return 1530; 
        }
        if ("PROMOTIONCODES".equals(symstr)) {
            return 3400; 
        }
        if ("QUERYVEHICLEGPS".equals(symstr)) {
            return 1700; 
        }
        if ("REALBOOKEEDUMMYDAMAGE".equals(symstr)) {
            return 9400; 
        }
        if ("REMOTE".equals(symstr)) {
            return 1800; 
        }
        if ("RENTEREMAIL".equals(symstr)) {
            return 8100; 
        }
        if ("REPORTING".equals(symstr)) {
            return 1750; 
        }
        if ("RETROBOOKING".equals(symstr)) {
            return 1140; 
        }
        if ("RIDESHARING".equals(symstr)) {
            return 9800; 
        }
        if ("ROCKWAREAPI".equals(symstr)) {
            return 9500; 
        }
        if ("ROLANDINTERFACE".equals(symstr)) {
            return 1300; 
        }
        if ("SCHUFA".equals(symstr)) {
            return 3300; 
        }
        if ("SCRIPTTRIGGERINGEVENTS".equals(symstr)) {
            return 1740; 
        }
        if ("SENDREMOTECARDACCESS".equals(symstr)) {
            return 2500; 
        }
        if ("SERVERBACKGROUNDSCRIPTS".equals(symstr)) {
            return 1650; 
        }
        if ("SERVERCALLABLESCRIPTS".equals(symstr)) {
            return 1640; 
        }
        if ("SIMPLECHARGING".equals(symstr)) {
            return 7550; 
        }
        if ("SOFORTBANKING".equals(symstr)) {
            return 10210; 
        }
        if ("STATICREMARKS".equals(symstr)) {
            return 1520; 
        }
        if ("STATISTICS".equals(symstr)) {
            return 1510; 
        }
        if ("SUBSCRIPTIONBOOKING".equals(symstr)) {
            return 1120; 
        }
        if ("SUPPORTREALMS".equals(symstr)) {
            return 3710; 
        }
        if ("SUPPORTREQUEST".equals(symstr)) {
            return 10250; 
        }
        if ("SWITCHSYSTEM".equals(symstr)) {
            return 10110; 
        }
        if ("TASKS".equals(symstr)) {
            return 1570; 
        }
        if ("TELPASSWD".equals(symstr)) {
            return 1220; 
        }
        if ("TRAFFICTICKET".equals(symstr)) {
            return 7000; 
        }
        if ("UPLOADEDDOCUMENTSWATERMARKS".equals(symstr)) {
            return 9565; 
        }
        if ("VOICEPIN".equals(symstr)) {
            return 1210; 
        }
        if ("VOUCHERS".equals(symstr)) {
            return 1680; 
        }
        if ("WEBBOOKINGMAPS".equals(symstr)) {
            return 2300; 
        }
        if ("WEBINVOICE".equals(symstr)) {
            return 2200; 
        }
        if ("XMLBOOKINGMAILS".equals(symstr)) {
            return 1690; 
        }
        if ("YOBOX".equals(symstr)) {
            return 1920; 
        }
        // -1 is the not-found result for any name without a test above. No code in this set is
        // negative, so callers can tell it apart from a real code. A caller passing -1 back to
        // numericToSymbol gets null.
        return -1;
    }

    /**
     * Converts a numeric code back to its symbol name with a switch over the known codes. For
     * example, 1912 returns "CISBASEDATA", while 1911, 0 or -1 reach the default branch and return
     * null. Callers must check for null before using the result.
     */
    @Override
    public String numericToSymbol(int symno) {
        // Java requires switch case labels to be distinct constants. A code entered twice here
        // would fail to compile, whereas the if-chain in symbolToNumeric would accept such a
        // duplicate silently. Case order has no effect on which branch runs.
        switch (symno) {
            // The cases follow the same alphabetical name order as the constants and
            // symbolToNumeric, so the three lists can be compared side by side when editing.
            case 3700:
                return "ACCESSAUTHORISATION"; 
            case 2000:
                return "ACCOUNTING"; 
            case 1040:
                return "ADDPROPS"; 
            case 1050:
                return "ADDPROPSMEM"; 
            case 1110:
                return "ADMINCHANGEBOOKING"; 
            case 1620:
                return "ADMINSURVEILLANCE"; 
            case 1580:
                return "ADVANCEDMESSAGES"; 
            case 1685:
                return "ALLOTMENTS"; 
            case 1950:
                return "ASMOCKUP"; 
            case 2100:
                return "AUTOBILLING"; 
            case 1610:
                return "BASEDATAFILTERS"; 
            case 1130:
                return "BLOCKBOOKING"; 
            case 1020:
                return "BOOKEES"; 
            case 9100:
                return "BOOKINGANONYMISATION"; 
            case 9590:
                return "BOOKINGLISTINPLACEVIEW"; 
            case 1560:
                return "BOOKINGREMARKS"; 
            case 9550:
                return "BOOKINGWIZARD"; 
            case 4000:
                return "BUZETOOL"; 
            case 1100:
                return "CANCELLEDMEMBERRESTRICTION"; 
            case 1060:
                return "CATEGORIES"; 
            case 1910:
                return "CIS"; 
            case 1912:
                return "CISBASEDATA"; 
            case 1960:
                return "CLOUDBOX"; 
            case 1900:
                return "CONNI"; 
            case 4250:
                return "CREATEOWNGOOGLESERVICECONNECTIONS"; 
            case 1760:
                return "CREDITCARDPAYMENTS"; 
            case 1810:
                return "CROSSUSAGE"; 
            case 4110:
                return "CUSTOMERINFOMESSAGES"; 
            case 3600:
                return "DAMAGES"; 
            case 1080:
                return "DIALOGS"; 
            case 4200:
                return "DOCUMENTS"; 
            case 9660:
                return "DOCUMENTWALLET"; 
            case 3900:
                return "DRCOCOS"; 
            case 9650:
                return "DRIVERSLICENSEDOCUMENTCHECK"; 
            case 9600:
                return "EIDDOCUMENTCHECK"; 
            case 1710:
                return "ELECTRICBOOKEES"; 
            case 9200:
                return "EXTERNALBILLINGIMPORT"; 
            case 8000:
                return "EXTERNALSYSTEMS"; 
            case 1930:
                return "FALLBACKAS"; 
            case 1600:
                return "FIXCOSTS"; 
            case 1781:
                return "FIXEDDEFAULTFILTER"; 
            case 9570:
                return "FREEFLOATMAP"; 
            case 1670:
                return "GASOLINEMANAGEMENT"; 
            case 1770:
                return "GPSDRIVENKM"; 
            case 1070:
                return "HISTORY"; 
            case 4100:
                return "HTMLNEWSLETTER"; 
            case 6500:
                return "ICS"; 
            case 1170:
                return "INTERNALBOOKING"; 
            case 1720:
                return "INVERSBCSAINSTANTACCESS"; 
            case 1730:
                return "INVERSENHANCEDASSSTATES"; 
            case 9000:
                return "INVOICEDELETION"; 
            case 3000:
                return "IXSIPARTNER"; 
            case 1590:
                return "JYTHONBILLING"; 
            case 4300:
                return "LICENCECHECK"; 
            // 10260 appears here between 4300 and 9300 because the cases are ordered by name. A
            // switch selects by value, so this placement does not change the result.
            case 10260:
                return "LICENCECHECKEXISTINGCUSTOMERS"; 
            case 9300:
                return "LOGPAYPAYMENT"; 
            case 1546:
                return "MANAGEDBOOKEES"; 
            case 9560:
                return "MANUALLICENCECHECK"; 
            case 1790:
                return "MEMBERDISMISS"; 
            case 1780:
                return "MEMBERLOGINPERKEY"; 
            case 1630:
                return "MEMBERMAILING"; 
            case 9900:
                return "MEMBERMAP"; 
            case 1010:
                return "MEMBERS"; 
            case 3200:
                return "MEMBERSUBSCRIPTIONS"; 
            case 1550:
                return "MESSAGES"; 
            case 1940:
                return "MOBILOCK"; 
            case 9580:
                return "NEIGHBOURHOODS"; 
            case 10000:
                return "NEXTBIKECUSTOMERCREATION"; 
            case 7500:
                return "OCHP"; 
            case 1310:
                return "ODOMETER"; 
            case 5000:
                return "OKWCONFIGURATION"; 
            case 1090:
                return "OOTEMPLATE"; 
            case 6000:
                return "PARKING"; 
            case 10200:
                return "PAYPAL"; 
            case 9150:
                return "PAYPALDATADELETION"; 
            case 1150:
                return "PHANTOMBOOKING"; 
            case 1545:
                return "PLACELESSBOOKEES"; 
            case 1791:
                return "PLAYTASKS"; 
            case 1540:
                return "POOLEDBOOKEES"; 
            case 9700:
                return "POSTDIRECT"; 
            case 10100:
                return "PREVIOUSCUSTOMERID"; 
            case 1530:
                return "PROCESSES"; 
            case 3400:
                return "PROMOTIONCODES"; 
            case 1700:
                return "QUERYVEHICLEGPS"; 
            case 9400:
                return "REALBOOKEEDUMMYDAMAGE"; 
            case 1800:
                return "REMOTE"; 
            case 8100:
                return "RENTEREMAIL"; 
            case 1750:
                return "REPORTING"; 
            case 1140:
                return "RETROBOOKING"; 
            case 9800:
                return "RIDESHARING"; 
            case 9500:
                return "ROCKWAREAPI"; 
            case 1300:
                return "ROLANDINTERFACE"; 
            case 3300:
                return "SCHUFA"; 
            case 1740:
                return "SCRIPTTRIGGERINGEVENTS"; 
            case 2500:
                return "SENDREMOTECARDACCESS"; 
            case 1650:
                return "SERVERBACKGROUNDSCRIPTS"; 
            case 1640:
                return "SERVERCALLABLESCRIPTS"; 
            case 7550:
                return "SIMPLECHARGING"; 
            case 10210:
                return "SOFORTBANKING"; 
            case 1520:
                return "STATICREMARKS"; 
            case 1510:
                return "STATISTICS"; 
            case 1120:
                return "SUBSCRIPTIONBOOKING"; 
            case 3710:
                return "SUPPORTREALMS"; 
            case 10250:
                return "SUPPORTREQUEST"; 
            case 10110:
                return "SWITCHSYSTEM"; 
            case 1570:
                return "TASKS"; 
            case 1220:
                return "TELPASSWD"; 
            case 7000:
                return "TRAFFICTICKET"; 
            case 9565:
                return "UPLOADEDDOCUMENTSWATERMARKS"; 
            case 1210:
                return "VOICEPIN"; 
            case 1680:
                return "VOUCHERS"; 
            case 2300:
                return "WEBBOOKINGMAPS"; 
            case 2200:
                return "WEBINVOICE"; 
            case 1690:
                return "XMLBOOKINGMAILS"; 
            case 1920:
                return "YOBOX"; 
            // Every unknown code ends here with null rather than an exception, including the -1
            // that symbolToNumeric returns for an unknown name.
            default:
                return null;
        }
    }

    /**
     * Returns the fixed identifier of this symbol set.
     */
    @Override
    public String getSymbolSetName() {
        // The identifier is a string literal, so renaming the class would leave this value
        // unchanged.
        return "OrgCapSymbols";
    }

    /**
     * Reports the set's version as three integers, here 4, 0 and 0.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so a caller that writes into the returned array
        // cannot change what later callers receive.
        return new int[]{4, 0, 0};
    }

    /**
     * Holds every code of the set in the same alphabetical name order as the constants. The final
     * modifier fixes only the array reference; its elements could still be overwritten, which is
     * why getAllSymbols hands out a copy. The trailing comma after the last element is allowed in
     * a Java array initializer and adds no element.
     */
    private final static int[] allsymbols = new int[]{3700, 2000, 1040, 1050, 1110, 1620, 1580, 1685, 1950, 2100, 1610,
        1130, 1020, 9100, 9590, 1560, 9550, 4000, 1100, 1060, 1910, 1912, 1960, 1900, 4250,
        1760, 1810, 4110, 3600, 1080, 4200, 9660, 3900, 9650, 9600, 1710, 9200, 8000, 1930,
        1600, 1781, 9570, 1670, 1770, 1070, 4100, 6500, 1170, 1720, 1730, 9000, 3000, 1590,
        4300, 10260, 9300, 1546, 9560, 1790, 1780, 1630, 9900, 1010, 3200, 1550, 1940, 9580,
        10000, 7500, 1310, 5000, 1090, 6000, 10200, 9150, 1150, 1545, 1791, 1540, 9700,
        10100, 1530, 3400, 1700, 9400, 1800, 8100, 1750, 1140, 9800, 9500, 1300, 3300, 1740,
        2500, 1650, 1640, 7550, 10210, 1520, 1510, 1120, 3710, 10250, 10110, 1570, 1220,
        7000, 9565, 1210, 1680, 2300, 2200, 1690, 1920,};

    /**
     * Returns all codes of the set as a new int array, in the order of allsymbols.
     */
    @Override
    public int[] getAllSymbols() {
        // The copy has exactly the length of allsymbols, so the arraycopy below fills it
        // completely with no leftover zero slots.
        int[] retval = new int[allsymbols.length];
        // Copies from index 0 of allsymbols into index 0 of retval for the full length. Callers
        // may sort or modify the result without affecting the shared array or other callers.
        System.arraycopy(allsymbols, 0, retval, 0, allsymbols.length);
        // Each call allocates a new array, so repeated calls in a loop create a new array every
        // time.
        return retval;
    }

    /**
     * Returns all codes wrapped in a QuickIntArray, for callers that work with that type instead
     * of a raw int array.
     */
    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // The shared allsymbols array is passed straight to the QuickIntArray constructor, without
        // the explicit copy that getAllSymbols makes.
        return new QuickIntArray(allsymbols);
    }
}
