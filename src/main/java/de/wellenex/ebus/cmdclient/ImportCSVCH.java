/*
 * Imports a CSV file into one table over the connected session, sending one server query per file
 * line. The upper-cased table name is checked against TableTypeHolder before the file is opened.
 * After the organisation switch succeeds, the first file line is sent as the header. Every later
 * line is then sent on its own, and each reply is printed rather than stopping the run.
 */
package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import de.wellenex.ebus.util.TableTypeHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class ImportCSVCH extends ConnectedCommandHandler {

    public ImportCSVCH() {
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> ret = super.getParameters();

        ret.put("ORG", "I!Number of organisation to work on");
        ret.put("TABLE", "S!Table to import CSV data for");
        ret.put("FILE", "S!File to read data from");

        return ret;
    }

    @Override
    public void runMainCommand(Map<String, Object> params) {

        try {

            String table = ((String) params.get("TABLE")).toUpperCase();

            // A negative numeric code means the upper-cased name is not a known table type, so the
            // command stops before any file access or server query.
            if (TableTypeHolder.instance.symbolToNumeric(table) < 0) {
                throw new IllegalStateException("error.tabletypeunknown|"+table);   
            }

            int orgnr = (Integer) params.get("ORG");

            try (BufferedReader br = new BufferedReader(new FileReader((String) params.get("FILE")))) {
                String header;
                header = br.readLine();

                // Reply type 20 is the only reply accepted here; any other reply aborts the import
                // before the header is sent.
                ServerReply sr = sc.query(22020, "#" + orgnr);

                if (sr.getReplyType() != 20) {
                    throw new IllegalStateException("Could not switch to org " + orgnr + ": " + sr.getResult());
                }

                sr = sc.query(55020, params.get("TABLE"), header);
                if (sr.getReplyType() != 20) {
                    throw new IllegalStateException("Problem on sending CSV header (\"" + header + "\"): " + sr.getResult());
                }

                int linenr = 2;
                String value;
                while ((value = br.readLine()) != null) {
                    sr = sc.query(55030, value);

                    // A per-line reply other than type 20 is only printed as an ERROR line, and
                    // the loop goes on with the next line; an empty success result is shown as
                    // UNCHANGED.
                    if (sr.getReplyType() == 20) {

                        String resultval = (String) sr.getResult();
                        if ("".equals(resultval)) {
                            resultval = "UNCHANGED";
                        }
                        System.out.println(resultval + ": line " + linenr + ", \"" + value + "\"");

                    } else {
                        System.out.println("ERROR: line " + linenr + ", \"" + value + "\": " + sr.getResult());
                    }
                    linenr++;
                }
            }

        } catch (IOException ex) {
            throw new IllegalStateException("while importing: " + ex);
        }
    }

    @Override
    public String getDescription() {
        return "Import a CSV file into a table";
    }
}
