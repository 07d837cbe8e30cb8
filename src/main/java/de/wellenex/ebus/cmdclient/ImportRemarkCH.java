/*
 * Uploads one remark for a referenced object. The command parameters are copied into a map,
 * INFOTYPE is replaced by a combined bit code, and the FILE content is read into the CONTENT
 * entry. The whole map is then sent to the server after switching to the organisation. The content
 * type decides whether the file is read as raw bytes or as text lines. All file reading happens
 * before the server is contacted, so an unknown content type or an unreadable file fails without
 * any query being sent, and the final reply is only printed, not checked.
 */
package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import de.wellenex.ebus.util.RemarkContentType;
import de.wellenex.ebus.util.RemarkInfoType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ImportRemarkCH extends ConnectedCommandHandler {

    public ImportRemarkCH() {
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> ret = super.getParameters();

        ret.put("ORG", "I!Number of organisation to work on");
        ret.put("REFTABLE", "S!Table of object: BOOKEE, PLACE, REALBOOKEE");
        ret.put("REF", "P!Referenced object. GJSA notation!");
        ret.put("INFOTYPE", "S Type of information: NORMAL, WARNING, ALERT, ADMINONLY, multiple seperated by \"|\" or \",\"");
        ret.put("CONTENTTYPE", "S!Type of content: TEXTPLAIN, IMAGEJPEG, IMAGEGIF, IMAGEPNG");
        ret.put("SUBJECT", "S Title of the remark");
        ret.put("NAME", "S Internal label of the remark");

        //optional:
        ret.put("NRINORG", "I Internal number of the remark");
        ret.put("STARTED", "D First time of validity for this remark");
        ret.put("ENDED", "D Last time of validity for this remark");

        ret.put("FILE", "S!File to read data from");
        ret.put("SEVERITY", "I Severity of this remark in the remark list shown in the booking process");

        ret.put("NOTFORWEB", "I Set to 1 if remark is for staff only (deprecated, use INFOTYPE instead");

        return ret;
    }

    @Override
    public void runMainCommand(Map<String, Object> params) {
        try {

            RemarkContentType rct = new RemarkContentType();
            
            Map<String, Object> gsmmap = new HashMap<>(params); //copy of the parameters sent to the server

            String rawbytepath = (String) params.get("FILE");
            String contenttype = (String) params.get("CONTENTTYPE");
            int orgnr = (Integer) params.get("ORG");
            
            // Stays 0 when INFOTYPE is absent or yields no positive codes; it is still put into
            // the map, where it replaces the textual INFOTYPE parameter.
            int infotypecode = 0;

            String infotype = (String) params.get("INFOTYPE");

            if (infotype != null) {
                StringTokenizer st = new StringTokenizer(infotype, "|,");
                while (st.hasMoreTokens()) {
                    // Each name is trimmed and upper-cased, so " warning " is accepted; codes of
                    // zero or below are skipped rather than rejected.
                    int curval = RemarkInfoType.instance.symbolToNumeric(st.nextToken().trim().toUpperCase());
                    if (curval > 0) {
                        infotypecode |= curval;
                    }
                }
                // Example: "WARNING,ALERT" first gives WARNING|ALERT, and this step clears the
                // WARNING bit so that only ALERT is sent.
                if ((infotypecode & RemarkInfoType.ALERT) != 0) {
                    //alert is implying warning!
                    infotypecode &= ~RemarkInfoType.WARNING; //reverse bitmask of warning to delete this bit
                }

            }

            // NOTFORWEB only ORs in the ADMINONLY bit, so it combines with any INFOTYPE names; a
            // value other than 1 changes nothing.
            if (params.containsKey("NOTFORWEB") && ((int) params.get("NOTFORWEB") == 1)) { //deprecated!
                infotypecode |= RemarkInfoType.ADMINONLY;
            }

            gsmmap.put("INFOTYPE", infotypecode);

            int realctype = rct.symbolToNumeric(contenttype);
            if (realctype < 0) {
                throw new IllegalStateException("CONTENTTYPE \"" + contenttype + "\" unknown");
            }

            // image content types are read as binary data
            boolean isbinary = (realctype == RemarkContentType.IMAGEJPEG
                    || realctype == RemarkContentType.IMAGEPNG
                    || realctype == RemarkContentType.IMAGEGIF);
            // Image types are read through a byte buffer sized by available() with one read call,
            // and the count that call returns is printed; every other content type is read as
            // text.
            if (isbinary) {
                System.out.println("reading binary data");
                try (FileInputStream fis = new FileInputStream(rawbytepath)) {
                    System.out.println("file size: " + fis.available());
                    byte[] rawdata = new byte[fis.available()];
                    int ret = fis.read(rawdata);
                    System.out.println("readresult: " + ret);
                    gsmmap.put("CONTENT", rawdata);
                }
            } else {
                System.out.println("reading textual data");
                // InputStreamReader without a charset decodes with the platform default; each line
                // gets "\n" appended, so line endings become "\n" and non-empty content always
                // ends with one.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(rawbytepath)))) {
                    StringBuffer sb = new StringBuffer();
                    String line = br.readLine();

                    while (line != null) {
                        System.out.println("Appending: \"" + line + "\"");
                        sb.append(line + "\n");
                        line = br.readLine();
                    }
                    gsmmap.put("CONTENT", sb.toString());
                }
            }

            // The organisation switch must return reply type 20 before the remark map is sent.
            ServerReply sr = sc.query(22020, "#" + orgnr);

            if (sr.getReplyType() != 20) {
                throw new IllegalStateException("Could not switch to org " + orgnr + ": " + sr.getResult());
            }

            // The sent map still holds every original parameter, FILE and ORG included, alongside
            // the converted INFOTYPE and the CONTENT.
            sr = sc.query(49750, gsmmap);

            System.out.println("Import result: " + sr);

        } catch (IOException ex) {
            throw new IllegalStateException("while importing: " + ex);
        }
    }

    @Override
    public String getDescription() {
        return "Import a static remark to an object";
    }

}
