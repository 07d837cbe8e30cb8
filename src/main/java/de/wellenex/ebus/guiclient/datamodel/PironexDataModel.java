/*
 * Table model for the PIRONEX rows, where init fixes the data name, table symbol, header, export
 * and import command numbers and editable columns, and makes NAME unique. Loading first makes sure
 * the category values are present, and reading or writing a row adds the combo properties after
 * the base class has done its part.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Map;

public class PironexDataModel extends GenericDataModel {

    public PironexDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "PIRONEX";
        mytablesymbol = 3100;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "ID", "DELETED"};
        exportcommand = 92410;
        importcommand = 92400;
        setHeader(tableheader);
        addEditableColums("NRINORG", "NAME", "ID", "DELETED");
        addUniqueColumn("NAME");
    }

    @Override
    protected void load(Runnable whendone) {
        // The own rows are loaded only inside the callback, so they load after the category-value
        // model.
        catvaluedm.loadIfNeeded(() -> loadImpl(whendone));
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        super.internalize(toread);
        internalizeComboAddprops(toread);
    }

    @Override
    protected void externalize(Map<String, Object> towrite) {
        super.externalize(towrite);
        externalizeComboAddprops(towrite);
    }
}
