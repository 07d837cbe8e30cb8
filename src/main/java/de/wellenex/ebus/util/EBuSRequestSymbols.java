package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/*
* List of symbols for all requests to use
*/
public final class EBuSRequestSymbols extends ChatSymbolHolder {

   /**
    * The one shared holder object. It is created before the constants that follow in the text. As
    * compile-time constants they already hold their values at that point, so the order of these
    * lines does not matter.
    */
   public final static EBuSRequestSymbols instance = new EBuSRequestSymbols ();

   /**
    * Constants are kept in name order, not number order. Add a new one by its name. Its number has
    * to be picked from the block where related codes live.
    */
   public final static int ABANDONMAILING=46410;
   /**
    * Sits between UPLOAD's abort at 71115 and DOWNLOADFILE at 71120. The transfer codes in this
    * range step by five, not ten.
    */
   public final static int ABORTDOWNLOAD=71125;
   public final static int ABORTENDTRIP=30790;
   public final static int ABORTROLANDTHREAD=90090;
   public final static int ABORTUPLOAD=71115;
   public final static int ACCESSSYSTEMSTATECHANGED=72100;
   public final static int ADDABOBOOKING=30235;
   public final static int ADDATTACHMENT=46385;
   public final static int ADDBLOCKINGBOOKING=30237;
   public final static int ADDBOOKEE=46000;
   public final static int ADDBOOKEEATTRIB=45000;
   public final static int ADDBOOKEEGROUP=47000;
   public final static int ADDBOOKEETYPE=43000;
   /**
    * The add-booking variants share one run: 30230 plain, 30231 retro, 30232 internal, 30235 abo,
    * 30237 blocking. A further variant has to use one of the free numbers left in this run.
    */
   public final static int ADDBOOKING=30230;
   public final static int ADDBOOKINGREMARK=72010;
   /**
    * City codes step by ten: add 40000, change name 40010, change abbrev 40020, delete 40030. That
    * leaves nine unused codes between neighbours for later operations on the same entity.
    */
   public final static int ADDCITY=40000;
   public final static int ADDDISTRICT=41000;
   public final static int ADDFUELCHARGE=72530;
   public final static int ADDFUELCHARGEREFUND=72560;
   public final static int ADDGACSICOCOSCUCM=94020;
   public final static int ADDINTERNALBOOKING=30232;
   public final static int ADDKNOWNORGANISATION=125140;
   public final static int ADDKNOWNORGANISATIONWITHTIMEZONE=125150;
   public final static int ADDMEMBER=49000;
   public final static int ADDMULTIPLEFUELCHARGEREFUNDS=72590;
   public final static int ADDORCHANGEBOOKEEDATA=46030;
   public final static int ADDPERSON=48000;
   public final static int ADDPLACE=42000;
   public final static int ADDRETROBOOKING=30231;
   public final static int ADDTASKBINDING=83090;
   public final static int ADDTOACCESSAUTHLOGGER=120300;
   public final static int ADDTOASEVENTLOGGER=168000;
   public final static int ADDTOASINFOLOGGER=37040;
   public final static int ADDTOBACKGROUNDLOGGER=15450;
   public final static int ADDTOBASELOGGER=18050;
   /**
    * The booking and prebooking loggers sit twenty apart, at 32000 and 32020, in their own block.
    */
   public final static int ADDTOBOOKINGLOGGER=32000;
   public final static int ADDTOCONFIGLOGGER=18000;
   public final static int ADDTOCUCMINFOLOGGER=18070;
   public final static int ADDTOPREBOOKINGLOGGER=32020;
   public final static int ADDTOTASKLOGGER=83050;
   public final static int ADDTRIPDATA=72000;
   public final static int ADMINAUTHENTICATE=20141;
   /**
    * The admin forms of cancel and change follow each other at 30281 and 30282. They are separate
    * from the plain CANCELBOOKING (30250) and CHANGEBOOKING (30240).
    */
   public final static int ADMINCANCELBOOKING=30281;
   public final static int ADMINCHANGEBOOKING=30282;
   public final static int ADMINFORORG=62060;
   public final static int ADMINGACSICOCOSCUCM=94000;
   public final static int ADMINLOGIN=20140;
   public final static int ALLOCATEBILLITEMSFORBILL=78700;
   public final static int ALLOWSUBMEMBERS=49170;
   public final static int ANONYMOUSMEMBERAUTHENTICATE=20154;
   public final static int ANONYMOUSMEMBERLOGIN=20153;
   public final static int AQUIRELOGINTOKEN=20300;
   public final static int ASSIGNBILLTOACCOUNTINGEXPORT=78610;
   public final static int ASSIGNBILLTOBANKEXPORT=78600;
   public final static int ASSIGNBILLTOCREDITCARDEXPORT=78730;
   public final static int ASSIGNBILLTOEXTERNALPAYMENTEXPORT=131010;
   public final static int BALANCEDEBITWITHCREDIT=93150;
   public final static int BANKDATATESTCONNETIVE=79300;
   public final static int BOOKEEHASATTRIB=46060;
   public final static int BOOKEENOW=32270;
   public final static int BOOKINGTRYTIMERANGE=30450;
   public final static int CALCULATEACCOUNT=93310;
   public final static int CANCELACCESSSYSTEMTASK=71220;
   public final static int CANCELBILLITEMS=78650;
   public final static int CANCELBOOKING=30250;
   public final static int CANCELBOOKINGFROMNOW=30260;
   public final static int CANCELPAYMENT=93110;
   public final static int CHANGEACCOUNTINGEXPORTCOMMENT=79616;
   public final static int CHANGEACCOUNTINGEXPORTDATES=79615;
   public final static int CHANGEBANKEXPORTCOMMENT=79611;
   public final static int CHANGEBILLSTATE=78540;
   public final static int CHANGEBLOCKINGBOOKING=30243;
   public final static int CHANGEBOOKEEATTRIBNAME=45010;
   public final static int CHANGEBOOKEEDATA=46020;
   public final static int CHANGEBOOKEEGROUPNAME=47010;
   public final static int CHANGEBOOKEETYPE=30930;
   public final static int CHANGEBOOKEETYPENAME=43010;
   public final static int CHANGEBOOKING=30240;
   public final static int CHANGEBOOKINGBILLSTATE=36220;
   public final static int CHANGEBOOKINGCARD=30820;
   public final static int CHANGEBOOKINGMEMBER=30680;
   public final static int CHANGEBOOKINGREMARK=72050;
   public final static int CHANGECITYABBREV=40020;
   public final static int CHANGECITYCOORDINATES=40050;
   public final static int CHANGECITYENHANCEDCOORDINATES=40070;
   public final static int CHANGECITYFORDISTRICT=41020;
   public final static int CHANGECITYNAME=40010;
   public final static int CHANGECREDITCARDEXPORTCOMMENT=79730;
   public final static int CHANGEDISTRICTFORPLACE=42020;
   public final static int CHANGEDISTRICTNAME=41010;
   public final static int CHANGEEXTERNALPAYMENTEXPORTCOMMENT=131060;
   public final static int CHANGEEXTERNALPAYMENTEXPORTDATES=131070;
   public final static int CHANGEFUELCHARGE=72540;
   public final static int CHANGEGACSICOCOSCUCM=94040;
   public final static int CHANGEINTERNALBOOKING=30245;
   public final static int CHANGEMEMBERNUM=49060;
   public final static int CHANGEPERSONDATA=48010;
   public final static int CHANGEPLACECOORDINATES=42050;
   public final static int CHANGEPLACENAME=42010;
   public final static int CHANGETASK=83020;
   public final static int CHECKFIXCOSTCOMPUTATION=79170;
   public final static int CHECKFORCANCELLEDBILLITEMS=78660;
   public final static int CHECKFORCANCELLEDBILLS=78670;
   public final static int CHECKTACCONFIRMATION=32227;
   /**
    * The door commands are a consecutive pair, open 36076 then close 36077. They sit next to
    * CISSENDREMOTEKEYCARDACCESS at 36075 rather than in the 70xxx CIS block.
    */
   public final static int CISDOORCLOSECOMMAND=36077;
   public final static int CISDOOROPENCOMMAND=36076;
   public final static int CISSENDCROSSUSELIST=70420;
   public final static int CISSENDDEMANDBCSACARCONFIG=70290;
   public final static int CISSENDDEMANDCROSSUSAGELIST=70243;
   public final static int CISSENDDEMANDEVENTLIST=70241;
   public final static int CISSENDDEMANDFPCONFIG=70285;
   public final static int CISSENDDEMANDGPSPOSITION=70300;
   public final static int CISSENDDEMANDGSMCONFIG=70280;
   public final static int CISSENDDEMANDIPCONFIG=70282;
   public final static int CISSENDDEMANDKEYMANAGERCONFIG=70400;
   public final static int CISSENDDEMANDLOCKLIST=70242;
   public final static int CISSENDDEMANDREMOVEDKEYLIST=70440;
   public final static int CISSENDDEMANDTEXTKEYMANAGER=70210;
   public final static int CISSENDDEMANDTEXTSTANDALONE=70220;
   public final static int CISSENDDEMANDTIMECONFIG=70287;
   public final static int CISSENDDEV=70175;
   public final static int CISSENDDTD=70170;
   public final static int CISSENDINITUPDATE=70245;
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

