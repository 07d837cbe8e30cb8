/*
 * Configures the AREA table model with its header, table name, symbol and export and import
 * commands; every column except _CHNGSTATE is editable, and NAME is unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

public class AreaDataModel extends GenericDataModel {

    public AreaDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
    }

    @Override
    protected void init() {
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "DELETED"};
        mydataname = "AREA";
        mytablesymbol = 1062;
        exportcommand = 42090;
        importcommand = 42100;

        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

}
