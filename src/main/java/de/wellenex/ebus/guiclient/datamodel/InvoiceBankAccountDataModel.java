/*
 * Builds the invoice bank account table, whose bank columns depend on the provider property
 * bankexport.dd.mode, and sets its export and import commands. Every column except _CHNGSTATE is
 * editable.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

public class InvoiceBankAccountDataModel extends GenericDataModel {

    public InvoiceBankAccountDataModel(SessionConnector scx, DataModelFactory dmfi) {
	super(dmfi);
	setSessionConnector(scx);
	setOrgOuterNr(dmfi.getOrgOuterNr());
    }

    @Override
    protected void init() {
	mydataname = "INVOICEBANKACCOUNT";
	mytablesymbol = 6310;
	Properties p = dmf.getProviderProperties();
	int ddmode = 0;
	try {
	    // A missing or non-numeric property makes parseInt throw, so the mode falls back to 10.
	    ddmode = Integer.parseInt(p.getProperty("bankexport.dd.mode"));
	} catch (Exception ex) {
	    ddmode = 10;
	}
	List<String> helpa = new LinkedList<>();
	helpa.add("_CHNGSTATE");
	helpa.add("NRINORG");
	helpa.add("NAME");
	helpa.add("OWNER");

	// Mode 10 adds NUMBER and BANKCODE, mode 20 adds the creditor columns as well, and mode 30
	// adds only CREDITORID; any other mode adds none of them.
	switch (ddmode) {
	    case 10:
		helpa.add("NUMBER");
		helpa.add("BANKCODE");
		break;
	    case 20:
		helpa.add("NUMBER");
		helpa.add("BANKCODE");
		helpa.add("CREDITORNIB");
		helpa.add("CREDITORID");
		break;
	    case 30:
		helpa.add("CREDITORID");
		break;
	}
	helpa.add("PREFIX");
	helpa.add("ACCOUNTNR");
	helpa.add("DATEVBANKNR");
	helpa.add("AUTOOPENEXPORT");
	helpa.addAll(Stream.of("VATID", "STREET", "POSTALCODE",
		"CITY", "COUNTRY", "CONTACT", "CONTACTPHONE", "CONTACTEMAIL").toList());
	helpa.add("DELETED");
	tableheader = helpa.toArray(new String[helpa.size()]);
	exportcommand = 52020;
	importcommand = 52030;
	setHeader(tableheader);
	addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    }

}
