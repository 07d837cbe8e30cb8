/*
 * Table model that links a price rule to a bookee price group and a member price group for a
 * STARTED to ENDED period. Load waits for the three foreign models in turn, and internalize lets
 * each of them convert its key. The view sets date editors and the foreign-model editors.
 * externalize adds the names of the referenced rows under MEMBER, BOOKEE and RULE. Each
 * ".LASTSTORED!$&" key is handled the same way, and the INR form of that key is removed after its
 * name is added.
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
import javax.swing.table.TableColumnModel;

public class PriceRuleToGroupDataModel extends GenericDataModel {

    /**
     * The three foreign models, each looked up by INR when names are written.
     */
    private BookeePriceGroupDataModel bookeepg = null;
    private MemberPriceGroupDataModel mempg = null;
    private PriceRuleDataModel pricerule = null;

    public PriceRuleToGroupDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(dmf);
        setSessionConnector(sc);
        bookeepg = dmf.getBookeePriceGroupDataModel();
        mempg = dmf.getMemberPriceGroupDataModel();
        pricerule = dmf.getPriceRuleDataModel();
        setOrgOuterNr(dmf.getOrgOuterNr());
    }

    @Override
    protected void init() {
        mydataname = "PRICERULETOGROUP";
        mytablesymbol = 5030;
        tableheader = new String[] {"_CHNGSTATE", "NRINORG",
                                    "PRICERULE_INR", "BOOKEEPRICEGROUP_INR", "MEMBERPRICEGROUP_INR", "STARTED", "ENDED"};
        exportcommand = 77070;
        importcommand = 77030;
        setHeader(tableheader);
        // Every column but _CHNGSTATE is editable, and no unique column is set.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    }

    @Override
    protected void load(Runnable whendone) {
        // do not load if nothing to do
        pricerule.loadIfNeeded(() -> bookeepg.loadIfNeeded(() -> mempg.loadIfNeeded(() -> loadImpl(whendone))));
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        bookeepg.internalizeOther(toread);
        mempg.internalizeOther(toread);
        pricerule.internalizeOther(toread);
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> ret = super.getStructureChangeRunnables(tab);
        ret.add(() -> {
            EDateRenderer edrend = new EDateRenderer();
            EDateCellEditor starteddrend = new EDateCellEditor();
            EDateCellEditor endeddrend = new EDateCellEditor();
            // Only the ENDED editor may clear its date.
            endeddrend.setDeleteable(true);
            TableColumnModel tabcm = tab.getColumnModel();
            TableColumn tc = tabcm.getColumn(getColumnIndex("STARTED"));
            tc.setCellRenderer(edrend);
            tc.setCellEditor(starteddrend);
            tc = tabcm.getColumn(getColumnIndex("ENDED"));
            tc.setCellRenderer(edrend);
            tc.setCellEditor(endeddrend);
            // setup FK-columns
            try {
                // Each key column has its own try, so if one column index is out of range, a stack
                // trace is printed and the other columns are still set up.
                tc = tabcm.getColumn(getColumnIndex("PRICERULE_INR"));
                tc.setCellRenderer(pricerule.getRendererForForeignModel());
                tc.setCellEditor(pricerule.getEditorForForeignModel());
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            try {
                tc = tabcm.getColumn(getColumnIndex("BOOKEEPRICEGROUP_INR"));
                tc.setCellRenderer(bookeepg.getRendererForForeignModel());
                tc.setCellEditor(bookeepg.getEditorForForeignModel());
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            try {
                tc = tabcm.getColumn(getColumnIndex("MEMBERPRICEGROUP_INR"));
                tc.setCellRenderer(mempg.getRendererForForeignModel());
                tc.setCellEditor(mempg.getEditorForForeignModel());
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        });
        return ret;
    }

    @Override
    protected void externalize(Map<String, Object> towrite) {
        // names for the stored INRs
        try {
            // A value that is not an Integer throws ClassCastException, and a lookup that finds no
            // row throws NullPointerException. Either way, Null.NULL is written instead of a name.
            // The INR columns themselves stay in the map.
            towrite.put("MEMBER", mempg.getMapByINr((Integer) towrite.get("MEMBERPRICEGROUP_INR")).get("NAME"));
        } catch (ClassCastException | NullPointerException ex) {
            towrite.put("MEMBER", Null.NULL);
        }
        try {
            towrite.put("BOOKEE", bookeepg.getMapByINr((Integer) towrite.get("BOOKEEPRICEGROUP_INR")).get("NAME"));
        } catch (ClassCastException | NullPointerException ex) {
            towrite.put("BOOKEE", Null.NULL);
        }
        try {
            towrite.put("RULE", pricerule.getMapByINr((Integer) towrite.get("PRICERULE_INR")).get("NAME"));
        } catch (ClassCastException | NullPointerException ex) {
            towrite.put("RULE", Null.NULL);
        }
        // last stored INRs are replaced by names
        if (towrite.containsKey("PRICERULE_INR.LASTSTORED!$&")) {
            // A value that is not an Integer or names no row (-1 of a new row) writes Null.NULL
            // instead. The finally block removes
            // the INR key in every case, even when another exception propagates.
            try {
                towrite.put("RULE.LASTSTORED!$&", pricerule.getMapByINr((Integer) towrite.get("PRICERULE_INR.LASTSTORED!$&")).get("NAME"));
            } catch (ClassCastException | NullPointerException ex) {
                towrite.put("RULE.LASTSTORED!$&", Null.NULL);
            } finally {
                towrite.remove("PRICERULE_INR.LASTSTORED!$&");
            }
        }
        // Same pattern as the rule block: the name goes under MEMBER.LASTSTORED!$&, and the INR
        // key is always removed.
        if (towrite.containsKey("MEMBERPRICEGROUP_INR.LASTSTORED!$&")) {
            try {
                towrite.put("MEMBER.LASTSTORED!$&", mempg.getMapByINr((Integer) towrite.get("MEMBERPRICEGROUP_INR.LASTSTORED!$&")).get("NAME"));
            } catch (ClassCastException | NullPointerException ex) {
                towrite.put("MEMBER.LASTSTORED!$&", Null.NULL);
            } finally {
                towrite.remove("MEMBERPRICEGROUP_INR.LASTSTORED!$&");
            }
        }
        // Same pattern for the bookee price group, with the name under BOOKEE.LASTSTORED!$&.
        if (towrite.containsKey("BOOKEEPRICEGROUP_INR.LASTSTORED!$&")) {
            try {
                towrite.put("BOOKEE.LASTSTORED!$&", bookeepg.getMapByINr((Integer) towrite.get("BOOKEEPRICEGROUP_INR.LASTSTORED!$&")).get("NAME"));
            } catch (ClassCastException | NullPointerException ex) {
                towrite.put("BOOKEE.LASTSTORED!$&", Null.NULL);
            } finally {
                towrite.remove("BOOKEEPRICEGROUP_INR.LASTSTORED!$&");
            }
        }
    }

}
