/*
 * Table model for a member's bookee group assignments with STARTED and ENDED dates, built on
 * MemberToXXXGroupDataModel. The bookee group model serves as otherdata and supplies the group
 * column's renderer, editor and value conversion. Loading does nothing until member data has been
 * set, and internalize drops group numbers below 1 before the shared conversion runs.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MemberToBookeeGroupDataModel extends MemberToXXXGroupDataModel {

    public MemberToBookeeGroupDataModel(SessionConnector sc, DataModelFactory dmf) {

        super(sc, dmf);
        otherdata = dmf.getBookeeGroupDataModel();
        // Added to the CURRENTONLY loading property that the base constructor already sets.
        putLoadingProperty("WITHNEGNR", true);
    }

    @Override
    protected void init() {

        mydataname = "MEMBERTOBOOKEEGROUP";
        mytablesymbol = 1100;
        tableheader = new String[]{"_CHNGSTATE", "BOOKEEGROUP_INR", "STARTED", "ENDED"};
        exportcommand = 49160;
        importcommand = 49150;
        // _CHNGSTATE is left out, so only the group and the two date columns are editable.
        addEditableColums("BOOKEEGROUP_INR", "STARTED", "ENDED");
        setHeader(tableheader);
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable table) {

        List<Runnable> rc = super.getStructureChangeRunnables(table);
        rc.add(() -> {
            EDateRenderer dr = new EDateRenderer();
            EDateCellEditor dce = new EDateCellEditor();
            EDateCellEditor lce = new EDateCellEditor();
            // Only ENDED can be cleared; STARTED uses an editor without deletion, and both columns
            // share one renderer.
            lce.setDeleteable(true);

            TableColumnModel tcm = table.getColumnModel();
            TableColumn dcol = tcm.getColumn(getColumnIndex("STARTED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(dce);
            dcol = tcm.getColumn(getColumnIndex("ENDED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(lce);

            TableColumn col;
            // If the group column cannot be found, the stack trace is printed and the date
            // columns, set up earlier, keep their editors.
            try {

                col = tcm.getColumn(getColumnIndex("BOOKEEGROUP_INR"));
                col.setCellRenderer(otherdata.getRendererForForeignModel());
                col.setCellEditor(otherdata.getEditorForForeignModel());

            } catch (IndexOutOfBoundsException iobe) {

                iobe.printStackTrace();
            }

        });

        return rc;
    }

    @Override
    protected void internalize(Map<String, Object> bean) {

        Object bgroup = bean.get("BOOKEEGROUP");
        // Example: BOOKEEGROUP 0 or -3 is removed, so otherdata.internalizeOther sees no group; 5
        // is kept. The instanceof test already rejects null.
        if (bgroup != null && bgroup instanceof Integer && ((Integer) bgroup) < 1) {

            bean.remove("BOOKEEGROUP");

        }
        super.internalize(bean);
    }

    @Override
    protected void load(Runnable run) {

        // Without member data, run is never called, unlike loadForced in the base class, which
        // still runs its callback.
        if (memberdata == null) {
            return;
        }
        loadImpl(run);
    }

    public BookeeGroupDataModel getBookeeGroupDataModel() {

        // Read from the factory on each call rather than from the otherdata field, which the
        // constructor filled from the same factory method.
        return dmf.getBookeeGroupDataModel();
    }

}
