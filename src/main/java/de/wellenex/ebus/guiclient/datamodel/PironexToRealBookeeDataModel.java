/*
 * Table model that links a PIRONEX row to a REALBOOKEE row over a STARTED to ENDED period. The
 * constructor takes both foreign models from the factory, and load waits on them, so their rows
 * are present before the links are loaded. A row is read and written by letting each foreign model
 * convert its own key column, and the view shows the two key columns through those models'
 * renderers and editors. Rows are sorted by STARTED before saving.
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

public class PironexToRealBookeeDataModel extends GenericDataModel {

    /**
     * Model of the PIRONEX rows, used for the PIRONEX_INR column.
     */
    private final GenericDataModel cbcdm;
    /**
     * Model of the REALBOOKEE rows, used for the REALBOOKEE_INR column.
     */
    private final GenericDataModel rbdm;

    public PironexToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        cbcdm = dmf.getPironexDataModel();
        rbdm = dmf.getRealBookeeDataModel();
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "PIRONEXTOREALBOOKEE";
        mytablesymbol = 3110;
        tableheader = new String[]{"_CHNGSTATE", "PIRONEX_INR", "REALBOOKEE_INR", "STARTED", "ENDED", "PIRONEXID"};
        exportcommand = 92430;
        importcommand = 92420;
        setHeader(tableheader);
        // Indices 1 to 4 are PIRONEX_INR, REALBOOKEE_INR, STARTED and ENDED, so _CHNGSTATE and
        // PIRONEXID stay read-only.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
        addUniqueColumn("PIRONEX_INR");
        addUniqueColumn("REALBOOKEE_INR");
        addUniqueColumn("STARTED");
        // Sent as a loading property with each load of this model.
        putLoadingProperty("CURRENTONLY", Boolean.TRUE);
    }

    @Override
    protected void load(Runnable whendone) {
        // The callbacks nest, so the order is category values, then REALBOOKEE, then PIRONEX, then
        // the own rows.
        catvaluedm.loadIfNeeded(() -> rbdm.loadIfNeeded(() -> cbcdm.loadIfNeeded(() -> loadImpl(whendone))));
    }


    @Override
    protected void prepareSavingList(List<Map<String, Object>> toexport) {
        // The list is ordered by STARTED in place before export.
        Collections.sort(toexport, new MapComparator("STARTED"));
    }

    /**
     * A link row has no name of its own, so every row gets the same fixed text.
     */
    @Override
    protected void cookName(Map<String, Object> m) {
        // name is undefined
        m.put("COOKEDNAME", "uncookable");

    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> ret = super.getStructureChangeRunnables(tab);
        ret.add(() -> {
            EDateRenderer edrend = new EDateRenderer();
            EDateCellEditor starteddrend = new EDateCellEditor();
            EDateCellEditor endeddrend = new EDateCellEditor();
            // Only the ENDED editor may clear its date, so STARTED cannot be emptied.
            endeddrend.setDeleteable(true);
            TableColumnModel tabcm = tab.getColumnModel();
            // setup FK-columns
            TableColumn tc;
            tc = tabcm.getColumn(getColumnIndex("PIRONEX_INR"));
            tc.setCellRenderer(cbcdm.getRendererForForeignModel());
            tc.setCellEditor(cbcdm.getEditorForForeignModel());

            tc = tabcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
            tc.setCellRenderer(rbdm.getRendererForForeignModel());
            tc.setCellEditor(rbdm.getEditorForForeignModel());

            tc = tabcm.getColumn(getColumnIndex("STARTED"));
            tc.setCellRenderer(edrend);
            tc.setCellEditor(starteddrend);
            tc = tabcm.getColumn(getColumnIndex("ENDED"));
            tc.setCellRenderer(edrend);
            tc.setCellEditor(endeddrend);
        });
        return ret;
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        // super.internalize is not called, so a row is read only through the two foreign models
        // and the combo properties.
        cbcdm.internalizeOther(toread);
        rbdm.internalizeOther(toread);
        internalizeComboAddprops(toread);
    }

    @Override
    protected void externalize(Map<String, Object> towrite) {
        // name for pironex
        cbcdm.externalizeOther(towrite);
        // name for realbookee
        rbdm.externalizeOther(towrite);
        externalizeComboAddprops(towrite);
    }
}
