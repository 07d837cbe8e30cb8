/*
 * Holds rows that tie a CISKeymanager to a place for a STARTED to ENDED span, plus keymanager
 * detail columns. The keymanager and place models are taken from the factory in the constructor
 * and loaded ahead of this table. They provide the renderers and editors of the two _INR columns
 * and convert their own key columns during internalize and externalize.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.CISCommunicationSystem;
import de.wellenex.ebus.util.CISKeymanagerHardwareType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *  This datamodel handles attachments of keymanagers to places
 *
 */
public class CISKeymanagerToPlaceDataModel extends GenericDataModel {

    /**
     * ckmdm backs CISKEYMANAGER_INR and pdm backs PLACE_INR; both are final and set once at
     * construction.
     */
    private final GenericDataModel ckmdm;
    private final GenericDataModel pdm;

    public CISKeymanagerToPlaceDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        ckmdm = dmf.getCISKeymanagerDataModel();
        pdm = dmf.getPlaceDataModel();
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "CISKEYMANAGERTOPLACE";
        // 2730 is among the table symbols listed in CategoryDataModel.tables.
        mytablesymbol = 2730;
        tableheader = new String[]{"_CHNGSTATE", "CISKEYMANAGER_INR", "PLACE_INR", "STARTED", "ENDED", "KEYMANAGERHARDWARETYPE",
                                   "KEYMANAGERSOFTWAREVERSION", "KEYMANAGERCOMMSYS", "KEYMANAGERADDRESS", "KEYMANAGERORGACODE", "KEYMANAGERTRANSMITTER",
        };
        exportcommand = 92070;
        importcommand = 92060;

        //table header definitions
        setHeader(tableheader);
        // Header indices 1 to 4 are CISKEYMANAGER_INR, PLACE_INR, STARTED and ENDED; the
        // keymanager detail columns after them are not made editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
        addUniqueColumn("CISKEYMANAGER_INR");
        addUniqueColumn("PLACE_INR");
        addUniqueColumn("STARTED");
        putLoadingProperty("CURRENTONLY", true);
    }

    @Override
    protected void load(Runnable run) {
        // Load order is catvaluedm, then places, then keymanagers; loadImpl runs last, inside the
        // innermost callback, and is the step given run.
        catvaluedm.loadIfNeeded(() -> pdm.loadIfNeeded(() -> ckmdm.loadIfNeeded(() -> loadImpl(run))));
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> l) {
        // Sorts the list handed in, not a copy, by STARTED before saving, with the comparison left
        // to MapComparator.
        Collections.sort(l, new MapComparator("STARTED"));
    }

    @Override
    protected void cookName(Map<String, Object> m) {
        // No display name is built from the row; the same constant is stored in every map passed
        // in.
        m.put("COOKEDNAME", "uncookable");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable jt) {
        List<Runnable> toReturn = super.getStructureChangeRunnables(jt);
        // Nothing is configured until the caller runs the returned list, and each run builds new
        // renderer and editor objects.
        toReturn.add(
                () -> {
                    EDateRenderer edr = new EDateRenderer();
                    EDateCellEditor edce = new EDateCellEditor();
                    EDateCellEditor edce2 = new EDateCellEditor();
                    // Only ENDED's editor is set deleteable; STARTED keeps the editor default, and
                    // both share edr.
                    edce2.setDeleteable(true);

                    TableColumnModel cm = jt.getColumnModel();
                    TableColumn tc = cm.getColumn(getColumnIndex("CISKEYMANAGER_INR"));
                    tc.setCellRenderer(ckmdm.getRendererForForeignModel());
                    tc.setCellEditor(ckmdm.getEditorForForeignModel());

                    tc = cm.getColumn(getColumnIndex("PLACE_INR"));
                    tc.setCellRenderer(pdm.getRendererForForeignModel());
                    tc.setCellEditor(pdm.getEditorForForeignModel());

                    tc = cm.getColumn(getColumnIndex("STARTED"));
                    tc.setCellRenderer(edr);
                    tc.setCellEditor(edce);

                    tc = cm.getColumn(getColumnIndex("ENDED"));
                    tc.setCellRenderer(edr);
                    tc.setCellEditor(edce2);

                    // These two columns use the same symbol sets as the keymanager table's own
                    // HARDWARETYPE and COMMSYS columns.
                    addRendererAndEditorToTableColumn(
                            jt,
                            "KEYMANAGERHARDWARETYPE",
                            new ChatSymbolTableCellRenderer(CISKeymanagerHardwareType.instance),
                            new ChatSymbolCellEditor(CISKeymanagerHardwareType.instance));
                    addRendererAndEditorToTableColumn(
                            jt,
                            "KEYMANAGERCOMMSYS",
                            new ChatSymbolTableCellRenderer(CISCommunicationSystem.instance),
                            new ChatSymbolCellEditor(CISCommunicationSystem.instance));
                });

        return toReturn;
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        // Keymanager key conversion runs first, then place, then the combo properties; externalize
        // keeps the same order.
        ckmdm.internalizeOther(data);
        pdm.internalizeOther(data);
        internalizeComboAddprops(data);
    }

    @Override
    protected void externalize(Map<String, Object> data) {
        ckmdm.externalizeOther(data);
        pdm.externalizeOther(data);
        externalizeComboAddprops(data);
    }
}
