/*
 * Translates between message-type names and integer codes in both directions, through one shared
 * stateless instance. symbolToNumeric takes an exact, case-sensitive name and walks a chain of
 * string comparisons to its code, returning -1 when nothing matches. numericToSymbol takes a code
 * and switches on it to return the name, returning null when no case matches. Both methods walk
 * the same alphabetical list of constants, so a code and its name round-trip through the pair.
 * getSymbolSetName and getSymbolSetVersion report a fixed name and a three-part version for this
 * set, overriding the holder base class.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Holds only compile-time int constants and a final static reference, so it has no mutable state
 * and every method returns the same answer for the same argument no matter which thread calls it.
 * A new message type needs three matching edits: a constant, an else-if branch in symbolToNumeric
 * and a case in numericToSymbol. If the constant is added without both branches, one direction of
 * the lookup falls through to -1 or null.
 */
public final class MessageTypeSymbols
        extends IntChatSymbolHolder {

    /**
     * Created once during class initialisation and shared by callers. No constructor is declared,
     * so the implicit public one still lets others create more instances. Because the class keeps
     * no state, any extra instance behaves exactly like this one.
     */
    public final static MessageTypeSymbols instance = new MessageTypeSymbols();

    /**
     * The constants are in alphabetical order, not numeric order. Numerically they run from
     * SERVERBOOT at 10 up to BOOKINGFINISHED at 4610. Each value must be distinct from all the
     * others, because numericToSymbol uses every one as a switch case label, and Java rejects
     * duplicate case constants at compile time. No constant is -1, so the -1 returned by
     * symbolToNumeric for an unknown name can never be mistaken for a real code.
     */
    final static public int ACCSYSIMMEDIATE = 50;
    final static public int ACCSYSIMMEDIATERESTORED = 120;
    /**
     * The ACCSYS, CIS, CONNI and GACSI groups each use four codes spaced the same way from their
     * PROBLEM code. IMMEDIATE is PROBLEM plus 30, RESTORED is PROBLEM plus 70 and
     * IMMEDIATERESTORED is PROBLEM plus 100. For example, ACCSYSPROBLEM 20 gives ACCSYSIMMEDIATE
     * 50, ACCSYSRESTORED 90 and ACCSYSIMMEDIATERESTORED 120.
     */
    final static public int ACCSYSPROBLEM = 20;
    final static public int ACCSYSRESTORED = 90;
    final static public int ADMINLOGIN = 150;
    /**
     * Most of the ALERT, BATTERYLOW and similar device codes fall between 2001 and 2100, but not
     * as a gap-free run. For instance, 2001, 2002, 2005 to 2011 and 2015, 2016 are used, while
     * 2003 and 2004 are not.
     */
    final static public int AUTOIMMOBILIZERBLOCK = 2100;
    final static public int BOOKINGBYBOOKEE = 720;
    final static public int BOOKINGBYBOOKER = 710;
    final static public int BOOKINGBYMEMBER = 760;
    final static public int BOOKINGBYMEMBERPERSON = 770;
    final static public int BOOKINGBYNR = 704;
    final static public int BOOKINGBYPLACE = 730;
    final static public int BOOKINGBYSEQINORG = 705;
    /**
     * BOOKINGSTARTED at 4600 and BOOKINGFINISHED at 4610 sit far from the other BOOKING codes in
     * the 700s. Alphabetical order puts them beside each other here even though their values are
     * unrelated to those neighbours.
     */
    final static public int BOOKINGFINISHED = 4610;
    final static public int BOOKINGFIXATION = 780;
    final static public int BOOKINGMESSAGEERROR = 4400;
    final static public int BOOKINGOVERRUNALERT = 2080;
    final static public int BOOKINGSTARTED = 4600;
    final static public int BOOKINGTRANSMISSIONALERT = 2070;
    final static public int CHANGECERTAINTASK = 530;
    /**
     * The task codes run in pairs where the CHANGE variant is the NEW variant plus 10, except for
     * the two direct FORME codes, which step by 2 instead. For example, NEWTASK 400 pairs with
     * CHANGETASK 410 and NEWURGENTTASKONLIST 480 pairs with CHANGEURGENTTASKONLIST 490.
     * NEWTASKFORME 412 pairs with CHANGETASKFORME 414 and NEWURGENTTASKFORME 432 with
     * CHANGEURGENTTASKFORME 434.
     */
    final static public int CHANGETASK = 410;
    final static public int CHANGETASKFORME = 414;
    final static public int CHANGETASKONLIST = 450;
    final static public int CHANGETASKONLISTFORME = 470;
    final static public int CHANGEURGENTTASK = 430;
    final static public int CHANGEURGENTTASKFORME = 434;
    final static public int CHANGEURGENTTASKONLIST = 490;
    final static public int CHANGEURGENTTASKONLISTFORME = 510;
    final static public int CISIMMEDIATE = 60;
    final static public int CISIMMEDIATERESTORED = 130;
    final static public int CISPROBLEM = 30;
    final static public int CISRESTORED = 100;
    final static public int CONNICOMPUTERALARMRECEIVEDALERT = 2060;
    /**
     * CONNI starts its four-code group at PROBLEM 42 and GACSI at PROBLEM 44, applying the same
     * +30, +70 and +100 offsets. That gives 72, 112 and 142 for CONNI and 74, 114 and 144 for
     * GACSI, so the even offsets keep the two groups from colliding with each other or with the
     * ACCSYS and CIS tens.
     */
    final static public int CONNIIMMEDIATE = 72;
    final static public int CONNIIMMEDIATERESTORED = 142;
    final static public int CONNIPROBLEM = 42;
    final static public int CONNIRESTORED = 112;
    final static public int CONNITHREADBLOCKED = 210;
    final static public int CONNITHREADENDED = 240;
    final static public int CONNITHREADEXCEPTION = 160;
    final static public int CONNITHREADRESTORED = 220;
    final static public int CONNITHREADSTARTED = 230;
    final static public int CONTINUEFINISHEDBOOKING = 2050;
    /**
     * Exceptions with a FATAL counterpart follow a pattern where the FATAL code comes just after
     * the plain one. COREEXCEPTION 12 is followed by FATALCOREEXCEPTION 13. CONNITHREADEXCEPTION
     * 160 is followed by FATALCONNITHREADEXCEPTION 170, and CRONSCHEDULEREXCEPTION 180 by
     * FATALCRONSCHEDULEREXCEPTION 190.
     */
    final static public int COREEXCEPTION = 12;
    final static public int CREDITCARDMESSAGE = 4000;
    final static public int CREDITRATING = 4200;
    final static public int CRONSCHEDULEREXCEPTION = 180;
    final static public int DATAFOBREMOVEDALERT = 2020;
    final static public int DOORFORCEDOPEN = 2009;
    final static public int EMERGENCYTRIP = 2016;
    final static public int FAILEDSUBSCRIPTIONBOOKING = 3100;
    final static public int FATALCONNITHREADEXCEPTION = 170;
    final static public int FATALCOREEXCEPTION = 13;
    final static public int FATALCRONSCHEDULEREXCEPTION = 190;
    final static public int FIXEDBOOKINGOVERLAPEXCEPTION = 250;
    final static public int FUELCARDREMOVEDALERT = 2021;
    /**
     * The GACSI CUCM and coordinate-fixer codes occupy 1000 to 1056 and are separate from the
     * GACSI PROBLEM group at 44 to 144. Because the prefix is shared, a maintainer scanning by
     * name must check values rather than assume one range per prefix.
     */
    final static public int GACSICOORDINATEFIXERFAILING = 1055;
    final static public int GACSICOORDINATEFIXERWORKING = 1056;
    final static public int GACSICUCMALLAVAILABLE = 1050;
    final static public int GACSICUCMALLMISSING = 1000;
    final static public int GACSICUCMALLSTILLMISSING = 1020;
    final static public int GACSICUCMSOMEAVAILABLE = 1010;
    final static public int GACSICUCMSOMEMISSING = 1040;
    final static public int GACSIIMMEDIATE = 74;
    final static public int GACSIIMMEDIATERESTORED = 144;
    final static public int GACSIPROBLEM = 44;
    final static public int GACSIRESTORED = 114;
    final static public int GLOBALSCRIPTERROR = 3020;
    final static public int IMPORTWITHOUTBASELOGGER = 200;
    final static public int KEYMANAGERDOOROPENALERT = 2007;
    final static public int KEYMANAGEREBATTERYLOW = 2005;
    final static public int KEYMANAGERERRORALERT = 2008;
    final static public int LOGPAY = 4250;
    final static public int MESSENGEREXCEPTION = 290;
    final static public int MISSINGTRIPDATA = 2010;
    final static public int NEWCERTAINTASK = 520;
    final static public int NEWTASK = 400;
    final static public int NEWTASKFORME = 412;
    final static public int NEWTASKONLIST = 440;
    final static public int NEWTASKONLISTFORME = 460;
    final static public int NEWURGENTTASK = 420;
    final static public int NEWURGENTTASKFORME = 432;
    final static public int NEWURGENTTASKONLIST = 480;
    final static public int NEWURGENTTASKONLISTFORME = 500;
    final static public int PDFTEMPLATEERROR = 4300;
    final static public int POSITIONEVENTMISSING = 2015;
    final static public int POWERPLUGINSTATEALERT = 2011;
    final static public int REALBOOKEEPOSITION = 790;
    final static public int REMEMBERBOOKING = 740;
    final static public int REMEMBERSINGLEBOOKING = 750;
    final static public int RETURNPOSITION = 800;
    final static public int ROLANDCUSTOMERBLOCKED = 4100;
    final static public int ROLANDERROR = 260;
    final static public int SCRIPTERROR = 3000;
    final static public int SCRIPTINFO = 3010;
    final static public int SERVERBOOT = 10;
    final static public int SINGLEBOOKING = 700;
    final static public int SMSSENDINGERROR = 270;
    final static public int TASKERROR = 280;
    final static public int TERMINALBATTERYLOW = 2090;
    /**
     * The VAC names keep their underscores in the strings used by both lookups. So "VAC_GENERAL"
     * resolves to 4500, while a caller passing "VACGENERAL" gets -1.
     */
    final static public int VAC_ABORTED_DEVICE_REACHABILITY_TESTS = 4530;
    final static public int VAC_AUTO_CLOSE_FAILED = 4510;
    final static public int VAC_GENERAL = 4500;
    final static public int VAC_LONG_RUNNING_TASK = 4520;
    final static public int VAC_TAKEOVER_TIMEOUT = 4540;
    final static public int VEHICLEBATTERYLOW = 2001;
    final static public int VEHICLEDOOROPENALERT = 2006;
    final static public int WIKEYBATTERYLOW = 2002;

    /**
     * Compares the argument against each name in turn and returns the first match, which is the
     * only match since all names differ. The cost grows with the position of the name in the
     * chain. "WIKEYBATTERYLOW" is tested last, after every other name has failed. For every known
     * name, the result is the argument that numericToSymbol needs to return that same name.
     */
    @Override
    public int symbolToNumeric( final String symbol ) {
        // The literal comes first in each equals call, so a null symbol makes every comparison
        // false instead of throwing. A null argument therefore passes through the whole chain and
        // ends at the -1 fallback.
        if ( "ACCSYSIMMEDIATE".equals(symbol) ) {
            return ACCSYSIMMEDIATE;
        } else if ( "ACCSYSIMMEDIATERESTORED".equals(symbol) ) {
            return ACCSYSIMMEDIATERESTORED;
        } else if ( "ACCSYSPROBLEM".equals(symbol) ) {
            return ACCSYSPROBLEM;
        } else if ( "ACCSYSRESTORED".equals(symbol) ) {
            return ACCSYSRESTORED;
        } else if ( "ADMINLOGIN".equals(symbol) ) {
            return ADMINLOGIN;
        } else if ( "AUTOIMMOBILIZERBLOCK".equals(symbol) ) {
            return AUTOIMMOBILIZERBLOCK;
        } else if ( "BOOKINGBYBOOKEE".equals(symbol) ) {
            return BOOKINGBYBOOKEE;
        } else if ( "BOOKINGBYBOOKER".equals(symbol) ) {
            return BOOKINGBYBOOKER;
        } else if ( "BOOKINGBYMEMBER".equals(symbol) ) {
            return BOOKINGBYMEMBER;
        } else if ( "BOOKINGBYMEMBERPERSON".equals(symbol) ) {
            return BOOKINGBYMEMBERPERSON;
        } else if ( "BOOKINGBYNR".equals(symbol) ) {
            return BOOKINGBYNR;
        } else if ( "BOOKINGBYPLACE".equals(symbol) ) {
            return BOOKINGBYPLACE;
        } else if ( "BOOKINGBYSEQINORG".equals(symbol) ) {
            return BOOKINGBYSEQINORG;
        } else if ( "BOOKINGFINISHED".equals(symbol) ) {
            return BOOKINGFINISHED;
        } else if ( "BOOKINGFIXATION".equals(symbol) ) {
            return BOOKINGFIXATION;
        } else if ( "BOOKINGMESSAGEERROR".equals(symbol) ) {
            return BOOKINGMESSAGEERROR;
        } else if ( "BOOKINGOVERRUNALERT".equals(symbol) ) {
            return BOOKINGOVERRUNALERT;
        } else if ( "BOOKINGSTARTED".equals(symbol) ) {
            return BOOKINGSTARTED;
        } else if ( "BOOKINGTRANSMISSIONALERT".equals(symbol) ) {
            return BOOKINGTRANSMISSIONALERT;
        } else if ( "CHANGECERTAINTASK".equals(symbol) ) {
            return CHANGECERTAINTASK;
        } else if ( "CHANGETASK".equals(symbol) ) {
            return CHANGETASK;
        } else if ( "CHANGETASKFORME".equals(symbol) ) {
            return CHANGETASKFORME;
        } else if ( "CHANGETASKONLIST".equals(symbol) ) {
            return CHANGETASKONLIST;
        } else if ( "CHANGETASKONLISTFORME".equals(symbol) ) {
            return CHANGETASKONLISTFORME;
        } else if ( "CHANGEURGENTTASK".equals(symbol) ) {
            return CHANGEURGENTTASK;
        } else if ( "CHANGEURGENTTASKFORME".equals(symbol) ) {
            return CHANGEURGENTTASKFORME;
        } else if ( "CHANGEURGENTTASKONLIST".equals(symbol) ) {
            return CHANGEURGENTTASKONLIST;
        } else if ( "CHANGEURGENTTASKONLISTFORME".equals(symbol) ) {
            return CHANGEURGENTTASKONLISTFORME;
        } else if ( "CISIMMEDIATE".equals(symbol) ) {
            return CISIMMEDIATE;
        } else if ( "CISIMMEDIATERESTORED".equals(symbol) ) {
            return CISIMMEDIATERESTORED;
        } else if ( "CISPROBLEM".equals(symbol) ) {
            return CISPROBLEM;
        } else if ( "CISRESTORED".equals(symbol) ) {
            return CISRESTORED;
        } else if ( "CONNICOMPUTERALARMRECEIVEDALERT".equals(symbol) ) {
            return CONNICOMPUTERALARMRECEIVEDALERT;
        } else if ( "CONNIIMMEDIATE".equals(symbol) ) {
            return CONNIIMMEDIATE;
        } else if ( "CONNIIMMEDIATERESTORED".equals(symbol) ) {
            return CONNIIMMEDIATERESTORED;
        } else if ( "CONNIPROBLEM".equals(symbol) ) {
            return CONNIPROBLEM;
        } else if ( "CONNIRESTORED".equals(symbol) ) {
            return CONNIRESTORED;
        } else if ( "CONNITHREADBLOCKED".equals(symbol) ) {
            return CONNITHREADBLOCKED;
        } else if ( "CONNITHREADENDED".equals(symbol) ) {
            return CONNITHREADENDED;
        } else if ( "CONNITHREADEXCEPTION".equals(symbol) ) {
            return CONNITHREADEXCEPTION;
        } else if ( "CONNITHREADRESTORED".equals(symbol) ) {
            return CONNITHREADRESTORED;
        } else if ( "CONNITHREADSTARTED".equals(symbol) ) {
            return CONNITHREADSTARTED;
        } else if ( "CONTINUEFINISHEDBOOKING".equals(symbol) ) {
            return CONTINUEFINISHEDBOOKING;
        } else if ( "COREEXCEPTION".equals(symbol) ) {
            return COREEXCEPTION;
        } else if ( "CREDITCARDMESSAGE".equals(symbol) ) {
            return CREDITCARDMESSAGE;
        } else if ( "CREDITRATING".equals(symbol) ) {
            return CREDITRATING;
        } else if ( "CRONSCHEDULEREXCEPTION".equals(symbol) ) {
            return CRONSCHEDULEREXCEPTION;
        } else if ( "DATAFOBREMOVEDALERT".equals(symbol) ) {
            return DATAFOBREMOVEDALERT;
        } else if ( "DOORFORCEDOPEN".equals(symbol) ) {
            return DOORFORCEDOPEN;
        } else if ( "EMERGENCYTRIP".equals(symbol) ) {
            return EMERGENCYTRIP;
        } else if ( "FAILEDSUBSCRIPTIONBOOKING".equals(symbol) ) {
            return FAILEDSUBSCRIPTIONBOOKING;
        } else if ( "FATALCONNITHREADEXCEPTION".equals(symbol) ) {
            return FATALCONNITHREADEXCEPTION;
        } else if ( "FATALCOREEXCEPTION".equals(symbol) ) {
            return FATALCOREEXCEPTION;
        } else if ( "FATALCRONSCHEDULEREXCEPTION".equals(symbol) ) {
            return FATALCRONSCHEDULEREXCEPTION;
        } else if ( "FIXEDBOOKINGOVERLAPEXCEPTION".equals(symbol) ) {
            return FIXEDBOOKINGOVERLAPEXCEPTION;
        } else if ( "FUELCARDREMOVEDALERT".equals(symbol) ) {
            return FUELCARDREMOVEDALERT;
        } else if ( "GACSICOORDINATEFIXERFAILING".equals(symbol) ) {
            return GACSICOORDINATEFIXERFAILING;
        } else if ( "GACSICOORDINATEFIXERWORKING".equals(symbol) ) {
            return GACSICOORDINATEFIXERWORKING;
        } else if ( "GACSICUCMALLAVAILABLE".equals(symbol) ) {
            return GACSICUCMALLAVAILABLE;
        } else if ( "GACSICUCMALLMISSING".equals(symbol) ) {
            return GACSICUCMALLMISSING;
        } else if ( "GACSICUCMALLSTILLMISSING".equals(symbol) ) {
            return GACSICUCMALLSTILLMISSING;
        } else if ( "GACSICUCMSOMEAVAILABLE".equals(symbol) ) {
            return GACSICUCMSOMEAVAILABLE;
        } else if ( "GACSICUCMSOMEMISSING".equals(symbol) ) {
            return GACSICUCMSOMEMISSING;
        } else if ( "GACSIIMMEDIATE".equals(symbol) ) {
            return GACSIIMMEDIATE;
        } else if ( "GACSIIMMEDIATERESTORED".equals(symbol) ) {
            return GACSIIMMEDIATERESTORED;
        } else if ( "GACSIPROBLEM".equals(symbol) ) {
            return GACSIPROBLEM;
        } else if ( "GACSIRESTORED".equals(symbol) ) {
            return GACSIRESTORED;
        } else if ( "GLOBALSCRIPTERROR".equals(symbol) ) {
            return GLOBALSCRIPTERROR;
        } else if ( "IMPORTWITHOUTBASELOGGER".equals(symbol) ) {
            return IMPORTWITHOUTBASELOGGER;
        } else if ( "KEYMANAGERDOOROPENALERT".equals(symbol) ) {
            return KEYMANAGERDOOROPENALERT;
        } else if ( "KEYMANAGEREBATTERYLOW".equals(symbol) ) {
            return KEYMANAGEREBATTERYLOW;
        } else if ( "KEYMANAGERERRORALERT".equals(symbol) ) {
            return KEYMANAGERERRORALERT;
        } else if ( "LOGPAY".equals(symbol) ) {
            return LOGPAY;
        } else if ( "MESSENGEREXCEPTION".equals(symbol) ) {
            return MESSENGEREXCEPTION;
    } else if ( "MISSINGTRIPDATA".equals(symbol) ) {
            return MISSINGTRIPDATA;
        } else if ( "NEWCERTAINTASK".equals(symbol) ) {
            return NEWCERTAINTASK;
        } else if ( "NEWTASK".equals(symbol) ) {
            return NEWTASK;
        } else if ( "NEWTASKFORME".equals(symbol) ) {
            return NEWTASKFORME;
        } else if ( "NEWTASKONLIST".equals(symbol) ) {
            return NEWTASKONLIST;
        } else if ( "NEWTASKONLISTFORME".equals(symbol) ) {
            return NEWTASKONLISTFORME;
        } else if ( "NEWURGENTTASK".equals(symbol) ) {
            return NEWURGENTTASK;
        } else if ( "NEWURGENTTASKFORME".equals(symbol) ) {
            return NEWURGENTTASKFORME;
        } else if ( "NEWURGENTTASKONLIST".equals(symbol) ) {
            return NEWURGENTTASKONLIST;
        } else if ( "NEWURGENTTASKONLISTFORME".equals(symbol) ) {
            return NEWURGENTTASKONLISTFORME;
        } else if ( "PDFTEMPLATEERROR".equals(symbol) ) {
            return PDFTEMPLATEERROR;
        } else if ( "POSITIONEVENTMISSING".equals(symbol) ) {
            return POSITIONEVENTMISSING;
        } else if ( "POWERPLUGINSTATEALERT".equals(symbol) ) {
            return POWERPLUGINSTATEALERT;
        } else if ( "REALBOOKEEPOSITION".equals(symbol) ) {
            return REALBOOKEEPOSITION;
        } else if ( "REMEMBERBOOKING".equals(symbol) ) {
            return REMEMBERBOOKING;
        } else if ( "REMEMBERSINGLEBOOKING".equals(symbol) ) {
            return REMEMBERSINGLEBOOKING;
        } else if ( "RETURNPOSITION".equals(symbol) ) {
            return RETURNPOSITION;
        } else if ( "ROLANDCUSTOMERBLOCKED".equals(symbol) ) {
            return ROLANDCUSTOMERBLOCKED;
        } else if ( "ROLANDERROR".equals(symbol) ) {
            return ROLANDERROR;
        } else if ( "SCRIPTERROR".equals(symbol) ) {
            return SCRIPTERROR;
        } else if ( "SCRIPTINFO".equals(symbol) ) {
            return SCRIPTINFO;
        } else if ( "SERVERBOOT".equals(symbol) ) {
            return SERVERBOOT;
        } else if ( "SINGLEBOOKING".equals(symbol) ) {
            return SINGLEBOOKING;
        } else if ( "SMSSENDINGERROR".equals(symbol) ) {
            return SMSSENDINGERROR;
        } else if ( "TASKERROR".equals(symbol) ) {
            return TASKERROR;
        } else if ( "TERMINALBATTERYLOW".equals(symbol) ) {
            return TERMINALBATTERYLOW;
        } else if ( "VAC_ABORTED_DEVICE_REACHABILITY_TESTS".equals(symbol) ) {
            return VAC_ABORTED_DEVICE_REACHABILITY_TESTS;
        } else if ( "VAC_AUTO_CLOSE_FAILED".equals(symbol) ) {
            return VAC_AUTO_CLOSE_FAILED;
        } else if ( "VAC_GENERAL".equals(symbol) ) {
            return VAC_GENERAL;
        } else if ( "VAC_LONG_RUNNING_TASK".equals(symbol) ) {
            return VAC_LONG_RUNNING_TASK;
        } else if ( "VAC_TAKEOVER_TIMEOUT".equals(symbol) ) {
            return VAC_TAKEOVER_TIMEOUT;
        } else if ( "VEHICLEBATTERYLOW".equals(symbol) ) {
            return VEHICLEBATTERYLOW;
        } else if ( "VEHICLEDOOROPENALERT".equals(symbol) ) {
            return VEHICLEDOOROPENALERT;
        } else if ( "WIKEYBATTERYLOW".equals(symbol) ) {
            // Last branch before the fallback, so any later name added to the constants must also
            // be inserted into this chain. Otherwise the name lookup for it returns -1 while
            // numericToSymbol still knows it.
            return WIKEYBATTERYLOW;
        } else {
            // Reached for null, the empty string, names in the wrong case and any name not listed
            // above. Callers must treat -1 as "unknown" before passing the result on. Passed to
            // numericToSymbol it finds no case and yields null.
            return -1;
        }
    }

    /**
     * A single switch over the int argument returns the name spelled exactly as the constant
     * identifier. For example, 2009 gives "DOORFORCEDOPEN" and 4250 gives "LOGPAY". The result
     * feeds straight back into symbolToNumeric to recover the same code.
     */
    @Override
    public String numericToSymbol( final int numeric ) {
        // Every case label is one of the static final constants above, which are compile-time
        // constants, so the switch stays valid only while they stay final and distinct. Reordering
        // the cases does not change any result, since each case returns immediately.
        switch ( numeric ) {
            // Trace: numericToSymbol(50) matches this case and returns "ACCSYSIMMEDIATE".
            // symbolToNumeric("ACCSYSIMMEDIATE") then hits the first branch of the chain and
            // returns 50 again.
            case ACCSYSIMMEDIATE:
                return "ACCSYSIMMEDIATE";
            case ACCSYSIMMEDIATERESTORED:
                return "ACCSYSIMMEDIATERESTORED";
            case ACCSYSPROBLEM:
                return "ACCSYSPROBLEM";
            case ACCSYSRESTORED:
                return "ACCSYSRESTORED";
            case ADMINLOGIN:
                return "ADMINLOGIN";
            case AUTOIMMOBILIZERBLOCK:
                return "AUTOIMMOBILIZERBLOCK";
            case BOOKINGBYBOOKEE:
                return "BOOKINGBYBOOKEE";
            case BOOKINGBYBOOKER:
                return "BOOKINGBYBOOKER";
            case BOOKINGBYMEMBER:
                return "BOOKINGBYMEMBER";
            case BOOKINGBYMEMBERPERSON:
                return "BOOKINGBYMEMBERPERSON";
            case BOOKINGBYNR:
                return "BOOKINGBYNR";
            case BOOKINGBYPLACE:
                return "BOOKINGBYPLACE";
            case BOOKINGBYSEQINORG:
                return "BOOKINGBYSEQINORG";
            case BOOKINGFINISHED:
                return "BOOKINGFINISHED";
            case BOOKINGFIXATION:
                return "BOOKINGFIXATION";
            case BOOKINGMESSAGEERROR:
                return "BOOKINGMESSAGEERROR";
            case BOOKINGOVERRUNALERT:
                return "BOOKINGOVERRUNALERT";
            case BOOKINGSTARTED:
                return "BOOKINGSTARTED";
            case BOOKINGTRANSMISSIONALERT:
                return "BOOKINGTRANSMISSIONALERT";
            case CHANGECERTAINTASK:
                return "CHANGECERTAINTASK";
            case CHANGETASK:
                return "CHANGETASK";
            case CHANGETASKFORME:
                return "CHANGETASKFORME";
            case CHANGETASKONLIST:
                return "CHANGETASKONLIST";
            case CHANGETASKONLISTFORME:
                return "CHANGETASKONLISTFORME";
            case CHANGEURGENTTASK:
                return "CHANGEURGENTTASK";
            case CHANGEURGENTTASKFORME:
                return "CHANGEURGENTTASKFORME";
            case CHANGEURGENTTASKONLIST:
                return "CHANGEURGENTTASKONLIST";
            case CHANGEURGENTTASKONLISTFORME:
                return "CHANGEURGENTTASKONLISTFORME";
            case CISIMMEDIATE:
                return "CISIMMEDIATE";
            case CISIMMEDIATERESTORED:
                return "CISIMMEDIATERESTORED";
            case CISPROBLEM:
                return "CISPROBLEM";
            case CISRESTORED:
                return "CISRESTORED";
            case CONNICOMPUTERALARMRECEIVEDALERT:
                return "CONNICOMPUTERALARMRECEIVEDALERT";
            case CONNIIMMEDIATE:
                return "CONNIIMMEDIATE";
            case CONNIIMMEDIATERESTORED:
                return "CONNIIMMEDIATERESTORED";
            case CONNIPROBLEM:
                return "CONNIPROBLEM";
            case CONNIRESTORED:
                return "CONNIRESTORED";
            case CONNITHREADBLOCKED:
                return "CONNITHREADBLOCKED";
            case CONNITHREADENDED:
                return "CONNITHREADENDED";
            case CONNITHREADEXCEPTION:
                return "CONNITHREADEXCEPTION";
            case CONNITHREADRESTORED:
                return "CONNITHREADRESTORED";
            case CONNITHREADSTARTED:
                return "CONNITHREADSTARTED";
            case CONTINUEFINISHEDBOOKING:
                return "CONTINUEFINISHEDBOOKING";
            case COREEXCEPTION:
                return "COREEXCEPTION";
            case CREDITCARDMESSAGE:
                return "CREDITCARDMESSAGE";
            case CREDITRATING:
                return "CREDITRATING";
            case CRONSCHEDULEREXCEPTION:
                return "CRONSCHEDULEREXCEPTION";
            case DATAFOBREMOVEDALERT:
                return "DATAFOBREMOVEDALERT";
            case DOORFORCEDOPEN:
                return "DOORFORCEDOPEN";
            case EMERGENCYTRIP:
                return "EMERGENCYTRIP";
            case FAILEDSUBSCRIPTIONBOOKING:
                return "FAILEDSUBSCRIPTIONBOOKING";
            case FATALCONNITHREADEXCEPTION:
                return "FATALCONNITHREADEXCEPTION";
            case FATALCOREEXCEPTION:
                return "FATALCOREEXCEPTION";
            case FATALCRONSCHEDULEREXCEPTION:
                return "FATALCRONSCHEDULEREXCEPTION";
            case FIXEDBOOKINGOVERLAPEXCEPTION:
                return "FIXEDBOOKINGOVERLAPEXCEPTION";
            case FUELCARDREMOVEDALERT:
                return "FUELCARDREMOVEDALERT";
            case GACSICOORDINATEFIXERFAILING:
                return "GACSICOORDINATEFIXERFAILING";
            case GACSICOORDINATEFIXERWORKING:
                return "GACSICOORDINATEFIXERWORKING";
            case GACSICUCMALLAVAILABLE:
                return "GACSICUCMALLAVAILABLE";
            case GACSICUCMALLMISSING:
                return "GACSICUCMALLMISSING";
            case GACSICUCMALLSTILLMISSING:
                return "GACSICUCMALLSTILLMISSING";
            case GACSICUCMSOMEAVAILABLE:
                return "GACSICUCMSOMEAVAILABLE";
            case GACSICUCMSOMEMISSING:
                return "GACSICUCMSOMEMISSING";
            case GACSIIMMEDIATE:
                return "GACSIIMMEDIATE";
            case GACSIIMMEDIATERESTORED:
                return "GACSIIMMEDIATERESTORED";
            case GACSIPROBLEM:
                return "GACSIPROBLEM";
            case GACSIRESTORED:
                return "GACSIRESTORED";
            case GLOBALSCRIPTERROR:
                return "GLOBALSCRIPTERROR";
            case IMPORTWITHOUTBASELOGGER:
                return "IMPORTWITHOUTBASELOGGER";
            case KEYMANAGERDOOROPENALERT:
                return "KEYMANAGERDOOROPENALERT";
            case KEYMANAGEREBATTERYLOW:
                return "KEYMANAGEREBATTERYLOW";
            case KEYMANAGERERRORALERT:
                return "KEYMANAGERERRORALERT";
            case LOGPAY:
                return "LOGPAY";
            case MESSENGEREXCEPTION:
                return "MESSENGEREXCEPTION";
            case MISSINGTRIPDATA:
                return "MISSINGTRIPDATA";
            case NEWCERTAINTASK:
                return "NEWCERTAINTASK";
            case NEWTASK:
                return "NEWTASK";
            case NEWTASKFORME:
                return "NEWTASKFORME";
            case NEWTASKONLIST:
                return "NEWTASKONLIST";
            case NEWTASKONLISTFORME:
                return "NEWTASKONLISTFORME";
            case NEWURGENTTASK:
                return "NEWURGENTTASK";
            case NEWURGENTTASKFORME:
                return "NEWURGENTTASKFORME";
            case NEWURGENTTASKONLIST:
                return "NEWURGENTTASKONLIST";
            case NEWURGENTTASKONLISTFORME:
                return "NEWURGENTTASKONLISTFORME";
            case PDFTEMPLATEERROR:
                return "PDFTEMPLATEERROR";
            case POSITIONEVENTMISSING:
                return "POSITIONEVENTMISSING";
            case POWERPLUGINSTATEALERT:
                return "POWERPLUGINSTATEALERT";
            case REALBOOKEEPOSITION:
                return "REALBOOKEEPOSITION";
            case REMEMBERBOOKING:
                return "REMEMBERBOOKING";
            case REMEMBERSINGLEBOOKING:
                return "REMEMBERSINGLEBOOKING";
            case RETURNPOSITION:
                return "RETURNPOSITION";
            case ROLANDCUSTOMERBLOCKED:
                return "ROLANDCUSTOMERBLOCKED";
            case ROLANDERROR:
                return "ROLANDERROR";
            case SCRIPTERROR:
                return "SCRIPTERROR";
            case SCRIPTINFO:
                return "SCRIPTINFO";
            case SERVERBOOT:
                return "SERVERBOOT";
            case SINGLEBOOKING:
                return "SINGLEBOOKING";
            case SMSSENDINGERROR:
                return "SMSSENDINGERROR";
            case TASKERROR:
                return "TASKERROR";
            case TERMINALBATTERYLOW:
                return "TERMINALBATTERYLOW";
            case VAC_ABORTED_DEVICE_REACHABILITY_TESTS:
                return "VAC_ABORTED_DEVICE_REACHABILITY_TESTS";
            case VAC_AUTO_CLOSE_FAILED:
                return "VAC_AUTO_CLOSE_FAILED";
            case VAC_GENERAL:
                return "VAC_GENERAL";
            case VAC_LONG_RUNNING_TASK:
                return "VAC_LONG_RUNNING_TASK";
            case VAC_TAKEOVER_TIMEOUT:
                return "VAC_TAKEOVER_TIMEOUT";
            case VEHICLEBATTERYLOW:
                return "VEHICLEBATTERYLOW";
            case VEHICLEDOOROPENALERT:
                return "VEHICLEDOOROPENALERT";
            case WIKEYBATTERYLOW:
                return "WIKEYBATTERYLOW";
            // Any int outside the constant set reaches this default, including 0, negative numbers
            // and the -1 returned by symbolToNumeric for an unknown name. Callers receive null,
            // not an exception, and must check for it before using the string.
            default:
                return null;
        }
    }

    /**
     * The name is a literal, not derived from the class at run time, so renaming or moving the
     * class leaves the reported set name as "MessageTypeSymbols". Anything matching on this string
     * keeps working only while the literal is left unchanged.
     */
    @Override
    public
    String getSymbolSetName() {
        return "MessageTypeSymbols";
    }

    /**
     * A new array is built on every call, so a caller that writes into the returned array cannot
     * change what later callers see.
     */
    @Override
    public
    int[] getSymbolSetVersion() {
        // The version has three components, given in the order 4, 3, 1.
        return new int[] { 4, 3, 1 };
    }
}
