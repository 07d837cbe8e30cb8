/*
 * Table model for beacons, each with a name, an identifier and a reference to a real bookee. The
 * real-bookee model is loaded before the beacon rows. It also supplies the renderer, editor and
 * map conversion for the REALBOOKEE_INR column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BeaconDataModel extends GenericDataModel {

    /**
     * Resolved from the inherited dmf field once the superclass constructor has returned.
     */
    private final GenericDataModel realBookeeDataModel = dmf.getRealBookeeDataModel();

    public BeaconDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
    }

    @Override
    protected void init() {
        mydataname = "BEACON";
        mytablesymbol = 3030;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", // NOI18N
            "NAME", // NOI18N
            "IDENTIFIER", "REALBOOKEE_INR", // NOI18N
            "DELETED" // NOI18N
        };
        exportcommand = 92260;
        importcommand = 92270;
        setHeader(tableheader);
        // _CHNGSTATE and NRINORG are left out of the editable set.
        addEditableColums("NAME", "IDENTIFIER", "REALBOOKEE_INR", "DELETED");
        // Only NAME is registered as unique. IDENTIFIER is not.
        addUniqueColumn("NAME");
    }

    @Override
    protected void load(Runnable whendone) {
        // The beacon rows are loaded, and whendone called, only from inside the real-bookee
        // model's callback.
        realBookeeDataModel.loadIfNeeded(() -> loadImpl(whendone));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> helper = super.getStructureChangeRunnables(tab);
        helper.add(() -> {
            TableColumnModel tcm = tab.getColumnModel();
            TableColumn realBookeeColumn = tcm.getColumn(getColumnIndex("REALBOOKEE_INR")); // NOI18N
            realBookeeColumn.setCellRenderer(realBookeeDataModel.getRendererForForeignModel());
            realBookeeColumn.setCellEditor(realBookeeDataModel.getEditorForForeignModel());
        });

        return helper;
    }

    @Override
    protected void internalize(Map<String, Object> props) {
        // Conversion of the foreign-key fields is handed entirely to the real-bookee model, in
        // both directions.
        realBookeeDataModel.internalizeOther(props);
    }

    @Override
    protected void externalize(Map<String, Object> props) {
        realBookeeDataModel.externalizeOther(props);
    }
}
