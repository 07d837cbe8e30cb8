/*
 * Converts table-type codes between int values and their upper-case String names, as a subclass of
 * IntChatSymbolHolder whose lookup methods it overrides. Each of the 257 public int constants must
 * appear in four places that agree with each other: its declaration, a case in symbolToNumeric
 * (name to number), a case in numericToSymbol (number to name), and an entry in the private
 * allsymbols array. getAllSymbols and getAllSymbolsQIA hand out that array's contents. The lookups
 * keep no state and read only compile-time constants; allsymbols is the one shared array and is
 * filled once during class initialization. Unknown input gives -1 from symbolToNumeric and null
 * from numericToSymbol rather than an exception, so callers must test for those two values.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Wert-Sets für die Vorlagetabellen
 *
 */
public final class TableTypeHolder extends IntChatSymbolHolder {

    /**
     * Shared instance, built when the class is initialized; the class declares no constructor, so
     * building it runs only the superclass constructor. Static initializers run in textual order,
     * so instance is created before allsymbols further down is assigned. Any code that read
     * allsymbols during that construction would therefore still find null. The two lookup switches
     * use only compile-time constants and do not depend on this order.
     */
    public static final TableTypeHolder instance = new TableTypeHolder();

    /**
     * Constants are declared in alphabetical order of name, not of value: ACCESSAUTHORISATION is
     * 8200 yet comes before ACCESSSYSTEMMOCKUP at 3400. All values lie between 1000 (BOOKEEGROUP)
     * and 20100 (EXTERNALADDRESS) and are positive, which leaves -1 free as the not-found result
     * of symbolToNumeric. Each is a compile-time constant, so code elsewhere that uses one gets
     * the value copied into its own class file; changing a value here therefore also needs those
     * users recompiled.
     */
    public static final int ACCESSAUTHORISATION = 8200;
    public static final int ACCESSSYSTEMMOCKUP = 3400;
    /**
     * In several shown pairs the TOREALBOOKEE name sits 10 above its base name: 3400/3410 here,
     * and likewise PIRONEX 3100/3110, FALLBACKAS 3200/3210, MOBILOCK 3300/3310 and CLOUDBOX
     * 3500/3510. The pattern is not a rule the code applies: BATTERYTOREALBOOKEE is 1670, while
     * 1660 belongs to BATTERYTOBOOKEE. Codes must therefore always be looked up, never computed
     * from a base value.
     */
    public static final int ACCESSSYSTEMMOCKUPTOREALBOOKEE = 3410;
    /**
     * Request and response codes are interleaved with other names in the 19700 range:
     * ACCESSSYSTEMREQUEST 19700, ACCESSSYSTEMRESPONSE 19710, BOSCAPASREQUEST 19730,
     * BOSCAPASRESPONSE 19740 and TASKFORM 19760. numericToSymbol(19720) hits no case and returns
     * null, because only these exact values are listed.
     */
    public static final int ACCESSSYSTEMREQUEST = 19700;
    public static final int ACCESSSYSTEMRESPONSE = 19710;
    public static final int ACCOUNTINGEXPORT = 6350;
    /**
     * ADDPROP, ADDPROPTYPE, CATEGORY, CATVALUE and CATEGORYTOCATVALUE take the consecutive values
     * 1190 to 1194, so name order and value order differ: CATVALUE (1193) is declared after
     * CATEGORYTOCATVALUE (1194). This run has no spare number between its members. A new constant
     * given one of these values would clash, and that clash is caught only when the
     * numericToSymbol switch fails to compile.
     */
    public static final int ADDPROP = 1190;
    public static final int ADDPROPTYPE = 1191;
    public static final int ADMINTOORGRIGHT = 1702;
    public static final int ADMINTOSERVICEACCOUNT = 9300;
    public static final int ALLOTMENT = 7510;
    public static final int ALLOTMENTACCOUNT = 7520;
    public static final int ALLOTMENTTYPE = 7500;
    /**
     * PLACE (1060), AREA (1062), POSITION (1064) and SLOT (1066) are two apart, while
     * BOOKEETOPLACE (1070) and BOOKEETOAREA (1072) follow them. The odd numbers between, such as
     * 1061 or 1071, belong to no constant, so numericToSymbol returns null for them.
     */
    public static final int AREA = 1062;
    public static final int ATTACHMENTTOMAILING = 1440;
    public static final int ATTENDANCEMEMBER = 14600;
    public static final int ATTRIBUTE = 1120;
    public static final int ATTRIBUTETOBOOKEE = 1130;
    public static final int ATTRIBUTETOPLACE = 1180;
    public static final int ATTRIBUTETOREALBOOKEE = 1170;
    public static final int BANKEXPORT = 6360;
    /**
     * BATTERY (1650), BATTERYTOBOOKEE (1660) and BATTERYTOREALBOOKEE (1670) are one of the few
     * groups whose value order matches their name order. In most other groups the two orders
     * differ, so nothing built on this class should assume that sorting by code also sorts by
     * name.
     */
    public static final int BATTERY = 1650;
    public static final int BATTERYTOBOOKEE = 1660;
    public static final int BATTERYTOREALBOOKEE = 1670;
    public static final int BEACON = 3030;
    public static final int BILL = 6100;
    public static final int BILLINGACCOUNT = 6500;
    public static final int BILLITEMTOBILLINGACCOUNT = 6520;
    public static final int BILLTYPE = 6300;
    public static final int BKGROUPALLIANCE = 1340;
    public static final int BLOCKING = 19800;
    public static final int BLOCKINGREASON = 19820;
    /**
     * Worked round trip: symbolToNumeric("BOOKEE") returns 1030 and numericToSymbol(1030) returns
     * "BOOKEE". Longer names that start with it are separate entries with their own values, for
     * example BOOKEEGROUP at 1000 and BOOKEETYPE at 1010. A lookup therefore never resolves a
     * longer name through a shorter prefix.
     */
    public static final int BOOKEE = 1030;
    public static final int BOOKEEGROUP = 1000;
    public static final int BOOKEEODOMETER = 1350;
    public static final int BOOKEEPRICEGROUP = 5010;
    public static final int BOOKEEPRODUCT = 1020;
    public static final int BOOKEETOAREA = 1072;
    public static final int BOOKEETOFUELTYPE = 1590;
    public static final int BOOKEETOPLACE = 1070;
    public static final int BOOKEETOPRICEGROUP = 5015;
    public static final int BOOKEETYPE = 1010;
    public static final int BOOKING = 6030;
    public static final int BOOKINGMESSAGETEMPLATE = 14550;
    public static final int BOOKINGMESSAGETEMPLATERULE = 14560;
    public static final int BOOKINGREMARKPHRASE = 1600;
    public static final int BOSCAPASREQUEST = 19730;
    public static final int BOSCAPASRESPONSE = 19740;
    public static final int CATEGORY = 1192;
    public static final int CATEGORYTOCATVALUE = 1194;
    public static final int CATVALUE = 1193;
    /**
     * CHARGING (15100) and CHARGINGACTION (15110) follow the same step of 10 as PARKING (9550) and
     * PARKINGACTION (9560). Each still needs its own case in both switches and its own allsymbols
     * entry; no lookup derives the action code from the base code.
     */
    public static final int CHARGING = 15100;
    public static final int CHARGINGACTION = 15110;
    public static final int CISBCKM = 2710;
    public static final int CISBCKMTOBOOKEE = 2740;
    public static final int CISBCKMTOREALBOOKEE = 2750;
    public static final int CISBCSA = 2720;
    public static final int CISBCSATOBOOKEE = 2760;
    public static final int CISBCSATOREALBOOKEE = 2770;
    /**
     * CISBOOKEE (2000) and CISREALBOOKEE (2001) differ by one, as do YOBOX (3000) and YOSISERVER
     * (3001). The int switch compares exact values, so numericToSymbol(2001) returns
     * "CISREALBOOKEE" and never the name of a neighbouring code.
     */
    public static final int CISBOOKEE = 2000;
    public static final int CISKEYMANAGER = 2700;
    public static final int CISKEYMANAGERTOPLACE = 2730;
    public static final int CISMEMBER = 2010;
    public static final int CISPLACE = 2004;
    public static final int CISREALBOOKEE = 2001;
    public static final int CISRESPONSES = 2030;
    public static final int CISTASKS = 2020;
    /**
     * CITY (1040) and DISTRICT (1050) are distinct from OPENGEOCITY (10000) and OPENGEODISTRICT
     * (10200). Similar names carry unrelated numbers, so symbolToNumeric("CITY") gives 1040, not
     * 10000.
     */
    public static final int CITY = 1040;
    public static final int CLOUDBOX = 3500;
    public static final int CLOUDBOXTOREALBOOKEE = 3510;
    public static final int CONFIGELEMENT = 1320;
    public static final int CONFIGTAB = 1310;
    public static final int CONNICOMPUTER = 2500;
    public static final int CONNITOBOOKEE = 2510;
    public static final int CONNITOREALBOOKEE = 2520;
    public static final int COSTTYPE = 6000;
    public static final int COSTTYPEACCOUNT = 6110;
    public static final int CREDITCARDEXPORT = 6365;
    public static final int CREDITRATINGKSV = 17450;
    public static final int CREDITRATINGKSVSERVICEACCOUNT = 17440;
    public static final int CREDITRATINGKSVSERVICECONNECTION = 17430;
    public static final int CREDITREFORMSERVICEACCOUNT = 16010;
    public static final int CROSSUSAGEBOOKEETYPE = 1510;
    public static final int CROSSUSAGECOSTTYPE = 1500;
    public static final int CROSSUSAGEORGTOMEMBER = 1380;
    public static final int CUSTOMERINFOMESSAGE = 19600;
    public static final int CUSTOMERINFOMESSAGETORECEIVER = 19610;
    public static final int DAMAGE = 8400;
    public static final int DAMAGECATEGORYTASK = 8450;
    public static final int DAMAGEFILTER = 19500;
    public static final int DAMAGEMARKER = 8300;
    public static final int DAMAGEREMARK = 17600;
    public static final int DEFAULTSCRIPT = 1490;
    public static final int DEPOSITPAYOUT = 6570;
    public static final int DIALOGCONFIG = 1300;
    public static final int DISTRICT = 1050;
    /**
     * EBUSEVENT (20000), MEMBERBLOCKBOOKINGGROUP (20010) and EXTERNALADDRESS (20100) are the three
     * highest codes. They are declared far apart because declaration follows the name, not the
     * number.
     */
    public static final int EBUSEVENT = 20000;
    public static final int EFUELCARD = 16020;
    public static final int EFUELCARDTOREALBOOKEE = 16030;
    public static final int EIDSERVICEACCOUNT = 17000;
    public static final int EIDSERVICECONNECTION = 17100;
    public static final int ENTRANCE = 3050;
    public static final int EXPLICITBILLINGDATA = 6010;
    public static final int EXPORTTABLETEMPLATE = 1690;
    public static final int EXTERNALADDRESS = 20100;
    public static final int EXTERNALBILL = 16550;
    public static final int EXTERNALBILLIMPORT = 16560;
    public static final int EXTERNALPAYMENTEXPORT = 15800;
    public static final int FALLBACKAS = 3200;
    public static final int FALLBACKASTOREALBOOKEE = 3210;
    public static final int FILTER = 1410;
    public static final int FILTERVARIABLE = 1420;
    public static final int FIXCOSTBILLINGITEM = 6090;
    public static final int FIXCOSTRULE = 6020;
    public static final int FIXCOSTRULEVALUE = 6050;
    public static final int FLEAUNIT = 2900;
    public static final int FLEAUNITTOREALBOOKEE = 2910;
    public static final int FUELCARDPROVIDER = 1640;
    public static final int FUELCHARGE = 1570;
    public static final int FUELCHARGEINVOICE = 1620;
    public static final int FUELCHARGEINVOICELINE = 1630;
    public static final int FUELTYPE = 1580;
    public static final int GASOLINECARD = 1540;
    public static final int GASOLINECARDTOBOOKEE = 1550;
    public static final int GASOLINECARDTOREALBOOKEE = 1560;
    public static final int GOOGLESERVICEACCOUNT = 9000;
    public static final int GOOGLESERVICECONNECTION = 9100;
    public static final int GRAPHHOPPERSERVICEACCOUNT = 16700;
    public static final int GRAPHHOPPERSERVICECONNECTION = 16710;
    /**
     * HOLIDAYLIST has the smaller value, 1135, but is declared after HOLIDAY at 1140. This is
     * another case where alphabetical position says nothing about numeric size.
     */
    public static final int HOLIDAY = 1140;
    public static final int HOLIDAYLIST = 1135;
    public static final int IMPLICITBILLINGDATA = 6080;
    public static final int INTERIMMEMBERDATA = 11100;
    public static final int INVOICEBANKACCOUNT = 6310;
    public static final int INVOICEBANKACCOUNTSEPAACCOUNT = 6340;
    public static final int KEYCARD = 2400;
    public static final int KEYCARDTOMEMBER = 2410;
    public static final int LOGPAYSERVICEACCOUNT = 16100;
    public static final int MAILING = 1430;
    public static final int MAILINGATTACHMENT = 9600;
    public static final int MAILINGTORECEIVER = 1450;
    public static final int MAILTEMPLATE = 14500;
    public static final int MEMBER = 1090;
    public static final int MEMBERBLOCKBOOKINGGROUP = 20010;
    public static final int MEMBERPRICEGROUP = 5000;
    public static final int MEMBERSEPAACCOUNT = 6320;
    public static final int MEMBERTCAPTOFIXCOSTRULE = 6040;
    public static final int MEMBERTOBILLITEMRECEIVER = 8000;
    public static final int MEMBERTOBOOKEEGROUP = 1100;
    public static final int MEMBERTOPRICEGROUP = 5005;
    public static final int MEMBERTOPRODUCT = 12000;
    public static final int MEMBERTOSUPPORTREALM = 17660;
    public static final int MOBILOCK = 3300;
    public static final int MOBILOCKTOREALBOOKEE = 3310;
    public static final int NEXTBIKESERVICEACCOUNT = 18000;
    public static final int NRINORGSTRATEGY = 1370;
    public static final int OCHPSERVICEACCOUNT = 15000;
    public static final int OKWCONFIGURATION = 11000;
    public static final int OMNIBUSPROVIDER = 16500;
    /**
     * The OPENGEO names step by 100 from 10000 (OPENGEOCITY) to 10400 (OPENGEOZIPCODE). The values
     * between, such as 10050, match no constant, and numericToSymbol returns null for them.
     */
    public static final int OPENGEOCITY = 10000;
    public static final int OPENGEOCOUNTY = 10100;
    public static final int OPENGEODISTRICT = 10200;
    public static final int OPENGEOSTATE = 10300;
    public static final int OPENGEOZIPCODE = 10400;
    public static final int OPENIDSERVICEACCOUNT = 15510;
    public static final int OPENIDSERVICEACCOUNTMAPPING = 17200;
    public static final int OPENIDSERVICECONNECTION = 15500;
    public static final int OPENITEM = 6560;
    public static final int ORGANISATION = 1330;
    public static final int ORPHANEDTRIPDATA = 2420;
    public static final int PARKING = 9550;
    public static final int PARKINGACTION = 9560;
    /**
     * XMLTOEXPORTTABLETEMPLATE (1700), PASSWORDS (1701) and ADMINTOORGRIGHT (1702) are consecutive
     * values spread across the alphabet. Any new code placed near them has to avoid all three, and
     * the numericToSymbol switch reports a clash by refusing to compile.
     */
    public static final int PASSWORDS = 1701;
    public static final int PAYMENT = 6540;
    public static final int PAYMENTITEM = 6550;
    public static final int PAYONESERVICEACCOUNT = 18510;
    public static final int PAYONESERVICECONNECTION = 18500;
    public static final int PAYPALNOTIFICATION = 18630;
    public static final int PAYPALREQUEST = 18620;
    public static final int PAYPALSERVICEACCOUNT = 18610;
    public static final int PAYPALSERVICECONNECTION = 18600;
    public static final int PERSON = 1080;
    public static final int PIRONEX = 3100;
    public static final int PIRONEXTOREALBOOKEE = 3110;
    public static final int PLACE = 1060;
    public static final int POLYGON = 1680;
    public static final int POSITION = 1064;
    public static final int POSTDIRECTSERVICEACCOUNT = 17300;
    public static final int POSTDIRECTSERVICECONNECTION = 17350;
    public static final int PRELIMMEMBER = 11110;
    public static final int PRICEGROUPTORULE = 5030;
    public static final int PRICERULE = 5020;
    public static final int PROMOTIONCODE = 8100;
    public static final int PWDCHANGEMAIL = 8500;
    /**
     * REALBOOKEE is 1150 and REALBOOKEEFILTER 1155, a step of 5. REALBOOKEETOBOOKEE at 1160 and
     * REALBOOKEETOFUELTYPE at 1610 show that names sharing a prefix need not share a value range.
     */
    public static final int REALBOOKEE = 1150;
    public static final int REALBOOKEEFILTER = 1155;
    public static final int REALBOOKEEODOMETER = 1360;
    public static final int REALBOOKEETOBOOKEE = 1160;
    public static final int REALBOOKEETOFUELTYPE = 1610;
    public static final int REALBOOKEETONODATABOOKING = 1800;
    public static final int REGULAVALIDATIONREQUEST = 11120;
    public static final int REMARK = 1210;
    public static final int REPORTINGDIMENSIONTEMPLATE = 13000;
    /**
     * The REPORTINGLIMIT names occupy 16800 to 16850. REPORTINGLIMITCREDITRATING sits at 16805,
     * between CONTRACTTIME (16800) and DEPOSIT (16810), so this group does not move in a fixed
     * step either.
     */
    public static final int REPORTINGLIMITCHECKER = 16840;
    public static final int REPORTINGLIMITCONTRACTTIME = 16800;
    public static final int REPORTINGLIMITCREDITRATING = 16805;
    public static final int REPORTINGLIMITDEPOSIT = 16810;
    public static final int REPORTINGLIMITPERSONAGE = 16830;
    public static final int REPORTINGLIMITPERSONSCORE = 16820;
    public static final int REPORTINGLIMITWARNING = 16850;
    public static final int REPORTINGTRACKING = 8510;
    public static final int RESTSERVICEACCOUNT = 9400;
    public static final int RESTSERVICECONNECTION = 9500;
    public static final int RIDESHAREOFFER = 17420;
    public static final int ROCKWARESERVICEACCOUNT = 16900;
    public static final int SCHUFASERVICEACCOUNT = 16000;
    public static final int SCHUFASERVICECONNECTION = 16001;
    public static final int SCRIPT = 1460;
    public static final int SCRIPTPARAM = 1470;
    public static final int SCRIPTSOURCE = 1480;
    public static final int SEPAMANDATE = 6370;
    public static final int SHARESQUARESERVICEACCOUNT = 17410;
    public static final int SHARESQUARESERVICECONNECTION = 17400;
    public static final int SIMPLECHARGINGSERVICEACCOUNT = 15200;
    public static final int SLOT = 1066;
    public static final int SMTPSERVICEACCOUNT = 18710;
    public static final int SMTPSERVICECONNECTION = 18700;
    public static final int SUBSCRIPTION = 1110;
    public static final int SUPPORTREALM = 17650;
    public static final int SUPPORTREQUEST = 19000;
    public static final int SUPPORTREQUESTARCHIVE = 19010;
    public static final int TASKFILTER = 1250;
    public static final int TASKFORM = 19760;
    public static final int TASKQUEUE = 1200;
    public static final int TASKS = 1240;
    public static final int TASKTYPE = 1220;
    public static final int TAXIINVOICEDATA = 6390;
    public static final int TAXIINVOICEITEM = 6385;
    public static final int TAXITRANSACTION = 6380;
    public static final int TRAFFICTICKET = 14000;
    public static final int USAGETOSERVICEACCOUNT = 9350;
    /**
     * VAT is 6060 and VATVALUE 6070, inside the 6000 range shared with COSTTYPE (6000), BOOKING
     * (6030) and BILL (6100).
     */
    public static final int VAT = 6060;
    public static final int VATVALUE = 6070;
    /**
     * VOUCHERTYPE is 7000, VOUCHER 7020 and VOUCHERTYPETOCOSTTYPE 7030, with no constant at 7010.
     * numericToSymbol(7010) therefore falls to its default and returns null.
     */
    public static final int VOUCHER = 7020;
    public static final int VOUCHERTYPE = 7000;
    public static final int VOUCHERTYPETOCOSTTYPE = 7030;
    public static final int WINLINEBALANCE = 6610;
    public static final int WINLINEIMPORT = 6600;
    public static final int XML = 1520;
    public static final int XMLSOURCE = 1530;
    public static final int XMLTOEXPORTTABLETEMPLATE = 1700;
    /**
     * YOBOX-related codes are interleaved with other names in the 3000s: YOBOX 3000, YOSISERVER
     * 3001, YOBOXTOREALBOOKEE 3010, YOBOXTOSLOT 3020, BEACON 3030, YOBOXTOBOOKEE 3040, ENTRANCE
     * 3050 and YOBOXTOPLACE 3060.
     */
    public static final int YOBOX = 3000;
    public static final int YOBOXTOBOOKEE = 3040;
    public static final int YOBOXTOPLACE = 3060;
    public static final int YOBOXTOREALBOOKEE = 3010;
    public static final int YOBOXTOSLOT = 3020;
    /**
     * Last constant in name order, though at 3001 it is far from the largest value, which is
     * EXTERNALADDRESS at 20100. A new constant needs a case in both switches and an entry in
     * allsymbols. A name left out of symbolToNumeric returns -1 even though its number still maps
     * back to that name, so the two directions would disagree.
     */
    public static final int YOSISERVER = 3001;

