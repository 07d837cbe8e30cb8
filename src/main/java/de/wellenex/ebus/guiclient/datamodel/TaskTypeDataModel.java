/*
 * Table model for task types with the columns NRINORG, NAME and DELETED; init sets the data name,
 * table symbol, commands and header, and GenericDataModel provides the rest.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

/**
 * Implements the case-somewhat-special data model for the task types.
 */
public class TaskTypeDataModel extends GenericDataModel {

    public TaskTypeDataModel(SessionConnector se, DataModelFactory dmf ) {
        super(se, dmf );
    }

    @Override
    protected void init() {
        mydataname = "TASKTYPE";
        mytablesymbol = 1220;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "DELETED"};
        exportcommand = 82090;
        importcommand = 82080;

        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        // No two rows may share a NAME.
        addUniqueColumn("NAME");
    }

}
