/*
 * Table model for voucher types, with a cost type reference, ordinal number, validity months and
 * days and an optional VALIDTO date. load() first loads the cost type model, and each row passes
 * through that model before the base conversion in both directions. Once the table's columns
 * exist, the structure-change runnable shows COSTTYPE_INR through the cost type model and gives
 * VALIDTO a deletable date editor. VoucherDataModel reads these rows to compute voucher end dates.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.Null;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class VouchertypeDataModel extends GenericDataModel {

    /**
     * The field initializer runs after super(dmf) returns and reads the inherited dmf field, not
     * the constructor parameter.
     */
    GenericDataModel ctdm = dmf.getCosttypeDataModel();

    public VouchertypeDataModel(SessionConnector se, DataModelFactory dmf ) {
        super(dmf );
        setSessionConnector(se);
    }

    @Override
    protected void init() {
        tableheader = new String[]{"_CHNGSTATE",
            "NRINORG",
            "NAME",
            "COSTTYPE_INR",
            "ORDINALNUMBER",
            "VALIDITYMONTHS",
            "VALIDITYDAYS",
            "VALIDTO",
            "DELETED",
            "USEFORIMPLICITBILLINGDATA"
        };

        mytablesymbol = 7000;
        mydataname = "VOUCHERTYPE";
        exportcommand = 166050;
        importcommand = 166000;

        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        setHeader(tableheader);
    }

    @Override
    protected void externalize(Map<String, Object> v) {
        ctdm.externalizeOther(v);
        // An explicit null VALIDTO, for example one cleared in the deletable editor, is replaced
        // by a Null object before export; an absent key is left as is.
        if (v.containsKey("VALIDTO") && v.get("VALIDTO") == null) {
            v.put("VALIDTO", new Null());
        }
        // The cost type and VALIDTO changes are made before the base externalize sees the map.
        super.externalize(v);
    }

    @Override
    protected void internalize(Map<String, Object> v) {
        // The cost type model converts its field before the base internalize runs.
        ctdm.internalizeOther(v);
        super.internalize(v);
    }

    @Override
    protected void load(Runnable onCompletion) {
        // Cost types are loaded first, so COSTTYPE_INR can be resolved for each row.
        ctdm.loadIfNeeded(() -> loadImpl(onCompletion));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        List<Runnable> runs = super.getStructureChangeRunnables(table);

        runs.add(() -> {
            TableColumn column = table.getColumnModel().getColumn(getColumnIndex("COSTTYPE_INR"));
            column.setCellRenderer(ctdm.getRendererForForeignModel());
            column.setCellEditor(ctdm.getEditorForForeignModel());
            column = table.getColumnModel().getColumn(getColumnIndex("VALIDTO"));
            column.setCellRenderer(new EDateRenderer());
            EDateCellEditor editor = new EDateCellEditor();
            // Deletable, so VALIDTO can be emptied; externalize turns that empty value into Null.
            editor.setDeleteable(true);
            column.setCellEditor(editor);
        });
        return runs;
    }

}
