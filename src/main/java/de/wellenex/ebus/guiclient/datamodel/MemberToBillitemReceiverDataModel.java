/*
 * Table model for rows that link a receiving member reference either to one cost type or, through
 * the ALLCOSTTYPES checkbox, to all cost types. Loading waits for the cost type model ctdm before
 * loadImpl runs, and ctdm also converts cost type values in internalize and externalize. Once
 * setMemberData has run, its MemberObject goes into the export modifiers and into each
 * externalized row. Ticking ALLCOSTTYPES writes -1 into COSTTYPE_INR of the same row and makes
 * that cell read-only.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.swing.EntityReferenceModelManager;
import de.wellenex.ebus.util.MemberObject;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MemberToBillitemReceiverDataModel extends GenericDataModel
        implements MemberToXXXModel {

    /**
     * Cost type model that supplies the COSTTYPE_INR renderer, the filtered editor and the
     * conversion of cost type values for this model.
     */
    private final GenericDataModel ctdm;

    /**
     * Stays null until setMemberData runs; while it is null, externalize adds no MEMBEROBJECT
     * entry.
     */
    private MemberObject member = null;

    public MemberToBillitemReceiverDataModel(SessionConnector sc, DataModelFactory dmf) {

        super(sc, dmf);
        ctdm = dmf.getCosttypeDataModel();

        // Resolves RECEIVERMEMBER_REF values and supplies the renderer and editor that
        // getStructureChangeRunnables installs on that column.
        entitymanager = new EntityReferenceModelManager(
                sc, dmf.getOrgNr(), new int[]{1090}, "RECEIVERMEMBER_REF");
    }

    @Override
    protected void init() {

        mydataname = "MEMBERTOBILLITEMRECEIVER";
        mytablesymbol = 8000;
        tableheader = new String[]{"_CHNGSTATE", "RECEIVERMEMBER_REF", "ALLCOSTTYPES", "COSTTYPE_INR", "DELETED"};
        exportcommand = 49310;
        importcommand = 49300;
        setHeader(tableheader);
        // copyOfRange from 1 to the header length drops only _CHNGSTATE, so every data column,
        // DELETED included, can be edited.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    }

    @Override
    protected void load(Runnable run) {

        // Own rows load only after the cost type model has loaded, because internalize and the
        // cost type column renderer read from that model.
        ctdm.loadIfNeeded(() -> loadImpl(run));
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    @Override
    protected void externalize(Map<String, Object> bean) {

        if (member != null) {
            bean.put("MEMBEROBJECT", member);
        }
        // Runs before the ALLCOSTTYPES check, so when that flag is true, the COSTTYPE value of -1
        // written below is the final one.
        ctdm.externalizeOther(bean);
        // -1 stands for all cost types
        if (bean.get("ALLCOSTTYPES") != null && (Boolean) bean.get("ALLCOSTTYPES")) {
            // A missing or false ALLCOSTTYPES leaves COSTTYPE as converted; the null test above
            // keeps the Boolean cast from unboxing null.
            bean.put("COSTTYPE", -1);
        }
    }

    @Override
    protected void internalize(Map<String, Object> bean) {

        ctdm.internalizeOther(bean);
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable table) {

        List<Runnable> chngstructrunnables = super.getStructureChangeRunnables(table);
        chngstructrunnables.add(new Runnable() {

            @Override
            public void run() {

                // The cost type column renders and offers only cost types whose
                // RECEIVERREDIRECTION equals TRUE.
                TableColumn ccol = table.getColumnModel().getColumn(getColumnIndex("COSTTYPE_INR"));
                ccol.setCellRenderer(ctdm.getForeignTableCellRenderer(new EqualsExpr("RECEIVERREDIRECTION", Boolean.TRUE)));
                ccol.setCellEditor(ctdm.getFilterdedEditorForForeignModel(new EqualsExpr("RECEIVERREDIRECTION", Boolean.TRUE)));

                TableColumn rcol = table.getColumnModel().getColumn(getColumnIndex("RECEIVERMEMBER_REF"));
                rcol.setCellRenderer(entitymanager.getEntityReferenceCellRenderer());
                rcol.setCellEditor(entitymanager.getEntityReferenceCellEditor());

                TableColumn acol = table.getColumnModel().getColumn(getColumnIndex("ALLCOSTTYPES"));
                // Checkbox editor that also pushes -1 into the row's COSTTYPE_INR whenever it
                // commits a ticked box.
                acol.setCellEditor(new DefaultCellEditor(new JCheckBox()) {

                    // Row being edited, captured in getTableCellEditorComponent so that
                    // getCellEditorValue knows which row's cost type to overwrite.
                    private int selrow;

                    @Override
                    public Object getCellEditorValue() {

                        Object rc = super.getCellEditorValue();
                        if (rc instanceof Boolean ce) {
                            // Example: committing a tick on row 3 sets (3, COSTTYPE_INR) to -1.
                            // Committing an untick changes nothing here, so an earlier -1 stays.
                            if (ce) {
                                setValueAt(-1, selrow, getColumnIndex("COSTTYPE_INR"));
                            }
                        }
                        return rc;
                    }

                    @Override
                    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

                        selrow = row;
                        // The checkbox is wrapped in a GridBag panel so that elemcenteredC can
                        // center it in the cell.
                        JPanel rc = new JPanel(GBC.gbl);
                        rc.add(super.getTableCellEditorComponent(table,
                                value, isSelected, row, column),
                                GBC.elemcenteredC);
                        return rc;
                    }
                });
            }

        });

        return chngstructrunnables;
    }

    @Override
    public void setMemberData(Map<String, Object> memberdata) {

        // memberdata must hold a non-null ALPHINORG, because toString is called on it; the Integer
        // casts accept null.
        member = MemberObject.build(orgouternr, 
                 (Integer) memberdata.get("ORGINORG"), 
                memberdata.get("ALPHINORG").toString(),
                (Integer) memberdata.get("NRINORG"),
                (Integer) memberdata.get("SUBNRINORG")
        );
        // The same MemberObject is stored under the key that externalize uses for each row.
        exportmodifiers.put("MEMBEROBJECT", member);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // COSTTYPE_INR is locked only while ALLCOSTTYPES holds Boolean TRUE; a null or non-Boolean
        // flag falls through to the base rule.
        if (columnIndex == getColumnIndex("COSTTYPE_INR")
                && getValueAt(rowIndex, getColumnIndex("ALLCOSTTYPES")) instanceof Boolean
                && (Boolean) getValueAt(rowIndex, getColumnIndex("ALLCOSTTYPES"))) {

            return false;
        }
        return super.isCellEditable(rowIndex, columnIndex);
    }

}