    /**
     * Liefert den numerischen Code für ein Symbol.
     *
     * @param symbol Symbolname
     * @return Symbolconstante. Wenn das Symbol nicht als gültig bekannt ist,
     * wird -1 zurückgegeben.
     */
    @Override
    public int symbolToNumeric(final String symbol) {

        // A switch on a String calls hashCode on its argument, so a null argument would throw
        // NullPointerException. This check turns null into the same -1 as any unknown name. For
        // example, symbolToNumeric(null) is -1, and numericToSymbol(-1) is null, so the two
        // sentinels map onto each other.
        if (symbol == null) {
            return -1;
        }
        // Matching compares the whole text with String.equals, so it is case-sensitive and does no
        // trimming. "BOOKING" gives 6030, while "booking", "Booking" and "BOOKING " with a
        // trailing space all fall to the default and give -1.
        switch (symbol) {
            // Case order does not change the result, because the switch picks the label equal to
            // the argument wherever it stands. Two identical String labels would be a compile
            // error, so each name maps to exactly one code.
            case "ACCESSAUTHORISATION":
                return ACCESSAUTHORISATION;
            case "ACCESSSYSTEMMOCKUP":
                return ACCESSSYSTEMMOCKUP;
            case "ACCESSSYSTEMMOCKUPTOREALBOOKEE":
                return ACCESSSYSTEMMOCKUPTOREALBOOKEE;
            case "ACCESSSYSTEMREQUEST":
                return ACCESSSYSTEMREQUEST;
            case "ACCESSSYSTEMRESPONSE":
                return ACCESSSYSTEMRESPONSE;
            case "ACCOUNTINGEXPORT":
                return ACCOUNTINGEXPORT;
            case "ADDPROP":
                return ADDPROP;
            case "ADDPROPTYPE":
                return ADDPROPTYPE;
            case "ADMINTOORGRIGHT":
                return ADMINTOORGRIGHT;
            case "ADMINTOSERVICEACCOUNT":
                return ADMINTOSERVICEACCOUNT;
            case "ALLOTMENT":
                return ALLOTMENT;
            case "ALLOTMENTACCOUNT":
                return ALLOTMENTACCOUNT;
            case "ALLOTMENTTYPE":
                return ALLOTMENTTYPE;
            case "AREA":
                return AREA;
            case "ATTACHMENTTOMAILING":
                return ATTACHMENTTOMAILING;
            case "ATTENDANCEMEMBER":
                return ATTENDANCEMEMBER;
            case "ATTRIBUTE":
                return ATTRIBUTE;
            case "ATTRIBUTETOBOOKEE":
                return ATTRIBUTETOBOOKEE;
            case "ATTRIBUTETOPLACE":
                return ATTRIBUTETOPLACE;
            case "ATTRIBUTETOREALBOOKEE":
                return ATTRIBUTETOREALBOOKEE;
            case "BANKEXPORT":
                return BANKEXPORT;
            case "BATTERY":
                return BATTERY;
            case "BATTERYTOBOOKEE":
                return BATTERYTOBOOKEE;
            case "BATTERYTOREALBOOKEE":
                return BATTERYTOREALBOOKEE;
            case "BEACON":
                return BEACON;
            case "BILL":
                return BILL;
            case "BILLINGACCOUNT":
                return BILLINGACCOUNT;
            case "BILLITEMTOBILLINGACCOUNT":
                return BILLITEMTOBILLINGACCOUNT;
            case "BILLTYPE":
                return BILLTYPE;
            case "BKGROUPALLIANCE":
                return BKGROUPALLIANCE;
            case "BLOCKING":
                return BLOCKING;
            case "BLOCKINGREASON":
                return BLOCKINGREASON;
            // Each case returns the named constant rather than a literal number, so changing a
            // value in its declaration is picked up here without editing the switch; "BOOKEE"
            // currently yields 1030.
            case "BOOKEE":
                return BOOKEE;
            case "BOOKEEGROUP":
                return BOOKEEGROUP;
            case "BOOKEEODOMETER":
                return BOOKEEODOMETER;
            case "BOOKEEPRICEGROUP":
                return BOOKEEPRICEGROUP;
            case "BOOKEEPRODUCT":
                return BOOKEEPRODUCT;
            case "BOOKEETOAREA":
                return BOOKEETOAREA;
            case "BOOKEETOFUELTYPE":
                return BOOKEETOFUELTYPE;
            case "BOOKEETOPLACE":
                return BOOKEETOPLACE;
            case "BOOKEETOPRICEGROUP":
                return BOOKEETOPRICEGROUP;
            case "BOOKEETYPE":
                return BOOKEETYPE;
            case "BOOKING":
                return BOOKING;
            case "BOOKINGMESSAGETEMPLATE":
                return BOOKINGMESSAGETEMPLATE;
            case "BOOKINGMESSAGETEMPLATERULE":
                return BOOKINGMESSAGETEMPLATERULE;
            case "BOOKINGREMARKPHRASE":
                return BOOKINGREMARKPHRASE;
            case "BOSCAPASREQUEST":
                return BOSCAPASREQUEST;
            case "BOSCAPASRESPONSE":
                return BOSCAPASRESPONSE;
            case "CATEGORY":
                return CATEGORY;
            case "CATEGORYTOCATVALUE":
                return CATEGORYTOCATVALUE;
            case "CATVALUE":
                return CATVALUE;
            case "CHARGING":
                return CHARGING;
            case "CHARGINGACTION":
                return CHARGINGACTION;
            case "CISBCKM":
                return CISBCKM;
            case "CISBCKMTOBOOKEE":
                return CISBCKMTOBOOKEE;
            case "CISBCKMTOREALBOOKEE":
                return CISBCKMTOREALBOOKEE;
            case "CISBCSA":
                return CISBCSA;
            case "CISBCSATOBOOKEE":
                return CISBCSATOBOOKEE;
            case "CISBCSATOREALBOOKEE":
                return CISBCSATOREALBOOKEE;
            case "CISBOOKEE":
                return CISBOOKEE;
            case "CISKEYMANAGER":
                return CISKEYMANAGER;
            case "CISKEYMANAGERTOPLACE":
                return CISKEYMANAGERTOPLACE;
            case "CISMEMBER":
                return CISMEMBER;
            // "CISPLACE" yields 2004, which lies between CISREALBOOKEE (2001) and CISMEMBER
            // (2010). Neighbouring codes belong to unrelated names, so a result one off from an
            // expected value is a different table type, not a near match.
            case "CISPLACE":
                return CISPLACE;
            case "CISREALBOOKEE":
                return CISREALBOOKEE;
            case "CISRESPONSES":
                return CISRESPONSES;
            case "CISTASKS":
                return CISTASKS;
            case "CITY":
                return CITY;
            case "CLOUDBOX":
                return CLOUDBOX;
            case "CLOUDBOXTOREALBOOKEE":
                return CLOUDBOXTOREALBOOKEE;
            case "CONFIGELEMENT":
                return CONFIGELEMENT;
            case "CONFIGTAB":
                return CONFIGTAB;
            case "CONNICOMPUTER":
                return CONNICOMPUTER;
            case "CONNITOBOOKEE":
                return CONNITOBOOKEE;
            case "CONNITOREALBOOKEE":
                return CONNITOREALBOOKEE;
            case "COSTTYPE":
                return COSTTYPE;
            case "COSTTYPEACCOUNT":
                return COSTTYPEACCOUNT;
            case "CREDITCARDEXPORT":
                return CREDITCARDEXPORT;
            case "CREDITRATINGKSV":
                return CREDITRATINGKSV;
            case "CREDITRATINGKSVSERVICEACCOUNT":
                return CREDITRATINGKSVSERVICEACCOUNT;
            case "CREDITRATINGKSVSERVICECONNECTION":
                return CREDITRATINGKSVSERVICECONNECTION;
            case "CREDITREFORMSERVICEACCOUNT":
                return CREDITREFORMSERVICEACCOUNT;
            case "CROSSUSAGEBOOKEETYPE":
                return CROSSUSAGEBOOKEETYPE;
            case "CROSSUSAGECOSTTYPE":
                return CROSSUSAGECOSTTYPE;
            case "CROSSUSAGEORGTOMEMBER":
                return CROSSUSAGEORGTOMEMBER;
            case "CUSTOMERINFOMESSAGE":
                return CUSTOMERINFOMESSAGE;
            case "CUSTOMERINFOMESSAGETORECEIVER":
                return CUSTOMERINFOMESSAGETORECEIVER;
            case "DAMAGE":
                return DAMAGE;
            case "DAMAGECATEGORYTASK":
                return DAMAGECATEGORYTASK;
            case "DAMAGEFILTER":
                return DAMAGEFILTER;
            case "DAMAGEMARKER":
                return DAMAGEMARKER;
            case "DAMAGEREMARK":
                return DAMAGEREMARK;
            case "DEFAULTSCRIPT":
                return DEFAULTSCRIPT;
            case "DEPOSITPAYOUT":
                return DEPOSITPAYOUT;
            case "DIALOGCONFIG":
                return DIALOGCONFIG;
            case "DISTRICT":
                return DISTRICT;
            // Results are not ordered by name: "EBUSEVENT" gives 20000, while the next case,
            // "EFUELCARD", gives 16020. Callers cannot compare two codes to learn the alphabetical
            // order of their names.
            case "EBUSEVENT":
                return EBUSEVENT;
            case "EFUELCARD":
                return EFUELCARD;
            case "EFUELCARDTOREALBOOKEE":
                return EFUELCARDTOREALBOOKEE;
            case "EIDSERVICEACCOUNT":
                return EIDSERVICEACCOUNT;
            case "EIDSERVICECONNECTION":
                return EIDSERVICECONNECTION;
            case "ENTRANCE":
                return ENTRANCE;
            case "EXPLICITBILLINGDATA":
                return EXPLICITBILLINGDATA;
            case "EXPORTTABLETEMPLATE":
                return EXPORTTABLETEMPLATE;
            case "EXTERNALADDRESS":
                return EXTERNALADDRESS;
            case "EXTERNALBILL":
                return EXTERNALBILL;
            case "EXTERNALBILLIMPORT":
                return EXTERNALBILLIMPORT;
            case "EXTERNALPAYMENTEXPORT":
                return EXTERNALPAYMENTEXPORT;
            case "FALLBACKAS":
                return FALLBACKAS;
            case "FALLBACKASTOREALBOOKEE":
                return FALLBACKASTOREALBOOKEE;
            case "FILTER":
                return FILTER;
            case "FILTERVARIABLE":
                return FILTERVARIABLE;
            case "FIXCOSTBILLINGITEM":
                return FIXCOSTBILLINGITEM;
            case "FIXCOSTRULE":
                return FIXCOSTRULE;
            case "FIXCOSTRULEVALUE":
                return FIXCOSTRULEVALUE;
            case "FLEAUNIT":
                return FLEAUNIT;
            case "FLEAUNITTOREALBOOKEE":
                return FLEAUNITTOREALBOOKEE;
            case "FUELCARDPROVIDER":
                return FUELCARDPROVIDER;
            case "FUELCHARGE":
                return FUELCHARGE;
            case "FUELCHARGEINVOICE":
                return FUELCHARGEINVOICE;
            case "FUELCHARGEINVOICELINE":
                return FUELCHARGEINVOICELINE;
            case "FUELTYPE":
                return FUELTYPE;
            case "GASOLINECARD":
                return GASOLINECARD;
            case "GASOLINECARDTOBOOKEE":
                return GASOLINECARDTOBOOKEE;
            case "GASOLINECARDTOREALBOOKEE":
                return GASOLINECARDTOREALBOOKEE;
            case "GOOGLESERVICEACCOUNT":
                return GOOGLESERVICEACCOUNT;
            case "GOOGLESERVICECONNECTION":
                return GOOGLESERVICECONNECTION;
            case "GRAPHHOPPERSERVICEACCOUNT":
                return GRAPHHOPPERSERVICEACCOUNT;
            case "GRAPHHOPPERSERVICECONNECTION":
                return GRAPHHOPPERSERVICECONNECTION;
            case "HOLIDAY":
                return HOLIDAY;
            // "HOLIDAYLIST" yields 1135, below the 1140 returned for "HOLIDAY". Each label is
            // matched on its own, so a longer name never inherits or offsets the value of a
            // shorter one.
            case "HOLIDAYLIST":
                return HOLIDAYLIST;
            case "IMPLICITBILLINGDATA":
                return IMPLICITBILLINGDATA;
            case "INTERIMMEMBERDATA":
                return INTERIMMEMBERDATA;
            case "INVOICEBANKACCOUNT":
                return INVOICEBANKACCOUNT;
            case "INVOICEBANKACCOUNTSEPAACCOUNT":
                return INVOICEBANKACCOUNTSEPAACCOUNT;
            case "KEYCARD":
                return KEYCARD;
            case "KEYCARDTOMEMBER":
                return KEYCARDTOMEMBER;
            case "LOGPAYSERVICEACCOUNT":
                return LOGPAYSERVICEACCOUNT;
            case "MAILING":
                return MAILING;
            case "MAILINGATTACHMENT":
                return MAILINGATTACHMENT;
            case "MAILINGTORECEIVER":
                return MAILINGTORECEIVER;
            case "MAILTEMPLATE":
                return MAILTEMPLATE;
            // "MEMBER" yields 1090 while "MEMBERPRICEGROUP" yields 5000. Sharing a prefix creates
            // no numeric relation between names, so each must be looked up separately.
            case "MEMBER":
                return MEMBER;
            case "MEMBERBLOCKBOOKINGGROUP":
                return MEMBERBLOCKBOOKINGGROUP;
            case "MEMBERPRICEGROUP":
                return MEMBERPRICEGROUP;
            case "MEMBERSEPAACCOUNT":
                return MEMBERSEPAACCOUNT;
            case "MEMBERTCAPTOFIXCOSTRULE":
                return MEMBERTCAPTOFIXCOSTRULE;
            case "MEMBERTOBILLITEMRECEIVER":
                return MEMBERTOBILLITEMRECEIVER;
            case "MEMBERTOBOOKEEGROUP":
                return MEMBERTOBOOKEEGROUP;
            case "MEMBERTOPRICEGROUP":
                return MEMBERTOPRICEGROUP;
            case "MEMBERTOPRODUCT":
                return MEMBERTOPRODUCT;
            case "MEMBERTOSUPPORTREALM":
                return MEMBERTOSUPPORTREALM;
            case "MOBILOCK":
                return MOBILOCK;
            case "MOBILOCKTOREALBOOKEE":
                return MOBILOCKTOREALBOOKEE;
            case "NEXTBIKESERVICEACCOUNT":
                return NEXTBIKESERVICEACCOUNT;
            case "NRINORGSTRATEGY":
                return NRINORGSTRATEGY;
            case "OCHPSERVICEACCOUNT":
                return OCHPSERVICEACCOUNT;
            case "OKWCONFIGURATION":
                return OKWCONFIGURATION;
            case "OMNIBUSPROVIDER":
                return OMNIBUSPROVIDER;
            // "OPENGEOCITY" yields 10000, unrelated to the 1040 returned for "CITY". A caller
            // passing the wrong one of these two names gets a valid code for a different table
            // type rather than -1.
            case "OPENGEOCITY":
                return OPENGEOCITY;
            case "OPENGEOCOUNTY":
                return OPENGEOCOUNTY;
            case "OPENGEODISTRICT":
                return OPENGEODISTRICT;
            case "OPENGEOSTATE":
                return OPENGEOSTATE;
            case "OPENGEOZIPCODE":
                return OPENGEOZIPCODE;
            case "OPENIDSERVICEACCOUNT":
                return OPENIDSERVICEACCOUNT;
            case "OPENIDSERVICEACCOUNTMAPPING":
                return OPENIDSERVICEACCOUNTMAPPING;
            case "OPENIDSERVICECONNECTION":
                return OPENIDSERVICECONNECTION;
            case "OPENITEM":
                return OPENITEM;
            case "ORGANISATION":
                return ORGANISATION;
            case "ORPHANEDTRIPDATA":
                return ORPHANEDTRIPDATA;
            case "PARKING":
                return PARKING;
            case "PARKINGACTION":
                return PARKINGACTION;
            // "PASSWORDS" yields 1701. The singular "PASSWORD" has no label and returns -1,
            // because names must match exactly, including plural endings.
            case "PASSWORDS":
                return PASSWORDS;
            case "PAYMENT":
                return PAYMENT;
            case "PAYMENTITEM":
                return PAYMENTITEM;
            case "PAYONESERVICEACCOUNT":
                return PAYONESERVICEACCOUNT;
            case "PAYONESERVICECONNECTION":
                return PAYONESERVICECONNECTION;
            case "PAYPALNOTIFICATION":
                return PAYPALNOTIFICATION;
            case "PAYPALREQUEST":
                return PAYPALREQUEST;
            case "PAYPALSERVICEACCOUNT":
                return PAYPALSERVICEACCOUNT;
            case "PAYPALSERVICECONNECTION":
                return PAYPALSERVICECONNECTION;
            case "PERSON":
                return PERSON;
            case "PIRONEX":
                return PIRONEX;
            case "PIRONEXTOREALBOOKEE":
                return PIRONEXTOREALBOOKEE;
            case "PLACE":
                return PLACE;
            case "POLYGON":
                return POLYGON;
            case "POSITION":
                return POSITION;
            case "POSTDIRECTSERVICEACCOUNT":
                return POSTDIRECTSERVICEACCOUNT;
            case "POSTDIRECTSERVICECONNECTION":
                return POSTDIRECTSERVICECONNECTION;
            case "PRELIMMEMBER":
                return PRELIMMEMBER;
            case "PRICEGROUPTORULE":
                return PRICEGROUPTORULE;
            case "PRICERULE":
                return PRICERULE;
            case "PROMOTIONCODE":
                return PROMOTIONCODE;
            case "PWDCHANGEMAIL":
                return PWDCHANGEMAIL;
            case "REALBOOKEE":
                return REALBOOKEE;
            case "REALBOOKEEFILTER":
                return REALBOOKEEFILTER;
            case "REALBOOKEEODOMETER":
                return REALBOOKEEODOMETER;
            case "REALBOOKEETOBOOKEE":
                return REALBOOKEETOBOOKEE;
            case "REALBOOKEETOFUELTYPE":
                return REALBOOKEETOFUELTYPE;
            case "REALBOOKEETONODATABOOKING":
                return REALBOOKEETONODATABOOKING;
            case "REGULAVALIDATIONREQUEST":
                return REGULAVALIDATIONREQUEST;
            case "REMARK":
                return REMARK;
            case "REPORTINGDIMENSIONTEMPLATE":
                return REPORTINGDIMENSIONTEMPLATE;
            case "REPORTINGLIMITCHECKER":
                return REPORTINGLIMITCHECKER;
            case "REPORTINGLIMITCONTRACTTIME":
                return REPORTINGLIMITCONTRACTTIME;
            case "REPORTINGLIMITCREDITRATING":
                return REPORTINGLIMITCREDITRATING;
            case "REPORTINGLIMITDEPOSIT":
                return REPORTINGLIMITDEPOSIT;
            case "REPORTINGLIMITPERSONAGE":
                return REPORTINGLIMITPERSONAGE;
            case "REPORTINGLIMITPERSONSCORE":
                return REPORTINGLIMITPERSONSCORE;
            case "REPORTINGLIMITWARNING":
                return REPORTINGLIMITWARNING;
            case "REPORTINGTRACKING":
                return REPORTINGTRACKING;
            case "RESTSERVICEACCOUNT":
                return RESTSERVICEACCOUNT;
            case "RESTSERVICECONNECTION":
                return RESTSERVICECONNECTION;
            case "RIDESHAREOFFER":
                return RIDESHAREOFFER;
            case "ROCKWARESERVICEACCOUNT":
                return ROCKWARESERVICEACCOUNT;
            case "SCHUFASERVICEACCOUNT":
                return SCHUFASERVICEACCOUNT;
            case "SCHUFASERVICECONNECTION":
                return SCHUFASERVICECONNECTION;
            case "SCRIPT":
                return SCRIPT;
            case "SCRIPTPARAM":
                return SCRIPTPARAM;
            case "SCRIPTSOURCE":
                return SCRIPTSOURCE;
            case "SEPAMANDATE":
                return SEPAMANDATE;
            case "SHARESQUARESERVICEACCOUNT":
                return SHARESQUARESERVICEACCOUNT;
            case "SHARESQUARESERVICECONNECTION":
                return SHARESQUARESERVICECONNECTION;
            case "SIMPLECHARGINGSERVICEACCOUNT":
                return SIMPLECHARGINGSERVICEACCOUNT;
            case "SLOT":
                return SLOT;
            case "SMTPSERVICEACCOUNT":
                return SMTPSERVICEACCOUNT;
            case "SMTPSERVICECONNECTION":
                return SMTPSERVICECONNECTION;
            case "SUBSCRIPTION":
                return SUBSCRIPTION;
            case "SUPPORTREALM":
                return SUPPORTREALM;
            case "SUPPORTREQUEST":
                return SUPPORTREQUEST;
            case "SUPPORTREQUESTARCHIVE":
                return SUPPORTREQUESTARCHIVE;
            case "TASKFILTER":
                return TASKFILTER;
            case "TASKFORM":
                return TASKFORM;
            case "TASKQUEUE":
                return TASKQUEUE;
            // "TASKS" yields 1240 and "TASKQUEUE" 1200. "TASK" on its own is not a label and
            // returns -1.
            case "TASKS":
                return TASKS;
            case "TASKTYPE":
                return TASKTYPE;
            case "TAXIINVOICEDATA":
                return TAXIINVOICEDATA;
            case "TAXIINVOICEITEM":
                return TAXIINVOICEITEM;
            case "TAXITRANSACTION":
                return TAXITRANSACTION;
            case "TRAFFICTICKET":
                return TRAFFICTICKET;
            case "USAGETOSERVICEACCOUNT":
                return USAGETOSERVICEACCOUNT;
            case "VAT":
                return VAT;
            case "VATVALUE":
                return VATVALUE;
            case "VOUCHER":
                return VOUCHER;
            case "VOUCHERTYPE":
                return VOUCHERTYPE;
            case "VOUCHERTYPETOCOSTTYPE":
                return VOUCHERTYPETOCOSTTYPE;
            case "WINLINEBALANCE":
                return WINLINEBALANCE;
            case "WINLINEIMPORT":
                return WINLINEIMPORT;
            // Short names are matched only in full: "XML" yields 1520, "XMLSOURCE" 1530, while
            // "XMLS" or "XM" reach the default.
            case "XML":
                return XML;
            case "XMLSOURCE":
                return XMLSOURCE;
            case "XMLTOEXPORTTABLETEMPLATE":
                return XMLTOEXPORTTABLETEMPLATE;
            case "YOBOX":
                return YOBOX;
            case "YOBOXTOBOOKEE":
                return YOBOXTOBOOKEE;
            case "YOBOXTOPLACE":
                return YOBOXTOPLACE;
            case "YOBOXTOREALBOOKEE":
                return YOBOXTOREALBOOKEE;
            case "YOBOXTOSLOT":
                return YOBOXTOSLOT;
            case "YOSISERVER":
                return YOSISERVER;
            // Reached for any non-null name that is not one of the 257 labels, such as a
            // misspelling or a lower-case form. The -1 returned cannot be confused with a real
            // code, since every constant is at least 1000.
            default:
                return -1;
        }
    }

