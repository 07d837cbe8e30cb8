/*
 * Configures the data model for the ACCESSSYSTEMMOCKUP table: init sets the table name, symbol,
 * column header and export and import command numbers, then makes NAME and DELETED editable and
 * NAME unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.stream.Stream;

public class ASMockupDataModel extends GenericDataModel {

    public ASMockupDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
    }

    @Override
    protected void init() {
        mydataname = "ACCESSSYSTEMMOCKUP";
        mytablesymbol = 3400;
        tableheader = Stream.of("_CHNGSTATE", "NRINORG", "NAME", "DELETED").toArray(String[]::new);
        exportcommand = 92560;
        importcommand = 92550;

        setHeader(tableheader);
        addEditableColums("NAME", "DELETED");
        addUniqueColumn("NAME");
    }
}
