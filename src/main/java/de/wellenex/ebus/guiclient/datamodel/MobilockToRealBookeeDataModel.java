/*
 * Table model that assigns mobile locks to real bookees over STARTED/ENDED periods. It depends on
 * the mobilock and real bookee models: load waits for both, each converts its own reference column
 * in internalize and externalize, and each supplies that column's renderer and editor. Changed
 * rows are sorted by STARTED before saving.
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

public class MobilockToRealBookeeDataModel extends GenericDataModel {

    private final GenericDataModel mobilockDataModel;
    private final GenericDataModel realBookeeDataModel;

    public MobilockToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {

        super(sc, dmf);
        mobilockDataModel = dmf.getMobilockDataModel();
        realBookeeDataModel = dmf.getRealBookeeDataModel();
        initializeCategories(dmf);

    }

    @Override
    protected void init() {

        mydataname = "MOBILOCKTOREALBOOKEE";
        mytablesymbol = 3310;
        tableheader = new String[]{"_CHNGSTATE", "MOBILOCK_INR", "REALBOOKEE_INR", "STARTED", "ENDED"};
        exportcommand = 132230;
        importcommand = 132220;
        setHeader(tableheader);
        // Range 1 to 5 covers MOBILOCK_INR through ENDED, that is, every column except _CHNGSTATE.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
        addUniqueColumn("MOBILOCK_INR");
        addUniqueColumn("REALBOOKEE_INR");
        addUniqueColumn("STARTED");
        // Set in init rather than in the constructor, unlike the member group models.
        putLoadingProperty("CURRENTONLY", Boolean.TRUE);
    }

    @Override
    protected void load(Runnable run) {

        // Loads in a fixed order: mobilocks, then real bookees, then own rows; run is passed on to
        // loadImpl.
        mobilockDataModel.loadIfNeeded(
                () -> realBookeeDataModel.loadIfNeeded(
                        () -> loadImpl(run)));

    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> chngs) {

        // Changes are saved ordered by STARTED, as in the member group models.
        Collections.sort(chngs, new MapComparator("STARTED"));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable table) {

        List<Runnable> modifiers = super.getStructureChangeRunnables(table);
        modifiers.add(() -> {
            EDateRenderer dr = new EDateRenderer();
            EDateCellEditor dce = new EDateCellEditor();
            EDateCellEditor lce = new EDateCellEditor();
            // Only ENDED can be cleared.
            lce.setDeleteable(true);

            TableColumnModel tcm = table.getColumnModel();
            TableColumn dcol;

            // Unlike the member group models, there is no IndexOutOfBoundsException handler here,
            // so a missing column stops this runnable.
            dcol = tcm.getColumn(getColumnIndex("MOBILOCK_INR"));
            dcol.setCellRenderer(mobilockDataModel.getRendererForForeignModel());
            dcol.setCellEditor(mobilockDataModel.getEditorForForeignModel());

            dcol = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
            dcol.setCellRenderer(realBookeeDataModel.getRendererForForeignModel());
            dcol.setCellEditor(realBookeeDataModel.getEditorForForeignModel());

            dcol = tcm.getColumn(getColumnIndex("STARTED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(dce);
            dcol = tcm.getColumn(getColumnIndex("ENDED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(lce);

        });

        return modifiers;
    }

    @Override
    protected void internalize(Map<String, Object> bean) {

        // Both models convert the same bean in turn, each for its own reference column.
        mobilockDataModel.internalizeOther(bean);
        realBookeeDataModel.internalizeOther(bean);
    }

    @Override
    protected void externalize(Map<String, Object> bean) {

        mobilockDataModel.externalizeOther(bean);
        realBookeeDataModel.externalizeOther(bean);
    }

}
