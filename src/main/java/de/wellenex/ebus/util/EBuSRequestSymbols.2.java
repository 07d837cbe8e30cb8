package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Holds the int symbols for the text-blocks of eBuS requests
 *
 */
public final class EBuSRequestSymbols extends ChatSymbolHolder {

	/**
	 * eBuS entities and other objects may be exported as files or streams by eBuS
	 */

	public static final int EXPORTVAT = 51600;

	/**
	 * Every symbol is a compile-time int constant, so Java copies its value into each class that
	 * reads it. If a number changes here, every user must be recompiled, or it keeps sending the
	 * old value. Being constants, these symbols can serve as switch case labels, and two equal
	 * values in one switch fail to compile.
	 */
	public static final int EXPORTVATVALUE = 51620;

	/**
	 * Numbers within a block are neither ascending nor contiguous: 42070 follows 51620. Position
	 * in the file says nothing about numeric order, so a new symbol needs its own unused number
	 * rather than "the next one".
	 */
	public static final int EXPORTPLACE = 42070;

	public static final int EXPORTPAYMENT = 93410;

	public static final int EXPORTPIRONEX = 92410;

	/**
	 * A "...TO..." link symbol sits just above the entity it starts from. For example, 92430 is 20
	 * above EXPORTPIRONEX at 92410.
	 */
	public static final int EXPORTPIRONEXTOREALBOOKEE = 92430;

	public static final int EXPORTYOBOX = 92210;

	public static final int EXPORTYOBOXTOSLOT = 92250;

	public static final int EXPORTYOBOXTOPLACE = 92310;

	public static final int EXPORTYOBOXTOREALBOOKEE = 92230;

	public static final int EXPORTYOBOXTOBOOKEE = 92290;

	public static final int EXPORTPERSON = 48050;

	public static final int EXPORTMOBILOCK = 132210;

	public static final int EXPORTMOBILOCKTOREALBOOKEE = 132230;

	/**
	 * EXPORTTABLE (118020) sits between GETEXPORTFIELDS (118010) and GETEXPORTFIELDSORIGINALORDER
	 * (118050), which are listed far below.
	 */
	public static final int EXPORTTABLE = 118020;

	public static final int EXPORTMEMBER = 49140;

	public static final int EXPORTMEMBERHOLIDAYLIST = 120120;

	public static final int EXPORTMEMBERSUBSCRIPTION = 120110;

	public static final int EXPORTMEMBERBILLINGACCOUNT = 93400;

	public static final int EXPORTMEMBERTOBOOKEEGROUP = 49160;

	public static final int EXPORTMEMBERTOPRICEGROUP = 77090;

	public static final int EXPORTMEMBERPRICEGROUP = 77050;

	public static final int EXPORTPRICERULE = 77060;

	public static final int EXPORTPRICEGROUPTORULE = 77070;

	public static final int EXPORTSUPPORTREALM = 42355;

	public static final int EXPORTSLOT = 42310;

	public static final int EXPORTPOLYGON = 42210;

	public static final int EXPORTREALBOOKEE = 46140;

	public static final int EXPORTREALBOOKEETOBOOKEE = 46160;

	public static final int EXPORTREALBOOKEETOFUELTYPE = 46450;

	public static final int EXPORTMEMBERMODEL = 48070;

	public static final int EXPORTREALBOOKEEODOMETER = 46280;

	public static final int EXPORTKEYCARDTOMEMBER = 49290;

	public static final int EXPORTINVOICEBANKACCOUNT = 52020;

	public static final int EXPORTINVOICEBANKACCOUNTSEPAACCOUNT = 120010;

	public static final int EXPORTMEMBERSEPAACCOUNT = 120020;

	public static final int EXPORTVOUCHERTYPE = 166050;

	public static final int EXPORTVOUCHER = 166250;

	public static final int EXPORTVOUCHERTYPETOCOSTTYPE = 166150;

	public static final int EXPORTMEMBERTCAPTOFIXCOSTRULE = 51560;

	public static final int EXPORTMEMBERTOBILLITEMRECEIVER = 49310;

	public static final int EXPORTMEMBERTOSUPPORTREALM = 49330;

	public static final int EXPORTMAIL = 46350;

	public static final int EXPORTTASKTYPE = 82090;

	public static final int EXPORTTASKQUEUE = 82010;

	public static final int EXPORTSUBSCRIPTION = 49810;

	public static final int EXPORTMEMBERTOBOOKEEGROUPEXTRA = 49210;

