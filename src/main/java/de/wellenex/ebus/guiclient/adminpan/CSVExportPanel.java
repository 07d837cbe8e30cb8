/*
 * Configures the shared CSV panel for export: a CSVOutputWriter as handler, the client property
 * naming the export directory, and table-list command 55010.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.util.CSVBaseHandler;
import de.wellenex.ebus.util.CSVOutputWriter;

public class CSVExportPanel extends CSVHandlePanel {
    @Override
    protected CSVBaseHandler getCSVBaseHandler () {
        // Returns a new writer on each call rather than a shared instance.
        return new CSVOutputWriter ();

    }

    @Override
    protected String getCSVDirPropName () {

        return "ebus.client.csvexportdir";
    }

    @Override
    protected int getTableListCommand () {

        return 55010;
    }
}
