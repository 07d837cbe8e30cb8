/*
 * Translates between the textual request names of one symbol set and their integer request codes,
 * for use through the ChatSymbolHolder type it extends. Each request is written out up to three
 * times: as an int constant field, as a string literal with its code in symbolToNumeric, and as a
 * case label with its name in numericToSymbol. symbolToNumeric works through 1118 case-sensitive
 * string comparisons and gives -1 when none matches. numericToSymbol switches over 1118 code
 * labels and gives null when none matches. Both methods use literals rather than the fields, so a
 * code edited in one spot keeps its old value in the other two.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/*
* List of symbols for all requests to use
*/
public final class EBuSRequestSymbols extends ChatSymbolHolder {

   /**
    * Single shared holder object, created while the class is initialised and fixed for good
    * because it is static final. The class keeps no per-object state, so what the lookup methods
    * return depends only on their argument. Any further instance made through the implicit public
    * constructor would answer every lookup in the same way. Code that needs the set through its
    * ChatSymbolHolder type can pass this one reference around instead of building a new object.
    */
   public final static EBuSRequestSymbols instance = new EBuSRequestSymbols ();

   /**
    * Each field is a compile-time constant, so the Java compiler copies its value into every class
    * that reads it. After a number here changes, those classes keep the old number until they are
    * recompiled. The lookups below do not read these fields. For ABANDONMAILING the value 46410 is
    * repeated as a literal in symbolToNumeric and as a case label in numericToSymbol, and all
    * three places must change together for the name to keep round-tripping.
    */
   public final static int ABANDONMAILING=46410;
   /**
    * Abort codes sit 5 above the transfer they cancel: ABORTUPLOAD 71115 follows UPLOADFILE 71110,
    * and ABORTDOWNLOAD 71125 follows DOWNLOADFILE 71120, with LISTFILES 71130 and DELETEFILE 71140
    * next. numericToSymbol maps 71125 back to "ABORTDOWNLOAD", and symbolToNumeric maps that name
    * to 71125, so this entry survives a trip through both methods.
    */
   public final static int ABORTDOWNLOAD=71125;
   /**
    * Last step of a trip run spaced ten apart: STARTTRIP 30760, REOPENDOOR 30770, ENDTRIP 30780,
    * ABORTENDTRIP 30790, with PAUSETRIP 30960 and CONTINUETRIP 30970 higher up. The unused numbers
    * between neighbours let a new code go between two existing ones without renumbering, as long
    * as that number is not already a case label in numericToSymbol, where a repeat would not
    * compile.
    */
   public final static int ABORTENDTRIP=30790;
   /**
    * Closes the run that starts at EXPORTROLANDCUSTOMERS 90000 and climbs in tens through the
    * state, region, provider and booking requests. symbolToNumeric("ABORTROLANDTHREAD") returns
    * 90090 and numericToSymbol(90090) returns "ABORTROLANDTHREAD", so the name round-trips through
    * both methods.
    */
   public final static int ABORTROLANDTHREAD=90090;
   public final static int ABORTUPLOAD=71115;
   /**
    * Follows TRIPDATACHANGED at 72090; the setter SETACCESSSYSTEMSTATE lies lower at 72020 and the
    * trip reader GETTRIPINFO higher at 72110. symbolToNumeric compares whole strings, so the
    * similar names SETACCESSSYSTEMSTATE and ACCESSSYSTEMSTATECHANGED never receive each other's
    * code.
    */
   public final static int ACCESSSYSTEMSTATECHANGED=72100;
   /**
    * Add variants share the 30230s: ADDBOOKING 30230, ADDRETROBOOKING 30231, ADDINTERNALBOOKING
    * 30232, ADDABOBOOKING 30235 and ADDBLOCKINGBOOKING 30237. The change requests begin at
    * CHANGEBOOKING 30240, so a further add variant would need a free number from 30233 to 30239 to
    * stay inside this group.
    */
   public final static int ADDABOBOOKING=30235;
   public final static int ADDATTACHMENT=46385;
   /**
    * The blocking variant has its own change and enlarge codes, CHANGEBLOCKINGBOOKING 30243 and
    * ENLARGEBLOCKINGBOOKING 30274. The separate SETBLOCKING request uses 30045, next to SETRETRO
    * 30046, so only the name, not the code range, links these requests.
    */
   public final static int ADDBLOCKINGBOOKING=30237;
   /**
    * Opens the bookee block: SETPLACEFORBOOKEE 46010, CHANGEBOOKEEDATA 46020 and
    * ADDORCHANGEBOOKEEDATA 46030 follow. The bookee export and import requests begin at
    * EXPORTBOOKEE 46090 and IMPORTBOOKEE 46100.
    */
   public final static int ADDBOOKEE=46000;
   /**
    * For attributes, bookee types and bookee groups the add code is a round thousand, with rename
    * at +10 and delete at +20: 45000/45010/45020, 43000/43010/43020 and 47000/47010/47020. Count
    * requests follow in the attribute and type blocks at +40: GETBOOKEEATTRIBNUM 45040 and
    * GETBOOKEETYPENUM 43040.
    */
   public final static int ADDBOOKEEATTRIB=45000;
   public final static int ADDBOOKEEGROUP=47000;
   public final static int ADDBOOKEETYPE=43000;
   /**
    * symbolToNumeric("ADDBOOKING") returns its own literal 30230 rather than reading this field,
    * so the two agree only because both spell out 30230. The same holds for numericToSymbol, whose
    * case 30230 yields "ADDBOOKING".
    */
   public final static int ADDBOOKING=30230;
   /**
    * Remark requests are not contiguous: ADDBOOKINGREMARK 72010, GETBOOKINGREMARKS 72040,
    * CHANGEBOOKINGREMARK 72050 and DELBOOKINGREMARK 72060, with SETACCESSSYSTEMSTATE taking 72020
    * in between. A new remark code therefore has to be checked against the whole numericToSymbol
    * switch, not only against its apparent neighbours.
    */
   public final static int ADDBOOKINGREMARK=72010;
   /**
    * City requests run from 40000 to 40100: add, rename 40010, abbreviation 40020, delete 40030,
    * count 40040, coordinate change 40050 and read 40060, enhanced coordinates 40070, the
    * recalculations 40080 and 40082, then EXPORTCITY 40090 and IMPORTCITY 40100.
    */
   public final static int ADDCITY=40000;
   /**
    * District requests copy the city layout from 41000, each ten apart: rename 41010,
    * CHANGECITYFORDISTRICT 41020, delete 41030, count 41040, EXPORTDISTRICT 41050 and
    * IMPORTDISTRICT 41060.
    */
   public final static int ADDDISTRICT=41000;
   /**
    * Fuel charge edits sit at 72530 (add) and 72540 (change), between the lookup
    * GETFUELCHARGEFUELTYPES 72525 and the list request GETFUELCHARGES 72550.
    */
   public final static int ADDFUELCHARGE=72530;
   /**
    * Single refunds are added and dropped with 72560 and 72570. The multiple-refund pair uses
    * 72590 and 72600, around GETFUELCHARGEREFUNDCOUNTS 72580, so in both pairs the drop code is
    * ten above the add code.
    */
   public final static int ADDFUELCHARGEREFUND=72560;
   /**
    * The run from 94000 to 94040 covers ADMINGACSICOCOSCUCM, the list, add, drop and change
    * requests in steps of ten. GETDEFAULTGACSICOCOSCUCMSETTINGS 94050, INFOGACSICOCOSCUCM 94070
    * and GETCUCMINFOLIST 94080 follow.
    */
   public final static int ADDGACSICOCOSCUCM=94020;
   public final static int ADDINTERNALBOOKING=30232;
   /**
    * Known-organisation writes use 125140 (plain add), 125150 (add with time zone) and
    * SETKNOWNORGANISATIONTIMEZONE 125160. The reader GETKNOWNORGANISATIONS uses 36150, so this
    * group cannot be gathered by code range alone.
    */
   public final static int ADDKNOWNORGANISATION=125140;
   public final static int ADDKNOWNORGANISATIONWITHTIMEZONE=125150;
   /**
    * Member requests start at 49000. DELBOOKEEGROUPFORMEMBER 49040, CHANGEMEMBERNUM 49060,
    * DELMEMBER 49070 and GETPERSONFORMEMBER 49080 follow, and IMPORTMEMBER 49130 sits below
    * EXPORTMEMBER 49140.
    */
   public final static int ADDMEMBER=49000;
   public final static int ADDMULTIPLEFUELCHARGEREFUNDS=72590;
   /**
    * A separate request ten above CHANGEBOOKEEDATA 46020. symbolToNumeric compares whole strings
    * with equals, never prefixes or suffixes, so "CHANGEBOOKEEDATA" yields 46020 and
    * "ADDORCHANGEBOOKEEDATA" yields 46030 even though one name ends with the other.
    */
   public final static int ADDORCHANGEBOOKEEDATA=46030;
   /**
    * Person requests: add 48000, change 48010, delete 48020, read 48030. IMPORTPERSON 48040 sits
    * below EXPORTPERSON 48050 and IMPORTMEMBERMODEL 48060 below EXPORTMEMBERMODEL 48070, the
    * reverse of the export-then-import order used for cities.
    */
   public final static int ADDPERSON=48000;
   /**
    * Place requests: add 42000, rename 42010, CHANGEDISTRICTFORPLACE 42020, delete 42030, count
    * 42040, coordinate change 42050 and read 42060, then EXPORTPLACE 42070 and IMPORTPLACE 42080.
    */
   public final static int ADDPLACE=42000;
   /**
    * Retro bookings also have ENLARGERETROBOOKING at 30276, while SETRETRO lives far lower at
    * 30046, so grouping by code does not gather every retro-related name.
    */
   public final static int ADDRETROBOOKING=30231;
   /**
    * Task bindings run: add 83090, REMOVETASKBINDING 83100, GETTASKBINDINGS 83110, then the entity
    * requests GETBINDINGENTITIES 83120, GETBINDINGENTITY 83130, GETBINDINGENTITYDESCRIPTION 83133
    * and FILLBINDINGENTITIES 83150.
    */
   public final static int ADDTASKBINDING=83090;
   /**
    * Each of the ten ADDTO...LOGGER codes has a REMOVEFROM...LOGGER partner exactly 10 higher in
    * both mapping methods: ACCESSAUTH 120300/120310, ASEVENT 168000/168010, ASINFO 37040/37050,
    * BACKGROUND 15450/15460, BASE 18050/18060, BOOKING 32000/32010, CONFIG 18000/18010, CUCMINFO
    * 18070/18080, PREBOOKING 32020/32030 and TASK 83050/83060.
    */
   public final static int ADDTOACCESSAUTHLOGGER=120300;
   /**
    * Belongs to the highest group in the set, which ends with SETBATTERYCHARGESTATE at 168220, the
    * last case label in numericToSymbol. The lowest code there is GETSERVERINFORMATION at 10060,
    * so every code fits in an int by a wide margin.
    */
   public final static int ADDTOASEVENTLOGGER=168000;
   public final static int ADDTOASINFOLOGGER=37040;
   /**
    * The background logger pair 15450/15460 sits right after the cron scheduler run from 15400 to
    * 15440, and just before STARTSCRIPTTRIGGERINGEVENTS 15470 and STOPSCRIPTTRIGGERINGEVENTS
    * 15480.
    */
   public final static int ADDTOBACKGROUNDLOGGER=15450;
   public final static int ADDTOBASELOGGER=18050;
   public final static int ADDTOBOOKINGLOGGER=32000;
   public final static int ADDTOCONFIGLOGGER=18000;
   /**
    * Configuration, base and CUCM-info loggers share the 18000s: 18000/18010, 18050/18060 and
    * 18070/18080. In each pair the add code ends in 0 and its remove code is ten higher.
    */
   public final static int ADDTOCUCMINFOLOGGER=18070;
   public final static int ADDTOPREBOOKINGLOGGER=32020;
   public final static int ADDTOTASKLOGGER=83050;
   /**
    * Trip data writes: ADDTRIPDATA 72000 and SETTRIPDATAANDGETBILLSTATE 72002 open the block. The
    * plain SETTRIPDATA uses 72200, next to GETTRIPDATABOOKEES 72210 and GETTRIPPABLEBOOKINGS
    * 72220.
    */
   public final static int ADDTRIPDATA=72000;
   /**
    * Login and authenticate codes are adjacent: ADMINLOGIN 20140/ADMINAUTHENTICATE 20141,
    * MEMBERLOGIN 20150/MEMBERAUTHENTICATE 20151, ANONYMOUSMEMBERLOGIN
    * 20153/ANONYMOUSMEMBERAUTHENTICATE 20154. The key-based pair is split: MEMBERAUTHENTICATEBYKEY
    * uses 20152 but MEMBERLOGINBYKEY uses 20290, so adding 1 cannot be relied on to find an
    * authenticate code.
    */
   public final static int ADMINAUTHENTICATE=20141;
   /**
    * The admin forms follow SHRINKORENLARGEBOOKING 30280 as 30281 and 30282. They do not sit next
    * to CANCELBOOKING 30250 or CHANGEBOOKING 30240, so relating a plain request to its admin form
    * has to go by name.
    */
   public final static int ADMINCANCELBOOKING=30281;
   public final static int ADMINCHANGEBOOKING=30282;
   /**
    * Each grant has its negation ten higher: ADMINFORORG 62060/NOADMINFORORG 62070 and
    * SUBADMINFORADMIN 62080/NOSUBADMINFORADMIN 62090. GRANTADMINRIGHT 62040 and RETRACTADMINRIGHT
    * 62050 follow the same +10 step.
    */
   public final static int ADMINFORORG=62060;
   public final static int ADMINGACSICOCOSCUCM=94000;
   /**
    * The admin session steps are numbered in a row: 20140 login, 20141 authenticate, 20142
    * OPENADMINENVIRONMENT, 20143 PREPARELOGINTOKEN. The member side mirrors this with 20150, 20151
    * and OPENMEMBERENVIRONMENT 20155.
    */
   public final static int ADMINLOGIN=20140;
   /**
    * Heads a bill run in steps of ten: ALLOCATEBILLITEMSFORBILL 78700, SETBILLPAYDATE 78710,
    * STOREBILL 78720, then the credit card assign and remove requests at 78730 and 78740, and
    * SETDEBITDATE 78750.
    */
   public final static int ALLOCATEBILLITEMSFORBILL=78700;
   /**
    * Allow and deny are ten apart, 49170 and 49180, with WITHMEMBERS at 49190. HASSUBMEMBERS 23030
    * and HASSUBMEMBERSWITHOUTORG 23060 live in a different range.
    */
   public final static int ALLOWSUBMEMBERS=49170;
   public final static int ANONYMOUSMEMBERAUTHENTICATE=20154;
   public final static int ANONYMOUSMEMBERLOGIN=20153;
   /**
    * Token requests: AQUIRELOGINTOKEN 20300 and GETLOGINTOKENADMIN 20310, while PREPARELOGINTOKEN
    * is 20143. symbolToNumeric matches only the exact spelling used here, so any other spelling of
    * this name gets -1.
    */
   public final static int AQUIRELOGINTOKEN=20300;
   /**
    * Assign and remove codes differ by an offset that changes with the export kind: bank
    * 78600/78602, accounting 78610/78612, credit card 78730/78740, external payment 131010/131050.
    * No single fixed offset turns an assign code into its remove code.
    */
   public final static int ASSIGNBILLTOACCOUNTINGEXPORT=78610;
   public final static int ASSIGNBILLTOBANKEXPORT=78600;
   public final static int ASSIGNBILLTOCREDITCARDEXPORT=78730;
   /**
    * External payment exports use 131000 to 131070: list 131000, assign 131010, open 131020,
    * reopen 131030, close 131040, remove bill 131050, comment 131060 and dates 131070.
    */
   public final static int ASSIGNBILLTOEXTERNALPAYMENTEXPORT=131010;
   /**
    * Sits at the top of the payment run from 93030 to 93150, after GETCOSTTYPES 93130 and
    * GETLETTERPAPERSFORREMINDER 93140.
    */
   public final static int BALANCEDEBITWITHCREDIT=93150;
   /**
    * Lies just below the bank lookups that fill 79310 to 79319: name for code, code for name, BIC
    * and IBAN checks, names for BIC and IBAN, compatibility, structure, and name plus BIC for
    * IBAN.
    */
   public final static int BANKDATATESTCONNETIVE=79300;
   public final static int BOOKEEHASATTRIB=46060;
   /**
    * Requests tied to the current time: NOW 20010, MINIMUMNOW 32260 and BOOKEENOW 32270. The
    * latter two sit right after the admin value pair SETADMINVALUE 32240 and GETADMINVALUE 32250.
    */
   public final static int BOOKEENOW=32270;
   /**
    * Precedes the booking time requests GETMINBOOKINGTIME 30460, GETMINBOOKINGTIMEORNOW 30461,
    * GETINITBOOKINGTIMES 30462, GETPLACENRSPLIT 30464, GETMAXBOOKINGTIME 30470 and
    * SETBOOKINGTIMERANGE 30480.
    */
   public final static int BOOKINGTRYTIMERANGE=30450;
   /**
    * Placed between GETPAYMENTSBYNR 93303 and the card payment run STARTCCPAYMENTGENERATION 93320,
    * STOPCCPAYMENTGENERATION 93330 and GETCCPAYMENTGENERATIONSTATE 93340.
    */
   public final static int CALCULATEACCOUNT=93310;
   /**
    * Falls between the vehicle commands LOCKVEHICLE 71210 and FORCEIMMOBILIZERBLOCK 71230;
    * FORCEIMMOBILIZERUNBLOCK 71240 and GETVACRESERVATIONS 71250 follow.
    */
   public final static int CANCELACCESSSYSTEMTASK=71220;
   /**
    * Cancelling sits ten below its checks: CANCELBILLITEMS 78650, CHECKFORCANCELLEDBILLITEMS
    * 78660, CHECKFORCANCELLEDBILLS 78670. The cost-engine protocol requests just below use 78630
    * and 78640.
    */
   public final static int CANCELBILLITEMS=78650;
   /**
    * The plain cancel 30250 and CANCELBOOKINGFROMNOW 30260 are ten apart, while ADMINCANCELBOOKING
    * uses 30281.
    */
   public final static int CANCELBOOKING=30250;
   public final static int CANCELBOOKINGFROMNOW=30260;
   /**
    * CANCELPAYMENT 93110 is followed by PAYBILLWITHOPENPAYMENT 93120. The payment creation
    * requests below use 93080, 93090, 93095 and 93100.
    */
   public final static int CANCELPAYMENT=93110;
   /**
    * The accounting export edits 79615 (dates) and 79616 (comment) sit between
    * OPENACCOUNTINGEXPORT 79610 and CLOSEACCOUNTINGEXPORT 79620. CHANGEBANKEXPORTCOMMENT takes
    * 79611 inside that same span, although the other bank export requests use 79400 to 79430.
    */
   public final static int CHANGEACCOUNTINGEXPORTCOMMENT=79616;
   public final static int CHANGEACCOUNTINGEXPORTDATES=79615;
   public final static int CHANGEBANKEXPORTCOMMENT=79611;
   /**
    * Comes after the bill output run that ends with GETXRECHNUNG 78536, and before
    * ISBILLCONSISTENT 78590.
    */
   public final static int CHANGEBILLSTATE=78540;
   public final static int CHANGEBLOCKINGBOOKING=30243;
   public final static int CHANGEBOOKEEATTRIBNAME=45010;
   public final static int CHANGEBOOKEEDATA=46020;
   public final static int CHANGEBOOKEEGROUPNAME=47010;
   /**
    * Not the rename request: CHANGEBOOKEETYPE is 30930 in the booking range, next to
    * GETAVAILABLEBOOKEETYPES 30920, while CHANGEBOOKEETYPENAME is 43010 in the bookee type block.
    */
   public final static int CHANGEBOOKEETYPE=30930;
   public final static int CHANGEBOOKEETYPENAME=43010;
   public final static int CHANGEBOOKING=30240;
   /**
    * CHANGEBOOKINGBILLSTATE 36220 and SWITCHBOOKINGBILLSTATE 36225 are two distinct requests five
    * apart, and each maps to its own name in numericToSymbol.
    */
   public final static int CHANGEBOOKINGBILLSTATE=36220;
   /**
    * Follows GETAVAILABLECARDS 30810 by ten; REMOVEPRELIMBOOKING 30830 comes next.
    */
   public final static int CHANGEBOOKINGCARD=30820;
   public final static int CHANGEBOOKINGMEMBER=30680;
   public final static int CHANGEBOOKINGREMARK=72050;
   public final static int CHANGECITYABBREV=40020;
   /**
    * Coordinate writes sit ten below their reads: CHANGECITYCOORDINATES 40050 and
    * GETCITYCOORDINATES 40060, CHANGEPLACECOORDINATES 42050 and GETPLACECOORDINATES 42060.
    */
   public final static int CHANGECITYCOORDINATES=40050;
   public final static int CHANGECITYENHANCEDCOORDINATES=40070;
   /**
    * Re-parenting requests take the child's block at +20: CHANGECITYFORDISTRICT 41020 in the
    * district block, CHANGEDISTRICTFORPLACE 42020 in the place block.
    */
   public final static int CHANGECITYFORDISTRICT=41020;
   public final static int CHANGECITYNAME=40010;
   /**
    * Comment edits per export kind: bank 79611, accounting 79616, credit card 79730, external
    * payment 131060. Among the names the mapping methods accept, only accounting (79615) and
    * external payment (131070) also have a dates request.
    */
   public final static int CHANGECREDITCARDEXPORTCOMMENT=79730;
   public final static int CHANGEDISTRICTFORPLACE=42020;
   public final static int CHANGEDISTRICTNAME=41010;
   public final static int CHANGEEXTERNALPAYMENTEXPORTCOMMENT=131060;
   public final static int CHANGEEXTERNALPAYMENTEXPORTDATES=131070;
   public final static int CHANGEFUELCHARGE=72540;
   public final static int CHANGEGACSICOCOSCUCM=94040;
   /**
    * CHANGEINTERNALBOOKING is 30245: five above CHANGEBOOKING 30240 and two above
    * CHANGEBLOCKINGBOOKING 30243. ENLARGEINTERNALBOOKING uses 30278.
    */
   public final static int CHANGEINTERNALBOOKING=30245;
   /**
    * Placed between DELBOOKEEGROUPFORMEMBER 49040 and DELMEMBER 49070 in the member block.
    */
   public final static int CHANGEMEMBERNUM=49060;
   public final static int CHANGEPERSONDATA=48010;
   public final static int CHANGEPLACECOORDINATES=42050;
   public final static int CHANGEPLACENAME=42010;
   /**
    * Task requests: CREATETASK 83010, CREATEBOOKINGTASK 83015, CHANGETASK 83020, GETTASKS 83030,
    * GETTASKHISTORY 83040 and GETCERTAINTASKMESSAGEFLAGS 83042.
    */
   public final static int CHANGETASK=83020;
   /**
    * Fix-cost requests: GETFIXCOSTITEMS 79150, REMOVEFIXCOSTITEM 79160, CHECKFIXCOSTCOMPUTATION
    * 79170 and RUNFIXCOSTCOMPUTATION 79180, with the check ten below the run.
    */
   public final static int CHECKFIXCOSTCOMPUTATION=79170;
   public final static int CHECKFORCANCELLEDBILLITEMS=78660;
   public final static int CHECKFORCANCELLEDBILLS=78670;
   /**
    * Sits among the member setting codes, after GETMEMBERSETTINGSASOBJECT 32225 and before
    * GETDIALOGCONFIGURATION 32230.
    */
   public final static int CHECKTACCONFIRMATION=32227;
   /**
    * Door commands put open one below close in both families: CISDOOROPENCOMMAND
    * 36076/CISDOORCLOSECOMMAND 36077, and CONNIDOOROPENCOMMAND 122110/CONNIDOORCLOSECOMMAND
    * 122111.
    */
   public final static int CISDOORCLOSECOMMAND=36077;
   public final static int CISDOOROPENCOMMAND=36076;
   /**
    * Three cross-usage requests of the same family use unrelated numbers: CISSENDCROSSUSELIST
    * 70420, CISSENDDEMANDCROSSUSAGELIST 70243 and CISSENDSETCROSSUSAGELIST 70261.
    */
   public final static int CISSENDCROSSUSELIST=70420;
   /**
    * Demand and set codes are adjacent, demand first, for BCSA car config (70290/70291), GSM
    * (70280/70281) and IP (70282/70283).
    */
   public final static int CISSENDDEMANDBCSACARCONFIG=70290;
   public final static int CISSENDDEMANDCROSSUSAGELIST=70243;
   /**
    * List requests use a wider spread: event list demand 70241 with set 70255, lock list demand
    * 70242 with set 70260, cross-usage list demand 70243 with set 70261.
    */
   public final static int CISSENDDEMANDEVENTLIST=70241;
   /**
    * For FP and time config the order flips: set 70284 and demand 70285 for FP, set 70286 and
    * demand 70287 for time. A demand code is therefore not always the lower of its pair.
    */
   public final static int CISSENDDEMANDFPCONFIG=70285;
   public final static int CISSENDDEMANDGPSPOSITION=70300;
   public final static int CISSENDDEMANDGSMCONFIG=70280;
   public final static int CISSENDDEMANDIPCONFIG=70282;
   /**
    * Key manager config and removed key list step by ten: demand 70400 and set 70410, demand 70440
    * and set 70450.
    */
   public final static int CISSENDDEMANDKEYMANAGERCONFIG=70400;
   public final static int CISSENDDEMANDLOCKLIST=70242;
   public final static int CISSENDDEMANDREMOVEDKEYLIST=70440;
   /**
    * Text requests put set 20 above demand: key manager 70210/70230, standalone 70220/70240.
    */
   public final static int CISSENDDEMANDTEXTKEYMANAGER=70210;
   public final static int CISSENDDEMANDTEXTSTANDALONE=70220;
   public final static int CISSENDDEMANDTIMECONFIG=70287;
   /**
    * Device transfer requests: CISSENDDTD 70170 and CISSENDDEV 70175. The other family's
    * CONNISENDDTD is 122100 and CONNIDTDWITHFINISH 122114.
    */
   public final static int CISSENDDEV=70175;
   public final static int CISSENDDTD=70170;
   /**
    * CISSENDREMOTEREQUEST 70244 and CISSENDINITUPDATE 70245 follow the three list demands 70241 to
    * 70243 in a row.
    */
   public final static int CISSENDINITUPDATE=70245;
   /**
    * Remote card access requests are spread out: CISSENDREMOTEKEYCARDACCESS 36075,
    * SENDREMOTECARDACCESS 30700, REMOTECARDACCESSALLOWED 30720 and GETREMOTECARDACCESSPERMISSION
    * 30730.
    */
   public final static int CISSENDREMOTEKEYCARDACCESS=36075;
   public final static int CISSENDREMOTEREQUEST=70244;
   public final static int CISSENDSETBCSACARCONFIG=70291;
   public final static int CISSENDSETCROSSUSAGELIST=70261;
   public final static int CISSENDSETEVENTLIST=70255;
   public final static int CISSENDSETFPCONFIG=70284;
   public final static int CISSENDSETGSMCONFIG=70281;
   public final static int CISSENDSETIPCONFIG=70283;
   public final static int CISSENDSETKEYMANAGERCONFIG=70410;
   public final static int CISSENDSETLOCKLIST=70260;
   public final static int CISSENDSETREMOVEDKEYLIST=70450;
   public final static int CISSENDSETTEXTKEYMANAGER=70230;
   public final static int CISSENDSETTEXTSTANDALONE=70240;
   public final static int CISSENDSETTIMECONFIG=70286;