	/**
	 * EXPORTSEPAMANDATE is 120000, and the two SEPA account exports use 120010 and 120020. They
	 * are listed apart but numbered together.
	 */
	public static final int EXPORTSEPAMANDATE = 120000;

	public static final int EXPORTKEYCARD = 49270;

	public static final int EXPORTSCRIPT = 57000;

	public static final int EXPORTSCRIPTPARAM = 57050;

	public static final int EXPORTREPORTINGDB = 15510;

	public static final int EXPORTPROMOTIONCODE = 120210;

	public static final int EXPORTXML = 59000;

	public static final int EXPORTINOPENOFFICEFORMAT = 49240;

	public static final int EXPORTROLANDCUSTOMERS = 90000;

	public static final int EXPORTROLANDREGIONS = 90040;

	public static final int EXPORTROLANDBOOKINGS = 90080;

	/**
	 * Member requests
	 */

	public static final int GETCURRENTMEMBER = 36140;

	/**
	 * Related names do not imply related numbers: this symbol is 23005, while GETCURRENTMEMBER is
	 * 36140.
	 */
	public static final int GETCURRENTMEMBEROBJECT = 23005;

	public static final int GETBOOKINGMEMBERDATA = 36190;

	/**
	 * *
	 * Cron scheduler facilities
	 */

	public static final int GETCRONSCHEDULERSTATE = 15520;

	/**
	 * The scheduler symbols cluster near 15520, with priority 2 above state. GETCRONSCHEDULERTASKS
	 * at 15430 is the exception.
	 */
	public static final int GETCRONSCHEDULERPRIORITY = 15522;

	public static final int GETDEFAULTCRONSCHEDULERSTARTMODE = 15530;

	public static final int GETCRONSCHEDULERTASKS = 15430;

	/**
	 * Booking
	 */

	public static final int GETBOOKINGINFO = 30130;

	/**
	 * The per-vehicle variant is 5 above GETBOOKINGINFO: 30130 + 5 = 30135.
	 */
	public static final int GETBOOKINGINFOFORREALBOOKEE = 30135;

	public static final int GETBOOKINGMODEL = 30140;

	public static final int GETBOOKINGMODELS = 30142;

	public static final int GETALLBOOKINGS = 30350;

	public static final int GETBOOKINGSEQFORGASOLINECARDANDTIME = 80080;

	public static final int GETBOOKINGSFORGASOLINECARDANDTIME = 80090;

	public static final int GETCHANGEABLEBOOKINGS = 30290;

	public static final int GETBOOKINGLISTFORBILL = 36030;

	public static final int GETBOOKINGSEQUENCE = 36080;

	public static final int GETBOOKINGOWNERSIBLINGS = 36260;

	public static final int GETBOOKINGREMARKS = 72040;

	public static final int GETBOOKINGLISTADDPROPHEADERS = 36034;

	public static final int GETBOOKINGRESULTCONSTRAINTS = 30286;

	/**
	 * GETBKIDXNR (31050) closes the run of index symbols 31010, 31020, 31030 and 31040 listed
	 * below.
	 */
	public static final int GETBKIDXNR = 31050;

	public static final int GETBOOKINGLISTSTATHEADERS = 36033;

	public static final int GETBOOKINGDATA = 33010;

	public static final int GETBOOKINGADDPROPTYPES = 33040;

	public static final int GETBOOKINGADDPROPS = 72080;

	public static final int GETBOOKEESINFOFORPLACES = 30151;

	public static final int GETENLARGEABLEBOOKINGS = 30310;

	/**
	 * This FORCE symbol stays in the booking block, while the immobilizer FORCE symbols (71230,
	 * 71240) are listed further down.
	 */
	public static final int FORCEENLARGEBOOKING = 30273;

	public static final int GETBOOKINGLIST = 36020;

	public static final int GETBOOKINGLISTCONSTRAINTS = 30355;

	/**
	 * The four index symbols step by 10: ORG SEQ 31010, OUTERORG SEQ 31020, ORG NR 31030, OUTERORG
	 * NR 31040.
	 */
	public static final int GETBKIDXOUTERORGNRNRINORG = 31040;

	public static final int GETBKIDXOUTERORGNRSEQINORG = 31020;

	public static final int GETBKIDXORGNRNRINORG = 31030;

	public static final int GETBKIDXORGNRSEQINORG = 31010;

	public static final int GETBOOKINGREMARKPHRASES = 95020;

	public static final int GETADDITIONALMEMBERBOOKINGFLAGS = 22005;

	public static final int GETBOOKINGPROPOSITIONS = 30640;

	public static final int GETAVAILABILITY = 30570;

