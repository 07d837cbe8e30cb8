/*
 * Import variant of the CSV panel: it uses a CSVInputReader as handler, reads its default
 * directory from the import property and asks for table list 55000.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.util.CSVBaseHandler;
import de.wellenex.ebus.util.CSVInputReader;

/**
 * Das Importmaul. Hellauf bereit fuer Importe, etc.
 *
 */
public class CSVImportPanel extends CSVHandlePanel {

	@Override protected CSVBaseHandler getCSVBaseHandler() {
		return new CSVInputReader();
	}

	@Override protected String getCSVDirPropName() {
		return "ebus.client.csvimportdir";
	}

	@Override protected int getTableListCommand() {
		return 55000;
	}

}
