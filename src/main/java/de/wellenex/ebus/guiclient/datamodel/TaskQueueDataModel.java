/*
 * Table model for task queues with the columns NRINORG, NAME and DELETED; init sets the data name,
 * table symbol, commands and header, and all other behaviour comes from GenericDataModel.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

/**
 * Implements the case-somewhat-special data model for the task queues.
 */
public class TaskQueueDataModel extends GenericDataModel {

    public TaskQueueDataModel(SessionConnector se, DataModelFactory dmf ) {
        super(se, dmf);
    }

    @Override
    protected void init() {
        mydataname = "TASKQUEUE";
        mytablesymbol = 1200;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "DELETED"};
        exportcommand = 82010;
        importcommand = 82000;

        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        // No two rows may share a NAME.
        addUniqueColumn("NAME");
    }

}
