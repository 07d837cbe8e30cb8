/*
 * Defines the holiday list table: its data name, table symbol 1135, its columns, and the server
 * export and import commands. Every column except _CHNGSTATE is editable, and NAME must be unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

public class HolidayListDataModel extends GenericDataModel {

    public HolidayListDataModel(SessionConnector sc, DataModelFactory dmfi) {
	super(dmfi);
	setSessionConnector(sc);
    }

    @Override
    protected void init() {
	mydataname = "HOLIDAYLIST";
	mytablesymbol = 1135;
	tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "DELETED"};
	exportcommand = 49850;
	importcommand = 49840;
	setHeader(tableheader);
	addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	addUniqueColumn("NAME");
    }

}
