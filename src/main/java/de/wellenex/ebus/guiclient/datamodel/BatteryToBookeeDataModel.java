/*
 * Edits the assignment of batteries to bookees, where each row holds a BOOKEE_INR and a
 * BATTERY_INR reference plus DELETED. Both referenced models come from the factory. load makes
 * sure they are loaded before this table's rows, and the structure-change runnable gives the two
 * reference columns their models' renderers and editors. internalize and externalize pass each row
 * to the bookee model and then to the battery model.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BatteryToBookeeDataModel extends GenericDataModel {

    /**
     * Assigned after the super constructor has returned, so both fields are still null during
     * anything that constructor runs.
     */
    protected BookeeDataModel bkdm;
    protected BatteryDataModel batdm;

    public BatteryToBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        bkdm = dmf.getBookeeDataModel();
        batdm = dmf.getBatteryDataModel();
    }

    @Override
    protected void init() {
        mydataname = "BATTERYTOBOOKEE";
        mytablesymbol = 1660;
        tableheader = new String[]{"_CHNGSTATE", "BOOKEE_INR", "BATTERY_INR", "DELETED"};
        importcommand = 74520;
        exportcommand = 74530;

        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("BOOKEE_INR");
        addUniqueColumn("BATTERY_INR");
        putLoadingProperty("WITHDELETED", Boolean.FALSE);
    }

    @Override
    protected void load(Runnable doafter) {
        // Loads bookees if needed, then batteries if needed, and only then this table's rows
        // through loadImpl, which runs doafter.
        bkdm.loadIfNeeded(() -> batdm.loadIfNeeded(() -> loadImpl(doafter)));
    }

    @Override
    protected void cookName(Map<String, Object> data) {
        // Every row gets the fixed COOKEDNAME "uncookable" instead of a name built from its
        // values.
        data.put("COOKEDNAME", "uncookable");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable mytable) {
        List<Runnable> structureChangeRunnables = super.getStructureChangeRunnables(mytable);
        structureChangeRunnables.add((Runnable) () -> {
            TableColumnModel tcm = mytable.getColumnModel();
            TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));

            tc.setCellRenderer(bkdm.getRendererForForeignModel());
            tc.setCellEditor(bkdm.getEditorForForeignModel());

            tc = tcm.getColumn(getColumnIndex("BATTERY_INR"));

            tc.setCellRenderer(batdm.getRendererForForeignModel());
            tc.setCellEditor(batdm.getEditorForForeignModel());
        });

        return structureChangeRunnables;
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        // Each row map is translated by the bookee model first and then by the battery model;
        // externalize uses the same order.
        bkdm.internalizeOther(data);
        batdm.internalizeOther(data);
    }

    @Override
    protected void externalize(Map<String, Object> data) {
        bkdm.externalizeOther(data);
        batdm.externalizeOther(data);
    }
}