   public final static int CLEARBILLCOSTENGINEPROTOCOLS=78640;
   public final static int CLOSEACCOUNTINGEXPORT=79620;
   public final static int CLOSEBANKEXPORT=79420;
   public final static int CLOSECREDITCARDEXPORT=79750;
   public final static int CLOSEEXTERNALPAYMENTEXPORT=131040;
   public final static int COMPUTEBOOKINGPRICE=30660;
   public final static int COMPUTERIDEPRICE=79060;
   public final static int CONFIRMACCOUNTINGEXPORT=79635;
   public final static int CONFIRMED=33000;
   /**
    * This family counts up by one from 122110: open 122110, close 122111, remote login 122112,
    * remote logoff 122113, DTD with finish 122114. CONNISENDDTD sits at the base of this run, at
    * 122100.
    */
   public final static int CONNIDOORCLOSECOMMAND=122111;
   public final static int CONNIDOOROPENCOMMAND=122110;
   public final static int CONNIDTDWITHFINISH=122114;
   public final static int CONNIREMOTELOGIN=122112;
   public final static int CONNIREMOTELOGOFF=122113;
   public final static int CONNISENDDTD=122100;
   public final static int CONTINUETRIP=30970;
   public final static int CONVERTIBAN=79356;
   public final static int COPYATTACHMENT=46415;
   public final static int CREATEADMIN=62130;
   public final static int CREATEAUTOREMINDER=78820;
   public final static int CREATEBOOKINGTASK=83015;
   public final static int CREATECOPIES=118060;
   public final static int CREATEFUELCHARGEFROMINVOICELINE=72330;
   public final static int CREATENEWDATA=118080;
   public final static int CREATEORG=60040;
   public final static int CREATEPAYMENTFORACCOUNT=93090;
   public final static int CREATEPAYMENTFORBILL=93080;
   public final static int CREATEPAYMENTSFORACCOUNTTRANSACTION=93100;
   public final static int CREATEPAYOUTFORACCOUNT=93095;
   public final static int CREATEREMINDER=78810;
   public final static int CREATETASK=83010;
   public final static int DBADMINCONNECTIVE=22020;
   public final static int DBBOOKINGCONNECTIVE=22010;
   public final static int DBBOOTSTRAP=20170;
   public final static int DBCONNECTIVE=10080;
   public final static int DELBOOKEEATTRIB=45020;
   public final static int DELBOOKEEGROUP=47020;
   public final static int DELBOOKEEGROUPFORMEMBER=49040;
   public final static int DELBOOKEETYPE=43020;
   public final static int DELBOOKINGREMARK=72060;
   public final static int DELCITY=40030;
   public final static int DELDISTRICT=41030;
   public final static int DELETEFILE=71140;
   public final static int DELETEMESSAGE=73010;
   public final static int DELMEMBER=49070;
   public final static int DELPERSON=48020;
   public final static int DELPLACE=42030;
   public final static int DEMANDGPSPOSITION=71160;
   public final static int DEMANDSTATEREPORT=71194;
   public final static int DEMANDTRIPDATA=71193;
   public final static int DENYSUBMEMBERS=49180;
   public final static int DOWNLOADFILE=71120;
   public final static int DROPCOMPUTEDPRICES=78070;
   public final static int DROPFUELCHARGEREFUND=72570;
   public final static int DROPGACSICOCOSCUCM=94030;
   public final static int DROPMULTIPLEFUELCHARGEREFUNDS=72600;
   public final static int DROPPROVIDERLETTERPAPER=77156;
   public final static int DROPSTOREDPOPUPMESSAGES=83450;
   public final static int EBUSSERVERCONNECTIVE=110110;
   public final static int ENDCSVIMPORT=55040;
   public final static int ENDTRIP=30780;
   public final static int ENLARGEBLOCKINGBOOKING=30274;
   /**
    * The enlarge variants use even steps from 30270: plain 30270, blocking 30274, retro 30276,
    * internal 30278.
    */
   public final static int ENLARGEBOOKING=30270;
   public final static int ENLARGEINTERNALBOOKING=30278;
   public final static int ENLARGERETROBOOKING=30276;
   public final static int ENTERMAINTENANCEMODE=71190;
   public final static int ESTIMATEBOOKINGPRICE=30750;
   public final static int EXECUTESCRIPT=58510;
   public final static int EXPORTADDPROPTYPE=50000;
   public final static int EXPORTAREA=42090;
   public final static int EXPORTASMOCKUP=92560;
   public final static int EXPORTASMOCKUPTOREALBOOKEE=92580;
   public final static int EXPORTATTRIBTOBOOKEE=45070;
   public final static int EXPORTATTRIBTOPLACE=45110;
   public final static int EXPORTATTRIBTOREALBOOKEE=45090;
   public final static int EXPORTATTRIBUTE=45050;
   public final static int EXPORTBATTERY=74510;
   public final static int EXPORTBATTERYTOBOOKEE=74530;
   public final static int EXPORTBATTERYTOREALBOOKEE=74550;
   public final static int EXPORTBEACON=92260;
   public final static int EXPORTBILLTIMERANGE=77130;
   public final static int EXPORTBILLTYPE=52000;
   public final static int EXPORTBOOKEE=46090;
   public final static int EXPORTBOOKEEGROUP=47040;
   public final static int EXPORTBOOKEEODOMETER=46260;
   public final static int EXPORTBOOKEEPRICEGROUP=77040;
   public final static int EXPORTBOOKEEPRODUCT=44060;
   /**
    * At 46121, one above a multiple of ten, unlike most export codes. It follows
    * EXPORTBOOKEETOPLACE at 46110.
    */
   public final static int EXPORTBOOKEETOAREA=46121;
   public final static int EXPORTBOOKEETOFUELTYPE=46430;
   public final static int EXPORTBOOKEETOPLACE=46110;
   public final static int EXPORTBOOKEETOPRICEGROUP=77110;
   public final static int EXPORTBOOKEETYPE=43070;
   public final static int EXPORTBOOKINGADDPROP=51520;
   public final static int EXPORTBOOKINGBYNRINORG=80010;
   public final static int EXPORTBOOKINGBYTIMERANGE=80020;
   public final static int EXPORTBOOKINGMEMBERADDPROPS=36320;
   public final static int EXPORTBOOKINGREMARKPHRASE=95010;
   public final static int EXPORTBTALT=43090;
   public final static int EXPORTCATEGORY=51000;
   public final static int EXPORTCATEGORYTOCATVALUE=51040;
   public final static int EXPORTCATVALUE=51020;
   public final static int EXPORTCISBCKM=92030;
   public final static int EXPORTCISBCKMTOBOOKEE=92090;
   public final static int EXPORTCISBCKMTOREALBOOKEE=92110;
   public final static int EXPORTCISBCSA=92050;
   public final static int EXPORTCISBCSATOBOOKEE=92130;
   public final static int EXPORTCISBCSATOREALBOOKEE=92150;
   public final static int EXPORTCISKEYMANAGER=92010;
   public final static int EXPORTCISKEYMANAGERTOPLACE=92070;
   public final static int EXPORTCITY=40090;
   public final static int EXPORTCLOUDBOX=92710;
   public final static int EXPORTCLOUDBOXTOREALBOOKEE=92730;
   public final static int EXPORTCONFIGELEMENT=46240;
   public final static int EXPORTCONFIGTAB=46220;
   public final static int EXPORTCONNICOMPUTER=91010;
   public final static int EXPORTCONNITOBOOKEE=91030;
   public final static int EXPORTCONNITOREALBOOKEE=91050;
   public final static int EXPORTCOSTTYPE=51500;
   public final static int EXPORTCOSTTYPEACCOUNT=51640;
   public final static int EXPORTCROSSUSAGEORGTOMEMBER=77310;
   public final static int EXPORTDATACHANGEHISTORY=55050;
   public final static int EXPORTDIALOGCONFIG=46200;
   public final static int EXPORTDISTRICT=41050;
   public final static int EXPORTENTRANCE=92610;
   public final static int EXPORTEVENTTOSCRIPT=57110;
   public final static int EXPORTEXPLICITBILLINGDATA=72260;
   public final static int EXPORTFALLBACKAS=92510;
   public final static int EXPORTFALLBACKASTOREALBOOKEE=92530;
   public final static int EXPORTFILTER=46300;
   public final static int EXPORTFILTERVARIABLE=46330;
   public final static int EXPORTFIXCOSTBILLINGDATA=72290;
   public final static int EXPORTFIXCOSTRULE=51540;
   public final static int EXPORTFIXCOSTRULEVALUE=51580;
   public final static int EXPORTFLEAUNIT=94205;
   public final static int EXPORTFLEAUNITTOREALBOOKEE=94215;
   public final static int EXPORTFUELCARDPROVIDER=74100;
   public final static int EXPORTFUELCHARGE=74210;
   public final static int EXPORTFUELTYPE=74070;
   public final static int EXPORTGASOLINECARD=74010;
   public final static int EXPORTGASOLINECARDTOBOOKEE=74030;
   public final static int EXPORTGASOLINECARDTOREALBOOKEE=74050;
   public final static int EXPORTHOLIDAY=49830;
   public final static int EXPORTHOLIDAYLIST=49850;
}