	public static final int GETAVAILABILITYFORPLACE = 30575;

	public static final int GETALTERNATIVES = 30190;

	public static final int GETDEFAULTALTBOOKEETYPES = 30180;

	public static final int GETALLBOOKEEINFO = 30160;

	public static final int GETEXTENDEDALTERNATIVES = 30200;

	public static final int GETALTERNATIVESBOOKEETYPES = 30170;

	/**
	 * This symbol lies in the 77xxx range shared with the cross-usage and price-group symbols, not
	 * in the 30xxx booking range.
	 */
	public static final int GETEWI2PROPERTIESFORORG = 77440;

	public static final int GETBOOKEETYPENUM = 43040;

	public static final int GETBOOKEETYPES = 43030;

	public static final int GETBOOKEETYPEALTERNATIVES = 43050;

	public static final int GETALLBOOKINGCOUNTERS = 30340;

	/**
	 * Vehicle and booking data
	 */

	public static final int GETBOOKINGREFERENCEENTITIES = 30630;

	public static final int GETBOOKEESBYTYPE = 30580;

	public static final int GETBOOKEEATTRIBUTES = 30560;

	public static final int GETATTRIBSFORBOOKEE = 46070;

	/**
	 * Adminstration and Service
	 */

	public static final int GETALLALERTTASKQUEUES = 82050;

	public static final int GETALERTTASKQUEUES = 82060;

	public static final int GETCERTAINTASKMESSAGEFLAGS = 83042;

	/**
	 * The cooked place map (49776) is 6 above GETBASEDATATREE (49770).
	 */
	public static final int GETCOOKEDPLACEMAP = 49776;

	public static final int GETBASEDATATREE = 49770;

	public static final int GETBASICSTATISTICS = 63000;

	public static final int GETADMINTOQUEUES = 82030;

	public static final int GETCOSTTYPES = 93130;

	public static final int GETCITYNUM = 40040;

	public static final int GETDISTRICTNUM = 41040;

	/**
	 * Table filtering requests
	 */

	public static final int GETFILTERLIST = 46320;

	/**
	 * Fuel Charge requests
	 */

	public static final int GETFUELCHARGEIMPORTSTATE = 72305;

	public static final int GETFUELCHARGEGASOLINECARDS = 72520;

	public static final int GETFUELCHARGEGASOLINECARDFORBOOKEE = 72522;

	public static final int GETFUELCHARGEBOOKEES = 72500;

	public static final int GETFUELCHARGEFUELTYPES = 72525;

	public static final int GETFUELCHARGES = 72550;

	public static final int FINDFUELCHARGEBOOKING = 72510;

	public static final int GETFUELCHARGEREFUNDCOUNTS = 72580;

	public static final int GETFUELCHARGEINVOICES = 72310;

	public static final int GETFUELCHARGEINVOICELINES = 72320;

	public static final int GETFUELCHARGEREFUNDCOSTTYPES = 72340;

	/**
	 * Billing requests
	 */

	public static final int GETBILLGATHERINGSTATE = 78100;

	public static final int GETBILLGATHERINGRESULT = 78110;

	public static final int GETBILLGATHERINGOVERVIEW = 78120;

	public static final int GETBILLINGBEFORE = 78130;

	public static final int GETBILLLIST = 78500;

	public static final int GETBILLXML = 78520;

	public static final int GETBILLDATA = 78510;

	public static final int GETBILLPDF = 78530;

	public static final int GETBILLPRIMARYSENDWAY = 78532;

	public static final int GETASSETSFORMEMBER = 93301;

	public static final int GETBILLSFORMEMBER = 93200;

	public static final int GETEXPLICITBILLINGDATA = 36170;

	public static final int GETEXPLICITBILLINGDATAFORMEMBER = 93210;

	public static final int GETBILLTYPES = 78150;

	public static final int GETFIXCOSTITEMS = 79150;

	public static final int GETDATEOFFIRSTOPENTRANSACTION = 93300;

	public static final int GETBILLSBYNR = 93302;

	public static final int GETBILLCOSTENGINEPROTOCOL = 78630;

	/**
	 * Further request symbols
	 */

	public static final int FILLBINDINGENTITIES = 83150;

	public static final int FINISHIMPORTBOOKEETOPLACE = 46130;

	public static final int FINISHIMPORTREALBOOKEETOBOOKEE = 46180;

	public static final int FINISHIMPORTSUBSCRIPTION = 49860;