   /**
    * Follows GETBILLCOSTENGINEPROTOCOL 78630 by ten.
    */
   public final static int CLEARBILLCOSTENGINEPROTOCOLS=78640;
   /**
    * Open-to-close distance depends on the export kind: bank 79410 to 79420, accounting 79610 to
    * 79620, credit card 79710 to 79750, external payment 131020 to 131040. The reopen codes 79415,
    * 79720 and 131030 fall in between.
    */
   public final static int CLOSEACCOUNTINGEXPORT=79620;
   public final static int CLOSEBANKEXPORT=79420;
   public final static int CLOSECREDITCARDEXPORT=79750;
   public final static int CLOSEEXTERNALPAYMENTEXPORT=131040;
   /**
    * Each price action has its check ten below: ISBOOKINGPRICECOMPUTABLE 30650 before
    * COMPUTEBOOKINGPRICE 30660, and ISBOOKINGPRICEESTIMATABLE 30740 before ESTIMATEBOOKINGPRICE
    * 30750.
    */
   public final static int COMPUTEBOOKINGPRICE=30660;
   /**
    * Followed by GETCOMPUTATIONPROTOCOL 79070; the price group lookups below use 79030 and 79040.
    */
   public final static int COMPUTERIDEPRICE=79060;
   /**
    * Comes after the bursted debitor export 79633 and before GETPROVIDERSINVOICEBANKACCOUNTS
    * 79640.
    */
   public final static int CONFIRMACCOUNTINGEXPORT=79635;
   /**
    * Booking answer codes: CONFIRMED 33000, GETBOOKINGDATA 33010, RETRACTED 33020,
    * SETMESSAGEOPTIONS 33030.
    */
   public final static int CONFIRMED=33000;
   /**
    * The CONNI family spans 122100 to 122114: send 122100, door open 122110 and close 122111,
    * remote login 122112 and logoff 122113, finish 122114.
    */
   public final static int CONNIDOORCLOSECOMMAND=122111;
   public final static int CONNIDOOROPENCOMMAND=122110;
   public final static int CONNIDTDWITHFINISH=122114;
   public final static int CONNIREMOTELOGIN=122112;
   public final static int CONNIREMOTELOGOFF=122113;
   public final static int CONNISENDDTD=122100;
   public final static int CONTINUETRIP=30970;
   /**
    * The dry run PRETENDCONVERTIBAN 79354 sits just below this code, after
    * PREPARESEPACONVERTMEMBERS 79350 and GETSEPACONVERTMEMBERDATA 79352.
    */
   public final static int CONVERTIBAN=79356;
   public final static int COPYATTACHMENT=46415;
   /**
    * Admin data: GETCURRENTADMINS 62110, GETADMINDATA 62120, CREATEADMIN 62130, then GETOWNPERSONS
    * 62140 and GETOWNMEMBERS 62150.
    */
   public final static int CREATEADMIN=62130;
   /**
    * The automatic reminder sits ten above the manual one, CREATEREMINDER 78810.
    */
   public final static int CREATEAUTOREMINDER=78820;
   public final static int CREATEBOOKINGTASK=83015;
   /**
    * Template requests run from 118000 to 118080: master tables, export fields, EXPORTTABLE, field
    * set, templates for table, original field order, CREATECOPIES, XML for template and
    * CREATENEWDATA.
    */
   public final static int CREATECOPIES=118060;
   public final static int CREATEFUELCHARGEFROMINVOICELINE=72330;
   public final static int CREATENEWDATA=118080;
   /**
    * Organisation requests: SETORGBASEDATA 60020, SETORGHANDLEDATA 60030, CREATEORG 60040,
    * GETORGOUTERNUM 60080, GETORGDATA 60100 and SETORG 60110.
    */
   public final static int CREATEORG=60040;
   /**
    * Payment creation: for bill 93080, for account 93090, payout 93095, for account transaction
    * 93100. The generation run STARTPAYMENTGENERATION 93040, stop 93050, state 93060 and
    * GETPAYMENTLIST 93070 lies below.
    */
   public final static int CREATEPAYMENTFORACCOUNT=93090;
   public final static int CREATEPAYMENTFORBILL=93080;
   public final static int CREATEPAYMENTSFORACCOUNTTRANSACTION=93100;
   public final static int CREATEPAYOUTFORACCOUNT=93095;
   public final static int CREATEREMINDER=78810;
   public final static int CREATETASK=83010;
   /**
    * Names ending in CONNECTIVE are scattered: DBCONNECTIVE 10080, GACSICONNECTIVE 10150,
    * DBBOOKINGCONNECTIVE 22010, DBADMINCONNECTIVE 22020, STATISTICSCONNECTIVE 22030,
    * ORGADMINCONNECTIVE 22040, SERVERCONTROLCONNECTIVE 22070, PRICETESTCONNECTIVE 79000,
    * GLOBALMESSAGECONNECTIVE 83400 and EBUSSERVERCONNECTIVE 110110, plus BANKDATATESTCONNETIVE
    * 79300 spelled as shown.
    */
   public final static int DBADMINCONNECTIVE=22020;
   public final static int DBBOOKINGCONNECTIVE=22010;
   /**
    * Sits between GETMEMBERBOOKINGORGS 20160 and TRUSTEDMEMBERIMPORT 20190.
    */
   public final static int DBBOOTSTRAP=20170;
   public final static int DBCONNECTIVE=10080;
   /**
    * Delete requests sit at +20 or +30 from their block's add code: DELBOOKEEATTRIB 45020,
    * DELBOOKEEGROUP 47020, DELBOOKEETYPE 43020, DELPERSON 48020, DELCITY 40030, DELDISTRICT 41030
    * and DELPLACE 42030, while DELMEMBER is 49070.
    */
   public final static int DELBOOKEEATTRIB=45020;
   public final static int DELBOOKEEGROUP=47020;
   public final static int DELBOOKEEGROUPFORMEMBER=49040;
   public final static int DELBOOKEETYPE=43020;
   public final static int DELBOOKINGREMARK=72060;
   public final static int DELCITY=40030;
   public final static int DELDISTRICT=41030;
   /**
    * File requests on a device: UPLOADFILE 71110, DOWNLOADFILE 71120, LISTFILES 71130, DELETEFILE
    * 71140 and UPDATEFIRMWARE 71150.
    */
   public final static int DELETEFILE=71140;
   /**
    * Message requests: GETMESSAGES 73000, GETMESSAGESCOUNT 73002, DELETEMESSAGE 73010, SENDMESSAGE
    * 73020, SENDMESSAGETOADMIN 73030.
    */
   public final static int DELETEMESSAGE=73010;
   public final static int DELMEMBER=49070;
   public final static int DELPERSON=48020;
   public final static int DELPLACE=42030;
   /**
    * Device demands: DEMANDGPSPOSITION 71160, DEMANDTRIPDATA 71193, DEMANDSTATEREPORT 71194. The
    * separate CISSENDDEMANDGPSPOSITION uses 70300, so the two GPS demands are distinct codes.
    */
   public final static int DEMANDGPSPOSITION=71160;
   public final static int DEMANDSTATEREPORT=71194;
   public final static int DEMANDTRIPDATA=71193;
   public final static int DENYSUBMEMBERS=49180;
   public final static int DOWNLOADFILE=71120;
   /**
    * Pricing run: GETPRICINGOVERVIEW 78000, STARTCOMPUTEPRICES 78010, SETPRICEAUTOINFORM 78020,
    * GETPRICECOMPSTATE 78030, STOPCOMPUTEPRICES 78040, SETPRICINGBOOKINGSET 78050,
    * GETPRICINGERRORS 78060, DROPCOMPUTEDPRICES 78070 and RESURRECTUNBILLABLE 78075.
    */
   public final static int DROPCOMPUTEDPRICES=78070;
   public final static int DROPFUELCHARGEREFUND=72570;
   public final static int DROPGACSICOCOSCUCM=94030;
   public final static int DROPMULTIPLEFUELCHARGEREFUNDS=72600;
   /**
    * Letter paper requests: GETPROVIDERLETTERPAPERS 77152, GETPROVIDERLETTERPAPERPROPS 77154,
    * SETPROVIDERLETTERPAPERPROPS 77155 and this drop at 77156.
    */
   public final static int DROPPROVIDERLETTERPAPER=77156;
   /**
    * Popup messages: SENDPOPUPMESSAGES 83430, GETSTOREDPOPUPMESSAGES 83440 and this drop at 83450.
    */
   public final static int DROPSTOREDPOPUPMESSAGES=83450;
   /**
    * Connection control: EBUSSERVERCONNECTIVE 110110, RELOADEBUSCONNECTION 115230,
    * STARTEBUSCONNECTION 115250, STOPEBUSCONNECTION 115260; start and stop are ten apart.
    */
   public final static int EBUSSERVERCONNECTIVE=110110;
   /**
    * CSV import requests are numbered start, line, end: STARTCSVIMPORT 55020, IMPORTCSVLINE 55030,
    * ENDCSVIMPORT 55040. EXPORTDATACHANGEHISTORY follows at 55050.
    */
   public final static int ENDCSVIMPORT=55040;
   public final static int ENDTRIP=30780;
   /**
    * Enlarge variants: ENLARGEBOOKING 30270, FORCEENLARGEBOOKING 30273, ENLARGEBLOCKINGBOOKING
    * 30274, ENLARGERETROBOOKING 30276, ENLARGEINTERNALBOOKING 30278, then SHRINKORENLARGEBOOKING
    * 30280.
    */
   public final static int ENLARGEBLOCKINGBOOKING=30274;
   public final static int ENLARGEBOOKING=30270;
   public final static int ENLARGEINTERNALBOOKING=30278;
   public final static int ENLARGERETROBOOKING=30276;
   /**
    * Follows LOCKPERMANENTLY 71180 and precedes DEMANDTRIPDATA 71193.
    */
   public final static int ENTERMAINTENANCEMODE=71190;
   public final static int ESTIMATEBOOKINGPRICE=30750;
   /**
    * GETEXECUTABLESCRIPTLIST 58500 sits ten below, while the script management requests live in
    * the 57000s.
    */
   public final static int EXECUTESCRIPT=58510;
   /**
    * Many export/import pairs sit ten apart, but which one is lower varies: EXPORTADDPROPTYPE
    * 50000 before IMPORTADDPROPTYPE 50010, yet IMPORTGASOLINECARD 74000 before EXPORTGASOLINECARD
    * 74010. An import code therefore has to be looked up by name, not derived from its export
    * code.
    */
   public final static int EXPORTADDPROPTYPE=50000;
   /**
    * EXPORTAREA 42090 and IMPORTAREA 42100 continue the place block after EXPORTPLACE 42070 and
    * IMPORTPLACE 42080.
    */
   public final static int EXPORTAREA=42090;
   /**
    * Import comes first here: IMPORTASMOCKUP 92550/EXPORTASMOCKUP 92560 and
    * IMPORTASMOCKUPTOREALBOOKEE 92570/EXPORTASMOCKUPTOREALBOOKEE 92580.
    */
   public final static int EXPORTASMOCKUP=92560;
   public final static int EXPORTASMOCKUPTOREALBOOKEE=92580;
   /**
    * Attribute links export first and import ten higher: bookee 45070/45080, real bookee
    * 45090/45100, place 45110/45120, all after the attribute pair 45050/45060.
    */
   public final static int EXPORTATTRIBTOBOOKEE=45070;
   public final static int EXPORTATTRIBTOPLACE=45110;
   public final static int EXPORTATTRIBTOREALBOOKEE=45090;
   public final static int EXPORTATTRIBUTE=45050;
   /**
    * Battery pairs put import first: 74500/74510, to bookee 74520/74530, to real bookee
    * 74540/74550.
    */
   public final static int EXPORTBATTERY=74510;
   public final static int EXPORTBATTERYTOBOOKEE=74530;
   public final static int EXPORTBATTERYTOREALBOOKEE=74550;
   /**
    * Unlike the YOBOX pairs around it, the beacon export sits below its import: EXPORTBEACON
    * 92260, IMPORTBEACON 92270.
    */
   public final static int EXPORTBEACON=92260;
   /**
    * The import sits ten below, at IMPORTBILLTIMERANGE 77120.
    */
   public final static int EXPORTBILLTIMERANGE=77130;
   public final static int EXPORTBILLTYPE=52000;
   /**
    * Bookee export, import and finish-import step by ten: 46090/46100 for bookees,
    * 46110/46120/46130 for bookee to place, 46140/46150 for real bookees, and 46160/46170/46180
    * for real bookee to bookee.
    */
   public final static int EXPORTBOOKEE=46090;
   public final static int EXPORTBOOKEEGROUP=47040;
   public final static int EXPORTBOOKEEODOMETER=46260;
   /**
    * Price group pairs are forty apart with import first: bookee price group 77000/77040, member
    * price group 77010/77050, price rule 77020/77060, price group to rule 77030/77070.
    */
   public final static int EXPORTBOOKEEPRICEGROUP=77040;
   public final static int EXPORTBOOKEEPRODUCT=44060;
   /**
    * The area link uses one-step codes inside the bookee-to-place run: EXPORTBOOKEETOAREA 46121,
    * IMPORTBOOKEETOAREA 46122.
    */
   public final static int EXPORTBOOKEETOAREA=46121;
   public final static int EXPORTBOOKEETOFUELTYPE=46430;
   public final static int EXPORTBOOKEETOPLACE=46110;
   /**
    * The import sits ten below at IMPORTBOOKEETOPRICEGROUP 77100; the member-to-price-group pair
    * uses 77080/77090.
    */
   public final static int EXPORTBOOKEETOPRICEGROUP=77110;
   public final static int EXPORTBOOKEETYPE=43070;
   public final static int EXPORTBOOKINGADDPROP=51520;
   /**
    * Booking transfer: IMPORTBOOKING 80000, EXPORTBOOKINGBYNRINORG 80010, EXPORTBOOKINGBYTIMERANGE
    * 80020. The sequence counter requests follow from 80030.
    */
   public final static int EXPORTBOOKINGBYNRINORG=80010;
   public final static int EXPORTBOOKINGBYTIMERANGE=80020;
   /**
    * Lives with the booking list requests at 36320, after GETCHANGEABLEBOOKINGLISTPART 36310.
    */
   public final static int EXPORTBOOKINGMEMBERADDPROPS=36320;
   /**
    * Remark phrases: IMPORTBOOKINGREMARKPHRASE 95000, this export 95010, GETBOOKINGREMARKPHRASES
    * 95020.
    */
   public final static int EXPORTBOOKINGREMARKPHRASE=95010;
   /**
    * Bookee type alternatives export and import at 43090/43100, after the type pair 43070/43080
    * and the alternatives read and write 43050/43060.
    */
   public final static int EXPORTBTALT=43090;
   /**
    * Category requests export first: category 51000/51010, value 51020/51030, category to value
    * 51040/51050.
    */
   public final static int EXPORTCATEGORY=51000;
   public final static int EXPORTCATEGORYTOCATVALUE=51040;
   public final static int EXPORTCATVALUE=51020;
   /**
    * CIS hardware export codes are import plus ten: key manager 92000/92010, BCKM 92020/92030,
    * BCSA 92040/92050, key manager to place 92060/92070, BCKM to bookee 92080/92090 and to real
    * bookee 92100/92110, BCSA to bookee 92120/92130 and to real bookee 92140/92150.
    */
   public final static int EXPORTCISBCKM=92030;
   public final static int EXPORTCISBCKMTOBOOKEE=92090;
   public final static int EXPORTCISBCKMTOREALBOOKEE=92110;
   public final static int EXPORTCISBCSA=92050;
   public final static int EXPORTCISBCSATOBOOKEE=92130;
   public final static int EXPORTCISBCSATOREALBOOKEE=92150;
   public final static int EXPORTCISKEYMANAGER=92010;
   public final static int EXPORTCISKEYMANAGERTOPLACE=92070;
   public final static int EXPORTCITY=40090;
   /**
    * Import comes first: IMPORTCLOUDBOX 92700 and IMPORTCLOUDBOXTOREALBOOKEE 92720.
    */
   public final static int EXPORTCLOUDBOX=92710;
   public final static int EXPORTCLOUDBOXTOREALBOOKEE=92730;
   /**
    * Dialog config 46200/46210, config tab 46220/46230 and config element 46240/46250 export
    * first; the odometer pairs continue at 46260/46270 and 46280/46290.
    */
   public final static int EXPORTCONFIGELEMENT=46240;
   public final static int EXPORTCONFIGTAB=46220;
   /**
    * CONNI computer links import first: 91000/91010, to bookee 91020/91030, to real bookee
    * 91040/91050.
    */
   public final static int EXPORTCONNICOMPUTER=91010;
   public final static int EXPORTCONNITOBOOKEE=91030;
   public final static int EXPORTCONNITOREALBOOKEE=91050;
   /**
    * Cost type 51500/51510 and booking add prop 51520/51530 export first; cost type account uses
    * 51640/51650.
    */
   public final static int EXPORTCOSTTYPE=51500;
   public final static int EXPORTCOSTTYPEACCOUNT=51640;
   public final static int EXPORTCROSSUSAGEORGTOMEMBER=77310;
   /**
    * Follows the CSV import requests 55020 to 55040; the constraint and switch-mode requests
    * follow at 55080, 55090 and 55100.
    */
   public final static int EXPORTDATACHANGEHISTORY=55050;
   public final static int EXPORTDIALOGCONFIG=46200;
   public final static int EXPORTDISTRICT=41050;
   /**
    * Import comes first at IMPORTENTRANCE 92600. OPENENTRANCE, a different request, is 30940.
    */
   public final static int EXPORTENTRANCE=92610;
   public final static int EXPORTEVENTTOSCRIPT=57110;
   /**
    * Explicit billing data imports first, 72250/72260, while the fix-cost billing data pair steps
    * by one: export 72290, import 72291.
    */
   public final static int EXPORTEXPLICITBILLINGDATA=72260;
   /**
    * Fallback pairs import first: 92500/92510, and to real bookee 92520/92530.
    */
   public final static int EXPORTFALLBACKAS=92510;
   public final static int EXPORTFALLBACKASTOREALBOOKEE=92530;
   /**
    * Filter 46300/46310 and filter variable 46330/46340 export first, around GETFILTERLIST 46320.
    */
   public final static int EXPORTFILTER=46300;
   public final static int EXPORTFILTERVARIABLE=46330;
   public final static int EXPORTFIXCOSTBILLINGDATA=72290;
   /**
    * Fix-cost rule pairs export first, ten apart: rule 51540/51550, member TCAP to rule
    * 51560/51570, rule value 51580/51590.
    */
   public final static int EXPORTFIXCOSTRULE=51540;
   public final static int EXPORTFIXCOSTRULEVALUE=51580;
   /**
    * The FLEA unit pairs step by five with import first: 94200/94205 and to real bookee
    * 94210/94215.
    */
   public final static int EXPORTFLEAUNIT=94205;
   public final static int EXPORTFLEAUNITTOREALBOOKEE=94215;
   /**
    * Fuel card provider exports first (74100/74110), while fuel charge imports first
    * (74200/74210).
    */
   public final static int EXPORTFUELCARDPROVIDER=74100;
   public final static int EXPORTFUELCHARGE=74210;
   public final static int EXPORTFUELTYPE=74070;
   /**
    * Gasoline card pairs import first: card 74000/74010, to bookee 74020/74030, to real bookee
    * 74040/74050; fuel type does too, 74060/74070.
    */
   public final static int EXPORTGASOLINECARD=74010;
   public final static int EXPORTGASOLINECARDTOBOOKEE=74030;
   public final static int EXPORTGASOLINECARDTOREALBOOKEE=74050;
   /**
    * The holiday imports sit ten below in the mapping methods: IMPORTHOLIDAY 49820 and
    * IMPORTHOLIDAYLIST 49840.
    */
   public final static int EXPORTHOLIDAY=49830;
   public final static int EXPORTHOLIDAYLIST=49850;

	/**
	 * eBuS entities and other objects may be exported as files or streams by eBuS
	 */

	public static final int EXPORTVAT = 51600;

	/**
	 * VAT pairs export first: 51600/51610 for VAT, 51620/51630 for VAT value.
	 */
	public static final int EXPORTVATVALUE = 51620;

	public static final int EXPORTPLACE = 42070;

	/**
	 * Payment export 93410, import 93420, and IMPORTDEPOSITPAYOUT 93430.
	 */
	public static final int EXPORTPAYMENT = 93410;

	/**
	 * Import comes first: IMPORTPIRONEX 92400 and IMPORTPIRONEXTOREALBOOKEE 92420.
	 */
	public static final int EXPORTPIRONEX = 92410;

	public static final int EXPORTPIRONEXTOREALBOOKEE = 92430;

	/**
	 * YOBOX pairs import first, ten below: box 92200/92210, to real bookee 92220/92230, to slot
	 * 92240/92250, to bookee 92280/92290, to place 92300/92310.
	 */
	public static final int EXPORTYOBOX = 92210;

	public static final int EXPORTYOBOXTOSLOT = 92250;

	public static final int EXPORTYOBOXTOPLACE = 92310;

	public static final int EXPORTYOBOXTOREALBOOKEE = 92230;

	public static final int EXPORTYOBOXTOBOOKEE = 92290;

	/**
	 * The import sits ten below at 48040 in the person block.
	 */
	public static final int EXPORTPERSON = 48050;

	/**
	 * Import comes first: IMPORTMOBILOCK 132200 and IMPORTMOBILOCKTOREALBOOKEE 132220.
	 */
	public static final int EXPORTMOBILOCK = 132210;

	public static final int EXPORTMOBILOCKTOREALBOOKEE = 132230;

	/**
	 * Sits between GETEXPORTFIELDS 118010 and GETTEMPLATEFIELDSET 118030 in the template run.
	 */
	public static final int EXPORTTABLE = 118020;

	/**
	 * The import sits ten below at IMPORTMEMBER 49130.
	 */
	public static final int EXPORTMEMBER = 49140;

	/**
	 * The member holiday list uses 120120, next to the subscription codes, not near
	 * EXPORTHOLIDAYLIST 49850.
	 */
	public static final int EXPORTMEMBERHOLIDAYLIST = 120120;

	/**
	 * The import sits ten below at IMPORTMEMBERSUBSCRIPTION 120100; EXPORTSUBSCRIPTION uses the
	 * unrelated 49810.
	 */
	public static final int EXPORTMEMBERSUBSCRIPTION = 120110;

	/**
	 * Unrelated in code to the reader GETMEMBERBILLINGACCOUNTS 93030; it sits just below
	 * EXPORTPAYMENT 93410.
	 */
	public static final int EXPORTMEMBERBILLINGACCOUNT = 93400;

	/**
	 * The import sits ten below at IMPORTMEMBERTOBOOKEEGROUP 49150; the extra variant uses
	 * 49200/49210.
	 */
	public static final int EXPORTMEMBERTOBOOKEEGROUP = 49160;

	public static final int EXPORTMEMBERTOPRICEGROUP = 77090;

	public static final int EXPORTMEMBERPRICEGROUP = 77050;

	public static final int EXPORTPRICERULE = 77060;

	public static final int EXPORTPRICEGROUPTORULE = 77070;

	/**
	 * Support realm pairs step by five with import first, 42350/42355; the member link uses
	 * 49320/49330.
	 */
	public static final int EXPORTSUPPORTREALM = 42355;

	/**
	 * The import sits ten below at 42300; the polygon pair 42200/42210 also imports first.
	 */
	public static final int EXPORTSLOT = 42310;

	public static final int EXPORTPOLYGON = 42210;

	public static final int EXPORTREALBOOKEE = 46140;

	public static final int EXPORTREALBOOKEETOBOOKEE = 46160;

	public static final int EXPORTREALBOOKEETOFUELTYPE = 46450;

	public static final int EXPORTMEMBERMODEL = 48070;

	public static final int EXPORTREALBOOKEEODOMETER = 46280;

	/**
	 * Keycard pairs import first: keycard 49260/49270, keycard to member 49280/49290;
	 * GETMEMBERFORKEYCARDSERIALID is 49294.
	 */
	public static final int EXPORTKEYCARDTOMEMBER = 49290;

	/**
	 * Invoice bank account exports first at 52020/52030; its SEPA account pair is 120010/120040.
	 */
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

	public static final int GETCURRENTMEMBEROBJECT = 23005;

	public static final int GETBOOKINGMEMBERDATA = 36190;

	/**
	 * *
	 * Cron scheduler facilities
	 */

	public static final int GETCRONSCHEDULERSTATE = 15520;

	public static final int GETCRONSCHEDULERPRIORITY = 15522;

	public static final int GETDEFAULTCRONSCHEDULERSTARTMODE = 15530;

	public static final int GETCRONSCHEDULERTASKS = 15430;

	/**
	 * Booking
	 */

	public static final int GETBOOKINGINFO = 30130;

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

	public static final int GETBKIDXNR = 31050;

	public static final int GETBOOKINGLISTSTATHEADERS = 36033;

	public static final int GETBOOKINGDATA = 33010;

	public static final int GETBOOKINGADDPROPTYPES = 33040;

	public static final int GETBOOKINGADDPROPS = 72080;

	public static final int GETBOOKEESINFOFORPLACES = 30151;

	public static final int GETENLARGEABLEBOOKINGS = 30310;

	public static final int FORCEENLARGEBOOKING = 30273;

	public static final int GETBOOKINGLIST = 36020;

	public static final int GETBOOKINGLISTCONSTRAINTS = 30355;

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

	public static final int GETBURSTEDACCOUNTINGEXPORT = 79631;

	public static final int GETBURSTEDACCOUNTINGEXPORTFORBANKEXPORT = 79510;

	public static final int GETBURSTEDSCRIPTFORMATTEDACCOUNTINGEXPORT = 79770;

	public static final int GETBURSTEDSCRIPTFORMATTEDBANKEXPORT = 79780;

	public static final int GETCCPAYMENTGENERATIONSTATE = 93340;

	public static final int GETCHANGEABLEBOOKINGLISTPART = 36310;

	public static final int GETCHANGEABLEBOOKINGLISTSIZE = 36300;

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

	public static final int GETEXPORTABLETABLES = 55010;

	public static final int GETEXPORTCONSTRAINTS = 55080;

	public static final int GETEXPORTFIELDS = 118010;

	public static final int GETEXPORTFIELDSORIGINALORDER = 118050;

	public static final int GETEXPORTSWITCHMODE = 55100;

	public static final int GETEXTERNALPAYMENTEXPORTLIST = 131000;

	public static final int GETEXTERNALSYSTEMS = 132000;

	public static final int GETFIELDINTENSITIES = 71090;

	public static final int GETFOREIGNADMINS = 62160;

	public static final int GETFORMATTINGSCRIPTS = 79660;

		public static final int
				GETGACSICOCOSCUCMLIST = 94010,
				GETGACSIDATA = 52040,
				GETGENERICBOOKINGLIST = 36018,
				GETGLOBALMESSAGEFLAGLIST = 84005,
				GETGLOBALMESSAGEFLAGS = 83410,
				GETIBANANDBICARECOMPATIBLE = 79316,
				GETIBANSTRUCTURE = 79318,
				GETIMPLICITBILLINGDATA = 36160,
				GETIMPORTABLETABLES = 55000,
				GETIMPOSSIBLEBOOKINGS = 30330,
				GETINITBOOKINGTIMES = 30462,
				GETINITIALBOOKINGS = 36800,
				GETINITIALCROSSUSAGEORG = 20235,
				GETINVALIDDATA = 79440,
				GETINVOICELIST = 28070,
				GETINVOICELISTPART = 28140,
				GETINVOICELISTSIZE = 28130,
				GETINVOICEPDF = 28090,
				GETINVOICEYEARLIST = 28110,
				GETJYTHONRULE = 77620,
				GETJYTHONRULEHISTORY = 77610,
				GETJYTHONRULELIST = 77600,
				GETKNOWNORGANISATIONS = 36150,
				GETLASTACCESSEDBOOKEES = 30042,
				GETLASTBOOKINGEND = 30506,
				GETLASTENDKM = 72230,
				GETLASTMAILINGNAMENR = 46390,
				GETLATEENLARGEABLEBOOKINGS = 30320,
				GETLATESTACCESSSYSTEMBOOKINGS = 37030,
				GETLATESTBOOKINGSBYBOOKER = 37010,
				GETLATESTBOOKINGSBYCLIENT = 37000,
				GETLATESTIMPOSSIBLEBOOKINGS = 37020,
				GETLATESTINVOICEDATE = 28100,
				GETLETTERPAPERSFORREMINDER = 93140,
				GETLOCKSTATE = 71030,
				GETLOGGEDINMEMBER = 20230,
				GETLOGINSUGGESTION = 62220,
				GETLOGINTOKENADMIN = 20310,
				GETMAILINGSTATE = 46421,
				GETMASTERTABLES = 118000,
				GETMAXBOOKINGLISTLENGTH = 30380,
				GETMAXBOOKINGTIME = 30470,
				GETMEMBERBILLINGACCOUNTS = 93030,
				GETMEMBERBOOKINGADDPROPTYPES = 33050,
				GETMEMBERBOOKINGORGS = 20160,
				GETMEMBERCAPABILITIES = 20200,
				GETMEMBERDATA = 79020,
				GETMEMBERFORKEYCARDSERIALID = 49294,
				GETMEMBERINTENRALORGNR = 20240,
				GETMEMBERLOGINFLAG = 20225,
				GETMEMBERORGS = 79010,
				GETMEMBERPHONENUMBERS = 83140,
				GETMEMBERPRICEGROUPS = 79030,
				GETMEMBERSETTINGKEYS = 32210,
				GETMEMBERSETTINGS = 32220,
				GETMEMBERSETTINGSASOBJECT = 32225,
				GETMESSAGES = 73000,
				GETMESSAGESCOUNT = 73002,
				GETMINBOOKINGTIME = 30460,
				GETMINBOOKINGTIMEORNOW = 30461,
				GETMULTIPLEBILLXML = 78525,
				GETNEARESTBOOKEES = 30044,
				GETNEARESTPLACES = 30122,
				GETNEWLYIMPOSSIBLEBOOKINGS = 30284,
				GETNEXTBOOKINGBEGIN = 30500,
				GETNEXTBOOKINGSTART = 30505,
				GETNEXTFREEMEMBERNRINORG = 49250,
				GETNOPLACECHANGETIMERANGE = 30210,
				GETORGADISTRIBUTIONCHANNELS = 62260,
				GETORGANISATIONTOCUCM = 94090,
				GETORGATTRIBUTES = 132100,
				GETORGBOOKINGADMINDETAILS = 73560,
				GETORGBOOKINGADMINLIST = 73510,
				GETORGBOOKINGADMINSUM = 73570,
				GETORGCAPABILITIES = 22050,
				GETORGDATA = 60100,
				GETORGGEOCOORDINATES = 42110,
				GETORGMESSAGEFLAGLIST = 84000,
				GETORGMESSAGEFLAGS = 84010,
				GETORGOUTERNUM = 60080,
				GETORGSEQUENCECOUNTERS = 80030,
				GETOWNADDRESS = 27999,
				GETOWNBOOKEEGROUPS = 28068,
				GETOWNCATEGORIES = 28065,
				GETOWNERLOGOS = 20040,
				GETOWNERLOGOSMD5 = 20030,
				GETOWNMAILADDRESSES = 28040,
				GETOWNMEMBERS = 62150,
				GETOWNNAME = 27998,
				GETOWNPERSONS = 62140,
				GETOWNPHONENUMBERS = 28150,
				GETOWNSEPADATA= 28066,
				GETOWNSETTINGS = 28060,
				GETPAYMENTGENERATIONSTATE = 93060,
				GETPAYMENTLIST = 93070,
				GETPAYMENTSBYNR = 93303,
				GETPERSONDATA = 48030,
				GETPERSONFORMEMBER = 49080,
				GETPERSONPASSWORDS = 70030,
				GETPLACECOORDINATES = 42060,
				GETPLACEDATAFORBOOKEE = 30120,
				GETPLACEINFOBYNR = 30082,
				GETPLACEMARKSFORADDRESS = 30670,
				GETPLACENRSPLIT = 30464,
				GETPLACENUM = 42040,
				GETPLACEPRODUCTS = 30095,
				GETPLACESFORAREA = 30123,
				GETPOSITIONORPLACEMAP = 49777,
				GETPOSSIBLEMEMBERS = 20280,
				GETPOSSIBLERETURNPLACES = 30800,
				GETPOSSIBLEUSERS = 23022,
				GETPREVIOUSBOOKINGEND = 30490,
				GETPRICECOMPSTATE = 78030,
				GETPRICINGERRORS = 78060,
				GETPRICINGINFO = 72240,
				GETPRICINGOVERVIEW = 78000,
				GETPROVIDERADDPROPS = 77161,
				GETPROVIDERBILLRELEVANTADDPROPS = 77162,
				GETPROVIDERBOOKEETYPES = 77164,
				GETPROVIDERCROSSUSAGECOSTTYPES = 90020,
				GETPROVIDERCROSSUSAGEGROUPS = 90010,
				GETPROVIDERDOCUMENTS = 77180,
				GETPROVIDERFUELMAPPING = 74080,
				GETPROVIDERINVOICEMAILTEMPLATES = 77196,
				GETPROVIDERLETTERPAPERPROPS = 77154,
				GETPROVIDERLETTERPAPERS = 77152,
				GETPROVIDERLETTERPAPERXML = 77192,
				GETPROVIDERPROPERTIES = 77140,
				GETPROVIDERPROPERTIESXML = 77190,
				GETPROVIDERRESOURCEBUNDLE = 77195,
				GETPROVIDERSCRIPTS = 77170,
				GETPROVIDERSINVOICEBANKACCOUNTS = 79640,
				GETPROVIDERTASKQUEUESANDOWNERS = 77340,
				GETPROVIDERTASKTYPES = 77430,
				GETPROVIDERTCAPS = 77160,
				GETREALBOOKEEREFERENCEENTITIES = 36900,
				GETREALBOOKEESFORBOOKEE = 30105,
				GETREALBOOKEETREE = 49772,
				GETREMARKCONTENT = 49768,
				GETREMARKONLYBOOKINGS = 30352,
				GETREMOTECARDACCESSPERMISSION = 30730,
				GETREMOTECROSSUSAGECITIES = 30590,
				GETREPLACEMENTBOOKEE = 30215,
				GETRESTRICTEDBOOKEECOUNT = 30510,
				GETREWORKEDSELECTION = 30220,
				GETROLANDEXPORTABLEBOOKINGS = 90070,
				GETROLANDEXPORTSTATE = 90030,
				GETROLANDREGIONID = 30610,
				GETROLANDREGIONNAME = 30620,
				GETSCRIPT = 57030,
				GETSCRIPTFORMATTEDACCOUNTINGEXPORT = 79650,
				GETSCRIPTFORMATTEDBANKEXPORT = 79655,
				GETSCRIPTLIST = 57080,
				GETSCRIPTVERSIONLIST = 57020,
				GETSEPACONVERTMEMBERDATA = 79352,
				GETSERVERBACKGROUNDSCRIPTEXECUTORS = 57070,
				GETSERVERINFORMATION = 10060,
				GETSERVERNICKNAME = 20050,
				GETSHOWALLMEMBERBOOKINGS = 28160,
				GETSTATEOFCHARGE = 168200,
				GETSTATEOFCHARGEBYNR = 168210,
				GETSTATICREMARK = 49760,
				GETSTATICREMARKCOUNT = 49762,
				GETSTOPABLEBOOKINGS = 30300,
				GETSTOREDPOPUPMESSAGES = 83440,
				GETSUBSCRIBABLEBOOKEES = 120140,
				GETSUBSCRIBABLEMEMBERS = 120130,
				GETSUBSCRIPTIONLISTPART = 120160,
				GETSUBSCRIPTIONLISTSIZE = 120150,
				GETSUBSCRIPTIONMODE = 120170,
				GETTABLESETTINGS = 119030,
				GETTASKBINDINGS = 83110,
				GETTASKHISTORY = 83040,
				GETTASKMESSAGEFLAGS = 83080,
				GETTASKQUEUEADMINS = 83000,
				GETTASKQUEUES = 82020,
				GETTASKS = 83030,
				GETTASKTYPES = 82100,
				GETTEMPLATEFIELDSET = 118030,
				GETTEMPLATESFORTABLE = 118040,
				GETTHREADCOUNT = 15185,
				GETTIMEZONE = 20060,
				GETTRIPDATABOOKEES = 72210,
				GETTRIPINFO = 72110,
				GETTRIPLISTPART = 36250,
				GETTRIPLISTSIZE = 36240,
				GETTRIPPABLEBOOKINGS = 72220,
				GETTRUSTEDNUMBERPROBLEMTARGETS = 125170,
				GETUSERTELDATA = 23020,
				GETVACRESERVATIONS = 71250,
				GETWIDGETSETTINGS = 119050,
				GETWITHBOOKINGSINTIMERANGE = 36810,
				GETWITHOUTBOOKINGSINTIMERANGE = 36820,
				GETWITHOUTTURNOVERINTIMERANGE = 36840,
				GETWITHTURNOVERINTIMERANGE = 36830,
				GETXML = 59020,
				GETXMLFORTEMPLATE = 118070,
				GETXMLSTRING = 59040,
				GETXMLVERSIONLIST = 59050,
				GETXRECHNUNG = 78536,
				GLOBALMESSAGECONNECTIVE = 83400,
				GRANTADMINRIGHT = 62040,
				GRANTANONYMOUSBOOKING = 70092,
				GRANTREPLACEMENTBOOKING = 70096,
				GRANTSELFBOOKRIGHT = 70080,
				HANDLECOCOSSUBSYSTEMINFO = 150010,
				HASSUBMEMBERS = 23030,
				HASSUBMEMBERSWITHOUTORG = 23060,
				IMPORTADDPROPTYPE = 50010,
				IMPORTAREA = 42100,
				IMPORTASMOCKUP = 92550,
				IMPORTASMOCKUPTOREALBOOKEE = 92570,
				IMPORTATTRIBTOBOOKEE = 45080,
				IMPORTATTRIBTOPLACE = 45120,
				IMPORTATTRIBTOREALBOOKEE = 45100,
				IMPORTATTRIBUTE = 45060,
				IMPORTBATTERY = 74500,
				IMPORTBATTERYTOBOOKEE = 74520,
				IMPORTBATTERYTOREALBOOKEE = 74540,
				IMPORTBEACON = 92270,
				IMPORTBILLTIMERANGE = 77120,
				IMPORTBILLTYPE = 52010,
				IMPORTBOOKEE = 46100,
				IMPORTBOOKEEGROUP = 47050,
				IMPORTBOOKEEODOMETER = 46270,
				IMPORTBOOKEEPRICEGROUP = 77000,
				IMPORTBOOKEEPRODUCT = 44070,
				IMPORTBOOKEETOAREA = 46122,
				IMPORTBOOKEETOFUELTYPE = 46440,
				IMPORTBOOKEETOPLACE = 46120,
				IMPORTBOOKEETOPRICEGROUP = 77100,
				IMPORTBOOKEETYPE = 43080,
				IMPORTBOOKING = 80000,
				IMPORTBOOKINGADDPROP = 51530,
				IMPORTBOOKINGREMARKPHRASE = 95000,
				IMPORTBTALT = 43100,
				IMPORTCATEGORY = 51010,
				IMPORTCATEGORYTOCATVALUE = 51050,
				IMPORTCATVALUE = 51030,
				IMPORTCISBCKM = 92020,
				IMPORTCISBCKMTOBOOKEE = 92080,
				IMPORTCISBCKMTOREALBOOKEE = 92100,
				IMPORTCISBCSA = 92040,
				IMPORTCISBCSATOBOOKEE = 92120,
				IMPORTCISBCSATOREALBOOKEE = 92140,
				IMPORTCISKEYMANAGER = 92000,
				IMPORTCISKEYMANAGERTOPLACE = 92060,
				IMPORTCITY = 40100,
				IMPORTCLOUDBOX = 92700,
				IMPORTCLOUDBOXTOREALBOOKEE = 92720,
				IMPORTCONFIGELEMENT = 46250,
				IMPORTCONFIGTAB = 46230,
				IMPORTCONNICOMPUTER = 91000,
				IMPORTCONNITOBOOKEE = 91020,
				IMPORTCONNITOREALBOOKEE = 91040,
				IMPORTCOSTTYPE = 51510,
				IMPORTCOSTTYPEACCOUNT = 51650,
				IMPORTCROSSUSAGEORGTOMEMBER = 77300,
				IMPORTCSVLINE = 55030,
				IMPORTDEPOSITPAYOUT = 93430,
				IMPORTDIALOGCONFIG = 46210,
				IMPORTDISTRICT = 41060,
				IMPORTENTRANCE = 92600,
				IMPORTEVENTTOSCRIPT = 57120,
				IMPORTEXPLICITBILLINGDATA = 72250,
				IMPORTFALLBACKAS = 92500,
				IMPORTFALLBACKASTOREALBOOKEE = 92520,
				IMPORTFILTER = 46310,
				IMPORTFILTERVARIABLE = 46340,
				IMPORTFIXCOSTBILLINGDATA = 72291,
				IMPORTFIXCOSTRULE = 51550,
				IMPORTFIXCOSTRULEVALUE = 51590,
				IMPORTFLEAUNIT = 94200,
				IMPORTFLEAUNITTOREALBOOKEE = 94210,
				IMPORTFUELCARDPROVIDER = 74110,
				IMPORTFUELCHARGE = 74200,
				IMPORTFUELTYPE = 74060,
				IMPORTGASOLINECARD = 74000,
				IMPORTGASOLINECARDTOBOOKEE = 74020;
	

