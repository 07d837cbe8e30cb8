/*
 * Table model for mobile locks that sets the columns, the data name, the table symbol and the
 * export and import command numbers. NAME is registered as unique, and loading and saving come
 * from GenericDataModel.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

public class MobilockDataModel extends GenericDataModel {

    public MobilockDataModel(SessionConnector sc, DataModelFactory dmf) {

        super(sc, dmf);
    }

    @Override
    protected void init() {

        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "BLUETOOTHID", "MASTERKEY", "DELETED"};
        mydataname = "MOBILOCK";
        mytablesymbol = 3300;
        exportcommand = 132210;
        importcommand = 132200;
        setHeader(tableheader);
        // Every column except _CHNGSTATE is editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

}