	/**
	 * FORCEDMAILING (46420) is in the same 46xxx range as EXPORTMAIL (46350) and GETATTACHMENT
	 * (46370).
	 */
	public static final int FORCEDMAILING = 46420;

	public static final int FORCEIMMOBILIZERBLOCK = 71230;

	public static final int FORCEIMMOBILIZERUNBLOCK = 71240;

	public static final int GACSICONNECTIVE = 10150;

	public static final int GETACCOUNTINGDEBITOREXPORT = 79632;

	public static final int GETACCOUNTINGEXPORT = 79630;

	public static final int GETACCOUNTINGEXPORTFORBANKEXPORT = 79500;

	public static final int GETACCOUNTINGEXPORTFORCREDITCARDEXPORT = 79760;

	public static final int GETACCOUNTINGEXPORTLIST = 79600;

	public static final int GETADMINBOOKINGDETAILS = 73540;

	public static final int GETADMINBOOKINGSUM = 73550;

	public static final int GETADMINDATA = 62120;

	public static final int GETADMINLIST = 73500;

	public static final int GETADMINLOGINDETAILS = 73520;

	public static final int GETADMINLOGINSUM = 73530;

	public static final int GETADMINMASTERS = 62230;

	public static final int GETADMINORGS = 23050;

	public static final int GETADMINRIGHTS = 22000;

	public static final int GETADMINSETTINGS = 119010;

	public static final int GETADMINTEMPLATES = 62200;

	public static final int GETADMINVALUE = 32250;

	public static final int GETALLRELEVANTADMINS = 83002;

	public static final int GETAPPLICABLEATTRIBUTES = 30390;

	public static final int GETAPPLICABLETYPES = 30400;

	public static final int GETATTACHMENT = 46370;

	public static final int GETAVAILABLEBOOKEETYPES = 30920;

	public static final int GETAVAILABLECARDS = 30810;

	public static final int GETBANKCODEFORBANKNAME = 79312;

	public static final int GETBANKEXPORT = 79430;

	public static final int GETBANKEXPORTLIST = 79400;

	/**
	 * The bank-name lookups are spaced a few apart: bank code 79310, reverse lookup 79312, BIC
	 * 79315, IBAN 79317, IBAN with BIC 79319.
	 */
	public static final int GETBANKNAMEANDBICFORIBAN = 79319;

	public static final int GETBANKNAMEFORBANKCODE = 79310;

	public static final int GETBANKNAMEFORBIC = 79315;

	public static final int GETBANKNAMEFORIBAN = 79317;

	public static final int GETBINDINGENTITIES = 83120;

	public static final int GETBINDINGENTITY = 83130;

	public static final int GETBINDINGENTITYDESCRIPTION = 83133;

	public static final int GETBOOKEEALLOCATIONS = 30161;

	public static final int GETBOOKEEATTRIBNUM = 45040;

	public static final int GETBOOKEEATTRIBS = 45030;

	public static final int GETBOOKEEGROUPFORBOOKEE = 30110;

	public static final int GETBOOKEEGROUPS = 30010;

	public static final int GETBOOKEEGROUPSWITHORG = 30016;

	public static final int GETBOOKEEGROUPSWITHOUTORG = 30015;

	public static final int GETBOOKEEINFO = 30150;

	public static final int GETBOOKEEPLACES = 46050;

	public static final int GETBOOKEEPRICEGROUPS = 79040;

	public static final int GETBOOKEES = 30100;

	public static final int GETBOOKEESEQUENCECOUNTERS = 80050;

	public static final int GETBOOKEESFORBOOKEEGROUPS = 36050;

	public static final int GETBOOKEESFORORG = 36040;

	public static final int GETBOOKEESFORPLACES = 30043;

	public static final int GETBOOKERPERSONS = 80070;

	public static final int GETBOOKINGBASEDATAREMARKS = 36180;

	public static final int GETBURSTEDACCOUNTINGDEBITOREXPORT = 79633;

	/**
	 * The offset of a bursted variant from its plain symbol is not fixed. Here it is 1 (79630 to
	 * 79631), but for bank export it is 10 (79500 to 79510), so neither number can be computed
	 * from the other.
	 */
	public static final int GETBURSTEDACCOUNTINGEXPORT = 79631;

	public static final int GETBURSTEDACCOUNTINGEXPORTFORBANKEXPORT = 79510;

	/**
	 * The script-formatted bursted exports (79770, 79780) follow
	 * GETACCOUNTINGEXPORTFORCREDITCARDEXPORT (79760), not the plain accounting export.
	 */
	public static final int GETBURSTEDSCRIPTFORMATTEDACCOUNTINGEXPORT = 79770;

