/*
 * Imports CSV tables by reading rows from a file or stream, typing each column, adding a few
 * derived keys and sending the rows in batches through the session connector. Each reply's counts
 * and per-row errors are written to the logging receiver. handleTable sets up a TypedCSVReader for
 * the table number and looks up the file name, the write command from getServerCmd and a finish
 * command, then hands all of them to baseReader. After the last batch, a nonzero finish command is
 * sent once. Reply logging also walks a nested ASIREPLY map, so sub-results are reported under
 * their own prefixes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVReader;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.RB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Relies on state inherited from CSVBaseHandler, including filepath, fex, coding, sc, cc,
 * MAXIMPORTTRANSFER and the logging and raw result receivers, which this class reads but never
 * assigns.
 */
public class CSVInputReader extends CSVBaseHandler
{
/**
 * Templates used in the log output, such as filenotfoundtemplate, notoktemplate and
 * handletemplate, are looked up in this bundle, which is resolved for this object.
 */
private final ResourceBundle rb = RB.getBundle(this);

public CSVInputReader(SessionConnector sc,String name)
        {
    // Passes the session connector and the name unchanged to CSVBaseHandler.
    super(sc,name);
        }

public CSVInputReader()
        {
    // Delegates with a null session connector and a null name, as the separator constructor below
    // also does.
    this(null,null);
        }

public CSVInputReader(char columnseparator,char decimalseparator)
        {
    // Runs the no-argument constructor first so the base handler exists before the column and
    // decimal separators are set on it.
    this();
    setColumnSeparator(columnseparator);
    setDecimalSeparator(decimalseparator);
        }

@Override
public CSVHandler initCSVHandler(CSVHandler h,int tableid)
        {
    // Base initialisation runs first, then the table-specific keys below are declared on the same
    // handler, which is returned so handleTable can cast it.
    super.initCSVHandler(h,tableid);
    switch (tableid)
        {
        // Tables 1080 and 1090 share one set of extra columns: password and PIN fields read as
        // strings, their FORCE flags and SELFBOOK as booleans, and the two PRE fields as integers;
        // every other table gets only the base setup.
        case 1080:
        case 1090:
            h.setKeyValues("TELPASSWORD",CSVHandler.STRING);
            h.setKeyValues("FORCETELPASSWORD",CSVHandler.BOOL);
            h.setKeyValues("COMPPASSWORD",CSVHandler.STRING);
            h.setKeyValues("FORCECOMPPASSWORD",CSVHandler.BOOL);
            h.setKeyValues("VOICEPIN",CSVHandler.STRING);
            h.setKeyValues("FORCEVOICEPIN",CSVHandler.BOOL);
            h.setKeyValues("SELFBOOK",CSVHandler.BOOL);
            h.setKeyValues("PRENRINORG",CSVHandler.INT);
            h.setKeyValues("PREHANDLE",CSVHandler.INT);
            break;
        }
    return h;
        }

private void baseReader(CSVReader reader,
                        String name,
                        int cmdserver,
                        int cmdserverfinish)
        throws IOException
        {
    // Path built from the inherited directory and extension; for example, directory data, name
    // members and extension csv give data/members.csv on a slash-separated system, and this
    // exact-case path is also what the not-found message reports.
    final String filename=filepath+File.separator+name+"."+fex;
    InputStream fis=null;
    try
        {
        // The nested try lets a second FileNotFoundException, thrown by the uppercase retry, fall
        // through to the outer handler.
        try
            {
            try
                {
                // Tried first with the exact name; if that file is missing, the inner catch
                // retries with the name and extension uppercased, so members.csv becomes
                // MEMBERS.CSV, which matters on case-sensitive file systems.
                fis=new FileInputStream(filename);
                }
            catch (FileNotFoundException e)
                {
                // use uppercase names
                fis=new FileInputStream(filepath+File.separator+
                                        name.toUpperCase()+"."+fex.toUpperCase());
                }
            }
        catch (FileNotFoundException e)
            {
            // When both spellings are missing, the problem is only logged and the method returns
            // normally, so the caller sees no exception and nothing is sent, not even the finish
            // command.
            loggingreceiver.handleMessage(null,
                    MF.format(RB.getString(rb,
                            "filenotfoundtemplate"),filename));
            return;
            }
        catch (IllegalStateException e)
            {
            // An IllegalStateException raised while opening is likewise logged with the file name,
            // and it ends the import without being rethrown.
            loggingreceiver.handleMessage(null,
                    filename+": "+e);
            return;
            }
        // Hands the opened stream to the stream variant, which does all reading and sending;
        // closing stays here in the finally block.
        baseReader(reader,
                   fis,
                   cmdserver,
                   cmdserverfinish);
        }
    finally
        {
        try
            {
            // Runs on every exit, including the early returns where fis is still null; any
            // Throwable from close, including that NullPointerException, is swallowed so it cannot
            // hide the outcome of the import.
            fis.close();
            }
        catch(Throwable t)
            {
            }
        }
        }

private void baseReader(CSVReader reader,
                        InputStream fis,
                        int cmdserver,
                        int cmdserverfinish)
        throws IOException
                {
    // The encoding and the stream are set on the reader before any line is read.
    reader.setCoding(coding);
    reader.setInputStream(fis);
    // Pending batch; it is cleared after each full send, so it never holds more than
    // MAXIMPORTTRANSFER records.
    final List<Map<String,Object>> requests=new ArrayList<Map<String,Object>>();
    // One-based number of the first record in the current batch, used only in log messages; after
    // a batch of 10 that starts at 1, the next batch starts at 11.
    int startinrequest=1; // index starts at 1
    while (reader.hasMoreLines())
        {
        final Map<String,Object> lrecord=reader.getNextLine();
        // New keys are collected in a separate map and merged after the loop, because putting them
        // into lrecord while iterating its keySet would throw ConcurrentModificationException for
        // the HashMap that interpret builds.
        Map<String,Object> additions=new HashMap<String,Object>();
        for (String key:lrecord.keySet())
            {
            // Any key longer than four characters that ends in NAME also supplies a value for the
            // key without that suffix, so CITYNAME fills CITY; a key that is exactly NAME is
            // skipped by the length check.
            if (key.length()>4&&
                key.substring(key.length()-4).equals("NAME"))
                {
                    
                final String mapped=key.substring(0,key.length()-4);
                // The short key is filled only when it is absent or null, so a value given
                // directly in the file wins over the NAME column.
                if (lrecord.get(mapped)==null)
                    additions.put(mapped,lrecord.get(key));
                }
            }
        lrecord.putAll(additions);
        
        requests.add(lrecord);
        
        // send the records to the server in blocks of 15
        if (requests.size()>=MAXIMPORTTRANSFER)
            {
            // When the batch is full, the whole list goes out in one queryNE call with the table's
            // write command, the raw reply is passed to rawresultreceiver when one is set, and the
            // counts are logged before the list is cleared for reuse.
            final ServerReply reply=sc.queryNE(cmdserver,requests);
            if (rawresultreceiver!=null)
                {
                rawresultreceiver.handleMessage(null,reply);
                }
            // Any reply type other than 20 is reported through the notoktemplate message, but
            // processing continues and the reply's result is still logged.
            if (reply.type!=20)
                {
                loggingreceiver.handleMessage(null,
                        MF.format(
                                RB.getString(rb,"notoktemplate"),reply.toString()));
                }
            // startinrequest is advanced by the batch size rather than by the server's handled
            // count, so record numbering follows the file even if the server handled fewer rows.
            logResult(requests,reply.getResult(),startinrequest);
            startinrequest+=requests.size();
            requests.clear();
            }
        // Checked once per record, after any send; when checkContinue returns false the method
        // returns at once, so records still in the batch are never sent and the finish command is
        // skipped.
        if (cc!=null)
            {
            if (!cc.checkContinue())
                {
                    
                return;
                }
            }
        }
    // Sends the remainder that is smaller than a full batch, with the same reply handling; nothing
    // is sent here when the record count was an exact multiple of the batch size or the input was
    // empty.
    if (requests.size()>0)
        {
        final ServerReply reply=sc.queryNE(cmdserver,requests);
        if (rawresultreceiver!=null)
            {
            rawresultreceiver.handleMessage(null,reply);
            }
        if (reply.type!=20)
            {
            loggingreceiver.handleMessage(null,
                    MF.format(
                            RB.getString(rb,"notoktemplate"),reply.toString()));
            }
        logResult(requests,reply.getResult(),startinrequest);
        requests.clear();
        }
    // A finish command of 0 means the table has none; otherwise the command is sent once, without
    // data, after all batches, and only a reply whose type is not 20 is logged, as the raw reply
    // text.
    if (cmdserverfinish!=0)
        {
        final ServerReply reply=sc.queryNE(cmdserverfinish);
        if (reply.type!=20)
            {
            loggingreceiver.handleMessage(null,
                    reply.toString());
            }
        }
                }

@SuppressWarnings("unchecked")
private void logResult(List<?> requests,Object oo,int startinrequest)
        {
    logResult(requests,oo,null,startinrequest);
    // Besides the top-level result, a map result may carry an ASIREPLY map of further ServerReply
    // objects keyed by name; each non-null reply is logged with its key as the prefix.
    final Map<String,ServerReply> asi=(Map<String,ServerReply>) (oo instanceof Map?
                                               ((Map<String,Object>) oo).get(
                    "ASIREPLY"):
                                               null);
    if (asi!=null)
        {
        for (String key:asi.keySet())
            {
            final ServerReply r=asi.get(key);
            if (r!=null)
                {
                logResult(requests,
                          r.getResult(),
                          key,
                          startinrequest);
                }
            }
        }
        }

@SuppressWarnings("unchecked")
private void logResult(List<?> requests,
                       Object oo,
                       String prefix,
                       int startinrequest)
        {
    // A null result logs nothing, and a result that is not a map is logged as its string form,
    // preceded by the prefix when one is given.
    if (oo==null)
        return;
    if (oo instanceof Map)
        {
        final Map<String,Object> oom=(Map<String,Object>) oo;
        // The map is expected to hold HANDLED, INSERTED, UPDATED and ERRORS as Integer counts and
        // RESULTS as a list that runs parallel to the request list.
        final int handled=(Integer) oom.get("HANDLED");
        final int inserted=(Integer) oom.get("INSERTED");
        final int updated=(Integer) oom.get("UPDATED");
        final int errors=(Integer) oom.get("ERRORS");
        final List<?> results=(List<?>) oom.get("RESULTS");
        final StringBuffer sb=new StringBuffer();
        // For sub-replies the template key gets the lowercased prefix appended, so prefix ABC
        // selects handletemplate.abc; the record range runs from startinrequest to
        // startinrequest+handled-1, so 10 handled from 11 shows 11 to 20, and entry1 replaces
        // entry when exactly one record was handled.
        sb.append(MF.format(
                RB.getString(rb,
                        "handletemplate"+(prefix!=null?"."+prefix.
                                                      toLowerCase():"")),
                handled,
                RB.getString(rb,"entry"+(handled==1?"1":"")),
                startinrequest,startinrequest+handled-1));
        // With all three counts at zero, only the nothinghappened text is appended.
        if (inserted+updated+errors==0)
            {
            sb.append(RB.getString(rb,"nothinghappened"));
            }
        else
            {
            // Each nonzero count adds its phrase, with a comma only when a later phrase follows;
            // inserted 3, updated 0 and errors 2 give the insert phrase, a comma, then the error
            // phrase, which uses error1 only when errors is 1.
            if (inserted!=0)
                sb.append(MF.format(
                        RB.getString(rb,"inserttemplate"),
                        inserted)+((updated+errors)>0?", ":""));
            if (updated!=0)
                sb.append(MF.format(
                        RB.getString(rb,"updatetemplate"),
                        updated)+(errors>0?", ":""));
            if (errors!=0)
                sb.append(MF.format(RB.getString(rb,
                        "errortemplate"),errors,
                                                  RB.getString(rb,
                        "error"+(errors==1?"1":""))));
            }
        loggingreceiver.handleMessage(null,sb.toString());
        // For per-row errors, each result entry that is a Throwable is logged with the request at
        // the same index, or ??? when the request list is shorter, followed by the text from
        // ServerMessages.generateMessage.
        if (errors>0)
            {
            for (int i=0;i<results.size();i++)
                {
                final Object r=results.get(i);
                if (r instanceof Throwable)
                    loggingreceiver.handleMessage(null,
                            MF.format(RB.getString(
                                    rb,"showerrortemplate"),
                                            requests.size()>i?requests.get(i):
                                                    "???",
                                            ServerMessages.generateMessage(r)));
                }
            }
        }
    else
        loggingreceiver.handleMessage(null,(prefix!=null?prefix+": ":"")+
                                               oo.toString());
        }

/**
* determine the correct server protocol command from the table number
*
* @param table_id the table number
* @return 0 = no corresponding command found
*/
static public int getServerCmd(int table_id)
        {
    final int result;
    // Only exact table numbers match, so a number between listed ones, such as 1065, falls to the
    // default; a table gets extra columns or a finish command only when it is also listed in
    // initCSVHandler or getServerFinishCmd.
    switch (table_id)
        {
        case 1000:
            result=47050;
            break;
        case 1010:
            result=43080; // UseresourcesWrite
            break;
        case 1020:
            result=44070; // ResourceUsageWrite
            break;
        case 1030:
            result=46100; // LessonholderWrite
            break;
        case 1040:
            result=40100; // MembersWrite
            break;
        case 1050:
            result=41060; // MbrassociationsWrite
            break;
        case 1060:
            result=42080; // MbraccountsWrite
            break;
        case 1062:
            result=42100; // MbraccountbalancesWrite
            break;
        case 1066:
            result=42300;
            break;
        case 1070:
            result=46120; // LessonsWrite
            break;
        case 1072:
            result=46122; // SingleLessonsWrite
            break;
        case 1080:
            result=48040; // membertraitWrite
            break;
        case 1090:
            result=49130; // BookingUserWrite
            break;
        case 1100:
            result=49150; // BookingGrpWrite
            break;
        case 1110:
            result=49800; // BookingSingleWrite
            break;
        case 1120:
            result=45060; // TargetgroupsWrite
            break;
        case 1130:
            result=45080; // MpeventWrite
            break;
        case 1135:
            result=49840; // GrpbookingCancelWrite
            break;
        case 1140:
            result=49820; // SinglebookingCancelWrite
            break;
        case 1150:
            result=46150; // LesionGrpWrite
            break;
        case 1160:
            result=46170; // LesionSingleWrite
            break;
        case 1170:
            result=45100; // TargetgroupgradeWrite
            break;
        case 1180:
            result=45120; // TargetgroupobjectWrite
            break;
        case 1191:
            result=50010; // Telephonelist
            break;
        case 1192:
            result=51010; // Eventtelephonelist
            break;
        case 1193:
            result=51030; // Payerlist
            break;
        case 1194:
            result=51050; // Mailaddresslist
            break;
        case 1200:
            result=82000;
            break;
        case 1210:
            result=49750; // controllabelWrite
            break;
        case 1220:
            result=82080; // workareaguestMutator
            break;
        case 1300:
            result=46210; // LsreqstudentWrite
            break;
        case 1310:
            result=46230; // LsreqsurveyWrite
            break;
        case 1320:
            result=46250; // LsreqctlphaseWrite
            break;
        case 1350:
            result=46270; // LsreqstudentmatchWrite
            break;
        case 1360:
            result=46290; // LsreqteacheradvWrite
            break;
        case 1380:
            result=77300;
            break;
        case 1410:
            result=46310; // AutoLsplanprovWrite
            break;
        case 1420:
            result=46340; // AutoLesplanslotWrite
            break;
        case 1430:
            result=46360; // AutoLsplanstudWrite
            break;
        case 1460:
            result=57010; // CourseUnitWrite
            break;
        case 1520:
            result=59010; // Aogentries
            break;
        case 1540:
            result=74000; // Invoiceitem
            break;
        case 1550:
            result=74020; // Transactionitem
            break;
        case 1560:
            result=74040; // Cbidcollectionitem
            break;
        case 1580:
            result=74060; // Accountissueitem
            break;
        case 1590:
            result=46440; // PrefconfirmstudWrite
            break;
        case 1600:
            result=95000;
            break;
        case 1610:
            result=46460; // LsstatsteacherWrite
            break;
        case 1640:
            result=74110; // Followerpayeritem
            break;
        case 1650:
            result=74500; // Paycalcitem
            break;
        case 1660:
            result=74520; // Cbidcalcitem
            break;
        case 1670:
            result=74540; // Cbidrefitem
            break;
        case 1680:
            result=42200; // Membertransitem
            break;
        case 2400:
            result=49260; // Itineraryby secretary
            break;
        case 2410:
            result=49280; // Itineraryby student
            break;
        case 2500:
            result=91000; // Studentoffer
            break;
        case 2510:
            result=91020; // Teacheroffer
            break;
        case 2520:
            result=91040; // Oraganisationoffer
            break;
        case 2700:
            result=92000; // Waitlistentry
            break;
        case 2710:
            result=92020; // waitingreqstudent
            break;
        case 2720:
            result=92040; // waitinofferstudent
            break;
        case 2730:
            result=92060; // waitingvoteteacher
            break;
        case 2740:
            result=92080; // waitingvotestudent
            break;
        case 2750:
            result=92100; // waitingplangroup
            break;
        case 2760:
            result=92120; // waitingreqgroup
            break;
        case 2770:
            result=92140; // waitingvoteadmin
            break;
        case 2900:
            result=94200; //avail. adhoc
            break;
        case 2910:
            result=94210; //avail. adhoc-usage
            break;
        case 3000:
            result=92200; // availability structure
            break;
        case 3010:
            result=92220; // availability details
            break;
        case 3020:
            result=92240; // availability planeventschedule
            break;
        case 3030:
            result=92270; // avail. planned-fixed
            break;
        case 3040:
            result=92280; // avail. planned-flexible
            break;
        case 3050:
            result=92600; // available usage
            break;
        case 3060:
            result=92300; // container for student´s availabilities
            break;
        case 3100:
            result=92400; // Lessonproposal
            break;
        case 3110:
            result=92420; // Lpropactivity
            break;
        case 3200:
            result=92500; // Offerproposal
            break;
        case 3210:
            result=92520; // Opropactivity
            break;
        case 3300:
            result=132200; // Customerrequirement
            break;
        case 3310:
            result=132220; // Customeroffer
            break;
        case 3500:
            result=92700; // Teacherdefinedwaitlistentry
            break;
        case 3510:
            result=92720; // Teacherdefwaitlentracc
            break;
        case 5000:
            result=77010; //sales2charge
            break;
        case 5005:
            result=77080; // Account2locate
            break;
        case 5010:
            result=77000; // money2invoice
            break;
        case 5015:
            result=77100; // Terminal2account
            break;
        case 5020:
            result=77020; // money2transaction
            break;
        case 5030:
            result=77030; // credit2transaction
            break;
        case 6000:
            result=51510; // Schoolclasses
            break;
        case 6010:
            result=72250; // Sccis
            break;
        case 6020:
            result=51550; // Qualifications
            break;
        case 6040:
            result=51570; // Qualgrants32
            break;
        case 6050:
            result=51590; // Extragroups
            break;
        case 6060:
            result=51610; // Certificate
            break;
        case 6070:
            result=51630; // Certifquals
            break;
        case 6090:
            result=72291; // Budpura
            break;
        case 6110:
            result=51650; // Membortqual
            break;
        case 6300:
            result=52010; // BSchoolclasses
            break;
        case 6310:
            result=52030; // BSclschedule
            break;
        case 6320:
            result=120050; // Bsordergroup
            break;
        case 6340:
            result=120040; // Bsorder
            break;
        case 6370:
            result=120030; // OrderSingle
            break;
        case 6540:
            result=93420; // Lpopeventgroup
            break;
        case 6570:
            result=93430; // Lpopeventsingle
            break;
        case 7000:
            result=166000; // Bookchainseq
            break;
        case 7020:
            result=166200; // BookChainEQ
            break;
        case 7030:
            result=166100; // Only debit
            break;
        case 8000:
            result=49300; // fol single
            break;
        case 8100:
            result=120200; // Grouporder
            break;
        case 17650:
            result=42350; //Prepayment// Balancelimit (Sperrstufe 2)
            break;
        case 17660:
            result=49320; // Huddlegroup
            break;
        default:
            result=0;
            break;
        }
    return result;
        }

/**
 * Only tables 1070, 1110 and 1160 have a command sent once after all batches; every other table
 * returns 0, which baseReader treats as no finish step.
 */
private int getServerFinishCmd(int table_id)
        {
    final int result;
    switch (table_id)
        {
        case 1110:
            result=49860; // BookingSingleFinish
            break;
        case 1070:
            result=46130; // LessonFinish
            break;
        case 1160:
            result=46180; // LesionFinish
            break;
        default:
            result=0;
        }
    return result;
        }

@Override
public void handleTable(int tabletype)
        throws IOException
                {
    // File-based entry: a fresh TypedCSVReader is configured for the table and its file name comes
    // from getFilename; the cast is needed because initCSVHandler returns the CSVHandler it was
    // given.
    baseReader((CSVReader) initCSVHandler(new TypedCSVReader(),tabletype),
               getFilename(tabletype),
               getServerCmd(tabletype),
               getServerFinishCmd(tabletype));
                }

public void handleTable(int tabletype,
                        InputStream fis)
        throws IOException
                {
    // Same pipeline for a stream the caller supplies; this path skips the file lookup and the
    // not-found logging, so any failure to open the stream happens on the caller's side.
    baseReader((CSVReader) initCSVHandler(new TypedCSVReader(),tabletype),
               fis,
               getServerCmd(tabletype),
               getServerFinishCmd(tabletype));
                }

/**
 * Reader whose interpret applies the per-column value types set up for the handler, and which adds
 * the memstrint type for member references.
 */
private static class TypedCSVReader extends CSVReader
{
public Object makeMemstrint(String str)
        {
    // Without a slash the value is treated as a plain strint; with one, the text before the first
    // slash must parse as an int, so 123/4 uses member 123, while abc/4 falls back to makeStrint
    // of the whole string.
    final int slashpos=str.indexOf('/');
    if (slashpos<0)
        return makeStrint(str);
    final String mbrnm=str.substring(0,slashpos);
    final MemberNumberParser mnp=new MemberNumberParser(str,false,false);
    int mbrno;
    try
        {
        mbrno=Integer.parseInt(mbrnm);
        }
    catch(NumberFormatException nfe)
        {
        return makeStrint(str);
        }
    // The parser is built from the full text, and getMemberObject receives the number parsed from
    // the part before the slash together with 0.
    return mnp.getMemberObject(mbrno,0);
        }

@Override
public Map<String,Object> interpret(String line)
        {
    // A null line yields null rather than an empty record.
    if (line==null)
        return null;
    final Map<String,Object> record=new HashMap<String,Object>();
    final List<String> parts=splitLine(line);
    // Columns are matched to fields by position, and a null column name skips that field.
    for (int i=0;i<column.length;i++)
        {
        final String key=column[i];
        if (key==null)
            continue;
        try
            {
            // A line with fewer fields than columns throws IndexOutOfBoundsException here, which
            // ends the loop and keeps the fields already read.
            final String raw=parts.get(i);
            try
                {
                // If a column has no entry in valuetype, or that entry has no TYPE, the resulting
                // NullPointerException is caught below and only that field is left out.
                final Map<String,Object> info=valuetype.get(key);
                final int type=(Integer) info.get("TYPE");
                final Object fallback=info.get("DEFAULT");
                Boolean forcetonull=(Boolean) info.get("FORCETONULL");
                final boolean forcenull=(forcetonull!=null?
                                         forcetonull.booleanValue():
                                         false);
                Object o=null;
                // A null raw value, or a type that the switch does not list, leaves o null.
                if (raw!=null)
                    {
                    switch (type)
                        {
                        case iINT: // int
                            o=makeInteger(raw);
                            break;
                        case iFLOAT: // float
                            o=makeFloat(raw);
                            break;
                        case iSTRING: // string
                            o=makeString(raw,saveescaping);
                            break;
                        case iDATE: // date
                            o=makeDate(raw);
                            break;
                        case iSTRINT: // strint
                            o=makeStrint(raw);
                            break;
                        case iBOOL: // bool
                            o=makeBool(raw);
                            break;
                        case iMEMSTRINT: // memstrint
                            o=makeMemstrint(raw);
                            break;
                        case iLONG: // long
                            o=makeLong(raw);
                            break;
                        }
                    }
                // Values are resolved in this order: the parsed value, then the column's DEFAULT,
                // then a Null marker but only when FORCETONULL is true; if all of these are null,
                // the key is left out of the record, so a field with no value is not sent at all.
                if (o==null)
                    o=fallback;
                if (o==null)
                    {
                    if (forcenull)
                        o=new Null();
                    }
                if (o!=null)
                    record.put(key,o);
                }
            catch (NullPointerException npe)
                {
                // empty fields are _not_ transferred, cause that may not be wanted
                }
            }
        catch (IndexOutOfBoundsException ofo)
            {
            // just too few fields
            break;
            }
        }
    return record;
        }
}

}