   @Override
   public int symbolToNumeric(String request)
   {
      if ("ABANDONMAILING".equals(request))
         return 46410;
      if ("ABORTDOWNLOAD".equals(request))
         return 71125;
      if ("ABORTENDTRIP".equals(request))
         return 30790;
      if ("ABORTROLANDTHREAD".equals(request))
         return 90090;
      if ("ABORTUPLOAD".equals(request))
         return 71115;
      if ("ACCESSSYSTEMSTATECHANGED".equals(request))
         return 72100;
      if ("ADDABOBOOKING".equals(request))
         return 30235;
      if ("ADDATTACHMENT".equals(request))
         return 46385;
      if ("ADDBLOCKINGBOOKING".equals(request))
         return 30237;
      if ("ADDBOOKEE".equals(request))
         return 46000;
      if ("ADDBOOKEEATTRIB".equals(request))
         return 45000;
      if ("ADDBOOKEEGROUP".equals(request))
         return 47000;
      if ("ADDBOOKEETYPE".equals(request))
         return 43000;
      if ("ADDBOOKING".equals(request))
         return 30230;
      if ("ADDBOOKINGREMARK".equals(request))
         return 72010;
      if ("ADDCITY".equals(request))
         return 40000;
      if ("ADDDISTRICT".equals(request))
         return 41000;
      if ("ADDFUELCHARGE".equals(request))
         return 72530;
      if ("ADDFUELCHARGEREFUND".equals(request))
         return 72560;
      if ("ADDGACSICOCOSCUCM".equals(request))
         return 94020;
      if ("ADDINTERNALBOOKING".equals(request))
         return 30232;
      if ("ADDKNOWNORGANISATION".equals(request))
         return 125140;
      if ("ADDKNOWNORGANISATIONWITHTIMEZONE".equals(request))
         return 125150;
      if ("ADDMEMBER".equals(request))
         return 49000;
      if ("ADDMULTIPLEFUELCHARGEREFUNDS".equals(request))
         return 72590;
      if ("ADDORCHANGEBOOKEEDATA".equals(request))
         return 46030;
      if ("ADDPERSON".equals(request))
         return 48000;
      if ("ADDPLACE".equals(request))
         return 42000;
      if ("ADDRETROBOOKING".equals(request))
         return 30231;
      if ("ADDTASKBINDING".equals(request))
         return 83090;
      if ("ADDTOACCESSAUTHLOGGER".equals(request))
         return 120300;
      if ("ADDTOASEVENTLOGGER".equals(request))
         return 168000;
      if ("ADDTOASINFOLOGGER".equals(request))
         return 37040;
      if ("ADDTOBACKGROUNDLOGGER".equals(request))
         return 15450;
      if ("ADDTOBASELOGGER".equals(request))
         return 18050;
      if ("ADDTOBOOKINGLOGGER".equals(request))
         return 32000;
      if ("ADDTOCONFIGLOGGER".equals(request))
         return 18000;
      if ("ADDTOCUCMINFOLOGGER".equals(request))
         return 18070;
      if ("ADDTOPREBOOKINGLOGGER".equals(request))
         return 32020;
      if ("ADDTOTASKLOGGER".equals(request))
         return 83050;
      if ("ADDTRIPDATA".equals(request))
         return 72000;
      if ("ADMINAUTHENTICATE".equals(request))
         return 20141;
      if ("ADMINCANCELBOOKING".equals(request))
         return 30281;
      if ("ADMINCHANGEBOOKING".equals(request))
         return 30282;
      if ("ADMINFORORG".equals(request))
         return 62060;
      if ("ADMINGACSICOCOSCUCM".equals(request))
         return 94000;
      if ("ADMINLOGIN".equals(request))
         return 20140;
      if ("ALLOCATEBILLITEMSFORBILL".equals(request))
         return 78700;
      if ("ALLOWSUBMEMBERS".equals(request))
         return 49170;
      if ("ANONYMOUSMEMBERAUTHENTICATE".equals(request))
         return 20154;
      if ("ANONYMOUSMEMBERLOGIN".equals(request))
         return 20153;
      if ("AQUIRELOGINTOKEN".equals(request))
         return 20300;
      if ("ASSIGNBILLTOACCOUNTINGEXPORT".equals(request))
         return 78610;
      if ("ASSIGNBILLTOBANKEXPORT".equals(request))
         return 78600;
      if ("ASSIGNBILLTOCREDITCARDEXPORT".equals(request))
         return 78730;
      if ("ASSIGNBILLTOEXTERNALPAYMENTEXPORT".equals(request))
         return 131010;
      if ("BALANCEDEBITWITHCREDIT".equals(request))
         return 93150;
      if ("BANKDATATESTCONNETIVE".equals(request))
         return 79300;
      if ("BOOKEEHASATTRIB".equals(request))
         return 46060;
      if ("BOOKEENOW".equals(request))
         return 32270;
      if ("BOOKINGTRYTIMERANGE".equals(request))
         return 30450;
      if ("CALCULATEACCOUNT".equals(request))
         return 93310;
      if ("CANCELACCESSSYSTEMTASK".equals(request))
         return 71220;
      if ("CANCELBILLITEMS".equals(request))
         return 78650;
      if ("CANCELBOOKING".equals(request))
         return 30250;
      if ("CANCELBOOKINGFROMNOW".equals(request))
         return 30260;
      if ("CANCELPAYMENT".equals(request))
         return 93110;
      if ("CHANGEACCOUNTINGEXPORTCOMMENT".equals(request))
         return 79616;
      if ("CHANGEACCOUNTINGEXPORTDATES".equals(request))
         return 79615;
      if ("CHANGEBANKEXPORTCOMMENT".equals(request))
         return 79611;
      if ("CHANGEBILLSTATE".equals(request))
         return 78540;
      if ("CHANGEBLOCKINGBOOKING".equals(request))
         return 30243;
      if ("CHANGEBOOKEEATTRIBNAME".equals(request))
         return 45010;
      if ("CHANGEBOOKEEDATA".equals(request))
         return 46020;
      if ("CHANGEBOOKEEGROUPNAME".equals(request))
         return 47010;
      if ("CHANGEBOOKEETYPE".equals(request))
         return 30930;
      if ("CHANGEBOOKEETYPENAME".equals(request))
         return 43010;
      if ("CHANGEBOOKING".equals(request))
         return 30240;
      if ("CHANGEBOOKINGBILLSTATE".equals(request))
         return 36220;
      if ("CHANGEBOOKINGCARD".equals(request))
         return 30820;
      if ("CHANGEBOOKINGMEMBER".equals(request))
         return 30680;
      if ("CHANGEBOOKINGREMARK".equals(request))
         return 72050;
      if ("CHANGECITYABBREV".equals(request))
         return 40020;
      if ("CHANGECITYCOORDINATES".equals(request))
         return 40050;
      if ("CHANGECITYENHANCEDCOORDINATES".equals(request))
         return 40070;
      if ("CHANGECITYFORDISTRICT".equals(request))
         return 41020;
      if ("CHANGECITYNAME".equals(request))
         return 40010;
      if ("CHANGECREDITCARDEXPORTCOMMENT".equals(request))
         return 79730;
      if ("CHANGEDISTRICTFORPLACE".equals(request))
         return 42020;
      if ("CHANGEDISTRICTNAME".equals(request))
         return 41010;
      if ("CHANGEEXTERNALPAYMENTEXPORTCOMMENT".equals(request))
         return 131060;
      if ("CHANGEEXTERNALPAYMENTEXPORTDATES".equals(request))
         return 131070;
      if ("CHANGEFUELCHARGE".equals(request))
         return 72540;
      if ("CHANGEGACSICOCOSCUCM".equals(request))
         return 94040;
      if ("CHANGEINTERNALBOOKING".equals(request))
         return 30245;
      if ("CHANGEMEMBERNUM".equals(request))
         return 49060;
      if ("CHANGEPERSONDATA".equals(request))
         return 48010;
      if ("CHANGEPLACECOORDINATES".equals(request))
         return 42050;
      if ("CHANGEPLACENAME".equals(request))
         return 42010;
      if ("CHANGETASK".equals(request))
         return 83020;
      if ("CHECKFIXCOSTCOMPUTATION".equals(request))
         return 79170;
      if ("CHECKFORCANCELLEDBILLITEMS".equals(request))
         return 78660;
      if ("CHECKFORCANCELLEDBILLS".equals(request))
         return 78670;
      if ("CHECKTACCONFIRMATION".equals(request))
         return 32227;
      if ("CISDOORCLOSECOMMAND".equals(request))
         return 36077;
      if ("CISDOOROPENCOMMAND".equals(request))
         return 36076;
      if ("CISSENDCROSSUSELIST".equals(request))
         return 70420;
      if ("CISSENDDEMANDBCSACARCONFIG".equals(request))
         return 70290;
      if ("CISSENDDEMANDCROSSUSAGELIST".equals(request))
         return 70243;
      if ("CISSENDDEMANDEVENTLIST".equals(request))
         return 70241;
      if ("CISSENDDEMANDFPCONFIG".equals(request))
         return 70285;
      if ("CISSENDDEMANDGPSPOSITION".equals(request))
         return 70300;
      if ("CISSENDDEMANDGSMCONFIG".equals(request))
         return 70280;
      if ("CISSENDDEMANDIPCONFIG".equals(request))
         return 70282;
      if ("CISSENDDEMANDKEYMANAGERCONFIG".equals(request))
         return 70400;
      if ("CISSENDDEMANDLOCKLIST".equals(request))
         return 70242;
      if ("CISSENDDEMANDREMOVEDKEYLIST".equals(request))
         return 70440;
      if ("CISSENDDEMANDTEXTKEYMANAGER".equals(request))
         return 70210;
      if ("CISSENDDEMANDTEXTSTANDALONE".equals(request))
         return 70220;
      if ("CISSENDDEMANDTIMECONFIG".equals(request))
         return 70287;
      if ("CISSENDDEV".equals(request))
         return 70175;
      if ("CISSENDDTD".equals(request))
         return 70170;
      if ("CISSENDINITUPDATE".equals(request))
         return 70245;
      if ("CISSENDREMOTEKEYCARDACCESS".equals(request))
         return 36075;
      if ("CISSENDREMOTEREQUEST".equals(request))
         return 70244;
      if ("CISSENDSETBCSACARCONFIG".equals(request))
         return 70291;
      if ("CISSENDSETCROSSUSAGELIST".equals(request))
         return 70261;
      if ("CISSENDSETEVENTLIST".equals(request))
         return 70255;
      if ("CISSENDSETFPCONFIG".equals(request))
         return 70284;
      if ("CISSENDSETGSMCONFIG".equals(request))
         return 70281;
      if ("CISSENDSETIPCONFIG".equals(request))
         return 70283;
      if ("CISSENDSETKEYMANAGERCONFIG".equals(request))
         return 70410;
      if ("CISSENDSETLOCKLIST".equals(request))
         return 70260;
      if ("CISSENDSETREMOVEDKEYLIST".equals(request))
         return 70450;
      if ("CISSENDSETTEXTKEYMANAGER".equals(request))
         return 70230;
      if ("CISSENDSETTEXTSTANDALONE".equals(request))
         return 70240;
      if ("CISSENDSETTIMECONFIG".equals(request))
         return 70286;
      if ("CLEARBILLCOSTENGINEPROTOCOLS".equals(request))
         return 78640;
      if ("CLOSEACCOUNTINGEXPORT".equals(request))
         return 79620;
      if ("CLOSEBANKEXPORT".equals(request))
         return 79420;
      if ("CLOSECREDITCARDEXPORT".equals(request))
         return 79750;
      if ("CLOSEEXTERNALPAYMENTEXPORT".equals(request))
         return 131040;
      if ("COMPUTEBOOKINGPRICE".equals(request))
         return 30660;
      if ("COMPUTERIDEPRICE".equals(request))
         return 79060;
      if ("CONFIRMACCOUNTINGEXPORT".equals(request))
         return 79635;
      if ("CONFIRMED".equals(request))
         return 33000;
      if ("CONNIDOORCLOSECOMMAND".equals(request))
         return 122111;
      if ("CONNIDOOROPENCOMMAND".equals(request))
         return 122110;
      if ("CONNIDTDWITHFINISH".equals(request))
         return 122114;
      if ("CONNIREMOTELOGIN".equals(request))
         return 122112;
      if ("CONNIREMOTELOGOFF".equals(request))
         return 122113;
      if ("CONNISENDDTD".equals(request))
         return 122100;
      if ("CONTINUETRIP".equals(request))
         return 30970;
      if ("CONVERTIBAN".equals(request))
         return 79356;
      if ("COPYATTACHMENT".equals(request))
         return 46415;
      if ("CREATEADMIN".equals(request))
         return 62130;
      if ("CREATEAUTOREMINDER".equals(request))
         return 78820;
      if ("CREATEBOOKINGTASK".equals(request))
         return 83015;
      if ("CREATECOPIES".equals(request))
         return 118060;
      if ("CREATEFUELCHARGEFROMINVOICELINE".equals(request))
         return 72330;
      if ("CREATENEWDATA".equals(request))
         return 118080;
      if ("CREATEORG".equals(request))
         return 60040;
      if ("CREATEPAYMENTFORACCOUNT".equals(request))
         return 93090;
      if ("CREATEPAYMENTFORBILL".equals(request))
         return 93080;
      if ("CREATEPAYMENTSFORACCOUNTTRANSACTION".equals(request))
         return 93100;
      if ("CREATEPAYOUTFORACCOUNT".equals(request))
         return 93095;
      if ("CREATEREMINDER".equals(request))
         return 78810;
      if ("CREATETASK".equals(request))
         return 83010;
      if ("DBADMINCONNECTIVE".equals(request))
         return 22020;
      if ("DBBOOKINGCONNECTIVE".equals(request))
         return 22010;
      if ("DBBOOTSTRAP".equals(request))
         return 20170;
      if ("DBCONNECTIVE".equals(request))
         return 10080;
      if ("DELBOOKEEATTRIB".equals(request))
         return 45020;
      if ("DELBOOKEEGROUP".equals(request))
         return 47020;
      if ("DELBOOKEEGROUPFORMEMBER".equals(request))
         return 49040;
      if ("DELBOOKEETYPE".equals(request))
         return 43020;
      if ("DELBOOKINGREMARK".equals(request))
         return 72060;
      if ("DELCITY".equals(request))
         return 40030;
      if ("DELDISTRICT".equals(request))
         return 41030;
      if ("DELETEFILE".equals(request))
         return 71140;
      if ("DELETEMESSAGE".equals(request))
         return 73010;
      if ("DELMEMBER".equals(request))
         return 49070;
      if ("DELPERSON".equals(request))
         return 48020;
      if ("DELPLACE".equals(request))
         return 42030;
      if ("DEMANDGPSPOSITION".equals(request))
         return 71160;
      if ("DEMANDSTATEREPORT".equals(request))
         return 71194;
      if ("DEMANDTRIPDATA".equals(request))
         return 71193;
      if ("DENYSUBMEMBERS".equals(request))
         return 49180;
      if ("DOWNLOADFILE".equals(request))
         return 71120;
      if ("DROPCOMPUTEDPRICES".equals(request))
         return 78070;
      if ("DROPFUELCHARGEREFUND".equals(request))
         return 72570;
      if ("DROPGACSICOCOSCUCM".equals(request))
         return 94030;
      if ("DROPMULTIPLEFUELCHARGEREFUNDS".equals(request))
         return 72600;
      if ("DROPPROVIDERLETTERPAPER".equals(request))
         return 77156;
      if ("DROPSTOREDPOPUPMESSAGES".equals(request))
         return 83450;
      if ("EBUSSERVERCONNECTIVE".equals(request))
         return 110110;
      if ("ENDCSVIMPORT".equals(request))
         return 55040;
      if ("ENDTRIP".equals(request))
         return 30780;
      if ("ENLARGEBLOCKINGBOOKING".equals(request))
         return 30274;
      if ("ENLARGEBOOKING".equals(request))
         return 30270;
      if ("ENLARGEINTERNALBOOKING".equals(request))
         return 30278;
      if ("ENLARGERETROBOOKING".equals(request))
         return 30276;
      if ("ENTERMAINTENANCEMODE".equals(request))
         return 71190;
      if ("ESTIMATEBOOKINGPRICE".equals(request))
         return 30750;
      if ("EXECUTESCRIPT".equals(request))
         return 58510;
      if ("EXPORTADDPROPTYPE".equals(request))
         return 50000;
      if ("EXPORTAREA".equals(request))
         return 42090;
      if ("EXPORTASMOCKUP".equals(request))
         return 92560;
      if ("EXPORTASMOCKUPTOREALBOOKEE".equals(request))
         return 92580;
      if ("EXPORTATTRIBTOBOOKEE".equals(request))
         return 45070;
      if ("EXPORTATTRIBTOPLACE".equals(request))
         return 45110;
      if ("EXPORTATTRIBTOREALBOOKEE".equals(request))
         return 45090;
      if ("EXPORTATTRIBUTE".equals(request))
         return 45050;
      if ("EXPORTBATTERY".equals(request))
         return 74510;
      if ("EXPORTBATTERYTOBOOKEE".equals(request))
         return 74530;
      if ("EXPORTBATTERYTOREALBOOKEE".equals(request))
         return 74550;
      if ("EXPORTBEACON".equals(request))
         return 92260;
      if ("EXPORTBILLTIMERANGE".equals(request))
         return 77130;
      if ("EXPORTBILLTYPE".equals(request))
         return 52000;
      if ("EXPORTBOOKEE".equals(request))
         return 46090;
      if ("EXPORTBOOKEEGROUP".equals(request))
         return 47040;
      if ("EXPORTBOOKEEODOMETER".equals(request))
         return 46260;
      if ("EXPORTBOOKEEPRICEGROUP".equals(request))
         return 77040;
      if ("EXPORTBOOKEEPRODUCT".equals(request))
         return 44060;
      if ("EXPORTBOOKEETOAREA".equals(request))
         return 46121;
      if ("EXPORTBOOKEETOFUELTYPE".equals(request))
         return 46430;
      if ("EXPORTBOOKEETOPLACE".equals(request))
         return 46110;
      if ("EXPORTBOOKEETOPRICEGROUP".equals(request))
         return 77110;
      if ("EXPORTBOOKEETYPE".equals(request))
         return 43070;
      if ("EXPORTBOOKINGADDPROP".equals(request))
         return 51520;
      if ("EXPORTBOOKINGBYNRINORG".equals(request))
         return 80010;
      if ("EXPORTBOOKINGBYTIMERANGE".equals(request))
         return 80020;
      if ("EXPORTBOOKINGMEMBERADDPROPS".equals(request))
         return 36320;
      if ("EXPORTBOOKINGREMARKPHRASE".equals(request))
         return 95010;
      if ("EXPORTBTALT".equals(request))
         return 43090;
      if ("EXPORTCATEGORY".equals(request))
         return 51000;
      if ("EXPORTCATEGORYTOCATVALUE".equals(request))
         return 51040;
      if ("EXPORTCATVALUE".equals(request))
         return 51020;
      if ("EXPORTCISBCKM".equals(request))
         return 92030;
      if ("EXPORTCISBCKMTOBOOKEE".equals(request))
         return 92090;
      if ("EXPORTCISBCKMTOREALBOOKEE".equals(request))
         return 92110;
      if ("EXPORTCISBCSA".equals(request))
         return 92050;
      if ("EXPORTCISBCSATOBOOKEE".equals(request))
         return 92130;
      if ("EXPORTCISBCSATOREALBOOKEE".equals(request))
         return 92150;
      if ("EXPORTCISKEYMANAGER".equals(request))
         return 92010;
      if ("EXPORTCISKEYMANAGERTOPLACE".equals(request))
         return 92070;
      if ("EXPORTCITY".equals(request))
         return 40090;
      if ("EXPORTCLOUDBOX".equals(request))
         return 92710;
      if ("EXPORTCLOUDBOXTOREALBOOKEE".equals(request))
         return 92730;
      if ("EXPORTCONFIGELEMENT".equals(request))
         return 46240;
      if ("EXPORTCONFIGTAB".equals(request))
         return 46220;
      if ("EXPORTCONNICOMPUTER".equals(request))
         return 91010;
      if ("EXPORTCONNITOBOOKEE".equals(request))
         return 91030;
      if ("EXPORTCONNITOREALBOOKEE".equals(request))
         return 91050;
      if ("EXPORTCOSTTYPE".equals(request))
         return 51500;
      if ("EXPORTCOSTTYPEACCOUNT".equals(request))
         return 51640;
      if ("EXPORTCROSSUSAGEORGTOMEMBER".equals(request))
         return 77310;
      if ("EXPORTDATACHANGEHISTORY".equals(request))
         return 55050;
      if ("EXPORTDIALOGCONFIG".equals(request))
         return 46200;
      if ("EXPORTDISTRICT".equals(request))
         return 41050;
      if ("EXPORTENTRANCE".equals(request))
         return 92610;
      if ("EXPORTEVENTTOSCRIPT".equals(request))
         return 57110;
      if ("EXPORTEXPLICITBILLINGDATA".equals(request))
         return 72260;
      if ("EXPORTFALLBACKAS".equals(request))
         return 92510;
      if ("EXPORTFALLBACKASTOREALBOOKEE".equals(request))
         return 92530;
      if ("EXPORTFILTER".equals(request))
         return 46300;
      if ("EXPORTFILTERVARIABLE".equals(request))
         return 46330;
      if ("EXPORTFIXCOSTBILLINGDATA".equals(request))
         return 72290;
      if ("EXPORTFIXCOSTRULE".equals(request))
         return 51540;
      if ("EXPORTFIXCOSTRULEVALUE".equals(request))
         return 51580;
      if ("EXPORTFLEAUNIT".equals(request))
         return 94205;
      if ("EXPORTFLEAUNITTOREALBOOKEE".equals(request))
         return 94215;
      if ("EXPORTFUELCARDPROVIDER".equals(request))
         return 74100;
      if ("EXPORTFUELCHARGE".equals(request))
         return 74210;
      if ("EXPORTFUELTYPE".equals(request))
         return 74070;
      if ("EXPORTGASOLINECARD".equals(request))
         return 74010;
      if ("EXPORTGASOLINECARDTOBOOKEE".equals(request))
         return 74030;
      if ("EXPORTGASOLINECARDTOREALBOOKEE".equals(request))
         return 74050;
      if ("EXPORTHOLIDAY".equals(request))
         return 49830;
      if ("EXPORTHOLIDAYLIST".equals(request))
         return 49850;
      if ("EXPORTINOPENOFFICEFORMAT".equals(request))
         return 49240;
      if ("EXPORTINVOICEBANKACCOUNT".equals(request))
         return 52020;
      if ("EXPORTINVOICEBANKACCOUNTSEPAACCOUNT".equals(request))
         return 120010;
      if ("EXPORTKEYCARD".equals(request))
         return 49270;
      if ("EXPORTKEYCARDTOMEMBER".equals(request))
         return 49290;
      if ("EXPORTMAIL".equals(request))
         return 46350;
      if ("EXPORTMEMBER".equals(request))
         return 49140;
      if ("EXPORTMEMBERBILLINGACCOUNT".equals(request))
         return 93400;
      if ("EXPORTMEMBERHOLIDAYLIST".equals(request))
         return 120120;
      if ("EXPORTMEMBERMODEL".equals(request))
         return 48070;
      if ("EXPORTMEMBERPRICEGROUP".equals(request))
         return 77050;
      if ("EXPORTMEMBERSEPAACCOUNT".equals(request))
         return 120020;
      if ("EXPORTMEMBERSUBSCRIPTION".equals(request))
         return 120110;
      if ("EXPORTMEMBERTCAPTOFIXCOSTRULE".equals(request))
         return 51560;
      if ("EXPORTMEMBERTOBILLITEMRECEIVER".equals(request))
         return 49310;
      if ("EXPORTMEMBERTOBOOKEEGROUP".equals(request))
         return 49160;
      if ("EXPORTMEMBERTOBOOKEEGROUPEXTRA".equals(request))
         return 49210;
      if ("EXPORTMEMBERTOPRICEGROUP".equals(request))
         return 77090;
      if ("EXPORTMEMBERTOSUPPORTREALM".equals(request))
         return 49330;
      if ("EXPORTMOBILOCK".equals(request))
         return 132210;
      if ("EXPORTMOBILOCKTOREALBOOKEE".equals(request))
         return 132230;
      if ("EXPORTPAYMENT".equals(request))
         return 93410;
      if ("EXPORTPERSON".equals(request))
         return 48050;
      if ("EXPORTPIRONEX".equals(request))
         return 92410;
      if ("EXPORTPIRONEXTOREALBOOKEE".equals(request))
         return 92430;
      if ("EXPORTPLACE".equals(request))
         return 42070;
      if ("EXPORTPOLYGON".equals(request))
         return 42210;
      if ("EXPORTPRICEGROUPTORULE".equals(request))
         return 77070;
      if ("EXPORTPRICERULE".equals(request))
         return 77060;
      if ("EXPORTPROMOTIONCODE".equals(request))
         return 120210;
      if ("EXPORTREALBOOKEE".equals(request))
         return 46140;
      if ("EXPORTREALBOOKEEODOMETER".equals(request))
         return 46280;
      if ("EXPORTREALBOOKEETOBOOKEE".equals(request))
         return 46160;
      if ("EXPORTREALBOOKEETOFUELTYPE".equals(request))
         return 46450;
      if ("EXPORTREPORTINGDB".equals(request))
         return 15510;
      if ("EXPORTROLANDBOOKINGS".equals(request))
         return 90080;
      if ("EXPORTROLANDCUSTOMERS".equals(request))
         return 90000;
      if ("EXPORTROLANDREGIONS".equals(request))
         return 90040;
      if ("EXPORTSCRIPT".equals(request))
         return 57000;
      if ("EXPORTSCRIPTPARAM".equals(request))
         return 57050;
      if ("EXPORTSEPAMANDATE".equals(request))
         return 120000;
      if ("EXPORTSLOT".equals(request))
         return 42310;
      if ("EXPORTSUBSCRIPTION".equals(request))
         return 49810;
      if ("EXPORTSUPPORTREALM".equals(request))
         return 42355;
      if ("EXPORTTABLE".equals(request))
         return 118020;
      if ("EXPORTTASKQUEUE".equals(request))
         return 82010;
      if ("EXPORTTASKTYPE".equals(request))
         return 82090;
      if ("EXPORTVAT".equals(request))
         return 51600;
      if ("EXPORTVATVALUE".equals(request))
         return 51620;
      if ("EXPORTVOUCHER".equals(request))
         return 166250;
      if ("EXPORTVOUCHERTYPE".equals(request))
         return 166050;
      if ("EXPORTVOUCHERTYPETOCOSTTYPE".equals(request))
         return 166150;
      if ("EXPORTXML".equals(request))
         return 59000;
      if ("EXPORTYOBOX".equals(request))
         return 92210;
      if ("EXPORTYOBOXTOBOOKEE".equals(request))
         return 92290;
      if ("EXPORTYOBOXTOPLACE".equals(request))
         return 92310;
      if ("EXPORTYOBOXTOREALBOOKEE".equals(request))
         return 92230;
      if ("EXPORTYOBOXTOSLOT".equals(request))
         return 92250;
      if ("FILLBINDINGENTITIES".equals(request))
         return 83150;
      if ("FINDFUELCHARGEBOOKING".equals(request))
         return 72510;
      if ("FINISHIMPORTBOOKEETOPLACE".equals(request))
         return 46130;
      if ("FINISHIMPORTREALBOOKEETOBOOKEE".equals(request))
         return 46180;
      if ("FINISHIMPORTSUBSCRIPTION".equals(request))
         return 49860;
      if ("FORCEDMAILING".equals(request))
         return 46420;
      if ("FORCEENLARGEBOOKING".equals(request))
         return 30273;
      if ("FORCEIMMOBILIZERBLOCK".equals(request))
         return 71230;
      if ("FORCEIMMOBILIZERUNBLOCK".equals(request))
         return 71240;
      if ("GACSICONNECTIVE".equals(request))
         return 10150;
      if ("GETACCOUNTINGDEBITOREXPORT".equals(request))
         return 79632;
      if ("GETACCOUNTINGEXPORT".equals(request))
         return 79630;
      if ("GETACCOUNTINGEXPORTFORBANKEXPORT".equals(request))
         return 79500;
      if ("GETACCOUNTINGEXPORTFORCREDITCARDEXPORT".equals(request))
         return 79760;
      if ("GETACCOUNTINGEXPORTLIST".equals(request))
         return 79600;
      if ("GETADDITIONALMEMBERBOOKINGFLAGS".equals(request))
         return 22005;
      if ("GETADMINBOOKINGDETAILS".equals(request))
         return 73540;
      if ("GETADMINBOOKINGSUM".equals(request))
         return 73550;
      if ("GETADMINDATA".equals(request))
         return 62120;
      if ("GETADMINLIST".equals(request))
         return 73500;
      if ("GETADMINLOGINDETAILS".equals(request))
         return 73520;
      if ("GETADMINLOGINSUM".equals(request))
         return 73530;
      if ("GETADMINMASTERS".equals(request))
         return 62230;
      if ("GETADMINORGS".equals(request))
         return 23050;
      if ("GETADMINRIGHTS".equals(request))
         return 22000;
      if ("GETADMINSETTINGS".equals(request))
         return 119010;
      if ("GETADMINTEMPLATES".equals(request))
         return 62200;
      if ("GETADMINTOQUEUES".equals(request))
         return 82030;
      if ("GETADMINVALUE".equals(request))
         return 32250;
      if ("GETALERTTASKQUEUES".equals(request))
         return 82060;
      if ("GETALLALERTTASKQUEUES".equals(request))
         return 82050;
      if ("GETALLBOOKEEINFO".equals(request))
         return 30160;
      if ("GETALLBOOKINGCOUNTERS".equals(request))
         return 30340;
      if ("GETALLBOOKINGS".equals(request))
         return 30350;
      if ("GETALLRELEVANTADMINS".equals(request))
         return 83002;
      if ("GETALTERNATIVES".equals(request))
         return 30190;
      if ("GETALTERNATIVESBOOKEETYPES".equals(request))
         return 30170;
      if ("GETAPPLICABLEATTRIBUTES".equals(request))
         return 30390;
      if ("GETAPPLICABLETYPES".equals(request))
         return 30400;
      if ("GETASSETSFORMEMBER".equals(request))
         return 93301;
      if ("GETATTACHMENT".equals(request))
         return 46370;
      if ("GETATTRIBSFORBOOKEE".equals(request))
         return 46070;
      if ("GETAVAILABILITY".equals(request))
         return 30570;
      if ("GETAVAILABILITYFORPLACE".equals(request))
         return 30575;
      if ("GETAVAILABLEBOOKEETYPES".equals(request))
         return 30920;
      if ("GETAVAILABLECARDS".equals(request))
         return 30810;
      if ("GETBANKCODEFORBANKNAME".equals(request))
         return 79312;
      if ("GETBANKEXPORT".equals(request))
         return 79430;
      if ("GETBANKEXPORTLIST".equals(request))
         return 79400;
      if ("GETBANKNAMEANDBICFORIBAN".equals(request))
         return 79319;
      if ("GETBANKNAMEFORBANKCODE".equals(request))
         return 79310;
      if ("GETBANKNAMEFORBIC".equals(request))
         return 79315;
      if ("GETBANKNAMEFORIBAN".equals(request))
         return 79317;
      if ("GETBASEDATATREE".equals(request))
         return 49770;
      if ("GETBASICSTATISTICS".equals(request))
         return 63000;
      if ("GETBILLCOSTENGINEPROTOCOL".equals(request))
         return 78630;
      if ("GETBILLDATA".equals(request))
         return 78510;
      if ("GETBILLGATHERINGOVERVIEW".equals(request))
         return 78120;
      if ("GETBILLGATHERINGRESULT".equals(request))
         return 78110;
      if ("GETBILLGATHERINGSTATE".equals(request))
         return 78100;
      if ("GETBILLINGBEFORE".equals(request))
         return 78130;
      if ("GETBILLLIST".equals(request))
         return 78500;
      if ("GETBILLPDF".equals(request))
         return 78530;
      if ("GETBILLPRIMARYSENDWAY".equals(request))
         return 78532;
      if ("GETBILLSBYNR".equals(request))
         return 93302;
      if ("GETBILLSFORMEMBER".equals(request))
         return 93200;
      if ("GETBILLTYPES".equals(request))
         return 78150;
      if ("GETBILLXML".equals(request))
         return 78520;
      if ("GETBINDINGENTITIES".equals(request))
         return 83120;
      if ("GETBINDINGENTITY".equals(request))
         return 83130;
      if ("GETBINDINGENTITYDESCRIPTION".equals(request))
         return 83133;
      if ("GETBKIDXNR".equals(request))
         return 31050;
      if ("GETBKIDXORGNRNRINORG".equals(request))
         return 31030;
      if ("GETBKIDXORGNRSEQINORG".equals(request))
         return 31010;
      if ("GETBKIDXOUTERORGNRNRINORG".equals(request))
         return 31040;
      if ("GETBKIDXOUTERORGNRSEQINORG".equals(request))
         return 31020;
      if ("GETBOOKEEALLOCATIONS".equals(request))
         return 30161;
      if ("GETBOOKEEATTRIBNUM".equals(request))
         return 45040;
      if ("GETBOOKEEATTRIBS".equals(request))
         return 45030;
      if ("GETBOOKEEATTRIBUTES".equals(request))
         return 30560;
      if ("GETBOOKEEGROUPFORBOOKEE".equals(request))
         return 30110;
      if ("GETBOOKEEGROUPS".equals(request))
         return 30010;
      if ("GETBOOKEEGROUPSWITHORG".equals(request))
         return 30016;
      if ("GETBOOKEEGROUPSWITHOUTORG".equals(request))
         return 30015;
      if ("GETBOOKEEINFO".equals(request))
         return 30150;
      if ("GETBOOKEEPLACES".equals(request))
         return 46050;
      if ("GETBOOKEEPRICEGROUPS".equals(request))
         return 79040;
      if ("GETBOOKEES".equals(request))
         return 30100;
      if ("GETBOOKEESBYTYPE".equals(request))
         return 30580;
      if ("GETBOOKEESEQUENCECOUNTERS".equals(request))
         return 80050;
      if ("GETBOOKEESFORBOOKEEGROUPS".equals(request))
         return 36050;
      if ("GETBOOKEESFORORG".equals(request))
         return 36040;
      if ("GETBOOKEESFORPLACES".equals(request))
         return 30043;
      if ("GETBOOKEESINFOFORPLACES".equals(request))
         return 30151;
      if ("GETBOOKEETYPEALTERNATIVES".equals(request))
         return 43050;
      if ("GETBOOKEETYPENUM".equals(request))
         return 43040;
      if ("GETBOOKEETYPES".equals(request))
         return 43030;
      if ("GETBOOKERPERSONS".equals(request))
         return 80070;
      if ("GETBOOKINGADDPROPS".equals(request))
         return 72080;
      if ("GETBOOKINGADDPROPTYPES".equals(request))
         return 33040;
      if ("GETBOOKINGBASEDATAREMARKS".equals(request))
         return 36180;
      if ("GETBOOKINGDATA".equals(request))
         return 33010;
      if ("GETBOOKINGINFO".equals(request))
         return 30130;
      if ("GETBOOKINGINFOFORREALBOOKEE".equals(request))
         return 30135;
      if ("GETBOOKINGLIST".equals(request))
         return 36020;
      if ("GETBOOKINGLISTADDPROPHEADERS".equals(request))
         return 36034;
      if ("GETBOOKINGLISTCONSTRAINTS".equals(request))
         return 30355;
      if ("GETBOOKINGLISTFORBILL".equals(request))
         return 36030;
      if ("GETBOOKINGLISTSTATHEADERS".equals(request))
         return 36033;
      if ("GETBOOKINGMEMBERDATA".equals(request))
         return 36190;
      if ("GETBOOKINGMODEL".equals(request))
         return 30140;
      if ("GETBOOKINGMODELS".equals(request))
         return 30142;
      if ("GETBOOKINGOWNERSIBLINGS".equals(request))
         return 36260;
      if ("GETBOOKINGPROPOSITIONS".equals(request))
         return 30640;
      if ("GETBOOKINGREFERENCEENTITIES".equals(request))
         return 30630;
      if ("GETBOOKINGREMARKPHRASES".equals(request))
         return 95020;
      if ("GETBOOKINGREMARKS".equals(request))
         return 72040;
      if ("GETBOOKINGRESULTCONSTRAINTS".equals(request))
         return 30286;
      if ("GETBOOKINGSEQFORGASOLINECARDANDTIME".equals(request))
         return 80080;
      if ("GETBOOKINGSEQUENCE".equals(request))
         return 36080;
      if ("GETBOOKINGSFORGASOLINECARDANDTIME".equals(request))
         return 80090;
      if ("GETBURSTEDACCOUNTINGDEBITOREXPORT".equals(request))
         return 79633;
      if ("GETBURSTEDACCOUNTINGEXPORT".equals(request))
         return 79631;
      if ("GETBURSTEDACCOUNTINGEXPORTFORBANKEXPORT".equals(request))
         return 79510;
      if ("GETBURSTEDSCRIPTFORMATTEDACCOUNTINGEXPORT".equals(request))
         return 79770;
      if ("GETBURSTEDSCRIPTFORMATTEDBANKEXPORT".equals(request))
         return 79780;
      if ("GETCCPAYMENTGENERATIONSTATE".equals(request))
         return 93340;
      if ("GETCERTAINTASKMESSAGEFLAGS".equals(request))
         return 83042;
      if ("GETCHANGEABLEBOOKINGLISTPART".equals(request))
         return 36310;
      if ("GETCHANGEABLEBOOKINGLISTSIZE".equals(request))
         return 36300;
      if ("GETCHANGEABLEBOOKINGS".equals(request))
         return 30290;
      if ("GETCISDEVICEDATAFORBOOKING".equals(request))
         return 36070;
      if ("GETCISKEYCARDDATAFORBOOKING".equals(request))
         return 36071;
      if ("GETCISORPHANEDDETAILS".equals(request))
         return 70190;
      if ("GETCISORPHANEDTRIPDATA".equals(request))
         return 70180;
      if ("GETCITIES".equals(request))
         return 30050;
      if ("GETCITYCOORDINATES".equals(request))
         return 40060;
      if ("GETCITYNUM".equals(request))
         return 40040;
      if ("GETCITYPLACES".equals(request))
         return 30080;
      if ("GETCITYPLACESENHANCED".equals(request))
         return 30090;
      if ("GETCLOSEPLACES".equals(request))
         return 30081;
      if ("GETCOMPLETEBOOKEEINFO".equals(request))
         return 30360;
      if ("GETCOMPUTATIONPROTOCOL".equals(request))
         return 79070;
      if ("GETCONNIDEVICEDATAFORBOOKING".equals(request))
         return 36072;
      if ("GETCOOKEDALLOCATION".equals(request))
         return 30125;
      if ("GETCOOKEDPLACEMAP".equals(request))
         return 49776;
      if ("GETCOSTTYPES".equals(request))
         return 93130;
      if ("GETCREDITCARDEXPORTLIST".equals(request))
         return 79700;
      if ("GETCRONSCHEDULERPRIORITY".equals(request))
         return 15522;
      if ("GETCRONSCHEDULERSTATE".equals(request))
         return 15520;
      if ("GETCRONSCHEDULERTASKS".equals(request))
         return 15430;
      if ("GETCROSSUSAGEBOOKEEGROUPS".equals(request))
         return 77330;
      if ("GETCROSSUSAGEBOOKEETYPEHISTORY".equals(request))
         return 77410;
      if ("GETCROSSUSAGEBOOKEETYPEPAIRS".equals(request))
         return 77400;
      if ("GETCROSSUSAGEBOOKEETYPESOURCES".equals(request))
         return 77390;
      if ("GETCROSSUSAGECOSTTYPEHISTORY".equals(request))
         return 77370;
      if ("GETCROSSUSAGECOSTTYPEPAIRS".equals(request))
         return 77360;
      if ("GETCROSSUSAGECOSTTYPESOURCES".equals(request))
         return 77350;
      if ("GETCROSSUSAGEORGS".equals(request))
         return 30530;
      if ("GETCROSSUSAGEORGSFORORG".equals(request))
         return 77320;
      if ("GETCROSSUSAGEPROVIDERS".equals(request))
         return 90050;
      if ("GETCROSSUSAGEPROVIDERSXML".equals(request))
         return 90060;
      if ("GETCSVEXPORTBYPARAMS".equals(request))
         return 30690;
      if ("GETCUCMINFOLIST".equals(request))
         return 94080;
      if ("GETCURRENTADMINS".equals(request))
         return 62110;
      if ("GETCURRENTASSTATE".equals(request))
         return 30710;
      if ("GETCURRENTBOOKEEPLACES".equals(request))
         return 49870;
      if ("GETCURRENTMEMBER".equals(request))
         return 36140;
      if ("GETCURRENTMEMBEROBJECT".equals(request))
         return 23005;
      if ("GETCURRENTSLOT".equals(request))
         return 30900;
      if ("GETDATEOFFIRSTOPENTRANSACTION".equals(request))
         return 93300;
      if ("GETDEFAULTALTBOOKEETYPES".equals(request))
         return 30180;
      if ("GETDEFAULTCRONSCHEDULERSTARTMODE".equals(request))
         return 15530;
      if ("GETDEFAULTGACSICOCOSCUCMSETTINGS".equals(request))
         return 94050;
      if ("GETDEFAULTSCRIPT".equals(request))
         return 57090;
      if ("GETDEVICEAVAILABILITY".equals(request))
         return 71050;
      if ("GETDEVICEIDENTIFICATION".equals(request))
         return 71060;
      if ("GETDIALOGCONFIGURATION".equals(request))
         return 32230;
      if ("GETDISTRICTNUM".equals(request))
         return 41040;
      if ("GETDISTRICTPLACES".equals(request))
         return 30070;
      if ("GETDISTRICTPLACESENHANCED".equals(request))
         return 30072;
      if ("GETDISTRICTS".equals(request))
         return 30060;
      if ("GETDOORSTATE".equals(request))
         return 71020;
      if ("GETDRIVERINFOFORMEMBER".equals(request))
         return 20260;
      if ("GETEARLIESTINVOICEDATE".equals(request))
         return 28080;
      if ("GETENLARGEABLEBOOKINGS".equals(request))
         return 30310;
      if ("GETEWI2PROPERTIESFORORG".equals(request))
         return 77440;
      if ("GETEXECUTABLESCRIPTLIST".equals(request))
         return 58500;
      if ("GETEXPLICITBILLINGDATA".equals(request))
         return 36170;
      if ("GETEXPLICITBILLINGDATAFORMEMBER".equals(request))
         return 93210;
      if ("GETEXPORTABLETABLES".equals(request))
         return 55010;
      if ("GETEXPORTCONSTRAINTS".equals(request))
         return 55080;
      if ("GETEXPORTFIELDS".equals(request))
         return 118010;
      if ("GETEXPORTFIELDSORIGINALORDER".equals(request))
         return 118050;
      if ("GETEXPORTSWITCHMODE".equals(request))
         return 55100;
      if ("GETEXTENDEDALTERNATIVES".equals(request))
         return 30200;
      if ("GETEXTERNALPAYMENTEXPORTLIST".equals(request))
         return 131000;
      if ("GETEXTERNALSYSTEMS".equals(request))
         return 132000;
      if ("GETFIELDINTENSITIES".equals(request))
         return 71090;
      if ("GETFILTERLIST".equals(request))
         return 46320;
      if ("GETFIXCOSTITEMS".equals(request))
         return 79150;
      if ("GETFOREIGNADMINS".equals(request))
         return 62160;
      if ("GETFORMATTINGSCRIPTS".equals(request))
         return 79660;
      if ("GETFUELCHARGEBOOKEES".equals(request))
         return 72500;
      if ("GETFUELCHARGEFUELTYPES".equals(request))
         return 72525;
      if ("GETFUELCHARGEGASOLINECARDFORBOOKEE".equals(request))
         return 72522;
      if ("GETFUELCHARGEGASOLINECARDS".equals(request))
         return 72520;
      if ("GETFUELCHARGEIMPORTSTATE".equals(request))
         return 72305;
      if ("GETFUELCHARGEINVOICELINES".equals(request))
         return 72320;
      if ("GETFUELCHARGEINVOICES".equals(request))
         return 72310;
      if ("GETFUELCHARGEREFUNDCOSTTYPES".equals(request))
         return 72340;
      if ("GETFUELCHARGEREFUNDCOUNTS".equals(request))
         return 72580;
      if ("GETFUELCHARGES".equals(request))
         return 72550;
      if ("GETGACSICOCOSCUCMLIST".equals(request))
         return 94010;
      if ("GETGACSIDATA".equals(request))
         return 52040;
      if ("GETGENERICBOOKINGLIST".equals(request))
         return 36018;
      if ("GETGLOBALMESSAGEFLAGLIST".equals(request))
         return 84005;
      if ("GETGLOBALMESSAGEFLAGS".equals(request))
         return 83410;
      if ("GETIBANANDBICARECOMPATIBLE".equals(request))
         return 79316;
      if ("GETIBANSTRUCTURE".equals(request))
         return 79318;
      if ("GETIMPLICITBILLINGDATA".equals(request))
         return 36160;
      if ("GETIMPORTABLETABLES".equals(request))
         return 55000;
      if ("GETIMPOSSIBLEBOOKINGS".equals(request))
         return 30330;
      if ("GETINITBOOKINGTIMES".equals(request))
         return 30462;
      if ("GETINITIALBOOKINGS".equals(request))
         return 36800;
      if ("GETINITIALCROSSUSAGEORG".equals(request))
         return 20235;
      if ("GETINVALIDDATA".equals(request))
         return 79440;
      if ("GETINVOICELIST".equals(request))
         return 28070;
      if ("GETINVOICELISTPART".equals(request))
         return 28140;
      if ("GETINVOICELISTSIZE".equals(request))
         return 28130;
      if ("GETINVOICEPDF".equals(request))
         return 28090;
      if ("GETINVOICEYEARLIST".equals(request))
         return 28110;
      if ("GETJYTHONRULE".equals(request))
         return 77620;
      if ("GETJYTHONRULEHISTORY".equals(request))
         return 77610;
      if ("GETJYTHONRULELIST".equals(request))
         return 77600;
      if ("GETKNOWNORGANISATIONS".equals(request))
         return 36150;
      if ("GETLASTACCESSEDBOOKEES".equals(request))
         return 30042;
      if ("GETLASTBOOKINGEND".equals(request))
         return 30506;
      if ("GETLASTENDKM".equals(request))
         return 72230;
      if ("GETLASTMAILINGNAMENR".equals(request))
         return 46390;
      if ("GETLATEENLARGEABLEBOOKINGS".equals(request))
         return 30320;
      if ("GETLATESTACCESSSYSTEMBOOKINGS".equals(request))
         return 37030;
      if ("GETLATESTBOOKINGSBYBOOKER".equals(request))
         return 37010;
      if ("GETLATESTBOOKINGSBYCLIENT".equals(request))
         return 37000;
      if ("GETLATESTIMPOSSIBLEBOOKINGS".equals(request))
         return 37020;
      if ("GETLATESTINVOICEDATE".equals(request))
         return 28100;
      if ("GETLETTERPAPERSFORREMINDER".equals(request))
         return 93140;
      if ("GETLOCKSTATE".equals(request))
         return 71030;
      if ("GETLOGGEDINMEMBER".equals(request))
         return 20230;
      if ("GETLOGINSUGGESTION".equals(request))
         return 62220;
      if ("GETLOGINTOKENADMIN".equals(request))
         return 20310;
      if ("GETMAILINGSTATE".equals(request))
         return 46421;
      if ("GETMASTERTABLES".equals(request))
         return 118000;
      if ("GETMAXBOOKINGLISTLENGTH".equals(request))
         return 30380;
      if ("GETMAXBOOKINGTIME".equals(request))
         return 30470;
      if ("GETMEMBERBILLINGACCOUNTS".equals(request))
         return 93030;
      if ("GETMEMBERBOOKINGADDPROPTYPES".equals(request))
         return 33050;
      if ("GETMEMBERBOOKINGORGS".equals(request))
         return 20160;
      if ("GETMEMBERCAPABILITIES".equals(request))
         return 20200;
      if ("GETMEMBERDATA".equals(request))
         return 79020;
      if ("GETMEMBERFORKEYCARDSERIALID".equals(request))
         return 49294;
      if ("GETMEMBERINTENRALORGNR".equals(request))
         return 20240;
      if ("GETMEMBERLOGINFLAG".equals(request))
         return 20225;
      if ("GETMEMBERORGS".equals(request))
         return 79010;
      if ("GETMEMBERPHONENUMBERS".equals(request))
         return 83140;
      if ("GETMEMBERPRICEGROUPS".equals(request))
         return 79030;
      if ("GETMEMBERSETTINGKEYS".equals(request))
         return 32210;
      if ("GETMEMBERSETTINGS".equals(request))
         return 32220;
      if ("GETMEMBERSETTINGSASOBJECT".equals(request))
         return 32225;
      if ("GETMESSAGES".equals(request))
         return 73000;
      if ("GETMESSAGESCOUNT".equals(request))
         return 73002;
      if ("GETMINBOOKINGTIME".equals(request))
         return 30460;
      if ("GETMINBOOKINGTIMEORNOW".equals(request))
         return 30461;
      if ("GETMULTIPLEBILLXML".equals(request))
         return 78525;
      if ("GETNEARESTBOOKEES".equals(request))
         return 30044;
      if ("GETNEARESTPLACES".equals(request))
         return 30122;
      if ("GETNEWLYIMPOSSIBLEBOOKINGS".equals(request))
         return 30284;
      if ("GETNEXTBOOKINGBEGIN".equals(request))
         return 30500;
      if ("GETNEXTBOOKINGSTART".equals(request))
         return 30505;
      if ("GETNEXTFREEMEMBERNRINORG".equals(request))
         return 49250;
      if ("GETNOPLACECHANGETIMERANGE".equals(request))
         return 30210;
      if ("GETORGADISTRIBUTIONCHANNELS".equals(request))
         return 62260;
      if ("GETORGANISATIONTOCUCM".equals(request))
         return 94090;
      if ("GETORGATTRIBUTES".equals(request))
         return 132100;
      if ("GETORGBOOKINGADMINDETAILS".equals(request))
         return 73560;
      if ("GETORGBOOKINGADMINLIST".equals(request))
         return 73510;
      if ("GETORGBOOKINGADMINSUM".equals(request))
         return 73570;
      if ("GETORGCAPABILITIES".equals(request))
         return 22050;
      if ("GETORGDATA".equals(request))
         return 60100;
      if ("GETORGGEOCOORDINATES".equals(request))
         return 42110;
      if ("GETORGMESSAGEFLAGLIST".equals(request))
         return 84000;
      if ("GETORGMESSAGEFLAGS".equals(request))
         return 84010;
      if ("GETORGOUTERNUM".equals(request))
         return 60080;
      if ("GETORGSEQUENCECOUNTERS".equals(request))
         return 80030;
      if ("GETOWNADDRESS".equals(request))
         return 27999;
      if ("GETOWNBOOKEEGROUPS".equals(request))
         return 28068;
      if ("GETOWNCATEGORIES".equals(request))
         return 28065;
      if ("GETOWNERLOGOS".equals(request))
         return 20040;
      if ("GETOWNERLOGOSMD5".equals(request))
         return 20030;
      if ("GETOWNMAILADDRESSES".equals(request))
         return 28040;
      if ("GETOWNMEMBERS".equals(request))
         return 62150;
      if ("GETOWNNAME".equals(request))
         return 27998;
      if ("GETOWNPERSONS".equals(request))
         return 62140;
      if ("GETOWNPHONENUMBERS".equals(request))
         return 28150;
      if ("GETOWNSEPADATA".equals(request))
         return 28066;
      if ("GETOWNSETTINGS".equals(request))
         return 28060;
      if ("GETPAYMENTGENERATIONSTATE".equals(request))
         return 93060;
      if ("GETPAYMENTLIST".equals(request))
         return 93070;
      if ("GETPAYMENTSBYNR".equals(request))
         return 93303;
      if ("GETPERSONDATA".equals(request))
         return 48030;
      if ("GETPERSONFORMEMBER".equals(request))
         return 49080;
      if ("GETPERSONPASSWORDS".equals(request))
         return 70030;
      if ("GETPLACECOORDINATES".equals(request))
         return 42060;
      if ("GETPLACEDATAFORBOOKEE".equals(request))
         return 30120;
      if ("GETPLACEINFOBYNR".equals(request))
         return 30082;
      if ("GETPLACEMARKSFORADDRESS".equals(request))
         return 30670;
      if ("GETPLACENRSPLIT".equals(request))
         return 30464;
      if ("GETPLACENUM".equals(request))
         return 42040;
      if ("GETPLACEPRODUCTS".equals(request))
         return 30095;
      if ("GETPLACESFORAREA".equals(request))
         return 30123;
      if ("GETPOSITIONORPLACEMAP".equals(request))
         return 49777;
      if ("GETPOSSIBLEMEMBERS".equals(request))
         return 20280;
      if ("GETPOSSIBLERETURNPLACES".equals(request))
         return 30800;
      if ("GETPOSSIBLEUSERS".equals(request))
         return 23022;
      if ("GETPREVIOUSBOOKINGEND".equals(request))
         return 30490;
      if ("GETPRICECOMPSTATE".equals(request))
         return 78030;
      if ("GETPRICINGERRORS".equals(request))
         return 78060;
      if ("GETPRICINGINFO".equals(request))
         return 72240;
      if ("GETPRICINGOVERVIEW".equals(request))
         return 78000;
      if ("GETPROVIDERADDPROPS".equals(request))
         return 77161;
      if ("GETPROVIDERBILLRELEVANTADDPROPS".equals(request))
         return 77162;
      if ("GETPROVIDERBOOKEETYPES".equals(request))
         return 77164;
      if ("GETPROVIDERCROSSUSAGECOSTTYPES".equals(request))
         return 90020;
      if ("GETPROVIDERCROSSUSAGEGROUPS".equals(request))
         return 90010;
      if ("GETPROVIDERDOCUMENTS".equals(request))
         return 77180;
      if ("GETPROVIDERFUELMAPPING".equals(request))
         return 74080;
      if ("GETPROVIDERINVOICEMAILTEMPLATES".equals(request))
         return 77196;
      if ("GETPROVIDERLETTERPAPERPROPS".equals(request))
         return 77154;
      if ("GETPROVIDERLETTERPAPERS".equals(request))
         return 77152;
      if ("GETPROVIDERLETTERPAPERXML".equals(request))
         return 77192;
      if ("GETPROVIDERPROPERTIES".equals(request))
         return 77140;
      if ("GETPROVIDERPROPERTIESXML".equals(request))
         return 77190;
      if ("GETPROVIDERRESOURCEBUNDLE".equals(request))
         return 77195;
      if ("GETPROVIDERSCRIPTS".equals(request))
         return 77170;
      if ("GETPROVIDERSINVOICEBANKACCOUNTS".equals(request))
         return 79640;
      if ("GETPROVIDERTASKQUEUESANDOWNERS".equals(request))
         return 77340;
      if ("GETPROVIDERTASKTYPES".equals(request))
         return 77430;
      if ("GETPROVIDERTCAPS".equals(request))
         return 77160;
      if ("GETREALBOOKEEREFERENCEENTITIES".equals(request))
         return 36900;
      if ("GETREALBOOKEESFORBOOKEE".equals(request))
         return 30105;
      if ("GETREALBOOKEETREE".equals(request))
         return 49772;
      if ("GETREMARKCONTENT".equals(request))
         return 49768;
      if ("GETREMARKONLYBOOKINGS".equals(request))
         return 30352;
      if ("GETREMOTECARDACCESSPERMISSION".equals(request))
         return 30730;
      if ("GETREMOTECROSSUSAGECITIES".equals(request))
         return 30590;
      if ("GETREPLACEMENTBOOKEE".equals(request))
         return 30215;
      if ("GETRESTRICTEDBOOKEECOUNT".equals(request))
         return 30510;
      if ("GETREWORKEDSELECTION".equals(request))
         return 30220;
      if ("GETROLANDEXPORTABLEBOOKINGS".equals(request))
         return 90070;
      if ("GETROLANDEXPORTSTATE".equals(request))
         return 90030;
      if ("GETROLANDREGIONID".equals(request))
         return 30610;
      if ("GETROLANDREGIONNAME".equals(request))
         return 30620;
      if ("GETSCRIPT".equals(request))
         return 57030;
      if ("GETSCRIPTFORMATTEDACCOUNTINGEXPORT".equals(request))
         return 79650;
      if ("GETSCRIPTFORMATTEDBANKEXPORT".equals(request))
         return 79655;
      if ("GETSCRIPTLIST".equals(request))
         return 57080;
      if ("GETSCRIPTVERSIONLIST".equals(request))
         return 57020;
      if ("GETSEPACONVERTMEMBERDATA".equals(request))
         return 79352;
      if ("GETSERVERBACKGROUNDSCRIPTEXECUTORS".equals(request))
         return 57070;
      if ("GETSERVERINFORMATION".equals(request))
         return 10060;
      if ("GETSERVERNICKNAME".equals(request))
         return 20050;
      if ("GETSHOWALLMEMBERBOOKINGS".equals(request))
         return 28160;
      if ("GETSTATEOFCHARGE".equals(request))
         return 168200;
      if ("GETSTATEOFCHARGEBYNR".equals(request))
         return 168210;
      if ("GETSTATICREMARK".equals(request))
         return 49760;
      if ("GETSTATICREMARKCOUNT".equals(request))
         return 49762;
      if ("GETSTOPABLEBOOKINGS".equals(request))
         return 30300;
      if ("GETSTOREDPOPUPMESSAGES".equals(request))
         return 83440;
      if ("GETSUBSCRIBABLEBOOKEES".equals(request))
         return 120140;
      if ("GETSUBSCRIBABLEMEMBERS".equals(request))
         return 120130;
      if ("GETSUBSCRIPTIONLISTPART".equals(request))
         return 120160;
      if ("GETSUBSCRIPTIONLISTSIZE".equals(request))
         return 120150;
      if ("GETSUBSCRIPTIONMODE".equals(request))
         return 120170;
      if ("GETTABLESETTINGS".equals(request))
         return 119030;
      if ("GETTASKBINDINGS".equals(request))
         return 83110;
      if ("GETTASKHISTORY".equals(request))
         return 83040;
      if ("GETTASKMESSAGEFLAGS".equals(request))
         return 83080;
      if ("GETTASKQUEUEADMINS".equals(request))
         return 83000;
      if ("GETTASKQUEUES".equals(request))
         return 82020;
      if ("GETTASKS".equals(request))
         return 83030;
      if ("GETTASKTYPES".equals(request))
         return 82100;
      if ("GETTEMPLATEFIELDSET".equals(request))
         return 118030;
      if ("GETTEMPLATESFORTABLE".equals(request))
         return 118040;
      if ("GETTHREADCOUNT".equals(request))
         return 15185;
      if ("GETTIMEZONE".equals(request))
         return 20060;
      if ("GETTRIPDATABOOKEES".equals(request))
         return 72210;
      if ("GETTRIPINFO".equals(request))
         return 72110;
      if ("GETTRIPLISTPART".equals(request))
         return 36250;
      if ("GETTRIPLISTSIZE".equals(request))
         return 36240;
      if ("GETTRIPPABLEBOOKINGS".equals(request))
         return 72220;
      if ("GETTRUSTEDNUMBERPROBLEMTARGETS".equals(request))
         return 125170;
      if ("GETUSERTELDATA".equals(request))
         return 23020;
      if ("GETVACRESERVATIONS".equals(request))
         return 71250;
      if ("GETWIDGETSETTINGS".equals(request))
         return 119050;
      if ("GETWITHBOOKINGSINTIMERANGE".equals(request))
         return 36810;
      if ("GETWITHOUTBOOKINGSINTIMERANGE".equals(request))
         return 36820;
      if ("GETWITHOUTTURNOVERINTIMERANGE".equals(request))
         return 36840;
      if ("GETWITHTURNOVERINTIMERANGE".equals(request))
         return 36830;
      if ("GETXML".equals(request))
         return 59020;
      if ("GETXMLFORTEMPLATE".equals(request))
         return 118070;
      if ("GETXMLSTRING".equals(request))
         return 59040;
      if ("GETXMLVERSIONLIST".equals(request))
         return 59050;
      if ("GETXRECHNUNG".equals(request))
         return 78536;
      if ("GLOBALMESSAGECONNECTIVE".equals(request))
         return 83400;
      if ("GRANTADMINRIGHT".equals(request))
         return 62040;
      if ("GRANTANONYMOUSBOOKING".equals(request))
         return 70092;
      if ("GRANTREPLACEMENTBOOKING".equals(request))
         return 70096;
      if ("GRANTSELFBOOKRIGHT".equals(request))
         return 70080;
      if ("HANDLECOCOSSUBSYSTEMINFO".equals(request))
         return 150010;
      if ("HASSUBMEMBERS".equals(request))
         return 23030;
      if ("HASSUBMEMBERSWITHOUTORG".equals(request))
         return 23060;
      if ("IMPORTADDPROPTYPE".equals(request))
         return 50010;
      if ("IMPORTAREA".equals(request))
         return 42100;
      if ("IMPORTASMOCKUP".equals(request))
         return 92550;
      if ("IMPORTASMOCKUPTOREALBOOKEE".equals(request))
         return 92570;
      if ("IMPORTATTRIBTOBOOKEE".equals(request))
         return 45080;
      if ("IMPORTATTRIBTOPLACE".equals(request))
         return 45120;
      if ("IMPORTATTRIBTOREALBOOKEE".equals(request))
         return 45100;
      if ("IMPORTATTRIBUTE".equals(request))
         return 45060;
      if ("IMPORTBATTERY".equals(request))
         return 74500;
      if ("IMPORTBATTERYTOBOOKEE".equals(request))
         return 74520;
      if ("IMPORTBATTERYTOREALBOOKEE".equals(request))
         return 74540;
      if ("IMPORTBEACON".equals(request))
         return 92270;
      if ("IMPORTBILLTIMERANGE".equals(request))
         return 77120;
      if ("IMPORTBILLTYPE".equals(request))
         return 52010;
      if ("IMPORTBOOKEE".equals(request))
         return 46100;
      if ("IMPORTBOOKEEGROUP".equals(request))
         return 47050;
      if ("IMPORTBOOKEEODOMETER".equals(request))
         return 46270;
      if ("IMPORTBOOKEEPRICEGROUP".equals(request))
         return 77000;
      if ("IMPORTBOOKEEPRODUCT".equals(request))
         return 44070;
      if ("IMPORTBOOKEETOAREA".equals(request))
         return 46122;
      if ("IMPORTBOOKEETOFUELTYPE".equals(request))
         return 46440;
      if ("IMPORTBOOKEETOPLACE".equals(request))
         return 46120;
      if ("IMPORTBOOKEETOPRICEGROUP".equals(request))
         return 77100;
      if ("IMPORTBOOKEETYPE".equals(request))
         return 43080;
      if ("IMPORTBOOKING".equals(request))
         return 80000;
      if ("IMPORTBOOKINGADDPROP".equals(request))
         return 51530;
      if ("IMPORTBOOKINGREMARKPHRASE".equals(request))
         return 95000;
      if ("IMPORTBTALT".equals(request))
         return 43100;
      if ("IMPORTCATEGORY".equals(request))
         return 51010;
      if ("IMPORTCATEGORYTOCATVALUE".equals(request))
         return 51050;
      if ("IMPORTCATVALUE".equals(request))
         return 51030;
      if ("IMPORTCISBCKM".equals(request))
         return 92020;
      if ("IMPORTCISBCKMTOBOOKEE".equals(request))
         return 92080;
      if ("IMPORTCISBCKMTOREALBOOKEE".equals(request))
         return 92100;
      if ("IMPORTCISBCSA".equals(request))
         return 92040;
      if ("IMPORTCISBCSATOBOOKEE".equals(request))
         return 92120;
      if ("IMPORTCISBCSATOREALBOOKEE".equals(request))
         return 92140;
      if ("IMPORTCISKEYMANAGER".equals(request))
         return 92000;
      if ("IMPORTCISKEYMANAGERTOPLACE".equals(request))
         return 92060;
      if ("IMPORTCITY".equals(request))
         return 40100;
      if ("IMPORTCLOUDBOX".equals(request))
         return 92700;
      if ("IMPORTCLOUDBOXTOREALBOOKEE".equals(request))
         return 92720;
      if ("IMPORTCONFIGELEMENT".equals(request))
         return 46250;
      if ("IMPORTCONFIGTAB".equals(request))
         return 46230;
      if ("IMPORTCONNICOMPUTER".equals(request))
         return 91000;
      if ("IMPORTCONNITOBOOKEE".equals(request))
         return 91020;
      if ("IMPORTCONNITOREALBOOKEE".equals(request))
         return 91040;
      if ("IMPORTCOSTTYPE".equals(request))
         return 51510;
      if ("IMPORTCOSTTYPEACCOUNT".equals(request))
         return 51650;
      if ("IMPORTCROSSUSAGEORGTOMEMBER".equals(request))
         return 77300;
      if ("IMPORTCSVLINE".equals(request))
         return 55030;
      if ("IMPORTDEPOSITPAYOUT".equals(request))
         return 93430;
      if ("IMPORTDIALOGCONFIG".equals(request))
         return 46210;
      if ("IMPORTDISTRICT".equals(request))
         return 41060;
      if ("IMPORTENTRANCE".equals(request))
         return 92600;
      if ("IMPORTEVENTTOSCRIPT".equals(request))
         return 57120;
      if ("IMPORTEXPLICITBILLINGDATA".equals(request))
         return 72250;
      if ("IMPORTFALLBACKAS".equals(request))
         return 92500;
      if ("IMPORTFALLBACKASTOREALBOOKEE".equals(request))
         return 92520;
      if ("IMPORTFILTER".equals(request))
         return 46310;
      if ("IMPORTFILTERVARIABLE".equals(request))
         return 46340;
      if ("IMPORTFIXCOSTBILLINGDATA".equals(request))
         return 72291;
      if ("IMPORTFIXCOSTRULE".equals(request))
         return 51550;
      if ("IMPORTFIXCOSTRULEVALUE".equals(request))
         return 51590;
      if ("IMPORTFLEAUNIT".equals(request))
         return 94200;
      if ("IMPORTFLEAUNITTOREALBOOKEE".equals(request))
         return 94210;
      if ("IMPORTFUELCARDPROVIDER".equals(request))
         return 74110;
      if ("IMPORTFUELCHARGE".equals(request))
         return 74200;
      if ("IMPORTFUELTYPE".equals(request))
         return 74060;
      if ("IMPORTGASOLINECARD".equals(request))
         return 74000;
      if ("IMPORTGASOLINECARDTOBOOKEE".equals(request))
         return 74020;
      if ("IMPORTGASOLINECARDTOREALBOOKEE".equals(request))
         return 74040;
      if ("IMPORTHOLIDAY".equals(request))
         return 49820;
      if ("IMPORTHOLIDAYLIST".equals(request))
         return 49840;
      if ("IMPORTINVOICEBANKACCOUNT".equals(request))
         return 52030;
      if ("IMPORTINVOICEBANKACCOUNTSEPAACCOUNT".equals(request))
         return 120040;
      if ("IMPORTKEYCARD".equals(request))
         return 49260;
      if ("IMPORTKEYCARDTOMEMBER".equals(request))
         return 49280;
      if ("IMPORTMAIL".equals(request))
         return 46360;
      if ("IMPORTMEMBER".equals(request))
         return 49130;
      if ("IMPORTMEMBERMODEL".equals(request))
         return 48060;
      if ("IMPORTMEMBERPRICEGROUP".equals(request))
         return 77010;
      if ("IMPORTMEMBERSEPAACCOUNT".equals(request))
         return 120050;
      if ("IMPORTMEMBERSUBSCRIPTION".equals(request))
         return 120100;
      if ("IMPORTMEMBERTCAPTOFIXCOSTRULE".equals(request))
         return 51570;
      if ("IMPORTMEMBERTOBILLITEMRECEIVER".equals(request))
         return 49300;
      if ("IMPORTMEMBERTOBOOKEEGROUP".equals(request))
         return 49150;
      if ("IMPORTMEMBERTOBOOKEEGROUPEXTRA".equals(request))
         return 49200;
      if ("IMPORTMEMBERTOPRICEGROUP".equals(request))
         return 77080;
      if ("IMPORTMEMBERTOSUPPORTREALM".equals(request))
         return 49320;
      if ("IMPORTMEMBERVOUCHER".equals(request))
         return 120230;
      if ("IMPORTMOBILOCK".equals(request))
         return 132200;
      if ("IMPORTMOBILOCKTOREALBOOKEE".equals(request))
         return 132220;
      if ("IMPORTPAYMENT".equals(request))
         return 93420;
      if ("IMPORTPERSON".equals(request))
         return 48040;
      if ("IMPORTPIRONEX".equals(request))
         return 92400;
      if ("IMPORTPIRONEXTOREALBOOKEE".equals(request))
         return 92420;
      if ("IMPORTPLACE".equals(request))
         return 42080;
      if ("IMPORTPOLYGON".equals(request))
         return 42200;
      if ("IMPORTPRICEGROUPTORULE".equals(request))
         return 77030;
      if ("IMPORTPRICERULE".equals(request))
         return 77020;
      if ("IMPORTPROMOTIONCODE".equals(request))
         return 120200;
      if ("IMPORTREALBOOKEE".equals(request))
         return 46150;
      if ("IMPORTREALBOOKEEODOMETER".equals(request))
         return 46290;
      if ("IMPORTREALBOOKEETOBOOKEE".equals(request))
         return 46170;
      if ("IMPORTREALBOOKEETOFUELTYPE".equals(request))
         return 46460;
      if ("IMPORTREMARK".equals(request))
         return 49750;
      if ("IMPORTSCRIPT".equals(request))
         return 57010;
      if ("IMPORTSCRIPTPARAM".equals(request))
         return 57060;
      if ("IMPORTSEPAMANDATE".equals(request))
         return 120030;
      if ("IMPORTSLOT".equals(request))
         return 42300;
      if ("IMPORTSUBSCRIPTION".equals(request))
         return 49800;
      if ("IMPORTSUPPORTREALM".equals(request))
         return 42350;
      if ("IMPORTTASKQUEUE".equals(request))
         return 82000;
      if ("IMPORTTASKTYPE".equals(request))
         return 82080;
      if ("IMPORTVAT".equals(request))
         return 51610;
      if ("IMPORTVATVALUE".equals(request))
         return 51630;
      if ("IMPORTVOUCHER".equals(request))
         return 166200;
      if ("IMPORTVOUCHERTYPE".equals(request))
         return 166000;
      if ("IMPORTVOUCHERTYPETOCOSTTYPE".equals(request))
         return 166100;
      if ("IMPORTXML".equals(request))
         return 59010;
      if ("IMPORTYOBOX".equals(request))
         return 92200;
      if ("IMPORTYOBOXTOBOOKEE".equals(request))
         return 92280;
      if ("IMPORTYOBOXTOPLACE".equals(request))
         return 92300;
      if ("IMPORTYOBOXTOREALBOOKEE".equals(request))
         return 92220;
      if ("IMPORTYOBOXTOSLOT".equals(request))
         return 92240;
      if ("INCLUDEGRAPHICSCONTENT".equals(request))
         return 49766;
      if ("INCLUDEGRAPHICSIZE".equals(request))
         return 49767;
      if ("INCLUDETEXTUALCONTENT".equals(request))
         return 49764;
      if ("INFOGACSICOCOSCUCM".equals(request))
         return 94070;
      if ("INJECTCUCMRESPONSE".equals(request))
         return 70270;
      if ("INVALIDATEKEYS".equals(request))
         return 71000;
      if ("INVALIDATELOGOS".equals(request))
         return 15200;
      if ("ISBILLCONSISTENT".equals(request))
         return 78590;
      if ("ISBOOKINGPRICECOMPUTABLE".equals(request))
         return 30650;
      if ("ISBOOKINGPRICEESTIMATABLE".equals(request))
         return 30740;
      if ("ISCHARGING".equals(request))
         return 71080;
      if ("ISCHARGINGPLUGCONNECTED".equals(request))
         return 71070;
      if ("ISMEMBERBLOCKED".equals(request))
         return 20251;
      if ("ISMEMBERIMPERSONAL".equals(request))
         return 20250;
      if ("ISPROMOTIONCODEVALID".equals(request))
         return 120220;
      if ("ISSTATICREMARKAVAILABLE".equals(request))
         return 49774;
      if ("ISVALIDBIC".equals(request))
         return 79313;
      if ("ISVALIDIBAN".equals(request))
         return 79314;
      if ("LISTFILES".equals(request))
         return 71130;
      if ("LOCKPERMANENTLY".equals(request))
         return 71180;
      if ("LOCKVEHICLE".equals(request))
         return 71210;
      if ("LOGINBOOKINGUSER".equals(request))
         return 23001;
      if ("LOGOUTTELUSER".equals(request))
         return 23010;
      if ("MAYBOOKTOOLONG".equals(request))
         return 30040;
      if ("MEMBERAUTHENTICATE".equals(request))
         return 20151;
      if ("MEMBERAUTHENTICATEBYKEY".equals(request))
         return 20152;
      if ("MEMBERLOGIN".equals(request))
         return 20150;
      if ("MEMBERLOGINBYKEY".equals(request))
         return 20290;
      if ("MINIMUMNOW".equals(request))
         return 32260;
      if ("NOADMINFORORG".equals(request))
         return 62070;
      if ("NOSUBADMINFORADMIN".equals(request))
         return 62090;
      if ("NOW".equals(request))
         return 20010;
      if ("OPENACCOUNTINGEXPORT".equals(request))
         return 79610;
      if ("OPENADMINENVIRONMENT".equals(request))
         return 20142;
      if ("OPENBANKEXPORT".equals(request))
         return 79410;
      if ("OPENCREDITCARDEXPORT".equals(request))
         return 79710;
      if ("OPENENTRANCE".equals(request))
         return 30940;
      if ("OPENEXTERNALPAYMENTEXPORT".equals(request))
         return 131020;
      if ("OPENMEMBERENVIRONMENT".equals(request))
         return 20155;
      if ("ORGADMINCONNECTIVE".equals(request))
         return 22040;
      if ("PAUSETRIP".equals(request))
         return 30960;
      if ("PAYBILLWITHOPENPAYMENT".equals(request))
         return 93120;
      if ("PREPARELOGINTOKEN".equals(request))
         return 20143;
      if ("PREPAREMAILING".equals(request))
         return 46405;
      if ("PREPARESEPACONVERTMEMBERS".equals(request))
         return 79350;
      if ("PRETENDCONVERTIBAN".equals(request))
         return 79354;
      if ("PRICETESTCONNECTIVE".equals(request))
         return 79000;
      if ("PRINTBILLPRIMARYSUCCESS".equals(request))
         return 78534;
      if ("RECALCALLGEOCOORDINATES".equals(request))
         return 40080;
      if ("RECALCALLPLACEDISTANCES".equals(request))
         return 40082;
      if ("RELOADEBUSCONNECTION".equals(request))
         return 115230;
      if ("RELOADSUBSYSTEMS".equals(request))
         return 125180;
      if ("REMOTECARDACCESSALLOWED".equals(request))
         return 30720;
      if ("REMOVEATTACHMENT".equals(request))
         return 46395;
      if ("REMOVEBILLFROMACCOUNTINGEXPORT".equals(request))
         return 78612;
      if ("REMOVEBILLFROMBANKEXPORT".equals(request))
         return 78602;
      if ("REMOVEBILLFROMCREDITCARDEXPORT".equals(request))
         return 78740;
      if ("REMOVEBILLFROMEXTERNALPAYMENTEXPORT".equals(request))
         return 131050;
      if ("REMOVEFIXCOSTITEM".equals(request))
         return 79160;
      if ("REMOVEFROMACCESSAUTHLOGGER".equals(request))
         return 120310;
      if ("REMOVEFROMASEVENTLOGGER".equals(request))
         return 168010;
      if ("REMOVEFROMASINFOLOGGER".equals(request))
         return 37050;
      if ("REMOVEFROMBACKGROUNDLOGGER".equals(request))
         return 15460;
      if ("REMOVEFROMBASELOGGER".equals(request))
         return 18060;
      if ("REMOVEFROMBOOKINGLOGGER".equals(request))
         return 32010;
      if ("REMOVEFROMCONFIGLOGGER".equals(request))
         return 18010;
      if ("REMOVEFROMCUCMINFOLOGGER".equals(request))
         return 18080;
      if ("REMOVEFROMPREBOOKINGLOGGER".equals(request))
         return 32030;
      if ("REMOVEFROMTASKLOGGER".equals(request))
         return 83060;
      if ("REMOVEPRELIMBOOKING".equals(request))
         return 30830;
      if ("REMOVETASKBINDING".equals(request))
         return 83100;
      if ("REOPENBANKEXPORT".equals(request))
         return 79415;
      if ("REOPENCREDITCARDEXPORT".equals(request))
         return 79720;
      if ("REOPENDOOR".equals(request))
         return 30770;
      if ("REOPENEXTERNALPAYMENTEXPORT".equals(request))
         return 131030;
      if ("RESENDACCAUTHTOGACSI".equals(request))
         return 120321;
      if ("RESENDACCESSAUTHORISATION".equals(request))
         return 120320;
      if ("RESENDBOOKING".equals(request))
         return 125050;
      if ("RESENDTOCIS".equals(request))
         return 36060;
      if ("RESETDEVICE".equals(request))
         return 71100;
      if ("RESETPERIPHERAL".equals(request))
         return 71105;
      if ("RESTARTCRONSCHEDULER".equals(request))
         return 15420;
      if ("RESTARTGACSISUBSYSTEM".equals(request))
         return 70200;
      if ("RESTRICTTYPESANDATTRIBUTES".equals(request))
         return 30520;
      if ("RESURRECTUNBILLABLE".equals(request))
         return 78075;
      if ("RETRACTADMINRIGHT".equals(request))
         return 62050;
      if ("RETRACTANONYMOUSBOOKING".equals(request))
         return 70094;
      if ("RETRACTED".equals(request))
         return 33020;
      if ("RETRACTREPLACEMENTBOOKING".equals(request))
         return 70098;
      if ("RETRACTSELFBOOKRIGHT".equals(request))
         return 70090;
      if ("RUNCRONSCHEDULERTASK".equals(request))
         return 15440;
      if ("RUNFIXCOSTCOMPUTATION".equals(request))
         return 79180;
      if ("SEARCHBOOKEEBYPLACE".equals(request))
         return 36010;
      if ("SEARCHMEMBERBYNRORNAME".equals(request))
         return 36000;
      if ("SEARCHMEMBERORPERSON".equals(request))
         return 49120;
      if ("SENDACCESSSYSTEMRESPONSE".equals(request))
         return 71500;
      if ("SENDBILLPRIMARY".equals(request))
         return 78533;
      if ("SENDBILLSECONDARY".equals(request))
         return 78535;
      if ("SENDBOOKINGTOYOSI".equals(request))
         return 30910;
      if ("SENDGACSIADMINDATA".equals(request))
         return 70250;
      if ("SENDGPSPOSITIONMAIL".equals(request))
         return 70251;
      if ("SENDMAILINGTARGET".equals(request))
         return 46400;
      if ("SENDMESSAGE".equals(request))
         return 73020;
      if ("SENDMESSAGETOADMIN".equals(request))
         return 73030;
      if ("SENDPOPUPMESSAGES".equals(request))
         return 83430;
      if ("SENDREMOTECARDACCESS".equals(request))
         return 30700;
      if ("SENDUNLOCK".equals(request))
         return 71040;
      if ("SERVERCONTROLCONNECTIVE".equals(request))
         return 22070;
      if ("SETACCESSSYSTEMSTATE".equals(request))
         return 72020;
      if ("SETADMINBASEDATA".equals(request))
         return 62170;
      if ("SETADMINDISTRIBUTIONCHANNEL".equals(request))
         return 62250;
      if ("SETADMINHOMEORG".equals(request))
         return 62190;
      if ("SETADMINLOGIN".equals(request))
         return 62180;
      if ("SETADMINMASTER".equals(request))
         return 62240;
      if ("SETADMINORGS".equals(request))
         return 62030;
      if ("SETADMINPASSWORD".equals(request))
         return 15150;
      if ("SETADMINRIGHTS".equals(request))
         return 62010;
      if ("SETADMINSETTINGS".equals(request))
         return 119000;
      if ("SETADMINTEMPLATE".equals(request))
         return 62210;
      if ("SETADMINTOQUEUES".equals(request))
         return 82040;
      if ("SETADMINVALUE".equals(request))
         return 32240;
      if ("SETALERTTASKQUEUES".equals(request))
         return 82070;
      if ("SETATTACHMENT".equals(request))
         return 46380;
      if ("SETATTRIBSFORBOOKEE".equals(request))
         return 46080;
      if ("SETATTRIBUTES".equals(request))
         return 30430;
      if ("SETBATTERYCHARGESTATE".equals(request))
         return 168220;
      if ("SETBILLINGBEFORE".equals(request))
         return 78140;
      if ("SETBILLINTERNALFLAG".equals(request))
         return 78620;
      if ("SETBILLPAYDATE".equals(request))
         return 78710;
      if ("SETBLOCKING".equals(request))
         return 30045;
      if ("SETBOOKEEGROUPS".equals(request))
         return 30020;
      if ("SETBOOKEESEQUENCECOUNTERS".equals(request))
         return 80060;
      if ("SETBOOKEETYPEALTERNATIVES".equals(request))
         return 43060;
      if ("SETBOOKEETYPES".equals(request))
         return 30410;
      if ("SETBOOKINGADDPROPS".equals(request))
         return 72070;
      if ("SETBOOKINGLISTCONSTRAINTS".equals(request))
         return 30354;
      if ("SETBOOKINGRECEIVER".equals(request))
         return 72280;
      if ("SETBOOKINGTIMERANGE".equals(request))
         return 30480;
      if ("SETBOOKINGWORKERRESULTLEGACYMODE".equals(request))
         return 23070;
      if ("SETCISORPHANEDTRIPDATA".equals(request))
         return 70195;
      if ("SETCOOKEDALLOCATION".equals(request))
         return 30124;
      if ("SETCROSSUSAGEBOOKEETYPEPAIRS".equals(request))
         return 77420;
      if ("SETCROSSUSAGECOSTTYPEPAIRS".equals(request))
         return 77380;
      if ("SETCROSSUSAGEORG".equals(request))
         return 30540;
      if ("SETDEBITDATE".equals(request))
         return 78750;
      if ("SETDEFAULTJYTHONRULE".equals(request))
         return 77640;
      if ("SETDEFAULTSCRIPT".equals(request))
         return 57100;
      if ("SETDEVICETIME".equals(request))
         return 71010;
      if ("SETDRIVERINFOFORMEMBER".equals(request))
         return 20270;
      if ("SETEXPLICITTRIPTIMES".equals(request))
         return 30950;
      if ("SETEXPORTSWITCHMODE".equals(request))
         return 55090;
      if ("SETGLOBALMESSAGEFLAGS".equals(request))
         return 83420;
      if ("SETHANDLEDBOOKING".equals(request))
         return 30550;
      if ("SETJYTHONRULE".equals(request))
         return 77630;
      if ("SETKNOWNORGANISATIONTIMEZONE".equals(request))
         return 125160;
      if ("SETMAXBOOKINGLISTLENGTH".equals(request))
         return 30370;
      if ("SETMEMBERLOGINFLAG".equals(request))
         return 20215;
      if ("SETMEMBERSETTING".equals(request))
         return 32200;
      if ("SETMESSAGEOPTIONS".equals(request))
         return 33030;
      if ("SETNOHANDLEDBOOKING".equals(request))
         return 30552;
      if ("SETORG".equals(request))
         return 60110;
      if ("SETORGANISATIONTOCUCM".equals(request))
         return 94100;
      if ("SETORGBASEDATA".equals(request))
         return 60020;
      if ("SETORGGEOCOORDINATES".equals(request))
         return 42120;
      if ("SETORGHANDLEDATA".equals(request))
         return 60030;
      if ("SETORGMESSAGEFLAGS".equals(request))
         return 84020;
      if ("SETORGSEQUENCECOUNTERS".equals(request))
         return 80040;
      if ("SETOWNCOMPPASSWORD".equals(request))
         return 28000;
      if ("SETOWNGEOCOORDINATES".equals(request))
         return 28120;
      if ("SETOWNMAILADDRESSES".equals(request))
         return 28030;
      if ("SETOWNSETTINGS".equals(request))
         return 28050;
      if ("SETOWNTELPASSWORD".equals(request))
         return 28010;
      if ("SETOWNVOICEPIN".equals(request))
         return 28020;
      if ("SETPERSONCOMPPASSWORD".equals(request))
         return 70010;
      if ("SETPERSONLOGIN".equals(request))
         return 70040;
      if ("SETPERSONPASSWORDS".equals(request))
         return 70000;
      if ("SETPERSONTELPASSWORD".equals(request))
         return 70020;
      if ("SETPERSONVOICEPIN".equals(request))
         return 70022;
      if ("SETPLACEFORBOOKEE".equals(request))
         return 46010;
      if ("SETPRICEAUTOINFORM".equals(request))
         return 78020;
      if ("SETPRICINGBOOKINGSET".equals(request))
         return 78050;
      if ("SETPROVIDERFUELMAPPING".equals(request))
         return 74090;
      if ("SETPROVIDERLETTERPAPERPROPS".equals(request))
         return 77155;
      if ("SETPROVIDERPROPERTIES".equals(request))
         return 77150;
      if ("SETRETRO".equals(request))
         return 30046;
      if ("SETSCRIPT".equals(request))
         return 57040;
      if ("SETTABLESETTINGS".equals(request))
         return 119020;
      if ("SETTASKMESSAGEFLAGS".equals(request))
         return 83070;
      if ("SETTELUSER".equals(request))
         return 23000;
      if ("SETTRIPCOSTDISCOUNT".equals(request))
         return 72270;
      if ("SETTRIPDATA".equals(request))
         return 72200;
      if ("SETTRIPDATAANDGETBILLSTATE".equals(request))
         return 72002;
      if ("SETWIDGETSETTINGS".equals(request))
         return 119040;
      if ("SETXML".equals(request))
         return 59030;
      if ("SHRINKORENLARGEBOOKING".equals(request))
         return 30280;
      if ("STARTBILLGATHERING".equals(request))
         return 78080;
      if ("STARTCCPAYMENTGENERATION".equals(request))
         return 93320;
      if ("STARTCHANGEBOOKING".equals(request))
         return 30002;
      if ("STARTCOMPUTEPRICES".equals(request))
         return 78010;
      if ("STARTCRONSCHEDULER".equals(request))
         return 15400;
      if ("STARTCSVIMPORT".equals(request))
         return 55020;
      if ("STARTEBUSCONNECTION".equals(request))
         return 115250;
      if ("STARTFUELCHARGEIMPORT".equals(request))
         return 72300;
      if ("STARTNEWBOOKING".equals(request))
         return 30001;
      if ("STARTPAYMENTGENERATION".equals(request))
         return 93040;
      if ("STARTREMOTECROSSUSAGE".equals(request))
         return 30600;
      if ("STARTSCRIPTTRIGGERINGEVENTS".equals(request))
         return 15470;
      if ("STARTTRIP".equals(request))
         return 30760;
      if ("STATISTICSCONNECTIVE".equals(request))
         return 22030;
      if ("STOPBILLGATHERING".equals(request))
         return 78090;
      if ("STOPCCPAYMENTGENERATION".equals(request))
         return 93330;
      if ("STOPCOMPUTEPRICES".equals(request))
         return 78040;
      if ("STOPCRONSCHEDULER".equals(request))
         return 15410;
      if ("STOPEBUSCONNECTION".equals(request))
         return 115260;
      if ("STOPPAYMENTGENERATION".equals(request))
         return 93050;
      if ("STOPSCRIPTTRIGGERINGEVENTS".equals(request))
         return 15480;
      if ("STOREBILL".equals(request))
         return 78720;
      if ("SUBADMINFORADMIN".equals(request))
         return 62080;
      if ("SWITCHBOOKINGBILLSTATE".equals(request))
         return 36225;
      if ("TELPASSWDALLOWED".equals(request))
         return 70055;
      if ("TRIPDATACHANGED".equals(request))
         return 72090;
      if ("TRUSTEDMEMBERIMPORT".equals(request))
         return 20190;
      if ("UNLOCKPERMANENTLY".equals(request))
         return 71170;
      if ("UNLOCKVEHICLE".equals(request))
         return 71200;
      if ("UNSETATTRIBUTES".equals(request))
         return 30440;
      if ("UNSETBOOKEEGROUPS".equals(request))
         return 30030;
      if ("UNSETBOOKEETYPES".equals(request))
         return 30420;
      if ("UNSETMEMBERLOGINFLAG".equals(request))
         return 20220;
      if ("UPDATEFIRMWARE".equals(request))
         return 71150;
      if ("UPLOADBANKCODES".equals(request))
         return 83350;
      if ("UPLOADFILE".equals(request))
         return 71110;
      if ("VOICEPINALLOWED".equals(request))
         return 70050;
      if ("WITHMEMBERS".equals(request))
         return 49190;
      return -1;
   }

