/*
 * Table model for VAT schemes with the columns NRINORG, NAME and DELETED, each name unique. It
 * also widens load to public, so code outside the class hierarchy can start loading and be
 * notified when loading finishes.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

/**
 * Implements the case-somewhat-special data model for the VAT scheme and values.
 *
 */
public class VATDataModel extends GenericDataModel {

    public VATDataModel(SessionConnector se, DataModelFactory dmf ) {
        super(se, dmf );
    }

    @Override
    protected void init() {
        mydataname = "VAT";
        mytablesymbol = 6060;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "DELETED"};
        exportcommand = 51600;
        importcommand = 51610;

        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        // No two schemes may share a NAME.
        addUniqueColumn("NAME");
    }

    /**
     * Overridden to make it public.
     */
    @Override
    public void load(Runnable onCompletion) {
        super.load(onCompletion);
    }
}