	public static final int GETBURSTEDSCRIPTFORMATTEDBANKEXPORT = 79780;

	public static final int GETCCPAYMENTGENERATIONSTATE = 93340;

	public static final int GETCHANGEABLEBOOKINGLISTPART = 36310;

	public static final int GETCHANGEABLEBOOKINGLISTSIZE = 36300;

	/**
	 * The per-booking device symbols run 36070 (CIS device), 36071 (CIS key card) and 36072 (CONNI
	 * device), so a further device kind has no free number directly after them.
	 */
	public static final int GETCISDEVICEDATAFORBOOKING = 36070;

	public static final int GETCISKEYCARDDATAFORBOOKING = 36071;

	public static final int GETCISORPHANEDDETAILS = 70190;

	public static final int GETCISORPHANEDTRIPDATA = 70180;

	public static final int GETCITIES = 30050;

	public static final int GETCITYCOORDINATES = 40060;

	public static final int GETCITYPLACES = 30080;

	public static final int GETCITYPLACESENHANCED = 30090;

	public static final int GETCLOSEPLACES = 30081;

	public static final int GETCOMPLETEBOOKEEINFO = 30360;

	public static final int GETCOMPUTATIONPROTOCOL = 79070;

	public static final int GETCONNIDEVICEDATAFORBOOKING = 36072;

	public static final int GETCOOKEDALLOCATION = 30125;

	public static final int GETCREDITCARDEXPORTLIST = 79700;

	public static final int GETCROSSUSAGEBOOKEEGROUPS = 77330;

	public static final int GETCROSSUSAGEBOOKEETYPEHISTORY = 77410;

	public static final int GETCROSSUSAGEBOOKEETYPEPAIRS = 77400;

	public static final int GETCROSSUSAGEBOOKEETYPESOURCES = 77390;

	public static final int GETCROSSUSAGECOSTTYPEHISTORY = 77370;

	public static final int GETCROSSUSAGECOSTTYPEPAIRS = 77360;

	public static final int GETCROSSUSAGECOSTTYPESOURCES = 77350;

	public static final int GETCROSSUSAGEORGS = 30530;

	public static final int GETCROSSUSAGEORGSFORORG = 77320;

	public static final int GETCROSSUSAGEPROVIDERS = 90050;

	public static final int GETCROSSUSAGEPROVIDERSXML = 90060;

	public static final int GETCSVEXPORTBYPARAMS = 30690;

	public static final int GETCUCMINFOLIST = 94080;

	public static final int GETCURRENTADMINS = 62110;

	public static final int GETCURRENTASSTATE = 30710;

	public static final int GETCURRENTBOOKEEPLACES = 49870;

	public static final int GETCURRENTSLOT = 30900;

	public static final int GETDEFAULTGACSICOCOSCUCMSETTINGS = 94050;

	public static final int GETDEFAULTSCRIPT = 57090;

	public static final int GETDEVICEAVAILABILITY = 71050;

	public static final int GETDEVICEIDENTIFICATION = 71060;

	public static final int GETDIALOGCONFIGURATION = 32230;

	public static final int GETDISTRICTPLACES = 30070;

	public static final int GETDISTRICTPLACESENHANCED = 30072;

	public static final int GETDISTRICTS = 30060;

	public static final int GETDOORSTATE = 71020;

	public static final int GETDRIVERINFOFORMEMBER = 20260;

	public static final int GETEARLIESTINVOICEDATE = 28080;

	public static final int GETEXECUTABLESCRIPTLIST = 58500;

	/**
	 * Export metadata symbols share the 55xxx range (tables 55010, constraints 55080, switch mode
	 * 55100). Field lists use 118xxx instead.
	 */
	public static final int GETEXPORTABLETABLES = 55010;

	public static final int GETEXPORTCONSTRAINTS = 55080;

	public static final int GETEXPORTFIELDS = 118010;

	public static final int GETEXPORTFIELDSORIGINALORDER = 118050;

	public static final int GETEXPORTSWITCHMODE = 55100;

	/**
	 * The 13xxxx range holds the newest-looking groups: external payment exports (131000),
	 * external systems (132000) and the MOBILOCK exports (132210, 132230).
	 */
	public static final int GETEXTERNALPAYMENTEXPORTLIST = 131000;

	public static final int GETEXTERNALSYSTEMS = 132000;

	public static final int GETFIELDINTENSITIES = 71090;

	public static final int GETFOREIGNADMINS = 62160;

	public static final int GETFORMATTINGSCRIPTS = 79660;

}
