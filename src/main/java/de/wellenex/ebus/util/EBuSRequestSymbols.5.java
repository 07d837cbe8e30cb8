package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Maps numeric request codes to their symbolic names and reports the symbol set's name and version.
 */
public final class EBuSRequestSymbols extends ChatSymbolHolder {

    /**
     * Returns the symbol which corresponds to the given integer code.
     *
     * @param code The code.
     * @return The symbol or <code>null</code> if unknown.
     */
    @Override
    public String numericToSymbol(int code) {
        // Declared final so the compiler checks that every branch below, including the default,
        // assigns it exactly once before the single return.
        final String symbol;
        // Lookup is by exact value only: any int that has no case label falls to the default. That
        // covers negatives, zero and the gaps between listed codes, such as 10061 or 15151.
        switch (code) {
            // The lowest code is 10060. The labels are listed in ascending order up to 168220 so
            // related codes stay together. A switch does not need that order, so a new code can go
            // anywhere, but putting it in place keeps the ranges readable.
            case 10060:
                symbol = "GETSERVERINFORMATION";
                // The break is required: falling into the next case would assign the final
                // variable a second time, which does not compile. Two cases with the same value do
                // not compile either, so each code maps to at most one symbol.
                break;
            case 10080:
                symbol = "DBCONNECTIVE";
                break;
            case 10150:
                symbol = "GACSICONNECTIVE";
                break;
            // Codes 15150 to 15530 name server-side administration: admin password, thread count,
            // logo invalidation, the cron scheduler, a background logger, script-triggering events
            // and a reporting-database export.
            case 15150:
                symbol = "SETADMINPASSWORD";
                break;
            case 15185:
                symbol = "GETTHREADCOUNT";
                break;
            case 15200:
                symbol = "INVALIDATELOGOS";
                break;
            // Cron-scheduler control runs from start (15400) through task execution (15440). Its
            // state, priority and default start mode are queried separately at 15520, 15522 and
            // 15530.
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
            // Add and remove for the same logger are 10 apart (15450/15460), as are start and stop
            // of script-triggering events (15470/15480).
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
            // Codes 18000 to 18080 are add/remove pairs for three loggers: config (18000/18010),
            // base (18050/18060) and CUCMINFO (18070/18080). Each remove is its add plus 10.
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
            // Codes 20010 to 20060 are general queries: the current time, the owner logos, the
            // server nickname and the time zone. GETOWNERLOGOSMD5 (20030) is one below
            // GETOWNERLOGOS (20040) at the step of 10.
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
            // The login codes pair a login step with an authenticate step. Admin uses 20140/20141,
            // member uses 20150/20151, and the anonymous member uses 20153/20154. Each group ends
            // with an open-environment code, 20142 for admin and 20155 for member.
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
                // MEMBERAUTHENTICATEBYKEY (20152) sits beside the member authenticate code.
                // MEMBERLOGINBYKEY is further up at 20290.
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
            // Codes 20160 to 20310 name member-related queries and flags: booking orgs,
            // capabilities, login flags (set 20215, unset 20220, get 20225), driver info, and
            // login tokens.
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
            // Codes 22000 to 22070 name admin rights, additional booking flags, org capabilities
            // and several connective symbols for booking, admin, statistics, org admin and server
            // control.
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
            // Codes 23000 to 23070 name the tel user and booking-user session: set and log out
            // (23000/23010), user data, possible users, sub-member checks and admin orgs.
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
            // GETOWNNAME and GETOWNADDRESS take 27998 and 27999, just below the 28000 start of the
            // "own" settings block.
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
            // Invoice queries run from 28070 to 28140. The list can also be fetched in pieces:
            // GETINVOICELISTSIZE (28130) gives the size and GETINVOICELISTPART (28140) a part of
            // it.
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
            // The booking block starts here and runs from 30001 to 30970. A new booking starts
            // with 30001 and a change with 30002. Both sit below the 30010 step used by the codes
            // that follow.
            case 30001:
                symbol = "STARTNEWBOOKING";
                break;
            case 30002:
                symbol = "STARTCHANGEBOOKING";
                break;
            // Codes 30010 to 30046 name bookee-group selection (get, set, unset), the too-long
            // check, bookee lookups by recent access, place or distance, and blocking and retro
            // switches.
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
            // Codes 30050 to 30095 are geography lookups: cities, districts, places per district
            // or city (each with an ENHANCED variant), close places, place info by number and
            // place products.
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
            // Codes 30100 to 30125 name bookee and place lookups plus a cooked allocation, which
            // is set at 30124 and read back at 30125.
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
            // Codes 30130 to 30220 are read-only booking queries: booking info, models, bookee
            // info, alternatives, no-place-change time range, replacement bookee and reworked
            // selection.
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
            // The write operations are grouped by verb. Add is 30230 to 30237, change is 30240 to
            // 30245, cancel is 30250/30260 and enlarge is 30270 to 30278. Each verb has variants
            // for retro, internal, abo or blocking bookings.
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
                // SHRINKORENLARGEBOOKING (30280) and the admin cancel/change pair (30281/30282)
                // close the write group. They are followed by two result queries, 30284 and 30286.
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
            // Codes 30290 to 30380 are booking-list queries by state: changeable, stopable,
            // enlargeable, late-enlargeable and impossible. The list length can be capped with
            // SETMAXBOOKINGLISTLENGTH (30370) and read with GETMAXBOOKINGLISTLENGTH (30380).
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
            // Codes 30390 to 30520 name type and attribute filters (set/unset pairs 10 apart, for
            // example 30410/30420) and booking time limits: min, min-or-now, init, max, previous
            // end and next begin/start.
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
            // Codes 30530 to 30690 cover cross usage, handled-booking flags (30550/30552),
            // availability, remote cross usage, ROLAND region lookups, booking propositions, price
            // computation (check 30650 before compute 30660), placemarks, member change and CSV
            // export.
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
            // Codes 30700 to 30730 name remote card access: send, current state, allowed check and
            // permission. Price estimation follows the same check-then-act layout as computation:
            // 30740 checks and 30750 estimates.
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
            // Trip control runs from STARTTRIP (30760) through ENDTRIP (30780) and ABORTENDTRIP
            // (30790). PAUSETRIP (30960) and CONTINUETRIP (30970) are numbered separately at the
            // end of the block.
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
            // Codes 30900 to 30950 name slot, YOSI send, bookee-type change, entrance opening and
            // explicit trip times.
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
            // Codes 31010 to 31050 are five BKIDX lookups that differ by org, outer org, and
            // sequence versus number.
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
            // Two logger add/remove pairs, booking (32000/32010) and pre-booking (32020/32030).
            // Each remove is its add plus 10.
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
            // Codes 32200 to 32270 name member settings (set, keys, values, as object), the TAC
            // confirmation check, dialog configuration, an admin value pair (32240/32250) and the
            // MINIMUMNOW and BOOKEENOW queries.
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
            // Codes 33000 to 33050 mix the CONFIRMED and RETRACTED symbols with booking-data,
            // message-option and add-prop-type queries.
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
            // Codes 36000 to 36080 name searches and booking lists for admin use, including the
            // stat and add-prop header queries (36033/36034) and the CIS device, keycard and door
            // commands (36070 to 36077).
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
            // Codes 36140 to 36320 name member, org and billing data per booking. Two lists are
            // paged in pieces: the trip list (size 36240, part 36250) and the changeable booking
            // list (size 36300, part 36310).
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
            // Codes 36800 to 36840 name initial-booking and time-range filters in with/without
            // pairs: bookings 36810/36820 and turnover 36830/36840.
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
            // Codes 37000 to 37030 are latest-booking queries by client, booker, impossibility and
            // access system. They are followed by the ASINFO logger add/remove pair 37040/37050.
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
            // City maintenance uses 40000 to 40100: add, rename, abbreviation, delete, number,
            // coordinates, recalculation, and export 40090 followed by import 40100.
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
            // District maintenance follows the city layout at 41000 to 41060: add, rename, move to
            // a city, delete, number, then export/import.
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
            // Place maintenance uses 42000 to 42355. Besides the city-style operations it holds
            // areas, org geo coordinates, polygons (import 42200 before export 42210), slots and
            // support realms.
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
            // Bookee-type maintenance uses 43000 to 43100, including alternatives (get 43050, set
            // 43060) and the export/import pairs for types and BTALT.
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
            // Bookee products have only export and import, 44060/44070. No other 44xxx code is
            // listed.
            case 44060:
                symbol = "EXPORTBOOKEEPRODUCT";
                break;
            case 44070:
                symbol = "IMPORTBOOKEEPRODUCT";
                break;
            // Bookee-attribute maintenance uses 45000 to 45120. Its export/import pairs, 10 apart,
            // link attributes to bookees, real bookees and places.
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
            // Codes 46000 to 46180 name bookee data and the export/import pairs for bookees, real
            // bookees and their links. FINISHIMPORT codes 46130 and 46180 come after their import
            // codes 46120 and 46170.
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
            // Codes 46200 to 46340 are export/import pairs for dialog config, config tabs and
            // elements, odometers and filters. GETFILTERLIST (46320) sits between the filter and
            // filter-variable pairs.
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
            // Codes 46350 to 46421 name mail export/import, attachment handling (get, set, add,
            // remove, copy) and the mailing flow: prepare 46405, send target 46400, abandon 46410,
            // forced 46420 and state 46421.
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
            // The fuel-type links for bookees (46430/46440) and real bookees (46450/46460) are
            // numbered here. Fuel types themselves are at 74060/74070.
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
            // Bookee-group maintenance uses 47000 to 47050. No code is listed for 47030.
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
            // Person maintenance uses 48000 to 48070, plus the member-model import/export pair
            // 48060/48070.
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
            // Member maintenance uses 49000 to 49330. It covers add/delete, member number changes,
            // person lookup, search, import/export links to bookee groups, bill item receivers and
            // support realms, and sub-member permissions (allow 49170, deny 49180).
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
            // Keycard codes 49260 to 49294 are import/export pairs for keycards and their member
            // links, plus a member lookup by keycard serial id.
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
            // Codes 49750 to 49777 name remark import and static-remark queries. INCLUDE switches
            // 49764 to 49767 select textual content, graphics content and graphics size. The block
            // also names base-data and real-bookee trees and place maps.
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
            // Codes 49800 to 49870 are subscription and holiday import/export pairs.
            // FINISHIMPORTSUBSCRIPTION (49860) is numbered after the holiday pairs, not next to
            // its import at 49800.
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
            // Add-prop types take the export/import pair 50000/50010.
            case 50000:
                symbol = "EXPORTADDPROPTYPE";
                break;
            case 50010:
                symbol = "IMPORTADDPROPTYPE";
                break;
            // Codes 51000 to 51050 are category, category-value and link export/import pairs, 10
            // apart.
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
            // Codes 51500 to 51650 are cost-related export/import pairs: cost types, booking add
            // props, fix-cost rules and values, TCAP links, VAT and VAT values, and cost-type
            // accounts.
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
            // Codes 52000 to 52040 name bill types and invoice bank accounts as export/import
            // pairs, plus GETGACSIDATA.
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
            // The CSV import runs in three steps: STARTCSVIMPORT (55020), IMPORTCSVLINE (55030)
            // repeated per line, then ENDCSVIMPORT (55040). The surrounding codes list importable
            // and exportable tables and export settings.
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
            // Script maintenance uses 57000 to 57120: export/import, versions, get/set,
            // parameters, executors, script list, default script (get 57090, set 57100) and event
            // links.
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
            // Script execution is kept apart at 58500/58510: list the executable scripts, then
            // execute one.
            case 58500:
                symbol = "GETEXECUTABLESCRIPTLIST";
                break;
            case 58510:
                symbol = "EXECUTESCRIPT";
                break;
            // XML handling uses 59000 to 59050: export/import, get/set, string form and version
            // list.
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
            // Org data codes start at 60020. No 60000 or 60010 is listed.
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
            // Admin management uses 62010 to 62260. It pairs grant/retract (62040/62050),
            // admin/no-admin for an org (62060/62070) and sub-admin/no-sub-admin (62080/62090).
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
            // GETBASICSTATISTICS is the only code in the 63xxx range.
            case 63000:
                symbol = "GETBASICSTATISTICS";
                break;
            // Codes 70000 to 70098 name person passwords, PIN and login, the allowed checks, and
            // grant/retract pairs 10 or 2 apart: self booking (70080/70090), anonymous booking
            // (70092/70094) and replacement booking (70096/70098).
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
            // Codes 70170 to 70450 are mostly CISSEND commands. Most come in demand/set forms, for
            // example text key manager demand 70210 and set 70230, and GSM config demand 70280 and
            // set 70281.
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
            // Codes 70250 and 70251 (GACSI admin data and GPS position mail) and
            // INJECTCUCMRESPONSE (70270) sit among the CISSEND codes without the CISSEND prefix.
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
            // Codes 71000 to 71250 name device commands and queries: keys, time, door and lock
            // state, unlock, availability, charging, resets, file transfer (upload/abort
            // 71110/71115, download/abort 71120/71125), firmware, GPS, permanent lock,
            // maintenance, vehicle lock and immobilizer.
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
            // SENDACCESSSYSTEMRESPONSE (71500) stands alone between the device block and the
            // trip-data block.
            case 71500:
                symbol = "SENDACCESSSYSTEMRESPONSE";
                break;
            // Codes 72000 to 72290 name trip data and booking remarks. The two *CHANGED symbols
            // are 72090 for trip data and 72100 for access-system state. The block also holds
            // pricing info and explicit and fix-cost billing data import/export.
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
            // Fuel-charge import is started at 72300 and polled at 72305. Codes up to 72340 read
            // its invoices and lines and create fuel charges from them. Codes 72500 to 72600
            // handle manual fuel charges and refunds, single and multiple.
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
            // Codes 73000 to 73030 are user messages. GETMESSAGESCOUNT (73002) sits two above
            // GETMESSAGES.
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
            // Codes 73500 to 73570 are admin activity lists, in details/sum pairs: login
            // 73520/73530, booking 73540/73550 and org booking admin 73560/73570.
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
            // Codes 74000 to 74210 are gasoline-card, fuel-type, fuel-card-provider and
            // fuel-charge export/import pairs, plus the provider fuel mapping (get 74080, set
            // 74090).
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
            // Battery codes 74500 to 74550 are import/export pairs for batteries and their links
            // to bookees and real bookees.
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
            // Codes 77000 to 77130 are price-group and price-rule import/export pairs. Imports for
            // the four base entities come first (77000 to 77030) and their exports follow (77040
            // to 77070).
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
            // Provider queries run from 77140 to 77196: properties (get/set 77140/77150), letter
            // papers, TCAPS, add props, bookee types, scripts, documents, XML forms, resource
            // bundle and invoice mail templates.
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
            // Cross-usage codes 77300 to 77440 cover member links, org and bookee-group lists, and
            // the cost-type and bookee-type mappings. Each mapping has sources, pairs, history and
            // a set, for example 77350 to 77380.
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
            // Codes 77600 to 77640 name the JYTHON rule list, history, get/set and default.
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
            // Price computation runs from start (78010) through state (78030) and stop (78040).
            // Bill gathering follows the same layout: start 78080, stop 78090, state 78100.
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
            // Bill codes 78500 to 78820 cover list and data, XML and PDF output, sending,
            // XRECHNUNG, state changes, the export assignment/removal pairs 2 or 10 apart (bank
            // 78600/78602, accounting 78610/78612, credit card 78730/78740), cost-engine
            // protocols, cancellation checks and reminders.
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
            // Codes 79000 to 79180 name price tests: member and bookee data and price groups, ride
            // price computation, its protocol and fix-cost items and computation.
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
            // Bank-data lookups run from 79300 to 79319, converting between bank code, bank name,
            // BIC and IBAN and checking their validity.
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
            // SEPA conversion runs in steps: prepare (79350), read member data (79352), dry run
            // (79354), then convert (79356).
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
            // Bank exports follow the open (79410), reopen (79415), close (79420) cycle. Codes
            // 79500 and 79510 derive an accounting export, plain or BURSTED, from a bank export.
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
            // Accounting exports use 79600 to 79660. They have open/close (79610/79620), comment
            // and date changes, plain and BURSTED reads, debitor forms, confirmation and
            // script-formatted output.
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
                // CHANGEBANKEXPORTCOMMENT (79611) is numbered inside the accounting-export range,
                // not next to the other bank-export codes at 79400 to 79440.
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
            // Credit-card exports use 79700 to 79780 with the same open (79710), reopen (79720)
            // and close (79750) cycle as bank exports. The BURSTED script-formatted reads are also
            // here.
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
            // Codes 80000 to 80090 name booking import and export by number or time range,
            // sequence counters for orgs and bookees (get/set pairs), booker persons, and booking
            // lookups by gasoline card and time.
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
            // Task-queue and task-type maintenance uses 82000 to 82100, including admin-to-queue
            // and alert-queue get/set pairs.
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
            // Task handling uses 83000 to 83150: admins, create and change, history, task logger
            // add/remove (83050/83060), message flags and task bindings with their entities.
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
            // UPLOADBANKCODES (83350) is followed by the global-message codes 83400 to 83450:
            // flags (get/set), popup sending, and stored-popup read and drop.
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
            // Org and global message-flag lists are at 84000 and 84005. Org flag get/set is at
            // 84010/84020.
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
            // Codes 90000 to 90090 name ROLAND exports and state, cross-usage provider queries,
            // and ABORTROLANDTHREAD.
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
            // CONNI computer import/export pairs and their links to bookees and real bookees use
            // 91000 to 91050.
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
            // CIS key manager, BCKM and BCSA import/export pairs and their links to places,
            // bookees and real bookees use 92000 to 92150.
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
            // Codes 92200 to 92310 are YOBOX import/export pairs and links. The beacon pair
            // 92260/92270 lists export before import.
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
            // Codes 92400 to 92730 are further import/export pairs and real-bookee links for
            // PIRONEX, FALLBACKAS, ASMOCKUP, entrances and CLOUDBOX.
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
            // Payment codes 93030 to 93430 cover billing accounts, payment generation
            // (start/stop/state 93040 to 93060, and the CC variant 93320 to 93340), payment
            // creation and cancellation, member bill and asset queries, account calculation and
            // export/import.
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
            // Codes 94000 to 94100 name GACSICOCOSCUCM administration (list, add, drop, change,
            // defaults, info) and the org-to-CUCM get/set pair 94090/94100.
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
            // FLEAUNIT import/export and real-bookee links use 94200 to 94215, in steps of 5.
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
            // Booking remark phrases use 95000 to 95020. This is the last five-digit block.
            case 95000:
                symbol = "IMPORTBOOKINGREMARKPHRASE";
                break;
            case 95010:
                symbol = "EXPORTBOOKINGREMARKPHRASE";
                break;
            case 95020:
                symbol = "GETBOOKINGREMARKPHRASES";
                break;
            // The six-digit codes start here at 110110. Since int holds values well beyond the
            // highest code, 168220, the wider numbers need no other handling.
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
            // Codes 118000 to 118080 name table export and templates, copy creation and new-data
            // creation.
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
            // Admin, table and widget settings are get/set pairs 10 apart, from 119000 to 119050.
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
            // Codes 120000 to 120230 name SEPA mandate and account export/import, member
            // subscriptions and holiday lists, subscribable members and bookees, paged
            // subscription lists (size 120150, part 120160), promotion codes and member vouchers.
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
            // Codes 120300 to 120321 are the ACCESSAUTH logger add/remove pair and the
            // access-authorisation resend codes.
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
            // CONNI commands use 122100 to 122114: DTD, door open/close, remote login/logoff, and
            // DTD with finish.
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
            // Codes 125050 to 125180 name booking resend, known-organisation registration (with
            // and without time zone), trusted-number problem targets and subsystem reload.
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
            // External payment exports use 131000 to 131070, with the same open/reopen/close and
            // assign/remove layout as the other export kinds.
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
            // Codes 132000 to 132230 name external systems, org attributes and MOBILOCK
            // import/export pairs.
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
            // HANDLECOCOSSUBSYSTEMINFO is the only code in the 150xxx range.
            case 150010:
                symbol = "HANDLECOCOSSUBSYSTEMINFO";
                break;
            // Voucher codes 166000 to 166250 step by 50, so import and export are 50 apart, for
            // example 166000/166050.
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
            // The ASEVENT logger add/remove pair is 168000/168010. Charge-state queries and the
            // battery charge-state set follow at 168200 to 168220, which is the highest code.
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
            // Every unlisted code returns null here and nothing is thrown, so callers must check
            // for null before using the result.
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
        // A fixed literal, not derived from the class. Renaming the class leaves this name
        // unchanged.
        return "EBuSRequestSymbols";
    }

    /**
     * Gives the symbol set's version.
     *
     * @return The version array.
     */
    @Override
    public int[] getSymbolSetVersion() {
        // The version has three parts, 4.4.1. A new array is built on every call, so a caller that
        // changes its copy does not affect later calls.
        return new int[]{4, 4, 1};
    }
}
