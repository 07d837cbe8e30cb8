/*
 * Table model for GASOLINECARDTOREALBOOKEE records, each linking a gasoline card to a real bookee
 * for a period with STARTED and ENDED dates. The real bookee model loads first, then the gasoline
 * card model, then this model. Both references are converted through those two models. Records are
 * sorted by STARTED before saving. The structure runnable installs foreign-model renderers and
 * editors on both reference columns and date renderers and editors on the two date columns.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This is a slightly different copy of GasolineCardToBookeeDataModel.
 */
public class GasolineCardToRealBookeeDataModel extends GenericDataModel {

    /**
     * The gasoline card model. It resolves GASOLINECARD_INR and supplies that column's renderer
     * and editor.
     */
    protected GenericDataModel gdm;
    /**
     * The real bookee model. It resolves REALBOOKEE_INR and supplies that column's renderer and
     * editor.
     */
    protected GenericDataModel rdm;

    public GasolineCardToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        gdm = dmf.getGasolineCardDataModel();
        rdm = dmf.getRealBookeeDataModel();
    }

    @Override
    protected void init() {
        mydataname = "GASOLINECARDTOREALBOOKEE";
        mytablesymbol = 1560;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "GASOLINECARD_INR", "REALBOOKEE_INR", "STARTED", "ENDED"};
        exportcommand = 74050;
        importcommand = 74040;
        setHeader(tableheader);
        // Every column except _CHNGSTATE is editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("GASOLINECARD_INR");
        addUniqueColumn("REALBOOKEE_INR");
        addUniqueColumn("STARTED");
        // Set once at init, so every load carries CURRENTONLY = TRUE unless removeLoadingProperty
        // drops it.
        putLoadingProperty("CURRENTONLY", Boolean.TRUE);

    }

    @Override
    protected void load(Runnable postloadrunnable) {

        // Nested callbacks enforce the order: the real bookee model loads, then the card model,
        // and only then this model's loadImpl.
        rdm.loadIfNeeded(() -> {
            gdm.loadIfNeeded(() -> {
                loadImpl(postloadrunnable);
            });
        });
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> tsl) {
        // Sorts the list in place by STARTED, so rows are saved in order of start date.
        Collections.sort(tsl, new MapComparator("STARTED"));
    }

    @Override
    protected void cookName(Map<String, Object> rec) {
        // Every record gets the same fixed COOKEDNAME, not one built from its fields.
        rec.put("COOKEDNAME", "uncookable");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        List<Runnable> rl = super.getStructureChangeRunnables(table);

        rl.add(() -> {
            // One date renderer is shared by both date columns. STARTED and ENDED each get their
            // own editor.
            EDateRenderer aDateRenderer = new EDateRenderer();
            EDateCellEditor chooser = new EDateCellEditor();
            EDateCellEditor echooser = new EDateCellEditor();
            // Only the ENDED editor allows clearing the date. STARTED's editor does not.
            echooser.setDeleteable(true);
            TableColumnModel cm = table.getColumnModel();
            // Columns are looked up by the model's header index, which relies on the table keeping
            // the model's column order.
            TableColumn c = cm.getColumn(getColumnIndex("REALBOOKEE_INR"));
            c.setCellRenderer(rdm.getRendererForForeignModel());
            c.setCellEditor(rdm.getEditorForForeignModel());
            c = cm.getColumn(getColumnIndex("GASOLINECARD_INR"));
            c.setCellRenderer(gdm.getRendererForForeignModel());
            c.setCellEditor(gdm.getEditorForForeignModel());
            c = cm.getColumn(getColumnIndex("STARTED"));
            c.setCellRenderer(aDateRenderer);
            c.setCellEditor(chooser);
            c = cm.getColumn(getColumnIndex("ENDED"));
            c.setCellRenderer(aDateRenderer);
            c.setCellEditor(echooser);
        }
        );
        return rl;
    }

    @Override
    protected void internalize(Map<String, Object> rec) {
        // Each model converts its own reference field in the same record.
        rdm.internalizeOther(rec);
        gdm.internalizeOther(rec);
    }

    @Override
    protected void externalize(Map<String, Object> tmpdata) {
        // Outgoing conversion uses the same two models in the same order as internalize.
        rdm.externalizeOther(tmpdata);
        gdm.externalizeOther(tmpdata);
    }

}
