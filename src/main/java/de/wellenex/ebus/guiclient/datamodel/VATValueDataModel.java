/*
 * Table model for dated VAT values, each tied to a VAT scheme through VAT_INR. load() first loads
 * the scheme model, and internalize and externalize pass each row to it. Once the table's columns
 * exist, the structure-change runnable gives STARTED and ENDED date renderers and editors and
 * shows VAT_INR through the scheme model.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VATValueDataModel extends GenericDataModel {

    /**
     * Scheme model from the factory; it converts VAT_INR and supplies its renderer and editor.
     */
    private final GenericDataModel vm;

    public VATValueDataModel(SessionConnector se, DataModelFactory dmf  ) {
        super(se, dmf );
        vm = dmf.getVATDataModel();
    }

    @Override
    protected void init() {
        mydataname = "VATVALUE";
        mytablesymbol = 6070;
        tableheader = new String[]{"_CHNGSTATE", "VAT_INR", "VALUE", "ISNOTAPPLICABLE", "STARTED", "ENDED"};
        exportcommand = 51620;
        importcommand = 51630;

        setHeader(tableheader);
        // Every column except _CHNGSTATE is editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    }

    @Override
    protected void externalize(Map<String, Object> v) {
        // Only the scheme model converts the row; no other field changes.
        vm.externalizeOther(v);
    }

    @Override
    protected void internalize(Map<String, Object> v) {
        vm.internalizeOther(v);
    }

    /**
     * Schemes are loaded first, so VAT_INR can be resolved when rows arrive.
     */
    @Override
    protected void load(Runnable onCompletion) {
        vm.loadIfNeeded(() -> loadImpl(onCompletion));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        List<Runnable> runs = super.getStructureChangeRunnables(table);
        runs.add(() -> {

            EDateRenderer edr = new EDateRenderer();
            EDateCellEditor edc1 = new EDateCellEditor();
            EDateCellEditor edc = new EDateCellEditor();
            // Only edc1, the ENDED editor, is deletable, so an end date can be cleared but a start
            // date cannot.
            edc1.setDeleteable(true);

            TableColumnModel columnModel = table.getColumnModel();

            TableColumn column;

            column = columnModel.getColumn(this.getColumnIndex("STARTED"));
            column.setCellRenderer(edr);
            column.setCellEditor(edc);
            column = columnModel.getColumn(this.getColumnIndex("ENDED"));
            column.setCellRenderer(edr);
            column.setCellEditor(edc1);

            // VAT_INR is displayed and picked through the scheme model.
            column = columnModel.getColumn(this.getColumnIndex("VAT_INR"));
            column.setCellRenderer(vm.getRendererForForeignModel());
            column.setCellEditor(vm.getEditorForForeignModel());
        });
        return runs;
    }

}
