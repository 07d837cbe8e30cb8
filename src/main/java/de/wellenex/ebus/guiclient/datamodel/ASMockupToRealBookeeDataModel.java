/*
 * Edits a table whose rows link an ACCESSSYSTEMMOCKUP_INR to a REALBOOKEE_INR, with STARTED and
 * ENDED dates, using two referenced models taken from the factory. load makes sure both referenced
 * models are loaded before this table's own rows. The structure-change runnable gives the two
 * reference columns the renderers and editors of those models, and date renderers and editors to
 * the date columns. internalize and externalize pass every row map to both referenced models in
 * turn.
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

public class ASMockupToRealBookeeDataModel extends GenericDataModel {

    /**
     * Both referenced models are assigned after the super constructor has returned, so they are
     * still null during anything that constructor runs.
     */
    private final GenericDataModel asMockupDataModel;
    private final GenericDataModel realBookeeDataModel;

    public ASMockupToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);

        asMockupDataModel = dmf.getASMockupModel();
        realBookeeDataModel = dmf.getRealBookeeDataModel();
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "ACCESSSYSTEMMOCKUPTOREALBOOKEE";
        mytablesymbol = 3410;
        tableheader = new String[]{"_CHNGSTATE", "ACCESSSYSTEMMOCKUP_INR", "REALBOOKEE_INR", "STARTED", "ENDED"};
        exportcommand = 92580;
        importcommand = 92570;

        setHeader(tableheader);
        // The copy takes indices 1 to 4: ACCESSSYSTEMMOCKUP_INR, REALBOOKEE_INR, STARTED and ENDED.
        // _CHNGSTATE (index 0) is left out of this list.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
        addUniqueColumn("ACCESSSYSTEMMOCKUP_INR");
        addUniqueColumn("REALBOOKEE_INR");
        addUniqueColumn("STARTED");
        putLoadingProperty("CURRENTONLY", Boolean.TRUE);
    }

    @Override
    protected void load(Runnable doafter) {
        // The loads are chained: the mockup model loads if needed, its callback loads the bookee
        // model if needed, and only then does loadImpl fetch this table's rows and run doafter.
        asMockupDataModel.loadIfNeeded(() -> realBookeeDataModel.loadIfNeeded(() -> loadImpl(doafter)));
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> data) {
        // Before saving, the rows are ordered by their STARTED value using a MapComparator keyed
        // on that column.
        Collections.sort(data, new MapComparator("STARTED"));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable mytable) {
        List<Runnable> structureChangeRunnables = super.getStructureChangeRunnables(mytable);
        structureChangeRunnables.add((Runnable) () -> {
            // A single date renderer is shared by STARTED and ENDED, while each of the two columns
            // gets its own editor instance.
            EDateRenderer dateRenderer = new EDateRenderer();
            EDateCellEditor startedEditor = new EDateCellEditor();
            EDateCellEditor endedEditor = new EDateCellEditor();

            // Only the ENDED editor is marked deleteable; the STARTED editor keeps its default
            // setting.
            endedEditor.setDeleteable(true);

            TableColumnModel tcm = mytable.getColumnModel();

            TableColumn tc = tcm.getColumn(getColumnIndex("ACCESSSYSTEMMOCKUP_INR"));
            tc.setCellRenderer(asMockupDataModel.getRendererForForeignModel());
            tc.setCellEditor(asMockupDataModel.getEditorForForeignModel());

            tc = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
            tc.setCellRenderer(realBookeeDataModel.getRendererForForeignModel());
            tc.setCellEditor(realBookeeDataModel.getEditorForForeignModel());

            tc = tcm.getColumn(getColumnIndex("STARTED"));
            tc.setCellRenderer(dateRenderer);
            tc.setCellEditor(startedEditor);

            tc = tcm.getColumn(getColumnIndex("ENDED"));
            tc.setCellRenderer(dateRenderer);
            tc.setCellEditor(endedEditor);
        });

        return structureChangeRunnables;
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        // Each row map goes to the mockup model first and then to the bookee model; externalize
        // below keeps the same order.
        asMockupDataModel.internalizeOther(data);
        realBookeeDataModel.internalizeOther(data);
    }

    @Override
    protected void externalize(Map<String, Object> data) {
        asMockupDataModel.externalizeOther(data);
        realBookeeDataModel.externalizeOther(data);
    }
}