    /**
     * Liefert den Namen eines Symbols.
     *
     * @param numeric Symbolconstante
     * @return Symbolname. Wenn die Symbolconstante nicht als gültig bekannt
     * ist, wird null zurückgegeben.
     */
    @Override
    public String numericToSymbol(final int numeric) {

        // An int switch needs no null guard, so the method goes straight to the switch. Two
        // constants with the same value would be duplicate case labels and stop this method from
        // compiling, which keeps the number-to-name mapping one-to-one; symbolToNumeric relies on
        // distinct String labels in the same way.
        switch (numeric) {
            // Labels here are the constants, but the results are hand-written String literals. A
            // renamed constant therefore needs its text edited both here and in symbolToNumeric,
            // or this method returns a name that symbolToNumeric answers with -1.
            case ACCESSAUTHORISATION:
                return "ACCESSAUTHORISATION";
            case ACCESSSYSTEMMOCKUP:
                return "ACCESSSYSTEMMOCKUP";
            case ACCESSSYSTEMMOCKUPTOREALBOOKEE:
                return "ACCESSSYSTEMMOCKUPTOREALBOOKEE";
            case ACCESSSYSTEMREQUEST:
                return "ACCESSSYSTEMREQUEST";
            case ACCESSSYSTEMRESPONSE:
                return "ACCESSSYSTEMRESPONSE";
            case ACCOUNTINGEXPORT:
                return "ACCOUNTINGEXPORT";
            case ADDPROP:
                return "ADDPROP";
            case ADDPROPTYPE:
                return "ADDPROPTYPE";
            case ADMINTOORGRIGHT:
                return "ADMINTOORGRIGHT";
            case ADMINTOSERVICEACCOUNT:
                return "ADMINTOSERVICEACCOUNT";
            case ALLOTMENT:
                return "ALLOTMENT";
            case ALLOTMENTACCOUNT:
                return "ALLOTMENTACCOUNT";
            case ALLOTMENTTYPE:
                return "ALLOTMENTTYPE";
            case AREA:
                return "AREA";
            case ATTACHMENTTOMAILING:
                return "ATTACHMENTTOMAILING";
            case ATTENDANCEMEMBER:
                return "ATTENDANCEMEMBER";
            case ATTRIBUTE:
                return "ATTRIBUTE";
            case ATTRIBUTETOBOOKEE:
                return "ATTRIBUTETOBOOKEE";
            case ATTRIBUTETOPLACE:
                return "ATTRIBUTETOPLACE";
            case ATTRIBUTETOREALBOOKEE:
                return "ATTRIBUTETOREALBOOKEE";
            case BANKEXPORT:
                return "BANKEXPORT";
            case BATTERY:
                return "BATTERY";
            case BATTERYTOBOOKEE:
                return "BATTERYTOBOOKEE";
            case BATTERYTOREALBOOKEE:
                return "BATTERYTOREALBOOKEE";
            case BEACON:
                return "BEACON";
            case BILL:
                return "BILL";
            case BILLINGACCOUNT:
                return "BILLINGACCOUNT";
            case BILLITEMTOBILLINGACCOUNT:
                return "BILLITEMTOBILLINGACCOUNT";
            case BILLTYPE:
                return "BILLTYPE";
            case BKGROUPALLIANCE:
                return "BKGROUPALLIANCE";
            case BLOCKING:
                return "BLOCKING";
            case BLOCKINGREASON:
                return "BLOCKINGREASON";
            // numericToSymbol(1030) yields "BOOKEE". numericToSymbol(1031) matches no label and
            // yields null, because only exact values are listed here and no ranges.
            case BOOKEE:
                return "BOOKEE";
            case BOOKEEGROUP:
                return "BOOKEEGROUP";
            case BOOKEEODOMETER:
                return "BOOKEEODOMETER";
            case BOOKEEPRICEGROUP:
                return "BOOKEEPRICEGROUP";
            case BOOKEEPRODUCT:
                return "BOOKEEPRODUCT";
            case BOOKEETOAREA:
                return "BOOKEETOAREA";
            case BOOKEETOFUELTYPE:
                return "BOOKEETOFUELTYPE";
            case BOOKEETOPLACE:
                return "BOOKEETOPLACE";
            case BOOKEETOPRICEGROUP:
                return "BOOKEETOPRICEGROUP";
            case BOOKEETYPE:
                return "BOOKEETYPE";
            case BOOKING:
                return "BOOKING";
            case BOOKINGMESSAGETEMPLATE:
                return "BOOKINGMESSAGETEMPLATE";
            case BOOKINGMESSAGETEMPLATERULE:
                return "BOOKINGMESSAGETEMPLATERULE";
            case BOOKINGREMARKPHRASE:
                return "BOOKINGREMARKPHRASE";
            case BOSCAPASREQUEST:
                return "BOSCAPASREQUEST";
            case BOSCAPASRESPONSE:
                return "BOSCAPASRESPONSE";
            case CATEGORY:
                return "CATEGORY";
            case CATEGORYTOCATVALUE:
                return "CATEGORYTOCATVALUE";
            case CATVALUE:
                return "CATVALUE";
            case CHARGING:
                return "CHARGING";
            case CHARGINGACTION:
                return "CHARGINGACTION";
            case CISBCKM:
                return "CISBCKM";
            case CISBCKMTOBOOKEE:
                return "CISBCKMTOBOOKEE";
            case CISBCKMTOREALBOOKEE:
                return "CISBCKMTOREALBOOKEE";
            case CISBCSA:
                return "CISBCSA";
            case CISBCSATOBOOKEE:
                return "CISBCSATOBOOKEE";
            case CISBCSATOREALBOOKEE:
                return "CISBCSATOREALBOOKEE";
            case CISBOOKEE:
                return "CISBOOKEE";
            case CISKEYMANAGER:
                return "CISKEYMANAGER";
            case CISKEYMANAGERTOPLACE:
                return "CISKEYMANAGERTOPLACE";
            case CISMEMBER:
                return "CISMEMBER";
            case CISPLACE:
                return "CISPLACE";
            case CISREALBOOKEE:
                return "CISREALBOOKEE";
            case CISRESPONSES:
                return "CISRESPONSES";
            case CISTASKS:
                return "CISTASKS";
            case CITY:
                return "CITY";
            case CLOUDBOX:
                return "CLOUDBOX";
            case CLOUDBOXTOREALBOOKEE:
                return "CLOUDBOXTOREALBOOKEE";
            case CONFIGELEMENT:
                return "CONFIGELEMENT";
            case CONFIGTAB:
                return "CONFIGTAB";
            case CONNICOMPUTER:
                return "CONNICOMPUTER";
            case CONNITOBOOKEE:
                return "CONNITOBOOKEE";
            case CONNITOREALBOOKEE:
                return "CONNITOREALBOOKEE";
            case COSTTYPE:
                return "COSTTYPE";
            case COSTTYPEACCOUNT:
                return "COSTTYPEACCOUNT";
            case CREDITCARDEXPORT:
                return "CREDITCARDEXPORT";
            case CREDITRATINGKSV:
                return "CREDITRATINGKSV";
            case CREDITRATINGKSVSERVICEACCOUNT:
                return "CREDITRATINGKSVSERVICEACCOUNT";
            case CREDITRATINGKSVSERVICECONNECTION:
                return "CREDITRATINGKSVSERVICECONNECTION";
            case CREDITREFORMSERVICEACCOUNT:
                return "CREDITREFORMSERVICEACCOUNT";
            case CROSSUSAGEBOOKEETYPE:
                return "CROSSUSAGEBOOKEETYPE";
            case CROSSUSAGECOSTTYPE:
                return "CROSSUSAGECOSTTYPE";
            case CROSSUSAGEORGTOMEMBER:
                return "CROSSUSAGEORGTOMEMBER";
            case CUSTOMERINFOMESSAGE:
                return "CUSTOMERINFOMESSAGE";
            case CUSTOMERINFOMESSAGETORECEIVER:
                return "CUSTOMERINFOMESSAGETORECEIVER";
            case DAMAGE:
                return "DAMAGE";
            case DAMAGECATEGORYTASK:
                return "DAMAGECATEGORYTASK";
            case DAMAGEFILTER:
                return "DAMAGEFILTER";
            case DAMAGEMARKER:
                return "DAMAGEMARKER";
            case DAMAGEREMARK:
                return "DAMAGEREMARK";
            case DEFAULTSCRIPT:
                return "DEFAULTSCRIPT";
            case DEPOSITPAYOUT:
                return "DEPOSITPAYOUT";
            case DIALOGCONFIG:
                return "DIALOGCONFIG";
            case DISTRICT:
                return "DISTRICT";
            // numericToSymbol(20000) yields "EBUSEVENT". Large values need no special handling,
            // since the switch compares each int exactly, whatever its size.
            case EBUSEVENT:
                return "EBUSEVENT";
            case EFUELCARD:
                return "EFUELCARD";
            case EFUELCARDTOREALBOOKEE:
                return "EFUELCARDTOREALBOOKEE";
            case EIDSERVICEACCOUNT:
                return "EIDSERVICEACCOUNT";
            case EIDSERVICECONNECTION:
                return "EIDSERVICECONNECTION";
            case ENTRANCE:
                return "ENTRANCE";
            case EXPLICITBILLINGDATA:
                return "EXPLICITBILLINGDATA";
            case EXPORTTABLETEMPLATE:
                return "EXPORTTABLETEMPLATE";
            case EXTERNALADDRESS:
                return "EXTERNALADDRESS";
            case EXTERNALBILL:
                return "EXTERNALBILL";
            case EXTERNALBILLIMPORT:
                return "EXTERNALBILLIMPORT";
            case EXTERNALPAYMENTEXPORT:
                return "EXTERNALPAYMENTEXPORT";
            case FALLBACKAS:
                return "FALLBACKAS";
            case FALLBACKASTOREALBOOKEE:
                return "FALLBACKASTOREALBOOKEE";
            case FILTER:
                return "FILTER";
            case FILTERVARIABLE:
                return "FILTERVARIABLE";
            case FIXCOSTBILLINGITEM:
                return "FIXCOSTBILLINGITEM";
            case FIXCOSTRULE:
                return "FIXCOSTRULE";
            case FIXCOSTRULEVALUE:
                return "FIXCOSTRULEVALUE";
            case FLEAUNIT:
                return "FLEAUNIT";
            case FLEAUNITTOREALBOOKEE:
                return "FLEAUNITTOREALBOOKEE";
            case FUELCARDPROVIDER:
                return "FUELCARDPROVIDER";
            case FUELCHARGE:
                return "FUELCHARGE";
            case FUELCHARGEINVOICE:
                return "FUELCHARGEINVOICE";
            case FUELCHARGEINVOICELINE:
                return "FUELCHARGEINVOICELINE";
            case FUELTYPE:
                return "FUELTYPE";
            case GASOLINECARD:
                return "GASOLINECARD";
            case GASOLINECARDTOBOOKEE:
                return "GASOLINECARDTOBOOKEE";
            case GASOLINECARDTOREALBOOKEE:
                return "GASOLINECARDTOREALBOOKEE";
            case GOOGLESERVICEACCOUNT:
                return "GOOGLESERVICEACCOUNT";
            case GOOGLESERVICECONNECTION:
                return "GOOGLESERVICECONNECTION";
            case GRAPHHOPPERSERVICEACCOUNT:
                return "GRAPHHOPPERSERVICEACCOUNT";
            case GRAPHHOPPERSERVICECONNECTION:
                return "GRAPHHOPPERSERVICECONNECTION";
            // numericToSymbol(1140) yields "HOLIDAY" and numericToSymbol(1135) "HOLIDAYLIST",
            // mirroring the two matching cases in symbolToNumeric.
            case HOLIDAY:
                return "HOLIDAY";
            case HOLIDAYLIST:
                return "HOLIDAYLIST";
            case IMPLICITBILLINGDATA:
                return "IMPLICITBILLINGDATA";
            case INTERIMMEMBERDATA:
                return "INTERIMMEMBERDATA";
            case INVOICEBANKACCOUNT:
                return "INVOICEBANKACCOUNT";
            case INVOICEBANKACCOUNTSEPAACCOUNT:
                return "INVOICEBANKACCOUNTSEPAACCOUNT";
            case KEYCARD:
                return "KEYCARD";
            case KEYCARDTOMEMBER:
                return "KEYCARDTOMEMBER";
            case LOGPAYSERVICEACCOUNT:
                return "LOGPAYSERVICEACCOUNT";
            case MAILING:
                return "MAILING";
            case MAILINGATTACHMENT:
                return "MAILINGATTACHMENT";
            case MAILINGTORECEIVER:
                return "MAILINGTORECEIVER";
            case MAILTEMPLATE:
                return "MAILTEMPLATE";
            case MEMBER:
                return "MEMBER";
            case MEMBERBLOCKBOOKINGGROUP:
                return "MEMBERBLOCKBOOKINGGROUP";
            case MEMBERPRICEGROUP:
                return "MEMBERPRICEGROUP";
            case MEMBERSEPAACCOUNT:
                return "MEMBERSEPAACCOUNT";
            case MEMBERTCAPTOFIXCOSTRULE:
                return "MEMBERTCAPTOFIXCOSTRULE";
            case MEMBERTOBILLITEMRECEIVER:
                return "MEMBERTOBILLITEMRECEIVER";
            case MEMBERTOBOOKEEGROUP:
                return "MEMBERTOBOOKEEGROUP";
            case MEMBERTOPRICEGROUP:
                return "MEMBERTOPRICEGROUP";
            case MEMBERTOPRODUCT:
                return "MEMBERTOPRODUCT";
            case MEMBERTOSUPPORTREALM:
                return "MEMBERTOSUPPORTREALM";
            case MOBILOCK:
                return "MOBILOCK";
            case MOBILOCKTOREALBOOKEE:
                return "MOBILOCKTOREALBOOKEE";
            case NEXTBIKESERVICEACCOUNT:
                return "NEXTBIKESERVICEACCOUNT";
            case NRINORGSTRATEGY:
                return "NRINORGSTRATEGY";
            case OCHPSERVICEACCOUNT:
                return "OCHPSERVICEACCOUNT";
            case OKWCONFIGURATION:
                return "OKWCONFIGURATION";
            case OMNIBUSPROVIDER:
                return "OMNIBUSPROVIDER";
            // numericToSymbol(10000) yields "OPENGEOCITY". The values 10100 to 10400 give the
            // other OPENGEO names, and values in between give null.
            case OPENGEOCITY:
                return "OPENGEOCITY";
            case OPENGEOCOUNTY:
                return "OPENGEOCOUNTY";
            case OPENGEODISTRICT:
                return "OPENGEODISTRICT";
            case OPENGEOSTATE:
                return "OPENGEOSTATE";
            case OPENGEOZIPCODE:
                return "OPENGEOZIPCODE";
            case OPENIDSERVICEACCOUNT:
                return "OPENIDSERVICEACCOUNT";
            case OPENIDSERVICEACCOUNTMAPPING:
                return "OPENIDSERVICEACCOUNTMAPPING";
            case OPENIDSERVICECONNECTION:
                return "OPENIDSERVICECONNECTION";
            case OPENITEM:
                return "OPENITEM";
            case ORGANISATION:
                return "ORGANISATION";
            case ORPHANEDTRIPDATA:
                return "ORPHANEDTRIPDATA";
            case PARKING:
                return "PARKING";
            case PARKINGACTION:
                return "PARKINGACTION";
            case PASSWORDS:
                return "PASSWORDS";
            case PAYMENT:
                return "PAYMENT";
            case PAYMENTITEM:
                return "PAYMENTITEM";
            case PAYONESERVICEACCOUNT:
                return "PAYONESERVICEACCOUNT";
            case PAYONESERVICECONNECTION:
                return "PAYONESERVICECONNECTION";
            case PAYPALNOTIFICATION:
                return "PAYPALNOTIFICATION";
            case PAYPALREQUEST:
                return "PAYPALREQUEST";
            case PAYPALSERVICEACCOUNT:
                return "PAYPALSERVICEACCOUNT";
            case PAYPALSERVICECONNECTION:
                return "PAYPALSERVICECONNECTION";
            case PERSON:
                return "PERSON";
            case PIRONEX:
                return "PIRONEX";
            case PIRONEXTOREALBOOKEE:
                return "PIRONEXTOREALBOOKEE";
            case PLACE:
                return "PLACE";
            case POLYGON:
                return "POLYGON";
            case POSITION:
                return "POSITION";
            case POSTDIRECTSERVICEACCOUNT:
                return "POSTDIRECTSERVICEACCOUNT";
            case POSTDIRECTSERVICECONNECTION:
                return "POSTDIRECTSERVICECONNECTION";
            case PRELIMMEMBER:
                return "PRELIMMEMBER";
            case PRICEGROUPTORULE:
                return "PRICEGROUPTORULE";
            case PRICERULE:
                return "PRICERULE";
            case PROMOTIONCODE:
                return "PROMOTIONCODE";
            case PWDCHANGEMAIL:
                return "PWDCHANGEMAIL";
            case REALBOOKEE:
                return "REALBOOKEE";
            case REALBOOKEEFILTER:
                return "REALBOOKEEFILTER";
            case REALBOOKEEODOMETER:
                return "REALBOOKEEODOMETER";
            case REALBOOKEETOBOOKEE:
                return "REALBOOKEETOBOOKEE";
            case REALBOOKEETOFUELTYPE:
                return "REALBOOKEETOFUELTYPE";
            case REALBOOKEETONODATABOOKING:
                return "REALBOOKEETONODATABOOKING";
            case REGULAVALIDATIONREQUEST:
                return "REGULAVALIDATIONREQUEST";
            // numericToSymbol(1210) yields "REMARK". That value lies between TASKQUEUE (1200) and
            // TASKS (1240), again showing that value order and name order differ.
            case REMARK:
                return "REMARK";
            case REPORTINGDIMENSIONTEMPLATE:
                return "REPORTINGDIMENSIONTEMPLATE";
            case REPORTINGLIMITCHECKER:
                return "REPORTINGLIMITCHECKER";
            case REPORTINGLIMITCONTRACTTIME:
                return "REPORTINGLIMITCONTRACTTIME";
            case REPORTINGLIMITCREDITRATING:
                return "REPORTINGLIMITCREDITRATING";
            case REPORTINGLIMITDEPOSIT:
                return "REPORTINGLIMITDEPOSIT";
            case REPORTINGLIMITPERSONAGE:
                return "REPORTINGLIMITPERSONAGE";
            case REPORTINGLIMITPERSONSCORE:
                return "REPORTINGLIMITPERSONSCORE";
            case REPORTINGLIMITWARNING:
                return "REPORTINGLIMITWARNING";
            case REPORTINGTRACKING:
                return "REPORTINGTRACKING";
            case RESTSERVICEACCOUNT:
                return "RESTSERVICEACCOUNT";
            case RESTSERVICECONNECTION:
                return "RESTSERVICECONNECTION";
            case RIDESHAREOFFER:
                return "RIDESHAREOFFER";
            case ROCKWARESERVICEACCOUNT:
                return "ROCKWARESERVICEACCOUNT";
            case SCHUFASERVICEACCOUNT:
                return "SCHUFASERVICEACCOUNT";
            case SCHUFASERVICECONNECTION:
                return "SCHUFASERVICECONNECTION";
            case SCRIPT:
                return "SCRIPT";
            case SCRIPTPARAM:
                return "SCRIPTPARAM";
            case SCRIPTSOURCE:
                return "SCRIPTSOURCE";
            case SEPAMANDATE:
                return "SEPAMANDATE";
            case SHARESQUARESERVICEACCOUNT:
                return "SHARESQUARESERVICEACCOUNT";
            case SHARESQUARESERVICECONNECTION:
                return "SHARESQUARESERVICECONNECTION";
            case SIMPLECHARGINGSERVICEACCOUNT:
                return "SIMPLECHARGINGSERVICEACCOUNT";
            case SLOT:
                return "SLOT";
            case SMTPSERVICEACCOUNT:
                return "SMTPSERVICEACCOUNT";
            case SMTPSERVICECONNECTION:
                return "SMTPSERVICECONNECTION";
            case SUBSCRIPTION:
                return "SUBSCRIPTION";
            case SUPPORTREALM:
                return "SUPPORTREALM";
            case SUPPORTREQUEST:
                return "SUPPORTREQUEST";
            case SUPPORTREQUESTARCHIVE:
                return "SUPPORTREQUESTARCHIVE";
            case TASKFILTER:
                return "TASKFILTER";
            case TASKFORM:
                return "TASKFORM";
            case TASKQUEUE:
                return "TASKQUEUE";
            case TASKS:
                return "TASKS";
            case TASKTYPE:
                return "TASKTYPE";
            case TAXIINVOICEDATA:
                return "TAXIINVOICEDATA";
            case TAXIINVOICEITEM:
                return "TAXIINVOICEITEM";
            case TAXITRANSACTION:
                return "TAXITRANSACTION";
            case TRAFFICTICKET:
                return "TRAFFICTICKET";
            case USAGETOSERVICEACCOUNT:
                return "USAGETOSERVICEACCOUNT";
            // numericToSymbol(6060) yields "VAT" and 6070 yields "VATVALUE". Each returned literal
            // must equal the constant's name character for character for the round trip through
            // symbolToNumeric to hold.
            case VAT:
                return "VAT";
            case VATVALUE:
                return "VATVALUE";
            case VOUCHER:
                return "VOUCHER";
            case VOUCHERTYPE:
                return "VOUCHERTYPE";
            case VOUCHERTYPETOCOSTTYPE:
                return "VOUCHERTYPETOCOSTTYPE";
            case WINLINEBALANCE:
                return "WINLINEBALANCE";
            case WINLINEIMPORT:
                return "WINLINEIMPORT";
            case XML:
                return "XML";
            case XMLSOURCE:
                return "XMLSOURCE";
            case XMLTOEXPORTTABLETEMPLATE:
                return "XMLTOEXPORTTABLETEMPLATE";
            case YOBOX:
                return "YOBOX";
            case YOBOXTOBOOKEE:
                return "YOBOXTOBOOKEE";
            case YOBOXTOPLACE:
                return "YOBOXTOPLACE";
            case YOBOXTOREALBOOKEE:
                return "YOBOXTOREALBOOKEE";
            case YOBOXTOSLOT:
                return "YOBOXTOSLOT";
            // numericToSymbol(3001) yields "YOSISERVER" and numericToSymbol(3000) "YOBOX". The two
            // codes are adjacent but map to separate names.
            case YOSISERVER:
                return "YOSISERVER";
            // Any int not declared above, such as 0, -1 or 999, gives null, so callers that pass
            // the result on must handle null. For example,
            // numericToSymbol(symbolToNumeric("UNKNOWN")) becomes numericToSymbol(-1), which is
            // null.
            default:
                return null;
        }
    }

