/*
 * Table model for a member's price group assignments with STARTED and ENDED dates, using the
 * member price group model as otherdata for the group column and its conversion. externalize
 * copies MEMBERPRICEGROUP into PRICEGROUP, and the no-argument loadForced reloads the price group
 * model before the inherited forced load.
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

public class MemberToPriceGroupDataModel extends MemberToXXXGroupDataModel {

    public MemberToPriceGroupDataModel(SessionConnector sc, DataModelFactory dmf) {

        super(sc, dmf);
        otherdata = dmf.getMemberPriceGroupDataModel();
    }

    @Override
    protected void init() {

        mydataname = "MEMBERTOPRICEGROUP";
        mytablesymbol = 5005;
        tableheader = new String[]{"_CHNGSTATE", "MEMBERPRICEGROUP_INR", "STARTED", "ENDED"};
        exportcommand = 77090;
        importcommand = 77080;
        setHeader(tableheader);
        // _CHNGSTATE is not made editable.
        addEditableColums("MEMBERPRICEGROUP_INR", "STARTED", "ENDED");

    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable table) {

        List<Runnable> rc = super.getStructureChangeRunnables(table);
        rc.add(() -> {
            EDateRenderer dr = new EDateRenderer();
            EDateCellEditor dce = new EDateCellEditor();
            EDateCellEditor lce = new EDateCellEditor();
            // ENDED gets a clearable date editor, while STARTED does not.
            lce.setDeleteable(true);

            TableColumnModel tcm = table.getColumnModel();
            TableColumn dcol = tcm.getColumn(getColumnIndex("STARTED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(dce);
            dcol = tcm.getColumn(getColumnIndex("ENDED"));
            dcol.setCellRenderer(dr);
            dcol.setCellEditor(lce);

            TableColumn col;
            // A missing price group column only prints the stack trace; the date columns are
            // already configured.
            try {

                col = tcm.getColumn(getColumnIndex("MEMBERPRICEGROUP_INR"));
                col.setCellRenderer(otherdata.getRendererForForeignModel());
                col.setCellEditor(otherdata.getEditorForForeignModel());

            } catch (IndexOutOfBoundsException iobe) {

                iobe.printStackTrace();
            }

        });

        return rc;
    }

    @Override
    protected void externalize(Map<String, Object> bean) {

        super.externalize(bean);
        // Runs after the base conversion, so PRICEGROUP gets the converted value; if
        // MEMBERPRICEGROUP is absent, null is stored.
        bean.put("PRICEGROUP", bean.get("MEMBERPRICEGROUP"));
    }

    /**
     * Gives the callback below a path to the inherited loadForced without re-entering the
     * override, which would recurse.
     */
    private void loadForcedBase() {
        super.loadForced();
    }

    @Override
    public void loadForced() {

        // Uses load rather than loadIfNeeded, so the price group model is always refreshed before
        // this table's forced load.
        otherdata.load(() -> loadForcedBase());
    }

}
