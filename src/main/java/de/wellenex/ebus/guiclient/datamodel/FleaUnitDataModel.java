/*
 * Maintains FLEAUNIT rows (name, hardware type, VIN and OBU). Loading first ensures that the
 * category-value model is loaded. Each row is converted by the superclass and then by the combo
 * additional-property helpers, both on the way in and on the way out.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Map;

public class FleaUnitDataModel extends GenericDataModel {

    public FleaUnitDataModel(SessionConnector scon, DataModelFactory factory) {
        super(scon, factory);
        initializeCategories(factory);
    }

    @Override
    protected void init() {
        mydataname = "FLEAUNIT";
        mytablesymbol = 2900;
        tableheader = new String[]{
            "_CHNGSTATE",
            "NRINORG",
            "NAME",
            "HARDWARETYPE",
            "VIN",
            "OBU",
            "DELETED"
        };
        exportcommand = 94205;
        importcommand = 94200;

        setHeader(tableheader);
        // This list matches every header column except _CHNGSTATE.
        addEditableColums("NRINORG", "NAME", "HARDWARETYPE", "VIN", "OBU", "DELETED");
        addUniqueColumn("NAME");
    }

    protected void load(Runnable after) {
        // Only the category-value model is loaded first, which the combo additional-property
        // handling in internalize and externalize relies on.
        catvaluedm.loadIfNeeded(() -> loadImpl(after));
    }

    @Override
    protected void internalize(Map<String, Object> columinfomap) {
        // The superclass conversion runs before the combo additional properties are added, and
        // externalize keeps the same order.
        super.internalize(columinfomap);
        internalizeComboAddprops(columinfomap);
    }

    @Override
    protected void externalize(Map<String, Object> columinfomap) {
        super.externalize(columinfomap);
        externalizeComboAddprops(columinfomap);
    }

}