    /**
     * Gibt den Namen dieses Wertebereichs zurück.
     *
     * @return symbolSetName
     */
    @Override
    public String getSymbolSetName() {
        // Returns a fixed literal rather than reading the class name at run time. Renaming the
        // class would leave this value unchanged; it currently equals the simple class name.
        return "TableTypeHolder";
    }

    /**
     * Gibt die Version dieses Wertebereichs zurück.
     *
     * @return Major, Minor Revision
     */
    @Override
    public int[] getSymbolSetVersion() {
        // A new three-element array is built on every call, so a caller that writes into the
        // result does not change what later calls return. Read as major, minor and revision in
        // that order, as the javadoc gives them, the elements are 4, 0 and 2.
        return new int[]{4, 0, 2};
    }

    /**
     * Holds the codes in the same alphabetical-by-name order as the declarations, not in numeric
     * order: BOOKEE (1030) comes before BOOKEEGROUP (1000), so a binary search over this array
     * would miss values. Unlike the two switches, this list is not checked by the compiler. A
     * constant left out here still converts both ways but is absent from getAllSymbols and
     * getAllSymbolsQIA, and an entry listed twice would appear twice in both results.
     */
    private static final int[] allsymbols = {
        TableTypeHolder.ACCESSAUTHORISATION,
        TableTypeHolder.ACCESSSYSTEMMOCKUP,
        TableTypeHolder.ACCESSSYSTEMMOCKUPTOREALBOOKEE,
        TableTypeHolder.ACCESSSYSTEMREQUEST,
        TableTypeHolder.ACCESSSYSTEMRESPONSE,
        TableTypeHolder.ACCOUNTINGEXPORT,
        TableTypeHolder.ADDPROP,
        TableTypeHolder.ADDPROPTYPE,
        TableTypeHolder.ADMINTOORGRIGHT,
        TableTypeHolder.ADMINTOSERVICEACCOUNT,
        TableTypeHolder.ALLOTMENT,
        TableTypeHolder.ALLOTMENTACCOUNT,
        TableTypeHolder.ALLOTMENTTYPE,
        TableTypeHolder.AREA,
        TableTypeHolder.ATTACHMENTTOMAILING,
        TableTypeHolder.ATTENDANCEMEMBER,
        TableTypeHolder.ATTRIBUTE,
        TableTypeHolder.ATTRIBUTETOBOOKEE,
        TableTypeHolder.ATTRIBUTETOPLACE,
        TableTypeHolder.ATTRIBUTETOREALBOOKEE,
        TableTypeHolder.BANKEXPORT,
        TableTypeHolder.BATTERY,
        TableTypeHolder.BATTERYTOBOOKEE,
        TableTypeHolder.BATTERYTOREALBOOKEE,
        TableTypeHolder.BEACON,
        TableTypeHolder.BILL,
        TableTypeHolder.BILLINGACCOUNT,
        TableTypeHolder.BILLITEMTOBILLINGACCOUNT,
        TableTypeHolder.BILLTYPE,
        TableTypeHolder.BKGROUPALLIANCE,
        TableTypeHolder.BLOCKING,
        TableTypeHolder.BLOCKINGREASON,
        TableTypeHolder.BOOKEE,
        TableTypeHolder.BOOKEEGROUP,
        TableTypeHolder.BOOKEEODOMETER,
        TableTypeHolder.BOOKEEPRICEGROUP,
        TableTypeHolder.BOOKEEPRODUCT,
        TableTypeHolder.BOOKEETOAREA,
        TableTypeHolder.BOOKEETOFUELTYPE,
        TableTypeHolder.BOOKEETOPLACE,
        TableTypeHolder.BOOKEETOPRICEGROUP,
        TableTypeHolder.BOOKEETYPE,
        TableTypeHolder.BOOKING,
        TableTypeHolder.BOOKINGMESSAGETEMPLATE,
        TableTypeHolder.BOOKINGMESSAGETEMPLATERULE,
        TableTypeHolder.BOOKINGREMARKPHRASE,
        TableTypeHolder.BOSCAPASREQUEST,
        TableTypeHolder.BOSCAPASRESPONSE,
        TableTypeHolder.CATEGORY,
        TableTypeHolder.CATEGORYTOCATVALUE,
        TableTypeHolder.CATVALUE,
        TableTypeHolder.CHARGING,
        TableTypeHolder.CHARGINGACTION,
        TableTypeHolder.CISBCKM,
        TableTypeHolder.CISBCKMTOBOOKEE,
        TableTypeHolder.CISBCKMTOREALBOOKEE,
        TableTypeHolder.CISBCSA,
        TableTypeHolder.CISBCSATOBOOKEE,
        TableTypeHolder.CISBCSATOREALBOOKEE,
        TableTypeHolder.CISBOOKEE,
        TableTypeHolder.CISKEYMANAGER,
        TableTypeHolder.CISKEYMANAGERTOPLACE,
        TableTypeHolder.CISMEMBER,
        TableTypeHolder.CISPLACE,
        TableTypeHolder.CISREALBOOKEE,
        TableTypeHolder.CISRESPONSES,
        TableTypeHolder.CISTASKS,
        TableTypeHolder.CITY,
        TableTypeHolder.CLOUDBOX,
        TableTypeHolder.CLOUDBOXTOREALBOOKEE,
        TableTypeHolder.CONFIGELEMENT,
        TableTypeHolder.CONFIGTAB,
        TableTypeHolder.CONNICOMPUTER,
        TableTypeHolder.CONNITOBOOKEE,
        TableTypeHolder.CONNITOREALBOOKEE,
        TableTypeHolder.COSTTYPE,
        TableTypeHolder.COSTTYPEACCOUNT,
        TableTypeHolder.CREDITCARDEXPORT,
        TableTypeHolder.CREDITRATINGKSV,
        TableTypeHolder.CREDITRATINGKSVSERVICEACCOUNT,
        TableTypeHolder.CREDITRATINGKSVSERVICECONNECTION,
        TableTypeHolder.CREDITREFORMSERVICEACCOUNT,
        TableTypeHolder.CROSSUSAGEBOOKEETYPE,
        TableTypeHolder.CROSSUSAGECOSTTYPE,
        TableTypeHolder.CROSSUSAGEORGTOMEMBER,
        TableTypeHolder.CUSTOMERINFOMESSAGE,
        TableTypeHolder.CUSTOMERINFOMESSAGETORECEIVER,
        TableTypeHolder.DAMAGE,
        TableTypeHolder.DAMAGECATEGORYTASK,
        TableTypeHolder.DAMAGEFILTER,
        TableTypeHolder.DAMAGEMARKER,
        TableTypeHolder.DAMAGEREMARK,
        TableTypeHolder.DEFAULTSCRIPT,
        TableTypeHolder.DEPOSITPAYOUT,
        TableTypeHolder.DIALOGCONFIG,
        TableTypeHolder.DISTRICT,
        TableTypeHolder.EBUSEVENT,
        TableTypeHolder.EFUELCARD,
        TableTypeHolder.EFUELCARDTOREALBOOKEE,
        TableTypeHolder.EIDSERVICEACCOUNT,
        TableTypeHolder.EIDSERVICECONNECTION,
        TableTypeHolder.ENTRANCE,
        TableTypeHolder.EXPLICITBILLINGDATA,
        TableTypeHolder.EXPORTTABLETEMPLATE,
        TableTypeHolder.EXTERNALADDRESS,
        TableTypeHolder.EXTERNALBILL,
        TableTypeHolder.EXTERNALBILLIMPORT,
        TableTypeHolder.EXTERNALPAYMENTEXPORT,
        TableTypeHolder.FALLBACKAS,
        TableTypeHolder.FALLBACKASTOREALBOOKEE,
        TableTypeHolder.FILTER,
        TableTypeHolder.FILTERVARIABLE,
        TableTypeHolder.FIXCOSTBILLINGITEM,
        TableTypeHolder.FIXCOSTRULE,
        TableTypeHolder.FIXCOSTRULEVALUE,
        TableTypeHolder.FLEAUNIT,
        TableTypeHolder.FLEAUNITTOREALBOOKEE,
        TableTypeHolder.FUELCARDPROVIDER,
        TableTypeHolder.FUELCHARGE,
        TableTypeHolder.FUELCHARGEINVOICE,
        TableTypeHolder.FUELCHARGEINVOICELINE,
        TableTypeHolder.FUELTYPE,
        TableTypeHolder.GASOLINECARD,
        TableTypeHolder.GASOLINECARDTOBOOKEE,
        TableTypeHolder.GASOLINECARDTOREALBOOKEE,
        TableTypeHolder.GOOGLESERVICEACCOUNT,
        TableTypeHolder.GOOGLESERVICECONNECTION,
        TableTypeHolder.GRAPHHOPPERSERVICEACCOUNT,
        TableTypeHolder.GRAPHHOPPERSERVICECONNECTION,
        TableTypeHolder.HOLIDAY,
        TableTypeHolder.HOLIDAYLIST,
        TableTypeHolder.IMPLICITBILLINGDATA,
        TableTypeHolder.INTERIMMEMBERDATA,
        TableTypeHolder.INVOICEBANKACCOUNT,
        TableTypeHolder.INVOICEBANKACCOUNTSEPAACCOUNT,
        TableTypeHolder.KEYCARD,
        TableTypeHolder.KEYCARDTOMEMBER,
        TableTypeHolder.LOGPAYSERVICEACCOUNT,
        TableTypeHolder.MAILING,
        TableTypeHolder.MAILINGATTACHMENT,
        TableTypeHolder.MAILINGTORECEIVER,
        TableTypeHolder.MAILTEMPLATE,
        TableTypeHolder.MEMBER,
        TableTypeHolder.MEMBERBLOCKBOOKINGGROUP,
        TableTypeHolder.MEMBERPRICEGROUP,
        TableTypeHolder.MEMBERSEPAACCOUNT,
        TableTypeHolder.MEMBERTCAPTOFIXCOSTRULE,
        TableTypeHolder.MEMBERTOBILLITEMRECEIVER,
        TableTypeHolder.MEMBERTOBOOKEEGROUP,
        TableTypeHolder.MEMBERTOPRICEGROUP,
        TableTypeHolder.MEMBERTOPRODUCT,
        TableTypeHolder.MEMBERTOSUPPORTREALM,
        TableTypeHolder.MOBILOCK,
        TableTypeHolder.MOBILOCKTOREALBOOKEE,
        TableTypeHolder.NEXTBIKESERVICEACCOUNT,
        TableTypeHolder.NRINORGSTRATEGY,
        TableTypeHolder.OCHPSERVICEACCOUNT,
        TableTypeHolder.OKWCONFIGURATION,
        TableTypeHolder.OMNIBUSPROVIDER,
        TableTypeHolder.OPENGEOCITY,
        TableTypeHolder.OPENGEOCOUNTY,
        TableTypeHolder.OPENGEODISTRICT,
        TableTypeHolder.OPENGEOSTATE,
        TableTypeHolder.OPENGEOZIPCODE,
        TableTypeHolder.OPENIDSERVICEACCOUNT,
        TableTypeHolder.OPENIDSERVICEACCOUNTMAPPING,
        TableTypeHolder.OPENIDSERVICECONNECTION,
        TableTypeHolder.OPENITEM,
        TableTypeHolder.ORGANISATION,
        TableTypeHolder.ORPHANEDTRIPDATA,
        TableTypeHolder.PARKING,
        TableTypeHolder.PARKINGACTION,
        TableTypeHolder.PASSWORDS,
        TableTypeHolder.PAYMENT,
        TableTypeHolder.PAYMENTITEM,
        TableTypeHolder.PAYONESERVICEACCOUNT,
        TableTypeHolder.PAYONESERVICECONNECTION,
        TableTypeHolder.PAYPALNOTIFICATION,
        TableTypeHolder.PAYPALREQUEST,
        TableTypeHolder.PAYPALSERVICEACCOUNT,
        TableTypeHolder.PAYPALSERVICECONNECTION,
        TableTypeHolder.PERSON,
        TableTypeHolder.PIRONEX,
        TableTypeHolder.PIRONEXTOREALBOOKEE,
        TableTypeHolder.PLACE,
        TableTypeHolder.POLYGON,
        TableTypeHolder.POSITION,
        TableTypeHolder.POSTDIRECTSERVICEACCOUNT,
        TableTypeHolder.POSTDIRECTSERVICECONNECTION,
        TableTypeHolder.PRELIMMEMBER,
        TableTypeHolder.PRICEGROUPTORULE,
        TableTypeHolder.PRICERULE,
        TableTypeHolder.PROMOTIONCODE,
        TableTypeHolder.PWDCHANGEMAIL,
        TableTypeHolder.REALBOOKEE,
        TableTypeHolder.REALBOOKEEFILTER,
        TableTypeHolder.REALBOOKEEODOMETER,
        TableTypeHolder.REALBOOKEETOBOOKEE,
        TableTypeHolder.REALBOOKEETOFUELTYPE,
        TableTypeHolder.REALBOOKEETONODATABOOKING,
        TableTypeHolder.REGULAVALIDATIONREQUEST,
        TableTypeHolder.REMARK,
        TableTypeHolder.REPORTINGDIMENSIONTEMPLATE,
        TableTypeHolder.REPORTINGLIMITCHECKER,
        TableTypeHolder.REPORTINGLIMITCONTRACTTIME,
        TableTypeHolder.REPORTINGLIMITCREDITRATING,
        TableTypeHolder.REPORTINGLIMITDEPOSIT,
        TableTypeHolder.REPORTINGLIMITPERSONAGE,
        TableTypeHolder.REPORTINGLIMITPERSONSCORE,
        TableTypeHolder.REPORTINGLIMITWARNING,
        TableTypeHolder.REPORTINGTRACKING,
        TableTypeHolder.RESTSERVICEACCOUNT,
        TableTypeHolder.RESTSERVICECONNECTION,
        TableTypeHolder.RIDESHAREOFFER,
        TableTypeHolder.ROCKWARESERVICEACCOUNT,
        TableTypeHolder.SCHUFASERVICEACCOUNT,
        TableTypeHolder.SCHUFASERVICECONNECTION,
        TableTypeHolder.SCRIPT,
        TableTypeHolder.SCRIPTPARAM,
        TableTypeHolder.SCRIPTSOURCE,
        TableTypeHolder.SEPAMANDATE,
        TableTypeHolder.SHARESQUARESERVICEACCOUNT,
        TableTypeHolder.SHARESQUARESERVICECONNECTION,
        TableTypeHolder.SIMPLECHARGINGSERVICEACCOUNT,
        TableTypeHolder.SLOT,
        TableTypeHolder.SMTPSERVICEACCOUNT,
        TableTypeHolder.SMTPSERVICECONNECTION,
        TableTypeHolder.SUBSCRIPTION,
        TableTypeHolder.SUPPORTREALM,
        TableTypeHolder.SUPPORTREQUEST,
        TableTypeHolder.SUPPORTREQUESTARCHIVE,
        TableTypeHolder.TASKFILTER,
        TableTypeHolder.TASKFORM,
        TableTypeHolder.TASKQUEUE,
        TableTypeHolder.TASKS,
        TableTypeHolder.TASKTYPE,
        TableTypeHolder.TAXIINVOICEDATA,
        TableTypeHolder.TAXIINVOICEITEM,
        TableTypeHolder.TAXITRANSACTION,
        TableTypeHolder.TRAFFICTICKET,
        TableTypeHolder.USAGETOSERVICEACCOUNT,
        TableTypeHolder.VAT,
        TableTypeHolder.VATVALUE,
        TableTypeHolder.VOUCHER,
        TableTypeHolder.VOUCHERTYPE,
        TableTypeHolder.VOUCHERTYPETOCOSTTYPE,
        TableTypeHolder.WINLINEBALANCE,
        TableTypeHolder.WINLINEIMPORT,
        TableTypeHolder.XML,
        TableTypeHolder.XMLSOURCE,
        TableTypeHolder.XMLTOEXPORTTABLETEMPLATE,
        TableTypeHolder.YOBOX,
        TableTypeHolder.YOBOXTOBOOKEE,
        TableTypeHolder.YOBOXTOPLACE,
        TableTypeHolder.YOBOXTOREALBOOKEE,
        TableTypeHolder.YOBOXTOSLOT,
        TableTypeHolder.YOSISERVER};

    /**
     * Gibt ein Array aller Werte des Wertebereichs zurück.
     *
     * @return int array
     */
    @Override
    public int[] getAllSymbols() {
        // Allocates a fresh array with one slot per entry of allsymbols, so every caller gets a
        // separate array.
        int[] symbols = new int[allsymbols.length];

        // Copies all elements starting at index 0. Writes the caller makes to the returned array
        // therefore do not reach allsymbols, which getAllSymbolsQIA reads again on every call.
        System.arraycopy(allsymbols, 0, symbols, 0, allsymbols.length);

        // The result keeps the order of allsymbols, so its first element is ACCESSAUTHORISATION
        // (8200) and its last YOSISERVER (3001), not the smallest and largest codes.
        return symbols;
    }

    /**
     * Returns a QuickIntArray object containing the list of all the codes of
     * this range.
     *
     * @return QuickIntArray
     */
    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // Builds a new QuickIntArray on each call and passes the static allsymbols array itself,
        // not the copy that getAllSymbols makes. Whatever QuickIntArray does with that array is
        // decided in that class.
        return new QuickIntArray(allsymbols);
    }
}
