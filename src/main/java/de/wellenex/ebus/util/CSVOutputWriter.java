/*
 * Exports server tables to CSV files, one file per call of handleTable. handleTable builds a
 * CSVWriter, lets initCSVHandler adjust its columns for the table, and resolves the file name and
 * the server command for that table. baseWriter then opens the file and sends the shared static
 * envelope. It sends the table command, with a filter map when a filter is set, and writes each
 * burst of returned rows until the server marks the last burst. The instance state in filter,
 * membermode and alternativefilename is read on every later handleTable call, so it must be set
 * before that call.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVWriter;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class CSVOutputWriter extends CSVBaseHandler {

    /**
     * Shared by all instances and sent, unchanged, at the start of every baseWriter run, before
     * the table command.
     */
    static ServerEnvelope burstinitse;

    static {
        // Built once when the class loads, holding the three requests added below; the reply to it
        // is never read.
        CSVOutputWriter.burstinitse = new ServerEnvelope();

        CSVOutputWriter.burstinitse.addRequest(200,
                Integer.valueOf(100));
        CSVOutputWriter.burstinitse.addRequest(290,
                Boolean.FALSE);
        CSVOutputWriter.burstinitse.addRequest(
                260, new Object[0]);

    }

    private final ResourceBundle rb;

    /**
     * Turns cell values into CSV text: a MemberObject becomes its formatted() text in double
     * quotes, a Number stays unquoted (Integer 5 gives 5), and anything else becomes its
     * toString() in double quotes.
     */
    private final CSVWriter.Converter memberconverter;

    /**
     * Read by baseWriter. A LogicExpr is sent under TREESEARCH and a Number or String under
     * FILTER; any other type still creates the filter map but adds neither key.
     */
    private Object filter;

    /**
     * Only sent as MEMBERMODE when it is 0 or greater and a filter is also set; the default of -1
     * leaves it out.
     */
    private int membermode = -1;

    /**
     * When not null it replaces the per-table name in getFilename for every table.
     */
    private String alternativefilename = null;

    public CSVOutputWriter(SessionConnector sc, String filepath) {
        super(sc, filepath);
        // The bundle supplies the writetemplate log messages used in baseWriter.
        rb = RB.getBundle(this);
        memberconverter = (object) ->
        {
            if (object instanceof MemberObject)
                return "\"" + ((MemberObject) object).formatted() + "\"";
            else if (object instanceof Number) {
                return object.toString();
            } else
                return "\"" + object.toString() + "\"";
        };
    }

    public CSVOutputWriter() {
        this(null, null);
    }

    /**
     * The separators are applied through the base class after the no-argument constructor has run,
     * so they hold for every writer set up later.
     */
    public CSVOutputWriter(char fieldsep, char decimalsep) {
        this();
        setColumnSeparator(fieldsep);
        setDecimalSeparator(decimalsep);
    }

    /**
     * super.initCSVHandler runs first and this switch then changes its result. Tables 1030 and
     * 1150 add four odometer columns, 1350 and 1360 add the same AUTOODOMETER column, 1070 drops
     * the two successor columns, and 2410 adds the keycard columns. Any other table, 1020
     * included, keeps the base setup. The same handler is returned, so handleTable can cast it
     * back to CSVWriter.
     */
    @Override
    public CSVHandler initCSVHandler(CSVHandler chw, int table) {
        super.initCSVHandler(chw, table);
        switch (table) {
        case 1020:
            break;
        case 1030:
        case 1150:
            chw.setKeyValues("CURRENTODOMETERATDATE", CSVHandler.DATE);
            chw.setKeyValues("CURRENTODOMETER", CSVHandler.INT);
            chw.setKeyValues("ODOMETERATDATE", CSVHandler.DATE);
            chw.setKeyValues("ODOMETER", CSVHandler.INT);
            break;
        case 1070:
            chw.removeKeyValue("SUCCESSOR");
            chw.removeKeyValue("SUCCESSORNAME");
            break;
        case 1090:
            chw.setKeyValues("PREVIOUSID", CSVHandler.STRING);
            break;
        case 1350:
            chw.setKeyValues("AUTOODOMETER", CSVHandler.INT);
            break;
        case 1360:
            chw.setKeyValues("AUTOODOMETER", CSVHandler.INT);
            break;
        case 2410:
            chw.setKeyValues("KEYCARDDELETED", CSVHandler.BOOL);
            chw.setKeyValues("KEYCARDSERIALID", CSVHandler.INT);
            chw.setKeyValues("KEYCARDPIN", CSVHandler.STRING);
            chw.setKeyValues("KEYCARDCISORGNR", CSVHandler.INT);
            chw.setKeyValues("KEYCARDCISCUSTID", CSVHandler.STRING);
            chw.setKeyValues("KEYCARDCISEXT", CSVHandler.STRING);
            chw.setKeyValues("KEYCARDCISPIN", CSVHandler.STRING);
            chw.setKeyValues("KEYCARDCHIPID", CSVHandler.STRING);
            break;
        default:
        }
        return chw;
    }

    /**
     * The file filepath/filename.fex is created, or truncated, before any server request, so a
     * failing query leaves an empty or partly written file. The stream is opened outside the try
     * block, so the finally clause only runs once the file has been opened.
     */
    private void baseWriter(CSVWriter chw, String filename, int servercmd)
            throws IOException {

        FileOutputStream outstream = new FileOutputStream(
                filepath + File.separator + filename + "." + fex);
        try {
        chw.setSaveEscaping(saveescaping);
        chw.setCoding(coding);
        chw.setOutputStream(outstream);
        // The shared envelope must go out before the table command. Its reply is discarded.
        sc.queryNE(burstinitse);
        ServerReply sr = null;

        Map<String, Object> filtermap = null;
        // Without a filter no map is built and membermode is ignored, even when it was set.
        if (filter != null) {
            filtermap = new HashMap<>();
            if (filter instanceof LogicExpr)
                filtermap.put("TREESEARCH", filter);
            else if (filter instanceof Number || filter instanceof String)
                filtermap.put("FILTER", filter);
            if (membermode > -1)
                filtermap.put("MEMBERMODE", Integer.valueOf(membermode));

        }

        // The command goes out with the filter map only when one was built; otherwise it is sent
        // bare.
        sr = filtermap != null ? sc.queryNE(servercmd, filtermap)
                : sc.queryNE(servercmd);

        // max is the 1-based number of the first row in the current burst, used only in the log.
        // The loop runs while a reply exists, its type is 140 or 150, and cc either is null or
        // returns true from checkContinue. A stop through cc keeps the rows written so far.
        int max = 1;
        // reply type 140 announces further bursts, 150 is the last one
        while (sr != null
                && (sr.getReplyType() == 140
                        || sr.getReplyType() == 150)
                && (cc == null ? true : cc.checkContinue()))
        {
            // Each burst result is taken as a list of row maps, one map per CSV line.
            List<Map<String, Object>> list = (List<Map<String, Object>>) sr.getResult();
            int count = 0;
            for (Map<String, Object> valuemap : list) {
                // Extra ADDPROP entries are flattened into the row before it is written, so they
                // come out as ordinary columns.
                addPropParser(valuemap);
                chw.putNextLine(valuemap);
                count++;
            }
            // Bursts with no rows are not logged. One row selects the key writetemplate1, and any
            // other count selects writetemplate. The arguments are the count, the first row number
            // and the last row number: a burst of 40 after 100 rows logs 40, 101 and 140.
            if (count > 0)
                loggingreceiver
                        .handleMessage(null,
                                MF.format(RB.getString(rb,
                                        "writetemplate" + (count == 1 ? "1" : "")),
                                        count, max, max + count - 1));
            max += count;
            // A type-150 reply ends the loop; otherwise command 310 fetches the next burst, which
            // the loop condition checks again.
            sr = sr.getReplyType() == 150
                    ? null
                    : sc.queryNE(310);
        }
        // The writer is only closed when no exception occurs; the finally clause closes the file
        // stream in every case.
        chw.close();
        } finally {
            outstream.close();
        }
    }

    /**
     * Uses MEMSTRINT mode with memberconverter. The file name comes from getFilename, so an
     * alternative name applies, and a table missing from getServerCmd sends command 0 unchanged.
     */
    @Override
    public void handleTable(int table) throws IOException {
        baseWriter(
                (CSVWriter) initCSVHandler(
                        new CSVWriter(CSVHandler.MEMSTRINT, memberconverter),
                        table),
                getFilename(table), getServerCmd(table));
    }

    /**
     * A fixed lookup from table number to server command, static so callers can resolve commands
     * without an instance. For example, 1000 gives 47040, and any unlisted table gives 0.
     */
    public static int getServerCmd(int table) {
        int servercmd;
        switch (table) {
        case 1000:
            servercmd = 47040;
            break;
        case 1010:
            servercmd = 43070;
            break;
        case 1020:
            servercmd = 44060;
            break;
        case 1030:
            servercmd = 46090;
            break;
        case 1040:
            servercmd = 40090;
            break;
        case 1050:
            servercmd = 41050;
            break;
        case 1060:
            servercmd = 42070;
            break;
        case 1062:
            servercmd = 42090;
            break;
        case 1066:
            servercmd = 42310;
            break;
        case 1070:
            servercmd = 46110;
            break;
        case 1072:
            servercmd = 46121;
            break;
        case 1080:
            servercmd = 48050;
            break;
        case 1090:
            servercmd = 49140;
            break;
        case 1100:
            servercmd = 49160;
            break;
        case 1110:
            servercmd = 49810;
            break;
        case 1120:
            servercmd = 45050;
            break;
        case 1130:
            servercmd = 45070;
            break;
        case 1135:
            servercmd = 49850;
            break;
        case 1140:
            servercmd = 49830;
            break;
        case 1150:
            servercmd = 46140;
            break;
        case 1160:
            servercmd = 46160;
            break;
        case 1170:
            servercmd = 45090;
            break;
        case 1180:
            servercmd = 45110;
            break;
        case 1191:
            servercmd = 50000;
            break;
        case 1192:
            servercmd = 51000;
            break;
        case 1193:
            servercmd = 51020;
            break;
        case 1194:
            servercmd = 51040;
            break;
        case 1200:
            servercmd = 82010;
            break;
        case 1220:
            servercmd = 82090;
            break;
        case 1300:
            servercmd = 46200;
            break;
        case 1310:
            servercmd = 46220;
            break;
        case 1320:
            servercmd = 46240;
            break;
        case 1350:
            servercmd = 46260;
            break;
        case 1360:
            servercmd = 46280;
            break;
        case 1380:
            servercmd = 77310;
            break;
        case 1410:
            servercmd = 46300;
            break;
        case 1420:
            servercmd = 46330;
            break;
        case 1430:
            servercmd = 46350;
            break;
        case 1460:
            servercmd = 57000;
            break;
        case 1520:
            servercmd = 59000;
            break;
        case 1540:
            servercmd = 74010;
            break;
        case 1550:
            servercmd = 74030;
            break;
        case 1560:
            servercmd = 74050;
            break;
        case 1580:
            servercmd = 74070;
            break;
        case 1590:
            servercmd = 46430;
            break;
        case 1600:
            servercmd = 95010;
            break;
        case 1610:
            servercmd = 46450;
            break;
        case 1640:
            servercmd = 74100;
            break;
        case 1650:
            servercmd = 74510;
            break;
        case 1660:
            servercmd = 74530;
            break;
        case 1670:
            servercmd = 74550;
            break;
        case 1680:
            servercmd = 42210;
            break;
        case 2400:
            servercmd = 49270;
            break;
        case 2410:
            servercmd = 49290;
            break;
        case 2500:
            servercmd = 91010;
            break;
        case 2510:
            servercmd = 91030;
            break;
        case 2520:
            servercmd = 91050;
            break;
        case 2700:
            servercmd = 92010;
            break;
        case 2710:
            servercmd = 92030;
            break;
        case 2720:
            servercmd = 92050;
            break;
        case 2730:
            servercmd = 92070;
            break;
        case 2740:
            servercmd = 92090;
            break;
        case 2750:
            servercmd = 92110;
            break;
        case 2760:
            servercmd = 92130;
            break;
        case 2770:
            servercmd = 92150;
            break;
        case 2900:
            servercmd = 94205;
            break;
        case 2910:
            servercmd = 94215;
            break;
        case 3000:
            servercmd = 92210;
            break;
        case 3010:
            servercmd = 92230;
            break;
        case 3020:
            servercmd = 92250;
            break;
        case 3030:
            servercmd = 92260;
            break;
        case 3040:
            servercmd = 92290;
            break;
        case 3060:
            servercmd = 92310;
            break;
        case 3100:
            servercmd = 92410;
            break;
        case 3110:
            servercmd = 92430;
            break;
        case 3300:
            servercmd = 132210;
            break;
        case 3310:
            servercmd = 132230;
            break;
        case 3500:
            servercmd = 92710;
            break;
        case 3510:
            servercmd = 92730;
            break;
        case 5000:
            servercmd = 77050;
            break;
        case 5005:
            servercmd = 77090;
            break;
        case 5010:
            servercmd = 77040;
            break;
        case 5015:
            servercmd = 77110;
            break;
        case 5020:
            servercmd = 77060;
            break;
        case 5030:
            servercmd = 77070;
            break;
        case 6000:
            servercmd = 51500;
            break;
        case 6010:
            servercmd = 72260;
            break;
        case 6020:
            servercmd = 51540;
            break;
        case 6040:
            servercmd = 51560;
            break;
        case 6050:
            servercmd = 51580;
            break;
        case 6060:
            servercmd = 51600;
            break;
        case 6070:
            servercmd = 51620;
            break;
        case 6090:
            servercmd = 72290;
            break;
        case 6110:
            servercmd = 51640;
            break;
        case 6300:
            servercmd = 52000;
            break;
        case 6310:
            servercmd = 52020;
            break;
        case 6320:
            servercmd = 120020;
            break;
        case 6340:
            servercmd = 120010;
            break;
        case 6370:
            servercmd = 120000;
            break;
        case 6500:
            servercmd = 93400;
            break;
        case 6540:
            servercmd = 93410;
            break;
        case 7000:
            servercmd = 166050;
            break;
        case 7020:
            servercmd = 166250;
            break;
        case 7030:
            servercmd = 166150;
            break;
        case 8000:
            servercmd = 49310;
            break;
        case 8100:
            servercmd = 120210;
            break;
        case 17650:
            servercmd = 42355;
            break;
        case 17660:
            servercmd = 49330;
            break;
        default:
            servercmd = 0;
        }
        return servercmd;
    }

    /**
     * Moves named extra values from the nested ADDPROP list into the row itself. An inner map that
     * holds both ADDPROPNAME and ADDPROPVALUE is read through those keys, otherwise through NAME
     * and VALUE. A null name skips the entry and a null value becomes an empty string. For
     * example, {ADDPROPNAME=Color, ADDPROPVALUE=3} puts Color=3 into the row, overwriting any
     * existing Color column, and a later entry with the same name wins.
     */
    protected void addPropParser(Map<String, Object> valuemap) {
        if (!valuemap.containsKey("ADDPROP"))
            return;
        List<Map<String, Object>> parsedlist;
        try {
            // When the ADDPROP value is not a List, the cast fails and the row is returned
            // unchanged, ADDPROP included.
            parsedlist = (List<Map<String, Object>>) valuemap
                    .get("ADDPROP");
        } catch (ClassCastException e) {
            return;
        }

        for (Map<String, Object> innermap : parsedlist) {

            String prefix = "";
            if (innermap.containsKey("ADDPROPNAME")
                    && innermap.containsKey("ADDPROPVALUE"))
                prefix = "ADDPROP";

            String name = (String) innermap.get(prefix + "NAME");
            if (name != null) {
                valuemap.put(new String(name),
                        new String(innermap
                                .get(prefix + "VALUE") != null ? innermap
                                        .get(prefix+"VALUE")
                                        .toString() : ""));
            }
        }
        // Removed so the nested list itself is not written as a column.
        valuemap.remove("ADDPROP");
    }

    public Object getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public void setMemberMode(int membermode) {
        this.membermode = membermode;
    }

    public int getMemberMode() {
        return membermode;
    }

    public void setAlternativeFileName(String filename) {
        this.alternativefilename = filename;
    }

    /**
     * With an alternative name set, every table writes to the same file, and each handleTable call
     * reopens and truncates it.
     */
    @Override
    public String getFilename(int table) {
        return alternativefilename == null ? super.getFilename(table)
                : alternativefilename;

    }

}
