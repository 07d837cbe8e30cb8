/*
 * Table model for vouchers, each tied to a voucher type, with VALIDTO derived from the validity
 * date and the type's validity rules. Rows are loaded after the voucher types, and each row passes
 * through the type model on import and export. The structure-change runnable hooks the type combo
 * box and the validity-date editor, so changing either recomputes VALIDTO for the selected row.
 * Rows in any state but 1000, which addNew assigns, only allow DELETED to change. setMemberData
 * stores a member object that is added to exports.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.VoucherStates;
import de.wellenex.ebus.util.VoucherUtilities;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class VoucherDataModel extends GenericDataModel implements MemberToXXXModel {

    /**
     * Voucher type model; it converts VOUCHERTYPE_INR and its rows supply the validity rules read
     * in updateValidTo.
     */
    private final GenericDataModel vtdm;

    /**
     * Null until setMemberData is called; externalize then adds it to every exported row.
     */
    private MemberObject member = null;

    public VoucherDataModel(SessionConnector se, DataModelFactory dmf) {
        super(se, dmf);
        vtdm = dmf.getVouchertypeDataModel();
    }

    @Override
    protected void init() {
        mydataname = "VOUCHER";
        mytablesymbol = 7020;
        tableheader = new String[]{
            "_CHNGSTATE",
            "VOUCHERTYPE_INR",
            "VALUE",
            "CURRENCY",
            "OPENVALUE",
            "STATE",
            "VALIDITYDATE",
            "VALIDTO",
            "INFO",
            "DELETED"
        };
        importcommand = 166200;
        exportcommand = 166250;

        setHeader(tableheader);
        // OPENVALUE and VALIDTO are not listed, so only code changes them: setValueAt copies VALUE
        // into OPENVALUE, and updateValidTo writes VALIDTO.
        addEditableColums("VOUCHERTYPE_INR", "VALUE", "CURRENCY", "VALIDITYDATE", "DELETED");

    }

    @Override
    protected void load(Runnable onCompletion) {
        // Voucher types are loaded first, since updateValidTo and the type column read their data.
        vtdm.loadIfNeeded(() -> loadImpl(onCompletion));
    }

    @Override
    protected void externalize(Map<String, Object> v) {
        if (member != null) {
            v.put("MEMBEROBJECT", member);
        }
        vtdm.externalizeOther(v);
    }

    @Override
    protected void internalize(Map<String, Object> v) {
        // VOUCHERSTATENAME is not a header column and is dropped before the type model converts
        // the row.
        v.remove("VOUCHERSTATENAME");
        vtdm.internalizeOther(v);
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        List<Runnable> runs = super.getStructureChangeRunnables(table);

        runs.add(() -> {

            // STATE is shown as a symbol from VoucherStates; no editor is set here.
            table.getColumnModel().getColumn(getColumnIndex("STATE")).setCellRenderer(
                    new ChatSymbolTableCellRenderer(VoucherStates.instance));

            TableColumn column = table.getColumnModel().getColumn(getColumnIndex("VOUCHERTYPE_INR"));
            column.setCellRenderer(vtdm.getRendererForForeignModel());
            TableCellEditor ed = vtdm.getEditorForForeignModel();

            // The value -1 and the row selected at setup only serve to obtain the editor
            // component. If it is a combo box, each newly selected type schedules a VALIDTO
            // recompute after the current event finishes.
            Component c = ed.getTableCellEditorComponent(table, -1, false, table.getSelectedRow(), getColumnIndex("VOUCHERTYPE_INR"));
            if ( c instanceof JComboBox ) {
                
                ((JComboBox) c).addItemListener( e -> {
                    if ( e.getStateChange() == ItemEvent.SELECTED ) {
                        EventQueue.invokeLater(() -> updateValidTo(table));
                    }
                });
            }
            column.setCellEditor(ed);

            column = table.getColumnModel().getColumn(getColumnIndex("VALIDITYDATE"));
            column.setCellRenderer(new EDateRenderer());
            EDateCellEditor editor = new EDateCellEditor();
            editor.setDeleteable(true);
            // Clearing the validity date clears VALIDTO on the selected row; a changed date
            // schedules a recompute instead.
            editor.addPropertyChangeListener("date", evt -> {
                if (evt.getNewValue() == null) {
                    setValueAt(null, table.getSelectedRow(), getColumnIndex("VALIDTO"));
                } else if (!evt.getNewValue().equals(evt.getOldValue())) {
                    EventQueue.invokeLater(() -> updateValidTo(table));
                }
            });
            column.setCellEditor(editor);

            column = table.getColumnModel().getColumn(getColumnIndex("VALIDTO"));
            column.setCellRenderer(new EDateRenderer());
            column.setCellEditor(new EDateCellEditor());

        });

        return runs;
    }

    /**
     * Recomputes VALIDTO for the selected row and does nothing without one (reloading the voucher
     * types selects their first entry, which fires the item listener too) or without an XDate
     * validity date.
     * With no voucher type (null or -1), VALIDTO becomes the validity date itself. Otherwise the
     * matching type's VALIDITYDAYS and VALIDITYMONTHS (-1 when absent) and its VALIDTO are passed
     * to computeValidTo. If no type matches, VALIDTO is cleared.
     */
    private void updateValidTo(JTable table) {
        if (table.getSelectedRow() < 0) {
            return;
        }
        Object oVoucherDate = getValueAt(table.getSelectedRow(), getColumnIndex("VALIDITYDATE"));
        if (oVoucherDate == null || !(oVoucherDate instanceof XDate)) {
            return;
        }
        XDate oldValidTo = (XDate) getValueAt(table.getSelectedRow(), getColumnIndex("VALIDTO"));
        XDate newValidTo = null;
        Integer voucherTypeNr = (Integer) getValueAt(table.getSelectedRow(), getColumnIndex("VOUCHERTYPE_INR"));
        if (voucherTypeNr == null || voucherTypeNr == -1) {
            newValidTo = (XDate) oVoucherDate;
        } else {
            // There is no break, so if several types share an _NR, the last match decides; rows
            // without _NR are skipped.
            for (Map m : vtdm.getData()) {
                if (m.containsKey("_NR") && ((Integer) m.get("_NR")).intValue() == voucherTypeNr.intValue()) {
                    int validityDays = -1;
                    if (m.containsKey("VALIDITYDAYS")) {
                        validityDays = (Integer) m.get("VALIDITYDAYS");
                    }
                    int validityMonths = -1;
                    if (m.containsKey("VALIDITYMONTHS")) {
                        validityMonths = (Integer) m.get("VALIDITYMONTHS");
                    }
                    XDate voucherValidTo = (XDate) m.get("VALIDTO");
                    newValidTo = VoucherUtilities.computeValidTo((XDate) oVoucherDate, validityDays, validityMonths, voucherValidTo);
                }
            }
        }

        // Writes only on a real change. Example: old null and new null skips the write, while old
        // null and a new date writes it; the two checks cover a null on either side.
        if ( (oldValidTo != null && !oldValidTo.equalsXDate(newValidTo)) ||
                (newValidTo != null && !newValidTo.equalsXDate(oldValidTo)) ) {
            setValueAt(newValidTo, table.getSelectedRow(), getColumnIndex("VALIDTO"));
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Setting VALUE copies the same value into OPENVALUE. The nested call does not recurse
        // further because its column key is OPENVALUE.
        super.setValueAt(value, row, col);
        if ( "VALUE".equals(getColumnKey(col))) {
            setValueAt(value, row, getColumnIndex("OPENVALUE"));
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // STATE may be an Integer or a symbol string, and the string is mapped through
        // VoucherStates; a row must have a STATE, since toString is called on it.
        Object oState = ((Map) getData().get(row)).get("STATE");
        int state;
        if (oState instanceof Integer) {
            state = ((Integer) oState).intValue();
        } else {
            state = VoucherStates.instance.symbolToNumeric(oState.toString());
        }
        // vouchers which are no longer new may only be marked as deleted
        if (state != 1000) {
            if (column != getColumnIndex("DELETED")) {
                return false;
            }
            return true;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public Map<String, Object> addNew() {
        Map m = super.addNew();
        // New rows start in state 1000, the only state in which columns other than DELETED can be
        // edited.
        m.put("STATE", 1000);
        return m;
    }

    @Override
    public void setMemberData(Map<String, Object> map) {
        // Builds the member from the map's ORGINORG, ALPHINORG, NRINORG and SUBNRINORG. ALPHINORG
        // must be present because toString is called on it.
        member = MemberObject.build(orgouternr,
                (Integer) map.get("ORGINORG"),
                map.get("ALPHINORG").toString(),
                (Integer) map.get("NRINORG"),
                (Integer) map.get("SUBNRINORG"));
        // Also stored in exportmodifiers, so exports carry the member besides the per-row copy
        // from externalize.
        exportmodifiers.put("MEMBEROBJECT", member);
    }

}