    /**
     * Returns the symbol which corresponds to the given integer code.
     *
     * @param code The code.
     * @return The symbol or <code>null</code> if unknown.
     */
    @Override
    public String numericToSymbol(int code) {
        final String symbol;
        switch (code) {
            case 10060:
                symbol = "GETSERVERINFORMATION";
                break;
            case 10080:
                symbol = "DBCONNECTIVE";
                break;
            case 10150:
                symbol = "GACSICONNECTIVE";
                break;
            case 15150:
                symbol = "SETADMINPASSWORD";
                break;
            case 15185:
                symbol = "GETTHREADCOUNT";
                break;
            case 15200:
                symbol = "INVALIDATELOGOS";
                break;
            case 15400:
                symbol = "STARTCRONSCHEDULER";
                break;
            case 15410:
                symbol = "STOPCRONSCHEDULER";
                break;
            case 15420:
                symbol = "RESTARTCRONSCHEDULER";
                break;
            case 15430:
                symbol = "GETCRONSCHEDULERTASKS";
                break;
            case 15440:
                symbol = "RUNCRONSCHEDULERTASK";
                break;
            case 15450:
                symbol = "ADDTOBACKGROUNDLOGGER";
                break;
            case 15460:
                symbol = "REMOVEFROMBACKGROUNDLOGGER";
                break;
            case 15470:
                symbol = "STARTSCRIPTTRIGGERINGEVENTS";
                break;
            case 15480:
                symbol = "STOPSCRIPTTRIGGERINGEVENTS";
                break;
            case 15510:
                symbol = "EXPORTREPORTINGDB";
                break;
            case 15520:
                symbol = "GETCRONSCHEDULERSTATE";
                break;
            case 15522:
                symbol = "GETCRONSCHEDULERPRIORITY";
                break;
            case 15530:
                symbol = "GETDEFAULTCRONSCHEDULERSTARTMODE";
                break;
            case 18000:
                symbol = "ADDTOCONFIGLOGGER";
                break;
            case 18010:
                symbol = "REMOVEFROMCONFIGLOGGER";
                break;
            case 18050:
                symbol = "ADDTOBASELOGGER";
                break;
            case 18060:
                symbol = "REMOVEFROMBASELOGGER";
                break;
            case 18070:
                symbol = "ADDTOCUCMINFOLOGGER";
                break;
            case 18080:
                symbol = "REMOVEFROMCUCMINFOLOGGER";
                break;
            case 20010:
                symbol = "NOW";
                break;
            case 20030:
                symbol = "GETOWNERLOGOSMD5";
                break;
            case 20040:
                symbol = "GETOWNERLOGOS";
                break;
            case 20050:
                symbol = "GETSERVERNICKNAME";
                break;
            case 20060:
                symbol = "GETTIMEZONE";
                break;
            case 20140:
                symbol = "ADMINLOGIN";
                break;
            case 20141:
                symbol = "ADMINAUTHENTICATE";
                break;
            case 20142:
                symbol = "OPENADMINENVIRONMENT";
                break;
            case 20143:
                symbol = "PREPARELOGINTOKEN";
                break;
            case 20150:
                symbol = "MEMBERLOGIN";
                break;
            case 20151:
                symbol = "MEMBERAUTHENTICATE";
                break;
            case 20152:
                symbol = "MEMBERAUTHENTICATEBYKEY";
                break;
            case 20153:
                symbol = "ANONYMOUSMEMBERLOGIN";
                break;
            case 20154:
                symbol = "ANONYMOUSMEMBERAUTHENTICATE";
                break;
            case 20155:
                symbol = "OPENMEMBERENVIRONMENT";
                break;
            case 20160:
                symbol = "GETMEMBERBOOKINGORGS";
                break;
            case 20170:
                symbol = "DBBOOTSTRAP";
                break;
            case 20190:
                symbol = "TRUSTEDMEMBERIMPORT";
                break;
            case 20200:
                symbol = "GETMEMBERCAPABILITIES";
                break;
            case 20215:
                symbol = "SETMEMBERLOGINFLAG";
                break;
            case 20220:
                symbol = "UNSETMEMBERLOGINFLAG";
                break;
            case 20225:
                symbol = "GETMEMBERLOGINFLAG";
                break;
            case 20230:
                symbol = "GETLOGGEDINMEMBER";
                break;
            case 20235:
                symbol = "GETINITIALCROSSUSAGEORG";
                break;
            case 20240:
                symbol = "GETMEMBERINTENRALORGNR";
                break;
            case 20250:
                symbol = "ISMEMBERIMPERSONAL";
                break;
            case 20251:
                symbol = "ISMEMBERBLOCKED";
                break;
            case 20260:
                symbol = "GETDRIVERINFOFORMEMBER";
                break;
            case 20270:
                symbol = "SETDRIVERINFOFORMEMBER";
                break;
            case 20280:
                symbol = "GETPOSSIBLEMEMBERS";
                break;
            case 20290:
                symbol = "MEMBERLOGINBYKEY";
                break;
            case 20300:
                symbol = "AQUIRELOGINTOKEN";
                break;
            case 20310:
                symbol = "GETLOGINTOKENADMIN";
                break;
            case 22000:
                symbol = "GETADMINRIGHTS";
                break;
            case 22005:
                symbol = "GETADDITIONALMEMBERBOOKINGFLAGS";
                break;
            case 22010:
                symbol = "DBBOOKINGCONNECTIVE";
                break;
            case 22020:
                symbol = "DBADMINCONNECTIVE";
                break;
            case 22030:
                symbol = "STATISTICSCONNECTIVE";
                break;
            case 22040:
                symbol = "ORGADMINCONNECTIVE";
                break;
            case 22050:
                symbol = "GETORGCAPABILITIES";
                break;
            case 22070:
                symbol = "SERVERCONTROLCONNECTIVE";
                break;
            case 23000:
                symbol = "SETTELUSER";
                break;
            case 23001:
                symbol = "LOGINBOOKINGUSER";
                break;
            case 23005:
                symbol = "GETCURRENTMEMBEROBJECT";
                break;
            case 23010:
                symbol = "LOGOUTTELUSER";
                break;
            case 23020:
                symbol = "GETUSERTELDATA";
                break;
            case 23022:
                symbol = "GETPOSSIBLEUSERS";
                break;
            case 23030:
                symbol = "HASSUBMEMBERS";
                break;
            case 23050:
                symbol = "GETADMINORGS";
                break;
            case 23060:
                symbol = "HASSUBMEMBERSWITHOUTORG";
                break;
            case 23070:
                symbol = "SETBOOKINGWORKERRESULTLEGACYMODE";
                break;
            case 27998:
                symbol = "GETOWNNAME";
                break;
            case 27999:
                symbol = "GETOWNADDRESS";
                break;
            case 28000:
                symbol = "SETOWNCOMPPASSWORD";
                break;
            case 28010:
                symbol = "SETOWNTELPASSWORD";
                break;
            case 28020:
                symbol = "SETOWNVOICEPIN";
                break;
            case 28030:
                symbol = "SETOWNMAILADDRESSES";
                break;
            case 28040:
                symbol = "GETOWNMAILADDRESSES";
                break;
            case 28050:
                symbol = "SETOWNSETTINGS";
                break;
            case 28060:
                symbol = "GETOWNSETTINGS";
                break;
            case 28065:
                symbol = "GETOWNCATEGORIES";
                break;
            case 28066:
                symbol = "GETOWNSEPADATA";
                break;
            case 28068:
                symbol = "GETOWNBOOKEEGROUPS";
                break;
            case 28070:
                symbol = "GETINVOICELIST";
                break;
            case 28080:
                symbol = "GETEARLIESTINVOICEDATE";
                break;
            case 28090:
                symbol = "GETINVOICEPDF";
                break;
            case 28100:
                symbol = "GETLATESTINVOICEDATE";
                break;
            case 28110:
                symbol = "GETINVOICEYEARLIST";
                break;
            case 28120:
                symbol = "SETOWNGEOCOORDINATES";
                break;
            case 28130:
                symbol = "GETINVOICELISTSIZE";
                break;
            case 28140:
                symbol = "GETINVOICELISTPART";
                break;
            case 28150:
                symbol = "GETOWNPHONENUMBERS";
                break;
            case 28160:
                symbol = "GETSHOWALLMEMBERBOOKINGS";
                break;
            case 30001:
                symbol = "STARTNEWBOOKING";
                break;
            case 30002:
                symbol = "STARTCHANGEBOOKING";
                break;
            case 30010:
                symbol = "GETBOOKEEGROUPS";
                break;
            case 30015:
                symbol = "GETBOOKEEGROUPSWITHOUTORG";
                break;
            case 30016:
                symbol = "GETBOOKEEGROUPSWITHORG";
                break;
            case 30020:
                symbol = "SETBOOKEEGROUPS";
                break;
            case 30030:
                symbol = "UNSETBOOKEEGROUPS";
                break;
            case 30040:
                symbol = "MAYBOOKTOOLONG";
                break;
            case 30042:
                symbol = "GETLASTACCESSEDBOOKEES";
                break;
            case 30043:
                symbol = "GETBOOKEESFORPLACES";
                break;
            case 30044:
                symbol = "GETNEARESTBOOKEES";
                break;
            case 30045:
                symbol = "SETBLOCKING";
                break;
            case 30046:
                symbol = "SETRETRO";
                break;
            case 30050:
                symbol = "GETCITIES";
                break;
            case 30060:
                symbol = "GETDISTRICTS";
                break;
            case 30070:
                symbol = "GETDISTRICTPLACES";
                break;
            case 30072:
                symbol = "GETDISTRICTPLACESENHANCED";
                break;
            case 30080:
                symbol = "GETCITYPLACES";
                break;
            case 30081:
                symbol = "GETCLOSEPLACES";
                break;
            case 30082:
                symbol = "GETPLACEINFOBYNR";
                break;
            case 30090:
                symbol = "GETCITYPLACESENHANCED";
                break;
            case 30095:
                symbol = "GETPLACEPRODUCTS";
                break;
            case 30100:
                symbol = "GETBOOKEES";
                break;
            case 30105:
                symbol = "GETREALBOOKEESFORBOOKEE";
                break;
            case 30110:
                symbol = "GETBOOKEEGROUPFORBOOKEE";
                break;
            case 30120:
                symbol = "GETPLACEDATAFORBOOKEE";
                break;
            case 30122:
                symbol = "GETNEARESTPLACES";
                break;
            case 30123:
                symbol = "GETPLACESFORAREA";
                break;
            case 30124:
                symbol = "SETCOOKEDALLOCATION";
                break;
            case 30125:
                symbol = "GETCOOKEDALLOCATION";
                break;
            case 30130:
                symbol = "GETBOOKINGINFO";
                break;
            case 30135:
                symbol = "GETBOOKINGINFOFORREALBOOKEE";
                break;
            case 30140:
                symbol = "GETBOOKINGMODEL";
                break;
            case 30142:
                symbol = "GETBOOKINGMODELS";
                break;
            case 30150:
                symbol = "GETBOOKEEINFO";
                break;
            case 30151:
                symbol = "GETBOOKEESINFOFORPLACES";
                break;
            case 30160:
                symbol = "GETALLBOOKEEINFO";
                break;
            case 30161:
                symbol = "GETBOOKEEALLOCATIONS";
                break;
            case 30170:
                symbol = "GETALTERNATIVESBOOKEETYPES";
                break;
            case 30180:
                symbol = "GETDEFAULTALTBOOKEETYPES";
                break;
            case 30190:
                symbol = "GETALTERNATIVES";
                break;
            case 30200:
                symbol = "GETEXTENDEDALTERNATIVES";
                break;
            case 30210:
                symbol = "GETNOPLACECHANGETIMERANGE";
                break;
            case 30215:
                symbol = "GETREPLACEMENTBOOKEE";
                break;
            case 30220:
                symbol = "GETREWORKEDSELECTION";
                break;
            case 30230:
                symbol = "ADDBOOKING";
                break;
            case 30231:
                symbol = "ADDRETROBOOKING";
                break;
            case 30232:
                symbol = "ADDINTERNALBOOKING";
                break;
            case 30235:
                symbol = "ADDABOBOOKING";
                break;
            case 30237:
                symbol = "ADDBLOCKINGBOOKING";
                break;
            case 30240:
                symbol = "CHANGEBOOKING";
                break;
            case 30243:
                symbol = "CHANGEBLOCKINGBOOKING";
                break;
            case 30245:
                symbol = "CHANGEINTERNALBOOKING";
                break;
            case 30250:
                symbol = "CANCELBOOKING";
                break;
            case 30260:
                symbol = "CANCELBOOKINGFROMNOW";
                break;
            case 30270:
                symbol = "ENLARGEBOOKING";
                break;
            case 30273:
                symbol = "FORCEENLARGEBOOKING";
                break;
            case 30274:
                symbol = "ENLARGEBLOCKINGBOOKING";
                break;
            case 30276:
                symbol = "ENLARGERETROBOOKING";
                break;
            case 30278:
                symbol = "ENLARGEINTERNALBOOKING";
                break;
            case 30280:
                symbol = "SHRINKORENLARGEBOOKING";
                break;
            case 30281:
                symbol = "ADMINCANCELBOOKING";
                break;
            case 30282:
                symbol = "ADMINCHANGEBOOKING";
                break;
            case 30284:
                symbol = "GETNEWLYIMPOSSIBLEBOOKINGS";
                break;
            case 30286:
                symbol = "GETBOOKINGRESULTCONSTRAINTS";
                break;
            case 30290:
                symbol = "GETCHANGEABLEBOOKINGS";
                break;
            case 30300:
                symbol = "GETSTOPABLEBOOKINGS";
                break;
            case 30310:
                symbol = "GETENLARGEABLEBOOKINGS";
                break;
            case 30320:
                symbol = "GETLATEENLARGEABLEBOOKINGS";
                break;
            case 30330:
                symbol = "GETIMPOSSIBLEBOOKINGS";
                break;
            case 30340:
                symbol = "GETALLBOOKINGCOUNTERS";
                break;
            case 30350:
                symbol = "GETALLBOOKINGS";
                break;
            case 30352:
                symbol = "GETREMARKONLYBOOKINGS";
                break;
            case 30354:
                symbol = "SETBOOKINGLISTCONSTRAINTS";
                break;
            case 30355:
                symbol = "GETBOOKINGLISTCONSTRAINTS";
                break;
            case 30360:
                symbol = "GETCOMPLETEBOOKEEINFO";
                break;
            case 30370:
                symbol = "SETMAXBOOKINGLISTLENGTH";
                break;
            case 30380:
                symbol = "GETMAXBOOKINGLISTLENGTH";
                break;
            case 30390:
                symbol = "GETAPPLICABLEATTRIBUTES";
                break;
            case 30400:
                symbol = "GETAPPLICABLETYPES";
                break;
            case 30410:
                symbol = "SETBOOKEETYPES";
                break;
            case 30420:
                symbol = "UNSETBOOKEETYPES";
                break;
            case 30430:
                symbol = "SETATTRIBUTES";
                break;
            case 30440:
                symbol = "UNSETATTRIBUTES";
                break;
            case 30450:
                symbol = "BOOKINGTRYTIMERANGE";
                break;
            case 30460:
                symbol = "GETMINBOOKINGTIME";
                break;
            case 30461:
                symbol = "GETMINBOOKINGTIMEORNOW";
                break;
            case 30462:
                symbol = "GETINITBOOKINGTIMES";
                break;
            case 30464:
                symbol = "GETPLACENRSPLIT";
                break;
            case 30470:
                symbol = "GETMAXBOOKINGTIME";
                break;
            case 30480:
                symbol = "SETBOOKINGTIMERANGE";
                break;
            case 30490:
                symbol = "GETPREVIOUSBOOKINGEND";
                break;
            case 30500:
                symbol = "GETNEXTBOOKINGBEGIN";
                break;
            case 30505:
                symbol = "GETNEXTBOOKINGSTART";
                break;
            case 30506:
                symbol = "GETLASTBOOKINGEND";
                break;
            case 30510:
                symbol = "GETRESTRICTEDBOOKEECOUNT";
                break;
            case 30520:
                symbol = "RESTRICTTYPESANDATTRIBUTES";
                break;
            case 30530:
                symbol = "GETCROSSUSAGEORGS";
                break;
            case 30540:
                symbol = "SETCROSSUSAGEORG";
                break;
            case 30550:
                symbol = "SETHANDLEDBOOKING";
                break;
            case 30552:
                symbol = "SETNOHANDLEDBOOKING";
                break;
            case 30560:
                symbol = "GETBOOKEEATTRIBUTES";
                break;
            case 30570:
                symbol = "GETAVAILABILITY";
                break;
            case 30575:
                symbol = "GETAVAILABILITYFORPLACE";
                break;
            case 30580:
                symbol = "GETBOOKEESBYTYPE";
                break;
            case 30590:
                symbol = "GETREMOTECROSSUSAGECITIES";
                break;
            case 30600:
                symbol = "STARTREMOTECROSSUSAGE";
                break;
            case 30610:
                symbol = "GETROLANDREGIONID";
                break;
            case 30620:
                symbol = "GETROLANDREGIONNAME";
                break;
            case 30630:
                symbol = "GETBOOKINGREFERENCEENTITIES";
                break;
            case 30640:
                symbol = "GETBOOKINGPROPOSITIONS";
                break;
            case 30650:
                symbol = "ISBOOKINGPRICECOMPUTABLE";
                break;
            case 30660:
                symbol = "COMPUTEBOOKINGPRICE";
                break;
            case 30670:
                symbol = "GETPLACEMARKSFORADDRESS";
                break;
            case 30680:
                symbol = "CHANGEBOOKINGMEMBER";
                break;
            case 30690:
                symbol = "GETCSVEXPORTBYPARAMS";
                break;
            case 30700:
                symbol = "SENDREMOTECARDACCESS";
                break;
            case 30710:
                symbol = "GETCURRENTASSTATE";
                break;
            case 30720:
                symbol = "REMOTECARDACCESSALLOWED";
                break;
            case 30730:
                symbol = "GETREMOTECARDACCESSPERMISSION";
                break;
            case 30740:
                symbol = "ISBOOKINGPRICEESTIMATABLE";
                break;
            case 30750:
                symbol = "ESTIMATEBOOKINGPRICE";
                break;
            case 30760:
                symbol = "STARTTRIP";
                break;
            case 30770:
                symbol = "REOPENDOOR";
                break;
            case 30780:
                symbol = "ENDTRIP";
                break;
            case 30790:
                symbol = "ABORTENDTRIP";
                break;
            case 30800:
                symbol = "GETPOSSIBLERETURNPLACES";
                break;
            case 30810:
                symbol = "GETAVAILABLECARDS";
                break;
            case 30820:
                symbol = "CHANGEBOOKINGCARD";
                break;
            case 30830:
                symbol = "REMOVEPRELIMBOOKING";
                break;
            case 30900:
                symbol = "GETCURRENTSLOT";
                break;
            case 30910:
                symbol = "SENDBOOKINGTOYOSI";
                break;
            case 30920:
                symbol = "GETAVAILABLEBOOKEETYPES";
                break;
            case 30930:
                symbol = "CHANGEBOOKEETYPE";
                break;
            case 30940:
                symbol = "OPENENTRANCE";
                break;
            case 30950:
                symbol = "SETEXPLICITTRIPTIMES";
                break;
            case 30960:
                symbol = "PAUSETRIP";
                break;
            case 30970:
                symbol = "CONTINUETRIP";
                break;
            case 31010:
                symbol = "GETBKIDXORGNRSEQINORG";
                break;
            case 31020:
                symbol = "GETBKIDXOUTERORGNRSEQINORG";
                break;
            case 31030:
                symbol = "GETBKIDXORGNRNRINORG";
                break;
            case 31040:
                symbol = "GETBKIDXOUTERORGNRNRINORG";
                break;
            case 31050:
                symbol = "GETBKIDXNR";
                break;
            case 32000:
                symbol = "ADDTOBOOKINGLOGGER";
                break;
            case 32010:
                symbol = "REMOVEFROMBOOKINGLOGGER";
                break;
            case 32020:
                symbol = "ADDTOPREBOOKINGLOGGER";
                break;
            case 32030:
                symbol = "REMOVEFROMPREBOOKINGLOGGER";
                break;
            case 32200:
                symbol = "SETMEMBERSETTING";
                break;
            case 32210:
                symbol = "GETMEMBERSETTINGKEYS";
                break;
            case 32220:
                symbol = "GETMEMBERSETTINGS";
                break;
            case 32225:
                symbol = "GETMEMBERSETTINGSASOBJECT";
                break;
            case 32227:
                symbol = "CHECKTACCONFIRMATION";
                break;
            case 32230:
                symbol = "GETDIALOGCONFIGURATION";
                break;
            case 32240:
                symbol = "SETADMINVALUE";
                break;
            case 32250:
                symbol = "GETADMINVALUE";
                break;
            case 32260:
                symbol = "MINIMUMNOW";
                break;
            case 32270:
                symbol = "BOOKEENOW";
                break;
            case 33000:
                symbol = "CONFIRMED";
                break;
            case 33010:
                symbol = "GETBOOKINGDATA";
                break;
            case 33020:
                symbol = "RETRACTED";
                break;
            case 33030:
                symbol = "SETMESSAGEOPTIONS";
                break;
            case 33040:
                symbol = "GETBOOKINGADDPROPTYPES";
                break;
            case 33050:
                symbol = "GETMEMBERBOOKINGADDPROPTYPES";
                break;
            case 36000:
                symbol = "SEARCHMEMBERBYNRORNAME";
                break;
            case 36010:
                symbol = "SEARCHBOOKEEBYPLACE";
                break;
            case 36018:
                symbol = "GETGENERICBOOKINGLIST";
                break;
            case 36020:
                symbol = "GETBOOKINGLIST";
                break;
            case 36030:
                symbol = "GETBOOKINGLISTFORBILL";
                break;
            case 36033:
                symbol = "GETBOOKINGLISTSTATHEADERS";
                break;
            case 36034:
                symbol = "GETBOOKINGLISTADDPROPHEADERS";
                break;
            case 36040:
                symbol = "GETBOOKEESFORORG";
                break;
            case 36050:
                symbol = "GETBOOKEESFORBOOKEEGROUPS";
                break;
            case 36060:
                symbol = "RESENDTOCIS";
                break;
            case 36070:
                symbol = "GETCISDEVICEDATAFORBOOKING";
                break;
            case 36071:
                symbol = "GETCISKEYCARDDATAFORBOOKING";
                break;
            case 36072:
                symbol = "GETCONNIDEVICEDATAFORBOOKING";
                break;
            case 36075:
                symbol = "CISSENDREMOTEKEYCARDACCESS";
                break;
            case 36076:
                symbol = "CISDOOROPENCOMMAND";
                break;
            case 36077:
                symbol = "CISDOORCLOSECOMMAND";
                break;
            case 36080:
                symbol = "GETBOOKINGSEQUENCE";
                break;
            case 36140:
                symbol = "GETCURRENTMEMBER";
                break;
            case 36150:
                symbol = "GETKNOWNORGANISATIONS";
                break;
            case 36160:
                symbol = "GETIMPLICITBILLINGDATA";
                break;
            case 36170:
                symbol = "GETEXPLICITBILLINGDATA";
                break;
            case 36180:
                symbol = "GETBOOKINGBASEDATAREMARKS";
                break;
            case 36190:
                symbol = "GETBOOKINGMEMBERDATA";
                break;
            case 36220:
                symbol = "CHANGEBOOKINGBILLSTATE";
                break;
            case 36225:
                symbol = "SWITCHBOOKINGBILLSTATE";
                break;
            case 36240:
                symbol = "GETTRIPLISTSIZE";
                break;
            case 36250:
                symbol = "GETTRIPLISTPART";
                break;
            case 36260:
                symbol = "GETBOOKINGOWNERSIBLINGS";
                break;
            case 36300:
                symbol = "GETCHANGEABLEBOOKINGLISTSIZE";
                break;
            case 36310:
                symbol = "GETCHANGEABLEBOOKINGLISTPART";
                break;
            case 36320:
                symbol = "EXPORTBOOKINGMEMBERADDPROPS";
                break;
            case 36800:
                symbol = "GETINITIALBOOKINGS";
                break;
            case 36810:
                symbol = "GETWITHBOOKINGSINTIMERANGE";
                break;
            case 36820:
                symbol = "GETWITHOUTBOOKINGSINTIMERANGE";
                break;
            case 36830:
                symbol = "GETWITHTURNOVERINTIMERANGE";
                break;
            case 36840:
                symbol = "GETWITHOUTTURNOVERINTIMERANGE";
                break;
            case 36900:
                symbol = "GETREALBOOKEEREFERENCEENTITIES";
                break;
            case 37000:
                symbol = "GETLATESTBOOKINGSBYCLIENT";
                break;
            case 37010:
                symbol = "GETLATESTBOOKINGSBYBOOKER";
                break;
            case 37020:
                symbol = "GETLATESTIMPOSSIBLEBOOKINGS";
                break;
            case 37030:
                symbol = "GETLATESTACCESSSYSTEMBOOKINGS";
                break;
            case 37040:
                symbol = "ADDTOASINFOLOGGER";
                break;
            case 37050:
                symbol = "REMOVEFROMASINFOLOGGER";
                break;
            case 40000:
                symbol = "ADDCITY";
                break;
            case 40010:
                symbol = "CHANGECITYNAME";
                break;
            case 40020:
                symbol = "CHANGECITYABBREV";
                break;
            case 40030:
                symbol = "DELCITY";
                break;
            case 40040:
                symbol = "GETCITYNUM";
                break;
            case 40050:
                symbol = "CHANGECITYCOORDINATES";
                break;
            case 40060:
                symbol = "GETCITYCOORDINATES";
                break;
            case 40070:
                symbol = "CHANGECITYENHANCEDCOORDINATES";
                break;
            case 40080:
                symbol = "RECALCALLGEOCOORDINATES";
                break;
            case 40082:
                symbol = "RECALCALLPLACEDISTANCES";
                break;
            case 40090:
                symbol = "EXPORTCITY";
                break;
            case 40100:
                symbol = "IMPORTCITY";
                break;
            case 41000:
                symbol = "ADDDISTRICT";
                break;
            case 41010:
                symbol = "CHANGEDISTRICTNAME";
                break;
            case 41020:
                symbol = "CHANGECITYFORDISTRICT";
                break;
            case 41030:
                symbol = "DELDISTRICT";
                break;
            case 41040:
                symbol = "GETDISTRICTNUM";
                break;
            case 41050:
                symbol = "EXPORTDISTRICT";
                break;
            case 41060:
                symbol = "IMPORTDISTRICT";
                break;
            case 42000:
                symbol = "ADDPLACE";
                break;
            case 42010:
                symbol = "CHANGEPLACENAME";
                break;
            case 42020:
                symbol = "CHANGEDISTRICTFORPLACE";
                break;
            case 42030:
                symbol = "DELPLACE";
                break;
            case 42040:
                symbol = "GETPLACENUM";
                break;
            case 42050:
                symbol = "CHANGEPLACECOORDINATES";
                break;
            case 42060:
                symbol = "GETPLACECOORDINATES";
                break;
            case 42070:
                symbol = "EXPORTPLACE";
                break;
            case 42080:
                symbol = "IMPORTPLACE";
                break;
            case 42090:
                symbol = "EXPORTAREA";
                break;
            case 42100:
                symbol = "IMPORTAREA";
                break;
            case 42110:
                symbol = "GETORGGEOCOORDINATES";
                break;
            case 42120:
                symbol = "SETORGGEOCOORDINATES";
                break;
            case 42200:
                symbol = "IMPORTPOLYGON";
                break;
            case 42210:
                symbol = "EXPORTPOLYGON";
                break;
            case 42300:
                symbol = "IMPORTSLOT";
                break;
            case 42310:
                symbol = "EXPORTSLOT";
                break;
            case 42350:
                symbol = "IMPORTSUPPORTREALM";
                break;
            case 42355:
                symbol = "EXPORTSUPPORTREALM";
                break;
            case 43000:
                symbol = "ADDBOOKEETYPE";
                break;
            case 43010:
                symbol = "CHANGEBOOKEETYPENAME";
                break;
            case 43020:
                symbol = "DELBOOKEETYPE";
                break;
            case 43030:
                symbol = "GETBOOKEETYPES";
                break;
            case 43040:
                symbol = "GETBOOKEETYPENUM";
                break;
            case 43050:
                symbol = "GETBOOKEETYPEALTERNATIVES";
                break;
            case 43060:
                symbol = "SETBOOKEETYPEALTERNATIVES";
                break;
            case 43070:
                symbol = "EXPORTBOOKEETYPE";
                break;
            case 43080:
                symbol = "IMPORTBOOKEETYPE";
                break;
            case 43090:
                symbol = "EXPORTBTALT";
                break;
            case 43100:
                symbol = "IMPORTBTALT";
                break;
            case 44060:
                symbol = "EXPORTBOOKEEPRODUCT";
                break;
            case 44070:
                symbol = "IMPORTBOOKEEPRODUCT";
                break;
            case 45000:
                symbol = "ADDBOOKEEATTRIB";
                break;
            case 45010:
                symbol = "CHANGEBOOKEEATTRIBNAME";
                break;
            case 45020:
                symbol = "DELBOOKEEATTRIB";
                break;
            case 45030:
                symbol = "GETBOOKEEATTRIBS";
                break;
            case 45040:
                symbol = "GETBOOKEEATTRIBNUM";
                break;
            case 45050:
                symbol = "EXPORTATTRIBUTE";
                break;
            case 45060:
                symbol = "IMPORTATTRIBUTE";
                break;
            case 45070:
                symbol = "EXPORTATTRIBTOBOOKEE";
                break;
            case 45080:
                symbol = "IMPORTATTRIBTOBOOKEE";
                break;
            case 45090:
                symbol = "EXPORTATTRIBTOREALBOOKEE";
                break;
            case 45100:
                symbol = "IMPORTATTRIBTOREALBOOKEE";
                break;
            case 45110:
                symbol = "EXPORTATTRIBTOPLACE";
                break;
            case 45120:
                symbol = "IMPORTATTRIBTOPLACE";
                break;
            case 46000:
                symbol = "ADDBOOKEE";
                break;
            case 46010:
                symbol = "SETPLACEFORBOOKEE";
                break;
            case 46020:
                symbol = "CHANGEBOOKEEDATA";
                break;
            case 46030:
                symbol = "ADDORCHANGEBOOKEEDATA";
                break;
            case 46050:
                symbol = "GETBOOKEEPLACES";
                break;
            case 46060:
                symbol = "BOOKEEHASATTRIB";
                break;
            case 46070:
                symbol = "GETATTRIBSFORBOOKEE";
                break;
            case 46080:
                symbol = "SETATTRIBSFORBOOKEE";
                break;
            case 46090:
                symbol = "EXPORTBOOKEE";
                break;
            case 46100:
                symbol = "IMPORTBOOKEE";
                break;
            case 46110:
                symbol = "EXPORTBOOKEETOPLACE";
                break;
            case 46120:
                symbol = "IMPORTBOOKEETOPLACE";
                break;
            case 46121:
                symbol = "EXPORTBOOKEETOAREA";
                break;
            case 46122:
                symbol = "IMPORTBOOKEETOAREA";
                break;
            case 46130:
                symbol = "FINISHIMPORTBOOKEETOPLACE";
                break;
            case 46140:
                symbol = "EXPORTREALBOOKEE";
                break;
            case 46150:
                symbol = "IMPORTREALBOOKEE";
                break;
            case 46160:
                symbol = "EXPORTREALBOOKEETOBOOKEE";
                break;
            case 46170:
                symbol = "IMPORTREALBOOKEETOBOOKEE";
                break;
            case 46180:
                symbol = "FINISHIMPORTREALBOOKEETOBOOKEE";
                break;
            case 46200:
                symbol = "EXPORTDIALOGCONFIG";
                break;
            case 46210:
                symbol = "IMPORTDIALOGCONFIG";
                break;
            case 46220:
                symbol = "EXPORTCONFIGTAB";
                break;
            case 46230:
                symbol = "IMPORTCONFIGTAB";
                break;
            case 46240:
                symbol = "EXPORTCONFIGELEMENT";
                break;
            case 46250:
                symbol = "IMPORTCONFIGELEMENT";
                break;
            case 46260:
                symbol = "EXPORTBOOKEEODOMETER";
                break;
            case 46270:
                symbol = "IMPORTBOOKEEODOMETER";
                break;
            case 46280:
                symbol = "EXPORTREALBOOKEEODOMETER";
                break;
            case 46290:
                symbol = "IMPORTREALBOOKEEODOMETER";
                break;
            case 46300:
                symbol = "EXPORTFILTER";
                break;
            case 46310:
                symbol = "IMPORTFILTER";
                break;
            case 46320:
                symbol = "GETFILTERLIST";
                break;
            case 46330:
                symbol = "EXPORTFILTERVARIABLE";
                break;
            case 46340:
                symbol = "IMPORTFILTERVARIABLE";
                break;
            case 46350:
                symbol = "EXPORTMAIL";
                break;
            case 46360:
                symbol = "IMPORTMAIL";
                break;
            case 46370:
                symbol = "GETATTACHMENT";
                break;
            case 46380:
                symbol = "SETATTACHMENT";
                break;
            case 46385:
                symbol = "ADDATTACHMENT";
                break;
            case 46390:
                symbol = "GETLASTMAILINGNAMENR";
                break;
            case 46395:
                symbol = "REMOVEATTACHMENT";
                break;
            case 46400:
                symbol = "SENDMAILINGTARGET";
                break;
            case 46405:
                symbol = "PREPAREMAILING";
                break;
            case 46410:
                symbol = "ABANDONMAILING";
                break;
            case 46415:
                symbol = "COPYATTACHMENT";
                break;
            case 46420:
                symbol = "FORCEDMAILING";
                break;
            case 46421:
                symbol = "GETMAILINGSTATE";
                break;
            case 46430:
                symbol = "EXPORTBOOKEETOFUELTYPE";
                break;
            case 46440:
                symbol = "IMPORTBOOKEETOFUELTYPE";
                break;
            case 46450:
                symbol = "EXPORTREALBOOKEETOFUELTYPE";
                break;
            case 46460:
                symbol = "IMPORTREALBOOKEETOFUELTYPE";
                break;
            case 47000:
                symbol = "ADDBOOKEEGROUP";
                break;
            case 47010:
                symbol = "CHANGEBOOKEEGROUPNAME";
                break;
            case 47020:
                symbol = "DELBOOKEEGROUP";
                break;
            case 47040:
                symbol = "EXPORTBOOKEEGROUP";
                break;
            case 47050:
                symbol = "IMPORTBOOKEEGROUP";
                break;
            case 48000:
                symbol = "ADDPERSON";
                break;
            case 48010:
                symbol = "CHANGEPERSONDATA";
                break;
            case 48020:
                symbol = "DELPERSON";
                break;
            case 48030:
                symbol = "GETPERSONDATA";
                break;
            case 48040:
                symbol = "IMPORTPERSON";
                break;
            case 48050:
                symbol = "EXPORTPERSON";
                break;
            case 48060:
                symbol = "IMPORTMEMBERMODEL";
                break;
            case 48070:
                symbol = "EXPORTMEMBERMODEL";
                break;
            case 49000:
                symbol = "ADDMEMBER";
                break;
            case 49040:
                symbol = "DELBOOKEEGROUPFORMEMBER";
                break;
            case 49060:
                symbol = "CHANGEMEMBERNUM";
                break;
            case 49070:
                symbol = "DELMEMBER";
                break;
            case 49080:
                symbol = "GETPERSONFORMEMBER";
                break;
            case 49120:
                symbol = "SEARCHMEMBERORPERSON";
                break;
            case 49130:
                symbol = "IMPORTMEMBER";
                break;
            case 49140:
                symbol = "EXPORTMEMBER";
                break;
            case 49150:
                symbol = "IMPORTMEMBERTOBOOKEEGROUP";
                break;
            case 49160:
                symbol = "EXPORTMEMBERTOBOOKEEGROUP";
                break;
            case 49170:
                symbol = "ALLOWSUBMEMBERS";
                break;
            case 49180:
                symbol = "DENYSUBMEMBERS";
                break;
            case 49190:
                symbol = "WITHMEMBERS";
                break;
            case 49200:
                symbol = "IMPORTMEMBERTOBOOKEEGROUPEXTRA";
                break;
            case 49210:
                symbol = "EXPORTMEMBERTOBOOKEEGROUPEXTRA";
                break;
            case 49240:
                symbol = "EXPORTINOPENOFFICEFORMAT";
                break;
            case 49250:
                symbol = "GETNEXTFREEMEMBERNRINORG";
                break;
            case 49260:
                symbol = "IMPORTKEYCARD";
                break;
            case 49270:
                symbol = "EXPORTKEYCARD";
                break;
            case 49280:
                symbol = "IMPORTKEYCARDTOMEMBER";
                break;
            case 49290:
                symbol = "EXPORTKEYCARDTOMEMBER";
                break;
            case 49294:
                symbol = "GETMEMBERFORKEYCARDSERIALID";
                break;
            case 49300:
                symbol = "IMPORTMEMBERTOBILLITEMRECEIVER";
                break;
            case 49310:
                symbol = "EXPORTMEMBERTOBILLITEMRECEIVER";
                break;
            case 49320:
                symbol = "IMPORTMEMBERTOSUPPORTREALM";
                break;
            case 49330:
                symbol = "EXPORTMEMBERTOSUPPORTREALM";
                break;
            case 49750:
                symbol = "IMPORTREMARK";
                break;
            case 49760:
                symbol = "GETSTATICREMARK";
                break;
            case 49762:
                symbol = "GETSTATICREMARKCOUNT";
                break;
            case 49764:
                symbol = "INCLUDETEXTUALCONTENT";
                break;
            case 49766:
                symbol = "INCLUDEGRAPHICSCONTENT";
                break;
            case 49767:
                symbol = "INCLUDEGRAPHICSIZE";
                break;
            case 49768:
                symbol = "GETREMARKCONTENT";
                break;
            case 49770:
                symbol = "GETBASEDATATREE";
                break;
            case 49772:
                symbol = "GETREALBOOKEETREE";
                break;
            case 49774:
                symbol = "ISSTATICREMARKAVAILABLE";
                break;
            case 49776:
                symbol = "GETCOOKEDPLACEMAP";
                break;
            case 49777:
                symbol = "GETPOSITIONORPLACEMAP";
                break;
            case 49800:
                symbol = "IMPORTSUBSCRIPTION";
                break;
            case 49810:
                symbol = "EXPORTSUBSCRIPTION";
                break;
            case 49820:
                symbol = "IMPORTHOLIDAY";
                break;
            case 49830:
                symbol = "EXPORTHOLIDAY";
                break;
            case 49840:
                symbol = "IMPORTHOLIDAYLIST";
                break;
            case 49850:
                symbol = "EXPORTHOLIDAYLIST";
                break;
            case 49860:
                symbol = "FINISHIMPORTSUBSCRIPTION";
                break;
            case 49870:
                symbol = "GETCURRENTBOOKEEPLACES";
                break;
            case 50000:
                symbol = "EXPORTADDPROPTYPE";
                break;
            case 50010:
                symbol = "IMPORTADDPROPTYPE";
                break;
            case 51000:
                symbol = "EXPORTCATEGORY";
                break;
            case 51010:
                symbol = "IMPORTCATEGORY";
                break;
            case 51020:
                symbol = "EXPORTCATVALUE";
                break;
            case 51030:
                symbol = "IMPORTCATVALUE";
                break;
            case 51040:
                symbol = "EXPORTCATEGORYTOCATVALUE";
                break;
            case 51050:
                symbol = "IMPORTCATEGORYTOCATVALUE";
                break;
            case 51500:
                symbol = "EXPORTCOSTTYPE";
                break;
            case 51510:
                symbol = "IMPORTCOSTTYPE";
                break;
            case 51520:
                symbol = "EXPORTBOOKINGADDPROP";
                break;
            case 51530:
                symbol = "IMPORTBOOKINGADDPROP";
                break;
            case 51540:
                symbol = "EXPORTFIXCOSTRULE";
                break;
            case 51550:
                symbol = "IMPORTFIXCOSTRULE";
                break;
            case 51560:
                symbol = "EXPORTMEMBERTCAPTOFIXCOSTRULE";
                break;
            case 51570:
                symbol = "IMPORTMEMBERTCAPTOFIXCOSTRULE";
                break;
            case 51580:
                symbol = "EXPORTFIXCOSTRULEVALUE";
                break;
            case 51590:
                symbol = "IMPORTFIXCOSTRULEVALUE";
                break;
            case 51600:
                symbol = "EXPORTVAT";
                break;
            case 51610:
                symbol = "IMPORTVAT";
                break;
            case 51620:
                symbol = "EXPORTVATVALUE";
                break;
            case 51630:
                symbol = "IMPORTVATVALUE";
                break;
            case 51640:
                symbol = "EXPORTCOSTTYPEACCOUNT";
                break;
            case 51650:
                symbol = "IMPORTCOSTTYPEACCOUNT";
                break;
            case 52000:
                symbol = "EXPORTBILLTYPE";
                break;
            case 52010:
                symbol = "IMPORTBILLTYPE";
                break;
            case 52020:
                symbol = "EXPORTINVOICEBANKACCOUNT";
                break;
            case 52030:
                symbol = "IMPORTINVOICEBANKACCOUNT";
                break;
            case 52040:
                symbol = "GETGACSIDATA";
                break;
            case 55000:
                symbol = "GETIMPORTABLETABLES";
                break;
            case 55010:
                symbol = "GETEXPORTABLETABLES";
                break;
            case 55020:
                symbol = "STARTCSVIMPORT";
                break;
            case 55030:
                symbol = "IMPORTCSVLINE";
                break;
            case 55040:
                symbol = "ENDCSVIMPORT";
                break;
            case 55050:
                symbol = "EXPORTDATACHANGEHISTORY";
                break;
            case 55080:
                symbol = "GETEXPORTCONSTRAINTS";
                break;
            case 55090:
                symbol = "SETEXPORTSWITCHMODE";
                break;
            case 55100:
                symbol = "GETEXPORTSWITCHMODE";
                break;
            case 57000:
                symbol = "EXPORTSCRIPT";
                break;
            case 57010:
                symbol = "IMPORTSCRIPT";
                break;
            case 57020:
                symbol = "GETSCRIPTVERSIONLIST";
                break;
            case 57030:
                symbol = "GETSCRIPT";
                break;
            case 57040:
                symbol = "SETSCRIPT";
                break;
            case 57050:
                symbol = "EXPORTSCRIPTPARAM";
                break;
            case 57060:
                symbol = "IMPORTSCRIPTPARAM";
                break;
            case 57070:
                symbol = "GETSERVERBACKGROUNDSCRIPTEXECUTORS";
                break;
            case 57080:
                symbol = "GETSCRIPTLIST";
                break;
            case 57090:
                symbol = "GETDEFAULTSCRIPT";
                break;
            case 57100:
                symbol = "SETDEFAULTSCRIPT";
                break;
            case 57110:
                symbol = "EXPORTEVENTTOSCRIPT";
                break;
            case 57120:
                symbol = "IMPORTEVENTTOSCRIPT";
                break;
            case 58500:
                symbol = "GETEXECUTABLESCRIPTLIST";
                break;
            case 58510:
                symbol = "EXECUTESCRIPT";
                break;
            case 59000:
                symbol = "EXPORTXML";
                break;
            case 59010:
                symbol = "IMPORTXML";
                break;
            case 59020:
                symbol = "GETXML";
                break;
            case 59030:
                symbol = "SETXML";
                break;
            case 59040:
                symbol = "GETXMLSTRING";
                break;
            case 59050:
                symbol = "GETXMLVERSIONLIST";
                break;
            case 60020:
                symbol = "SETORGBASEDATA";
                break;
            case 60030:
                symbol = "SETORGHANDLEDATA";
                break;
            case 60040:
                symbol = "CREATEORG";
                break;
            case 60080:
                symbol = "GETORGOUTERNUM";
                break;
            case 60100:
                symbol = "GETORGDATA";
                break;
            case 60110:
                symbol = "SETORG";
                break;
            case 62010:
                symbol = "SETADMINRIGHTS";
                break;
            case 62030:
                symbol = "SETADMINORGS";
                break;
            case 62040:
                symbol = "GRANTADMINRIGHT";
                break;
            case 62050:
                symbol = "RETRACTADMINRIGHT";
                break;
            case 62060:
                symbol = "ADMINFORORG";
                break;
            case 62070:
                symbol = "NOADMINFORORG";
                break;
            case 62080:
                symbol = "SUBADMINFORADMIN";
                break;
            case 62090:
                symbol = "NOSUBADMINFORADMIN";
                break;
            case 62110:
                symbol = "GETCURRENTADMINS";
                break;
            case 62120:
                symbol = "GETADMINDATA";
                break;
            case 62130:
                symbol = "CREATEADMIN";
                break;
            case 62140:
                symbol = "GETOWNPERSONS";
                break;
            case 62150:
                symbol = "GETOWNMEMBERS";
                break;
            case 62160:
                symbol = "GETFOREIGNADMINS";
                break;
            case 62170:
                symbol = "SETADMINBASEDATA";
                break;
            case 62180:
                symbol = "SETADMINLOGIN";
                break;
            case 62190:
                symbol = "SETADMINHOMEORG";
                break;
            case 62200:
                symbol = "GETADMINTEMPLATES";
                break;
            case 62210:
                symbol = "SETADMINTEMPLATE";
                break;
            case 62220:
                symbol = "GETLOGINSUGGESTION";
                break;
            case 62230:
                symbol = "GETADMINMASTERS";
                break;
            case 62240:
                symbol = "SETADMINMASTER";
                break;
            case 62250:
                symbol = "SETADMINDISTRIBUTIONCHANNEL";
                break;
            case 62260:
                symbol = "GETORGADISTRIBUTIONCHANNELS";
                break;
            case 63000:
                symbol = "GETBASICSTATISTICS";
                break;
            case 70000:
                symbol = "SETPERSONPASSWORDS";
                break;
            case 70010:
                symbol = "SETPERSONCOMPPASSWORD";
                break;
            case 70020:
                symbol = "SETPERSONTELPASSWORD";
                break;
            case 70022:
                symbol = "SETPERSONVOICEPIN";
                break;
            case 70030:
                symbol = "GETPERSONPASSWORDS";
                break;
            case 70040:
                symbol = "SETPERSONLOGIN";
                break;
            case 70050:
                symbol = "VOICEPINALLOWED";
                break;
            case 70055:
                symbol = "TELPASSWDALLOWED";
                break;
            case 70080:
                symbol = "GRANTSELFBOOKRIGHT";
                break;
            case 70090:
                symbol = "RETRACTSELFBOOKRIGHT";
                break;
            case 70092:
                symbol = "GRANTANONYMOUSBOOKING";
                break;
            case 70094:
                symbol = "RETRACTANONYMOUSBOOKING";
                break;
            case 70096:
                symbol = "GRANTREPLACEMENTBOOKING";
                break;
            case 70098:
                symbol = "RETRACTREPLACEMENTBOOKING";
                break;
            case 70170:
                symbol = "CISSENDDTD";
                break;
            case 70175:
                symbol = "CISSENDDEV";
                break;
            case 70180:
                symbol = "GETCISORPHANEDTRIPDATA";
                break;
            case 70190:
                symbol = "GETCISORPHANEDDETAILS";
                break;
            case 70195:
                symbol = "SETCISORPHANEDTRIPDATA";
                break;
            case 70200:
                symbol = "RESTARTGACSISUBSYSTEM";
                break;
            case 70210:
                symbol = "CISSENDDEMANDTEXTKEYMANAGER";
                break;
            case 70220:
                symbol = "CISSENDDEMANDTEXTSTANDALONE";
                break;
            case 70230:
                symbol = "CISSENDSETTEXTKEYMANAGER";
                break;
            case 70240:
                symbol = "CISSENDSETTEXTSTANDALONE";
                break;
            case 70241:
                symbol = "CISSENDDEMANDEVENTLIST";
                break;
            case 70242:
                symbol = "CISSENDDEMANDLOCKLIST";
                break;
            case 70243:
                symbol = "CISSENDDEMANDCROSSUSAGELIST";
                break;
            case 70244:
                symbol = "CISSENDREMOTEREQUEST";
                break;
            case 70245:
                symbol = "CISSENDINITUPDATE";
                break;
            case 70250:
                symbol = "SENDGACSIADMINDATA";
                break;
            case 70251:
                symbol = "SENDGPSPOSITIONMAIL";
                break;
            case 70255:
                symbol = "CISSENDSETEVENTLIST";
                break;
            case 70260:
                symbol = "CISSENDSETLOCKLIST";
                break;
            case 70261:
                symbol = "CISSENDSETCROSSUSAGELIST";
                break;
            case 70270:
                symbol = "INJECTCUCMRESPONSE";
                break;
            case 70280:
                symbol = "CISSENDDEMANDGSMCONFIG";
                break;
            case 70281:
                symbol = "CISSENDSETGSMCONFIG";
                break;
            case 70282:
                symbol = "CISSENDDEMANDIPCONFIG";
                break;
            case 70283:
                symbol = "CISSENDSETIPCONFIG";
                break;
            case 70284:
                symbol = "CISSENDSETFPCONFIG";
                break;
            case 70285:
                symbol = "CISSENDDEMANDFPCONFIG";
                break;
            case 70286:
                symbol = "CISSENDSETTIMECONFIG";
                break;
            case 70287:
                symbol = "CISSENDDEMANDTIMECONFIG";
                break;
            case 70290:
                symbol = "CISSENDDEMANDBCSACARCONFIG";
                break;
            case 70291:
                symbol = "CISSENDSETBCSACARCONFIG";
                break;
            case 70300:
                symbol = "CISSENDDEMANDGPSPOSITION";
                break;
            case 70400:
                symbol = "CISSENDDEMANDKEYMANAGERCONFIG";
                break;
            case 70410:
                symbol = "CISSENDSETKEYMANAGERCONFIG";
                break;
            case 70420:
                symbol = "CISSENDCROSSUSELIST";
                break;
            case 70440:
                symbol = "CISSENDDEMANDREMOVEDKEYLIST";
                break;
            case 70450:
                symbol = "CISSENDSETREMOVEDKEYLIST";
                break;
            case 71000:
                symbol = "INVALIDATEKEYS";
                break;
            case 71010:
                symbol = "SETDEVICETIME";
                break;
            case 71020:
                symbol = "GETDOORSTATE";
                break;
            case 71030:
                symbol = "GETLOCKSTATE";
                break;
            case 71040:
                symbol = "SENDUNLOCK";
                break;
            case 71050:
                symbol = "GETDEVICEAVAILABILITY";
                break;
            case 71060:
                symbol = "GETDEVICEIDENTIFICATION";
                break;
            case 71070:
                symbol = "ISCHARGINGPLUGCONNECTED";
                break;
            case 71080:
                symbol = "ISCHARGING";
                break;
            case 71090:
                symbol = "GETFIELDINTENSITIES";
                break;
            case 71100:
                symbol = "RESETDEVICE";
                break;
            case 71105:
                symbol = "RESETPERIPHERAL";
                break;
            case 71110:
                symbol = "UPLOADFILE";
                break;
            case 71115:
                symbol = "ABORTUPLOAD";
                break;
            case 71120:
                symbol = "DOWNLOADFILE";
                break;
            case 71125:
                symbol = "ABORTDOWNLOAD";
                break;
            case 71130:
                symbol = "LISTFILES";
                break;
            case 71140:
                symbol = "DELETEFILE";
                break;
            case 71150:
                symbol = "UPDATEFIRMWARE";
                break;
            case 71160:
                symbol = "DEMANDGPSPOSITION";
                break;
            case 71170:
                symbol = "UNLOCKPERMANENTLY";
                break;
            case 71180:
                symbol = "LOCKPERMANENTLY";
                break;
            case 71190:
                symbol = "ENTERMAINTENANCEMODE";
                break;
            case 71193:
                symbol = "DEMANDTRIPDATA";
                break;
            case 71194:
                symbol = "DEMANDSTATEREPORT";
                break;
            case 71200:
                symbol = "UNLOCKVEHICLE";
                break;
            case 71210:
                symbol = "LOCKVEHICLE";
                break;
            case 71220:
                symbol = "CANCELACCESSSYSTEMTASK";
                break;
            case 71230:
                symbol = "FORCEIMMOBILIZERBLOCK";
                break;
            case 71240:
                symbol = "FORCEIMMOBILIZERUNBLOCK";
                break;
            case 71250:
                symbol = "GETVACRESERVATIONS";
                break;
            case 71500:
                symbol = "SENDACCESSSYSTEMRESPONSE";
                break;
            case 72000:
                symbol = "ADDTRIPDATA";
                break;
            case 72002:
                symbol = "SETTRIPDATAANDGETBILLSTATE";
                break;
            case 72010:
                symbol = "ADDBOOKINGREMARK";
                break;
            case 72020:
                symbol = "SETACCESSSYSTEMSTATE";
                break;
            case 72040:
                symbol = "GETBOOKINGREMARKS";
                break;
            case 72050:
                symbol = "CHANGEBOOKINGREMARK";
                break;
            case 72060:
                symbol = "DELBOOKINGREMARK";
                break;
            case 72070:
                symbol = "SETBOOKINGADDPROPS";
                break;
            case 72080:
                symbol = "GETBOOKINGADDPROPS";
                break;
            case 72090:
                symbol = "TRIPDATACHANGED";
                break;
            case 72100:
                symbol = "ACCESSSYSTEMSTATECHANGED";
                break;
            case 72110:
                symbol = "GETTRIPINFO";
                break;
            case 72200:
                symbol = "SETTRIPDATA";
                break;
            case 72210:
                symbol = "GETTRIPDATABOOKEES";
                break;
            case 72220:
                symbol = "GETTRIPPABLEBOOKINGS";
                break;
            case 72230:
                symbol = "GETLASTENDKM";
                break;
            case 72240:
                symbol = "GETPRICINGINFO";
                break;
            case 72250:
                symbol = "IMPORTEXPLICITBILLINGDATA";
                break;
            case 72260:
                symbol = "EXPORTEXPLICITBILLINGDATA";
                break;
            case 72270:
                symbol = "SETTRIPCOSTDISCOUNT";
                break;
            case 72280:
                symbol = "SETBOOKINGRECEIVER";
                break;
            case 72290:
                symbol = "EXPORTFIXCOSTBILLINGDATA";
                break;
            case 72291:
                symbol = "IMPORTFIXCOSTBILLINGDATA";
                break;
            case 72300:
                symbol = "STARTFUELCHARGEIMPORT";
                break;
            case 72305:
                symbol = "GETFUELCHARGEIMPORTSTATE";
                break;
            case 72310:
                symbol = "GETFUELCHARGEINVOICES";
                break;
            case 72320:
                symbol = "GETFUELCHARGEINVOICELINES";
                break;
            case 72330:
                symbol = "CREATEFUELCHARGEFROMINVOICELINE";
                break;
            case 72340:
                symbol = "GETFUELCHARGEREFUNDCOSTTYPES";
                break;
            case 72500:
                symbol = "GETFUELCHARGEBOOKEES";
                break;
            case 72510:
                symbol = "FINDFUELCHARGEBOOKING";
                break;
            case 72520:
                symbol = "GETFUELCHARGEGASOLINECARDS";
                break;
            case 72522:
                symbol = "GETFUELCHARGEGASOLINECARDFORBOOKEE";
                break;
            case 72525:
                symbol = "GETFUELCHARGEFUELTYPES";
                break;
            case 72530:
                symbol = "ADDFUELCHARGE";
                break;
            case 72540:
                symbol = "CHANGEFUELCHARGE";
                break;
            case 72550:
                symbol = "GETFUELCHARGES";
                break;
            case 72560:
                symbol = "ADDFUELCHARGEREFUND";
                break;
            case 72570:
                symbol = "DROPFUELCHARGEREFUND";
                break;
            case 72580:
                symbol = "GETFUELCHARGEREFUNDCOUNTS";
                break;
            case 72590:
                symbol = "ADDMULTIPLEFUELCHARGEREFUNDS";
                break;
            case 72600:
                symbol = "DROPMULTIPLEFUELCHARGEREFUNDS";
                break;
            case 73000:
                symbol = "GETMESSAGES";
                break;
            case 73002:
                symbol = "GETMESSAGESCOUNT";
                break;
            case 73010:
                symbol = "DELETEMESSAGE";
                break;
            case 73020:
                symbol = "SENDMESSAGE";
                break;
            case 73030:
                symbol = "SENDMESSAGETOADMIN";
                break;
            case 73500:
                symbol = "GETADMINLIST";
                break;
            case 73510:
                symbol = "GETORGBOOKINGADMINLIST";
                break;
            case 73520:
                symbol = "GETADMINLOGINDETAILS";
                break;
            case 73530:
                symbol = "GETADMINLOGINSUM";
                break;
            case 73540:
                symbol = "GETADMINBOOKINGDETAILS";
                break;
            case 73550:
                symbol = "GETADMINBOOKINGSUM";
                break;
            case 73560:
                symbol = "GETORGBOOKINGADMINDETAILS";
                break;
            case 73570:
                symbol = "GETORGBOOKINGADMINSUM";
                break;
            case 74000:
                symbol = "IMPORTGASOLINECARD";
                break;
            case 74010:
                symbol = "EXPORTGASOLINECARD";
                break;
            case 74020:
                symbol = "IMPORTGASOLINECARDTOBOOKEE";
                break;
            case 74030:
                symbol = "EXPORTGASOLINECARDTOBOOKEE";
                break;
            case 74040:
                symbol = "IMPORTGASOLINECARDTOREALBOOKEE";
                break;
            case 74050:
                symbol = "EXPORTGASOLINECARDTOREALBOOKEE";
                break;
            case 74060:
                symbol = "IMPORTFUELTYPE";
                break;
            case 74070:
                symbol = "EXPORTFUELTYPE";
                break;
            case 74080:
                symbol = "GETPROVIDERFUELMAPPING";
                break;
            case 74090:
                symbol = "SETPROVIDERFUELMAPPING";
                break;
            case 74100:
                symbol = "EXPORTFUELCARDPROVIDER";
                break;
            case 74110:
                symbol = "IMPORTFUELCARDPROVIDER";
                break;
            case 74200:
                symbol = "IMPORTFUELCHARGE";
                break;
            case 74210:
                symbol = "EXPORTFUELCHARGE";
                break;
            case 74500:
                symbol = "IMPORTBATTERY";
                break;
            case 74510:
                symbol = "EXPORTBATTERY";
                break;
            case 74520:
                symbol = "IMPORTBATTERYTOBOOKEE";
                break;
            case 74530:
                symbol = "EXPORTBATTERYTOBOOKEE";
                break;
            case 74540:
                symbol = "IMPORTBATTERYTOREALBOOKEE";
                break;
            case 74550:
                symbol = "EXPORTBATTERYTOREALBOOKEE";
                break;
            case 77000:
                symbol = "IMPORTBOOKEEPRICEGROUP";
                break;
            case 77010:
                symbol = "IMPORTMEMBERPRICEGROUP";
                break;
            case 77020:
                symbol = "IMPORTPRICERULE";
                break;
            case 77030:
                symbol = "IMPORTPRICEGROUPTORULE";
                break;
            case 77040:
                symbol = "EXPORTBOOKEEPRICEGROUP";
                break;
            case 77050:
                symbol = "EXPORTMEMBERPRICEGROUP";
                break;
            case 77060:
                symbol = "EXPORTPRICERULE";
                break;
            case 77070:
                symbol = "EXPORTPRICEGROUPTORULE";
                break;
            case 77080:
                symbol = "IMPORTMEMBERTOPRICEGROUP";
                break;
            case 77090:
                symbol = "EXPORTMEMBERTOPRICEGROUP";
                break;
            case 77100:
                symbol = "IMPORTBOOKEETOPRICEGROUP";
                break;
            case 77110:
                symbol = "EXPORTBOOKEETOPRICEGROUP";
                break;
            case 77120:
                symbol = "IMPORTBILLTIMERANGE";
                break;
            case 77130:
                symbol = "EXPORTBILLTIMERANGE";
                break;
            case 77140:
                symbol = "GETPROVIDERPROPERTIES";
                break;
            case 77150:
                symbol = "SETPROVIDERPROPERTIES";
                break;
            case 77152:
                symbol = "GETPROVIDERLETTERPAPERS";
                break;
            case 77154:
                symbol = "GETPROVIDERLETTERPAPERPROPS";
                break;
            case 77155:
                symbol = "SETPROVIDERLETTERPAPERPROPS";
                break;
            case 77156:
                symbol = "DROPPROVIDERLETTERPAPER";
                break;
            case 77160:
                symbol = "GETPROVIDERTCAPS";
                break;
            case 77161:
                symbol = "GETPROVIDERADDPROPS";
                break;
            case 77162:
                symbol = "GETPROVIDERBILLRELEVANTADDPROPS";
                break;
            case 77164:
                symbol = "GETPROVIDERBOOKEETYPES";
                break;
            case 77170:
                symbol = "GETPROVIDERSCRIPTS";
                break;
            case 77180:
                symbol = "GETPROVIDERDOCUMENTS";
                break;
            case 77190:
                symbol = "GETPROVIDERPROPERTIESXML";
                break;
            case 77192:
                symbol = "GETPROVIDERLETTERPAPERXML";
                break;
            case 77195:
                symbol = "GETPROVIDERRESOURCEBUNDLE";
                break;
            case 77196:
                symbol = "GETPROVIDERINVOICEMAILTEMPLATES";
                break;
            case 77300:
                symbol = "IMPORTCROSSUSAGEORGTOMEMBER";
                break;
            case 77310:
                symbol = "EXPORTCROSSUSAGEORGTOMEMBER";
                break;
            case 77320:
                symbol = "GETCROSSUSAGEORGSFORORG";
                break;
            case 77330:
                symbol = "GETCROSSUSAGEBOOKEEGROUPS";
                break;
            case 77340:
                symbol = "GETPROVIDERTASKQUEUESANDOWNERS";
                break;
            case 77350:
                symbol = "GETCROSSUSAGECOSTTYPESOURCES";
                break;
            case 77360:
                symbol = "GETCROSSUSAGECOSTTYPEPAIRS";
                break;
            case 77370:
                symbol = "GETCROSSUSAGECOSTTYPEHISTORY";
                break;
            case 77380:
                symbol = "SETCROSSUSAGECOSTTYPEPAIRS";
                break;
            case 77390:
                symbol = "GETCROSSUSAGEBOOKEETYPESOURCES";
                break;
            case 77400:
                symbol = "GETCROSSUSAGEBOOKEETYPEPAIRS";
                break;
            case 77410:
                symbol = "GETCROSSUSAGEBOOKEETYPEHISTORY";
                break;
            case 77420:
                symbol = "SETCROSSUSAGEBOOKEETYPEPAIRS";
                break;
            case 77430:
                symbol = "GETPROVIDERTASKTYPES";
                break;
            case 77440:
                symbol = "GETEWI2PROPERTIESFORORG";
                break;
            case 77600:
                symbol = "GETJYTHONRULELIST";
                break;
            case 77610:
                symbol = "GETJYTHONRULEHISTORY";
                break;
            case 77620:
                symbol = "GETJYTHONRULE";
                break;
            case 77630:
                symbol = "SETJYTHONRULE";
                break;
            case 77640:
                symbol = "SETDEFAULTJYTHONRULE";
                break;
            case 78000:
                symbol = "GETPRICINGOVERVIEW";
                break;
            case 78010:
                symbol = "STARTCOMPUTEPRICES";
                break;
            case 78020:
                symbol = "SETPRICEAUTOINFORM";
                break;
            case 78030:
                symbol = "GETPRICECOMPSTATE";
                break;
            case 78040:
                symbol = "STOPCOMPUTEPRICES";
                break;
            case 78050:
                symbol = "SETPRICINGBOOKINGSET";
                break;
            case 78060:
                symbol = "GETPRICINGERRORS";
                break;
            case 78070:
                symbol = "DROPCOMPUTEDPRICES";
                break;
            case 78075:
                symbol = "RESURRECTUNBILLABLE";
                break;
            case 78080:
                symbol = "STARTBILLGATHERING";
                break;
            case 78090:
                symbol = "STOPBILLGATHERING";
                break;
            case 78100:
                symbol = "GETBILLGATHERINGSTATE";
                break;
            case 78110:
                symbol = "GETBILLGATHERINGRESULT";
                break;
            case 78120:
                symbol = "GETBILLGATHERINGOVERVIEW";
                break;
            case 78130:
                symbol = "GETBILLINGBEFORE";
                break;
            case 78140:
                symbol = "SETBILLINGBEFORE";
                break;
            case 78150:
                symbol = "GETBILLTYPES";
                break;
            case 78500:
                symbol = "GETBILLLIST";
                break;
            case 78510:
                symbol = "GETBILLDATA";
                break;
            case 78520:
                symbol = "GETBILLXML";
                break;
            case 78525:
                symbol = "GETMULTIPLEBILLXML";
                break;
            case 78530:
                symbol = "GETBILLPDF";
                break;
            case 78532:
                symbol = "GETBILLPRIMARYSENDWAY";
                break;
            case 78533:
                symbol = "SENDBILLPRIMARY";
                break;
            case 78534:
                symbol = "PRINTBILLPRIMARYSUCCESS";
                break;
            case 78535:
                symbol = "SENDBILLSECONDARY";
                break;
            case 78536:
                symbol = "GETXRECHNUNG";
                break;
            case 78540:
                symbol = "CHANGEBILLSTATE";
                break;
            case 78590:
                symbol = "ISBILLCONSISTENT";
                break;
            case 78600:
                symbol = "ASSIGNBILLTOBANKEXPORT";
                break;
            case 78602:
                symbol = "REMOVEBILLFROMBANKEXPORT";
                break;
            case 78610:
                symbol = "ASSIGNBILLTOACCOUNTINGEXPORT";
                break;
            case 78612:
                symbol = "REMOVEBILLFROMACCOUNTINGEXPORT";
                break;
            case 78620:
                symbol = "SETBILLINTERNALFLAG";
                break;
            case 78630:
                symbol = "GETBILLCOSTENGINEPROTOCOL";
                break;
            case 78640:
                symbol = "CLEARBILLCOSTENGINEPROTOCOLS";
                break;
            case 78650:
                symbol = "CANCELBILLITEMS";
                break;
            case 78660:
                symbol = "CHECKFORCANCELLEDBILLITEMS";
                break;
            case 78670:
                symbol = "CHECKFORCANCELLEDBILLS";
                break;
            case 78700:
                symbol = "ALLOCATEBILLITEMSFORBILL";
                break;
            case 78710:
                symbol = "SETBILLPAYDATE";
                break;
            case 78720:
                symbol = "STOREBILL";
                break;
            case 78730:
                symbol = "ASSIGNBILLTOCREDITCARDEXPORT";
                break;
            case 78740:
                symbol = "REMOVEBILLFROMCREDITCARDEXPORT";
                break;
            case 78750:
                symbol = "SETDEBITDATE";
                break;
            case 78810:
                symbol = "CREATEREMINDER";
                break;
            case 78820:
                symbol = "CREATEAUTOREMINDER";
                break;
            case 79000:
                symbol = "PRICETESTCONNECTIVE";
                break;
            case 79010:
                symbol = "GETMEMBERORGS";
                break;
            case 79020:
                symbol = "GETMEMBERDATA";
                break;
            case 79030:
                symbol = "GETMEMBERPRICEGROUPS";
                break;
            case 79040:
                symbol = "GETBOOKEEPRICEGROUPS";
                break;
            case 79060:
                symbol = "COMPUTERIDEPRICE";
                break;
            case 79070:
                symbol = "GETCOMPUTATIONPROTOCOL";
                break;
            case 79150:
                symbol = "GETFIXCOSTITEMS";
                break;
            case 79160:
                symbol = "REMOVEFIXCOSTITEM";
                break;
            case 79170:
                symbol = "CHECKFIXCOSTCOMPUTATION";
                break;
            case 79180:
                symbol = "RUNFIXCOSTCOMPUTATION";
                break;
            case 79300:
                symbol = "BANKDATATESTCONNETIVE";
                break;
            case 79310:
                symbol = "GETBANKNAMEFORBANKCODE";
                break;
            case 79312:
                symbol = "GETBANKCODEFORBANKNAME";
                break;
            case 79313:
                symbol = "ISVALIDBIC";
                break;
            case 79314:
                symbol = "ISVALIDIBAN";
                break;
            case 79315:
                symbol = "GETBANKNAMEFORBIC";
                break;
            case 79316:
                symbol = "GETIBANANDBICARECOMPATIBLE";
                break;
            case 79317:
                symbol = "GETBANKNAMEFORIBAN";
                break;
            case 79318:
                symbol = "GETIBANSTRUCTURE";
                break;
            case 79319:
                symbol = "GETBANKNAMEANDBICFORIBAN";
                break;
            case 79350:
                symbol = "PREPARESEPACONVERTMEMBERS";
                break;
            case 79352:
                symbol = "GETSEPACONVERTMEMBERDATA";
                break;
            case 79354:
                symbol = "PRETENDCONVERTIBAN";
                break;
            case 79356:
                symbol = "CONVERTIBAN";
                break;
            case 79400:
                symbol = "GETBANKEXPORTLIST";
                break;
            case 79410:
                symbol = "OPENBANKEXPORT";
                break;
            case 79415:
                symbol = "REOPENBANKEXPORT";
                break;
            case 79420:
                symbol = "CLOSEBANKEXPORT";
                break;
            case 79430:
                symbol = "GETBANKEXPORT";
                break;
            case 79440:
                symbol = "GETINVALIDDATA";
                break;
            case 79500:
                symbol = "GETACCOUNTINGEXPORTFORBANKEXPORT";
                break;
            case 79510:
                symbol = "GETBURSTEDACCOUNTINGEXPORTFORBANKEXPORT";
                break;
            case 79600:
                symbol = "GETACCOUNTINGEXPORTLIST";
                break;
            case 79610:
                symbol = "OPENACCOUNTINGEXPORT";
                break;
            case 79611:
                symbol = "CHANGEBANKEXPORTCOMMENT";
                break;
            case 79615:
                symbol = "CHANGEACCOUNTINGEXPORTDATES";
                break;
            case 79616:
                symbol = "CHANGEACCOUNTINGEXPORTCOMMENT";
                break;
            case 79620:
                symbol = "CLOSEACCOUNTINGEXPORT";
                break;
            case 79630:
                symbol = "GETACCOUNTINGEXPORT";
                break;
            case 79631:
                symbol = "GETBURSTEDACCOUNTINGEXPORT";
                break;
            case 79632:
                symbol = "GETACCOUNTINGDEBITOREXPORT";
                break;
            case 79633:
                symbol = "GETBURSTEDACCOUNTINGDEBITOREXPORT";
                break;
            case 79635:
                symbol = "CONFIRMACCOUNTINGEXPORT";
                break;
            case 79640:
                symbol = "GETPROVIDERSINVOICEBANKACCOUNTS";
                break;
            case 79650:
                symbol = "GETSCRIPTFORMATTEDACCOUNTINGEXPORT";
                break;
            case 79655:
                symbol = "GETSCRIPTFORMATTEDBANKEXPORT";
                break;
            case 79660:
                symbol = "GETFORMATTINGSCRIPTS";
                break;
            case 79700:
                symbol = "GETCREDITCARDEXPORTLIST";
                break;
            case 79710:
                symbol = "OPENCREDITCARDEXPORT";
                break;
            case 79720:
                symbol = "REOPENCREDITCARDEXPORT";
                break;
            case 79730:
                symbol = "CHANGECREDITCARDEXPORTCOMMENT";
                break;
            case 79750:
                symbol = "CLOSECREDITCARDEXPORT";
                break;
            case 79760:
                symbol = "GETACCOUNTINGEXPORTFORCREDITCARDEXPORT";
                break;
            case 79770:
                symbol = "GETBURSTEDSCRIPTFORMATTEDACCOUNTINGEXPORT";
                break;
            case 79780:
                symbol = "GETBURSTEDSCRIPTFORMATTEDBANKEXPORT";
                break;
            case 80000:
                symbol = "IMPORTBOOKING";
                break;
            case 80010:
                symbol = "EXPORTBOOKINGBYNRINORG";
                break;
            case 80020:
                symbol = "EXPORTBOOKINGBYTIMERANGE";
                break;
            case 80030:
                symbol = "GETORGSEQUENCECOUNTERS";
                break;
            case 80040:
                symbol = "SETORGSEQUENCECOUNTERS";
                break;
            case 80050:
                symbol = "GETBOOKEESEQUENCECOUNTERS";
                break;
            case 80060:
                symbol = "SETBOOKEESEQUENCECOUNTERS";
                break;
            case 80070:
                symbol = "GETBOOKERPERSONS";
                break;
            case 80080:
                symbol = "GETBOOKINGSEQFORGASOLINECARDANDTIME";
                break;
            case 80090:
                symbol = "GETBOOKINGSFORGASOLINECARDANDTIME";
                break;
            case 82000:
                symbol = "IMPORTTASKQUEUE";
                break;
            case 82010:
                symbol = "EXPORTTASKQUEUE";
                break;
            case 82020:
                symbol = "GETTASKQUEUES";
                break;
            case 82030:
                symbol = "GETADMINTOQUEUES";
                break;
            case 82040:
                symbol = "SETADMINTOQUEUES";
                break;
            case 82050:
                symbol = "GETALLALERTTASKQUEUES";
                break;
            case 82060:
                symbol = "GETALERTTASKQUEUES";
                break;
            case 82070:
                symbol = "SETALERTTASKQUEUES";
                break;
            case 82080:
                symbol = "IMPORTTASKTYPE";
                break;
            case 82090:
                symbol = "EXPORTTASKTYPE";
                break;
            case 82100:
                symbol = "GETTASKTYPES";
                break;
            case 83000:
                symbol = "GETTASKQUEUEADMINS";
                break;
            case 83002:
                symbol = "GETALLRELEVANTADMINS";
                break;
            case 83010:
                symbol = "CREATETASK";
                break;
            case 83015:
                symbol = "CREATEBOOKINGTASK";
                break;
            case 83020:
                symbol = "CHANGETASK";
                break;
            case 83030:
                symbol = "GETTASKS";
                break;
            case 83040:
                symbol = "GETTASKHISTORY";
                break;
            case 83042:
                symbol = "GETCERTAINTASKMESSAGEFLAGS";
                break;
            case 83050:
                symbol = "ADDTOTASKLOGGER";
                break;
            case 83060:
                symbol = "REMOVEFROMTASKLOGGER";
                break;
            case 83070:
                symbol = "SETTASKMESSAGEFLAGS";
                break;
            case 83080:
                symbol = "GETTASKMESSAGEFLAGS";
                break;
            case 83090:
                symbol = "ADDTASKBINDING";
                break;
            case 83100:
                symbol = "REMOVETASKBINDING";
                break;
            case 83110:
                symbol = "GETTASKBINDINGS";
                break;
            case 83120:
                symbol = "GETBINDINGENTITIES";
                break;
            case 83130:
                symbol = "GETBINDINGENTITY";
                break;
            case 83133:
                symbol = "GETBINDINGENTITYDESCRIPTION";
                break;
            case 83140:
                symbol = "GETMEMBERPHONENUMBERS";
                break;
            case 83150:
                symbol = "FILLBINDINGENTITIES";
                break;
            case 83350:
                symbol = "UPLOADBANKCODES";
                break;
            case 83400:
                symbol = "GLOBALMESSAGECONNECTIVE";
                break;
            case 83410:
                symbol = "GETGLOBALMESSAGEFLAGS";
                break;
            case 83420:
                symbol = "SETGLOBALMESSAGEFLAGS";
                break;
            case 83430:
                symbol = "SENDPOPUPMESSAGES";
                break;
            case 83440:
                symbol = "GETSTOREDPOPUPMESSAGES";
                break;
            case 83450:
                symbol = "DROPSTOREDPOPUPMESSAGES";
                break;
            case 84000:
                symbol = "GETORGMESSAGEFLAGLIST";
                break;
            case 84005:
                symbol = "GETGLOBALMESSAGEFLAGLIST";
                break;
            case 84010:
                symbol = "GETORGMESSAGEFLAGS";
                break;
            case 84020:
                symbol = "SETORGMESSAGEFLAGS";
                break;
            case 90000:
                symbol = "EXPORTROLANDCUSTOMERS";
                break;
            case 90010:
                symbol = "GETPROVIDERCROSSUSAGEGROUPS";
                break;
            case 90020:
                symbol = "GETPROVIDERCROSSUSAGECOSTTYPES";
                break;
            case 90030:
                symbol = "GETROLANDEXPORTSTATE";
                break;
            case 90040:
                symbol = "EXPORTROLANDREGIONS";
                break;
            case 90050:
                symbol = "GETCROSSUSAGEPROVIDERS";
                break;
            case 90060:
                symbol = "GETCROSSUSAGEPROVIDERSXML";
                break;
            case 90070:
                symbol = "GETROLANDEXPORTABLEBOOKINGS";
                break;
            case 90080:
                symbol = "EXPORTROLANDBOOKINGS";
                break;
            case 90090:
                symbol = "ABORTROLANDTHREAD";
                break;
            case 91000:
                symbol = "IMPORTCONNICOMPUTER";
                break;
            case 91010:
                symbol = "EXPORTCONNICOMPUTER";
                break;
            case 91020:
                symbol = "IMPORTCONNITOBOOKEE";
                break;
            case 91030:
                symbol = "EXPORTCONNITOBOOKEE";
                break;
            case 91040:
                symbol = "IMPORTCONNITOREALBOOKEE";
                break;
            case 91050:
                symbol = "EXPORTCONNITOREALBOOKEE";
                break;
            case 92000:
                symbol = "IMPORTCISKEYMANAGER";
                break;
            case 92010:
                symbol = "EXPORTCISKEYMANAGER";
                break;
            case 92020:
                symbol = "IMPORTCISBCKM";
                break;
            case 92030:
                symbol = "EXPORTCISBCKM";
                break;
            case 92040:
                symbol = "IMPORTCISBCSA";
                break;
            case 92050:
                symbol = "EXPORTCISBCSA";
                break;
            case 92060:
                symbol = "IMPORTCISKEYMANAGERTOPLACE";
                break;
            case 92070:
                symbol = "EXPORTCISKEYMANAGERTOPLACE";
                break;
            case 92080:
                symbol = "IMPORTCISBCKMTOBOOKEE";
                break;
            case 92090:
                symbol = "EXPORTCISBCKMTOBOOKEE";
                break;
            case 92100:
                symbol = "IMPORTCISBCKMTOREALBOOKEE";
                break;
            case 92110:
                symbol = "EXPORTCISBCKMTOREALBOOKEE";
                break;
            case 92120:
                symbol = "IMPORTCISBCSATOBOOKEE";
                break;
            case 92130:
                symbol = "EXPORTCISBCSATOBOOKEE";
                break;
            case 92140:
                symbol = "IMPORTCISBCSATOREALBOOKEE";
                break;
            case 92150:
                symbol = "EXPORTCISBCSATOREALBOOKEE";
                break;
            case 92200:
                symbol = "IMPORTYOBOX";
                break;
            case 92210:
                symbol = "EXPORTYOBOX";
                break;
            case 92220:
                symbol = "IMPORTYOBOXTOREALBOOKEE";
                break;
            case 92230:
                symbol = "EXPORTYOBOXTOREALBOOKEE";
                break;
            case 92240:
                symbol = "IMPORTYOBOXTOSLOT";
                break;
            case 92250:
                symbol = "EXPORTYOBOXTOSLOT";
                break;
            case 92260:
                symbol = "EXPORTBEACON";
                break;
            case 92270:
                symbol = "IMPORTBEACON";
                break;
            case 92280:
                symbol = "IMPORTYOBOXTOBOOKEE";
                break;
            case 92290:
                symbol = "EXPORTYOBOXTOBOOKEE";
                break;
            case 92300:
                symbol = "IMPORTYOBOXTOPLACE";
                break;
            case 92310:
                symbol = "EXPORTYOBOXTOPLACE";
                break;
            case 92400:
                symbol = "IMPORTPIRONEX";
                break;
            case 92410:
                symbol = "EXPORTPIRONEX";
                break;
            case 92420:
                symbol = "IMPORTPIRONEXTOREALBOOKEE";
                break;
            case 92430:
                symbol = "EXPORTPIRONEXTOREALBOOKEE";
                break;
            case 92500:
                symbol = "IMPORTFALLBACKAS";
                break;
            case 92510:
                symbol = "EXPORTFALLBACKAS";
                break;
            case 92520:
                symbol = "IMPORTFALLBACKASTOREALBOOKEE";
                break;
            case 92530:
                symbol = "EXPORTFALLBACKASTOREALBOOKEE";
                break;
            case 92550:
                symbol = "IMPORTASMOCKUP";
                break;
            case 92560:
                symbol = "EXPORTASMOCKUP";
                break;
            case 92570:
                symbol = "IMPORTASMOCKUPTOREALBOOKEE";
                break;
            case 92580:
                symbol = "EXPORTASMOCKUPTOREALBOOKEE";
                break;
            case 92600:
                symbol = "IMPORTENTRANCE";
                break;
            case 92610:
                symbol = "EXPORTENTRANCE";
                break;
            case 92700:
                symbol = "IMPORTCLOUDBOX";
                break;
            case 92710:
                symbol = "EXPORTCLOUDBOX";
                break;
            case 92720:
                symbol = "IMPORTCLOUDBOXTOREALBOOKEE";
                break;
            case 92730:
                symbol = "EXPORTCLOUDBOXTOREALBOOKEE";
                break;
            case 93030:
                symbol = "GETMEMBERBILLINGACCOUNTS";
                break;
            case 93040:
                symbol = "STARTPAYMENTGENERATION";
                break;
            case 93050:
                symbol = "STOPPAYMENTGENERATION";
                break;
            case 93060:
                symbol = "GETPAYMENTGENERATIONSTATE";
                break;
            case 93070:
                symbol = "GETPAYMENTLIST";
                break;
            case 93080:
                symbol = "CREATEPAYMENTFORBILL";
                break;
            case 93090:
                symbol = "CREATEPAYMENTFORACCOUNT";
                break;
            case 93095:
                symbol = "CREATEPAYOUTFORACCOUNT";
                break;
            case 93100:
                symbol = "CREATEPAYMENTSFORACCOUNTTRANSACTION";
                break;
            case 93110:
                symbol = "CANCELPAYMENT";
                break;
            case 93120:
                symbol = "PAYBILLWITHOPENPAYMENT";
                break;
            case 93130:
                symbol = "GETCOSTTYPES";
                break;
            case 93140:
                symbol = "GETLETTERPAPERSFORREMINDER";
                break;
            case 93150:
                symbol = "BALANCEDEBITWITHCREDIT";
                break;
            case 93200:
                symbol = "GETBILLSFORMEMBER";
                break;
            case 93210:
                symbol = "GETEXPLICITBILLINGDATAFORMEMBER";
                break;
            case 93300:
                symbol = "GETDATEOFFIRSTOPENTRANSACTION";
                break;
            case 93301:
                symbol = "GETASSETSFORMEMBER";
                break;
            case 93302:
                symbol = "GETBILLSBYNR";
                break;
            case 93303:
                symbol = "GETPAYMENTSBYNR";
                break;
            case 93310:
                symbol = "CALCULATEACCOUNT";
                break;
            case 93320:
                symbol = "STARTCCPAYMENTGENERATION";
                break;
            case 93330:
                symbol = "STOPCCPAYMENTGENERATION";
                break;
            case 93340:
                symbol = "GETCCPAYMENTGENERATIONSTATE";
                break;
            case 93400:
                symbol = "EXPORTMEMBERBILLINGACCOUNT";
                break;
            case 93410:
                symbol = "EXPORTPAYMENT";
                break;
            case 93420:
                symbol = "IMPORTPAYMENT";
                break;
            case 93430:
                symbol = "IMPORTDEPOSITPAYOUT";
                break;
            case 94000:
                symbol = "ADMINGACSICOCOSCUCM";
                break;
            case 94010:
                symbol = "GETGACSICOCOSCUCMLIST";
                break;
            case 94020:
                symbol = "ADDGACSICOCOSCUCM";
                break;
            case 94030:
                symbol = "DROPGACSICOCOSCUCM";
                break;
            case 94040:
                symbol = "CHANGEGACSICOCOSCUCM";
                break;
            case 94050:
                symbol = "GETDEFAULTGACSICOCOSCUCMSETTINGS";
                break;
            case 94070:
                symbol = "INFOGACSICOCOSCUCM";
                break;
            case 94080:
                symbol = "GETCUCMINFOLIST";
                break;
            case 94090:
                symbol = "GETORGANISATIONTOCUCM";
                break;
            case 94100:
                symbol = "SETORGANISATIONTOCUCM";
                break;
            case 94200:
                symbol = "IMPORTFLEAUNIT";
                break;
            case 94205:
                symbol = "EXPORTFLEAUNIT";
                break;
            case 94210:
                symbol = "IMPORTFLEAUNITTOREALBOOKEE";
                break;
            case 94215:
                symbol = "EXPORTFLEAUNITTOREALBOOKEE";
                break;
            case 95000:
                symbol = "IMPORTBOOKINGREMARKPHRASE";
                break;
            case 95010:
                symbol = "EXPORTBOOKINGREMARKPHRASE";
                break;
            case 95020:
                symbol = "GETBOOKINGREMARKPHRASES";
                break;
            case 110110:
                symbol = "EBUSSERVERCONNECTIVE";
                break;
            case 115230:
                symbol = "RELOADEBUSCONNECTION";
                break;
            case 115250:
                symbol = "STARTEBUSCONNECTION";
                break;
            case 115260:
                symbol = "STOPEBUSCONNECTION";
                break;
            case 118000:
                symbol = "GETMASTERTABLES";
                break;
            case 118010:
                symbol = "GETEXPORTFIELDS";
                break;
            case 118020:
                symbol = "EXPORTTABLE";
                break;
            case 118030:
                symbol = "GETTEMPLATEFIELDSET";
                break;
            case 118040:
                symbol = "GETTEMPLATESFORTABLE";
                break;
            case 118050:
                symbol = "GETEXPORTFIELDSORIGINALORDER";
                break;
            case 118060:
                symbol = "CREATECOPIES";
                break;
            case 118070:
                symbol = "GETXMLFORTEMPLATE";
                break;
            case 118080:
                symbol = "CREATENEWDATA";
                break;
            case 119000:
                symbol = "SETADMINSETTINGS";
                break;
            case 119010:
                symbol = "GETADMINSETTINGS";
                break;
            case 119020:
                symbol = "SETTABLESETTINGS";
                break;
            case 119030:
                symbol = "GETTABLESETTINGS";
                break;
            case 119040:
                symbol = "SETWIDGETSETTINGS";
                break;
            case 119050:
                symbol = "GETWIDGETSETTINGS";
                break;
            case 120000:
                symbol = "EXPORTSEPAMANDATE";
                break;
            case 120010:
                symbol = "EXPORTINVOICEBANKACCOUNTSEPAACCOUNT";
                break;
            case 120020:
                symbol = "EXPORTMEMBERSEPAACCOUNT";
                break;
            case 120030:
                symbol = "IMPORTSEPAMANDATE";
                break;
            case 120040:
                symbol = "IMPORTINVOICEBANKACCOUNTSEPAACCOUNT";
                break;
            case 120050:
                symbol = "IMPORTMEMBERSEPAACCOUNT";
                break;
            case 120100:
                symbol = "IMPORTMEMBERSUBSCRIPTION";
                break;
            case 120110:
                symbol = "EXPORTMEMBERSUBSCRIPTION";
                break;
            case 120120:
                symbol = "EXPORTMEMBERHOLIDAYLIST";
                break;
            case 120130:
                symbol = "GETSUBSCRIBABLEMEMBERS";
                break;
            case 120140:
                symbol = "GETSUBSCRIBABLEBOOKEES";
                break;
            case 120150:
                symbol = "GETSUBSCRIPTIONLISTSIZE";
                break;
            case 120160:
                symbol = "GETSUBSCRIPTIONLISTPART";
                break;
            case 120170:
                symbol = "GETSUBSCRIPTIONMODE";
                break;
            case 120200:
                symbol = "IMPORTPROMOTIONCODE";
                break;
            case 120210:
                symbol = "EXPORTPROMOTIONCODE";
                break;
            case 120220:
                symbol = "ISPROMOTIONCODEVALID";
                break;
            case 120230:
                symbol = "IMPORTMEMBERVOUCHER";
                break;
            case 120300:
                symbol = "ADDTOACCESSAUTHLOGGER";
                break;
            case 120310:
                symbol = "REMOVEFROMACCESSAUTHLOGGER";
                break;
            case 120320:
                symbol = "RESENDACCESSAUTHORISATION";
                break;
            case 120321:
                symbol = "RESENDACCAUTHTOGACSI";
                break;
            case 122100:
                symbol = "CONNISENDDTD";
                break;
            case 122110:
                symbol = "CONNIDOOROPENCOMMAND";
                break;
            case 122111:
                symbol = "CONNIDOORCLOSECOMMAND";
                break;
            case 122112:
                symbol = "CONNIREMOTELOGIN";
                break;
            case 122113:
                symbol = "CONNIREMOTELOGOFF";
                break;
            case 122114:
                symbol = "CONNIDTDWITHFINISH";
                break;
            case 125050:
                symbol = "RESENDBOOKING";
                break;
            case 125140:
                symbol = "ADDKNOWNORGANISATION";
                break;
            case 125150:
                symbol = "ADDKNOWNORGANISATIONWITHTIMEZONE";
                break;
            case 125160:
                symbol = "SETKNOWNORGANISATIONTIMEZONE";
                break;
            case 125170:
                symbol = "GETTRUSTEDNUMBERPROBLEMTARGETS";
                break;
            case 125180:
                symbol = "RELOADSUBSYSTEMS";
                break;
            case 131000:
                symbol = "GETEXTERNALPAYMENTEXPORTLIST";
                break;
            case 131010:
                symbol = "ASSIGNBILLTOEXTERNALPAYMENTEXPORT";
                break;
            case 131020:
                symbol = "OPENEXTERNALPAYMENTEXPORT";
                break;
            case 131030:
                symbol = "REOPENEXTERNALPAYMENTEXPORT";
                break;
            case 131040:
                symbol = "CLOSEEXTERNALPAYMENTEXPORT";
                break;
            case 131050:
                symbol = "REMOVEBILLFROMEXTERNALPAYMENTEXPORT";
                break;
            case 131060:
                symbol = "CHANGEEXTERNALPAYMENTEXPORTCOMMENT";
                break;
            case 131070:
                symbol = "CHANGEEXTERNALPAYMENTEXPORTDATES";
                break;
            case 132000:
                symbol = "GETEXTERNALSYSTEMS";
                break;
            case 132100:
                symbol = "GETORGATTRIBUTES";
                break;
            case 132200:
                symbol = "IMPORTMOBILOCK";
                break;
            case 132210:
                symbol = "EXPORTMOBILOCK";
                break;
            case 132220:
                symbol = "IMPORTMOBILOCKTOREALBOOKEE";
                break;
            case 132230:
                symbol = "EXPORTMOBILOCKTOREALBOOKEE";
                break;
            case 150010:
                symbol = "HANDLECOCOSSUBSYSTEMINFO";
                break;
            case 166000:
                symbol = "IMPORTVOUCHERTYPE";
                break;
            case 166050:
                symbol = "EXPORTVOUCHERTYPE";
                break;
            case 166100:
                symbol = "IMPORTVOUCHERTYPETOCOSTTYPE";
                break;
            case 166150:
                symbol = "EXPORTVOUCHERTYPETOCOSTTYPE";
                break;
            case 166200:
                symbol = "IMPORTVOUCHER";
                break;
            case 166250:
                symbol = "EXPORTVOUCHER";
                break;
            case 168000:
                symbol = "ADDTOASEVENTLOGGER";
                break;
            case 168010:
                symbol = "REMOVEFROMASEVENTLOGGER";
                break;
            case 168200:
                symbol = "GETSTATEOFCHARGE";
                break;
            case 168210:
                symbol = "GETSTATEOFCHARGEBYNR";
                break;
            case 168220:
                symbol = "SETBATTERYCHARGESTATE";
                break;
            default:
                symbol = null;
                break;
        }
        return symbol;
    }

    /**
     * Gives the symbol set's short name.
     *
     * @return The short name.
     */
    @Override
    public String getSymbolSetName() {
        return "EBuSRequestSymbols";
    }

    /**
     * Gives the symbol set's version.
     *
     * @return The version array.
     */
    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{4, 4, 1};
    }
}
