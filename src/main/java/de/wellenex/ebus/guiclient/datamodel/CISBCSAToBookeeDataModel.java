/*
 * Holds the rows that link a CISBCSA entry to a Bookee entry for a STARTED to ENDED period, with
 * BCSA detail columns beside them. The constructor takes the CISBCSA and Bookee models from the
 * factory. Both are loaded before this table, lend their renderers and editors to the two _INR
 * columns, and convert their key columns during internalize and externalize.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.CISBCSAHardwareType;
import de.wellenex.ebus.util.CISCommunicationSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CISBCSAToBookeeDataModel extends GenericDataModel {

    /**
     * Referenced models behind CISBCSA_INR and BOOKEE_INR; they are final and set only in the
     * constructor.
     */
    private final GenericDataModel cbcdm;
    private final GenericDataModel bdm;

    public CISBCSAToBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        cbcdm = dmf.getCISBCSADataModel();
        bdm = dmf.getBookeeDataModel();
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "CISBCSATOBOOKEE";
        // 2760 is also one of the table symbols listed in CategoryDataModel.tables.
        mytablesymbol = 2760;
        tableheader = new String[]{"_CHNGSTATE", "CISBCSA_INR", "BOOKEE_INR", "STARTED", "ENDED", "BCSAHARDWARETYPE",
            "BCSASOFTWAREVERSION", "BCSACOMMSYS", "BCSAADDRESS", "BCSAORGACODE", "BCSATRANSMITTER",};
        exportcommand = 92130;
        importcommand = 92120;
        setHeader(tableheader);
        // copyOfRange takes indices 1 up to but not including 5, so CISBCSA_INR, BOOKEE_INR,
        // STARTED and ENDED become editable. The BCSA detail columns from index 5 on are not
        // added.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
        addUniqueColumn("CISBCSA_INR");
        addUniqueColumn("BOOKEE_INR");
        addUniqueColumn("STARTED");
        putLoadingProperty("CURRENTONLY", true);
    }

    @Override
    protected void load(Runnable run) {
        // The loads are nested as callbacks: catvaluedm first, then the Bookee model, then the
        // CISBCSA model. Only the innermost step calls loadImpl, which receives run, so run is
        // never invoked directly here.
        catvaluedm.loadIfNeeded(() -> bdm.loadIfNeeded(() -> cbcdm.loadIfNeeded(() -> loadImpl(run))));
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> l) {
        // Reorders the caller's list in place by each map's STARTED value, so rows reach saving in
        // STARTED order; how two STARTED values compare is decided by MapComparator.
        Collections.sort(l, new MapComparator("STARTED"));
    }

    @Override
    protected void cookName(Map<String, Object> m) {
        // Each row gets the same constant, replacing any COOKEDNAME already in the map.
        m.put("COOKEDNAME", "uncookable");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable jt) {
        List<Runnable> toReturn = super.getStructureChangeRunnables(jt);
        // The runnable is only queued here and acts when the caller runs the list; it builds fresh
        // renderers and editors on each run.
        toReturn.add(
                () -> {
                    EDateRenderer edr = new EDateRenderer();
                    EDateCellEditor edce = new EDateCellEditor();
                    EDateCellEditor edce2 = new EDateCellEditor();
                    // STARTED and ENDED share one renderer but have separate editors, and only the
                    // ENDED editor is set deleteable.
                    edce2.setDeleteable(true);

                    TableColumnModel cm = jt.getColumnModel();
                    TableColumn tc = cm.getColumn(getColumnIndex("CISBCSA_INR"));
                    tc.setCellRenderer(cbcdm.getRendererForForeignModel());
                    tc.setCellEditor(cbcdm.getEditorForForeignModel());

                    tc = cm.getColumn(getColumnIndex("BOOKEE_INR"));
                    tc.setCellRenderer(bdm.getRendererForForeignModel());
                    tc.setCellEditor(bdm.getEditorForForeignModel());

                    tc = cm.getColumn(getColumnIndex("STARTED"));
                    tc.setCellRenderer(edr);
                    tc.setCellEditor(edce);

                    tc = cm.getColumn(getColumnIndex("ENDED"));
                    tc.setCellRenderer(edr);
                    tc.setCellEditor(edce2);

                    addRendererAndEditorToTableColumn(
                            jt,
                            "BCSAHARDWARETYPE",
                            new ChatSymbolTableCellRenderer(CISBCSAHardwareType.instance),
                            new ChatSymbolCellEditor(CISBCSAHardwareType.instance));
                    addRendererAndEditorToTableColumn(
                            jt,
                            "BCSACOMMSYS",
                            new ChatSymbolTableCellRenderer(CISCommunicationSystem.instance),
                            new ChatSymbolCellEditor(CISCommunicationSystem.instance));
                });

        return toReturn;
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        // Each referenced model converts its own key column in the same map, CISBCSA first, before
        // the combo properties are handled; externalize keeps that order.
        cbcdm.internalizeOther(data);
        bdm.internalizeOther(data);
        internalizeComboAddprops(data);
    }

    @Override
    protected void externalize(Map<String, Object> data) {
        cbcdm.externalizeOther(data);
        bdm.externalizeOther(data);
        externalizeComboAddprops(data);
    }
}
