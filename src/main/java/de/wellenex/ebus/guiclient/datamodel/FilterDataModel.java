/*
 * Table model for stored filters, each row holding a name, the table type it applies to, its
 * filter expression in CONTENT and a member mode. load first sets the loaded flags of some lookup
 * models according to tablegroup, then loads the lookup models in a fixed chain before the filter
 * rows. CONTENT is kept as an expression object in the table, converted on import and export, and
 * its column is collapsed to zero width. Changes of TABLETYPE and the end of revoking are
 * announced to listeners as property changes.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolListCellRenderer;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.util.MemberFilterMemberMode;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Liefert das Datenmodell fuer den Tabellenbereich FILTER
 */
public class FilterDataModel extends GenericDataModel {

    /**
     * Values for tablegroup; load reads them to decide which lookup models are flagged as loaded.
     */
    public static final int MODELGROUPMEMBER = 0;
    public static final int MODELGROUPBOOKEE = 1;
    public static final int MODELGROUPALL = -1;

    private final AddPropTypeDataModel apdm;
    private final CatvalueDataModel cvdm;
    private final RealBookeeDataModel rbdm;
    private final PlaceDataModel pdm;
    private final BookeeDataModel bpdm;
    private final CosttypeDataModel ctdm;
    private final VATDataModel vdm;
    private final BookeeGroupDataModel bgdm;
    private final MemberPriceGroupDataModel pgdm;
    private final FilterVariableDataModel fvdm;
    private final boolean priceadmin = false;
    private int tablegroup = MODELGROUPALL;

    public FilterDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);

        // Die Models, aus denen individuelle Felder zu waehlen sind
        apdm = dmf.getAddPropTypeDataModel();
        cvdm = dmf.getCatvalueDataModel();
        rbdm = dmf.getRealBookeeDataModel();
        pdm = dmf.getPlaceDataModel();
        bpdm = dmf.getBookeeDataModel();
        ctdm = dmf.getCosttypeDataModel();
        vdm = dmf.getVATDataModel();
        pgdm = dmf.getMemberPriceGroupDataModel();
        bgdm = dmf.getBookeeGroupDataModel();
        fvdm = dmf.getFilterVariableDataModel();

    }

    @Override
    protected void init() {
        mydataname = "FILTER";
        mytablesymbol = 0x0582;
        tableheader = new String[]{"_CHNGSTATE", "NAME", "TABLETYPE", "CONTENT", "MEMBERMODE", "DELETED"};
        exportcommand = 0xB4DC;    // FILTER-EXPORT
        importcommand = 0xB4E6;    // FILTER-IMPORT
        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
        addUniqueColumn("TABLETYPE");
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        Map<String, Object> lin = getData().get(row);
        boolean isnew = lin.containsKey("_NEWENTRY");
        // New rows follow the base rule; saved rows allow changes only to DELETED and NAME, and to
        // MEMBERMODE only when TABLETYPE is 1090.
        if (isnew) {
            return super.isCellEditable(row, col);
        }
        try {
            return col == getColumnIndex("DELETED") || col == getColumnIndex("NAME") || (col == getColumnIndex("MEMBERMODE") && (Integer) getData().get(row).get("TABLETYPE") == 1090);
        } catch (Exception e) {
            return col == getColumnIndex("DELETED") || col == getColumnIndex("NAME");
        }
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable t) {
        List<Runnable> tempStructureChangeRunnables = super.getStructureChangeRunnables(t);
        tempStructureChangeRunnables.add(() -> {
        // The editor offers these four table type numbers, each shown by its TableTypeHolder name.
        JComboBox<Integer> combo = new JComboBox<>(new Integer[]{1090, 1150, 1030, 1060});
        combo.setRenderer(new ChatSymbolListCellRenderer(TableTypeHolder.instance));
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
               // Null or non-Integer values show the localized unknown text instead of a table
               // type name.
               if (value == null || !(value instanceof Integer)) {
                  setText(RB.getString(rb,"unknown"));
               } else {
                  setText(TableTypeHolder.instance.numericToI18N((Integer) value));
               }
            }
        };
        TableColumn column = t.getColumnModel().getColumn(getColumnIndex("TABLETYPE"));
        column.setCellRenderer(dtcr);
        column.setCellEditor(new DefaultCellEditor(combo) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column) {
                // A null cell starts the editor with the localized unknown-1 text.
                if (value == null) {
                    value = RB.getString(rb,"unknown-1");
                }
                delegate.setValue(value);
                return editorComponent;
            }
        });
        column = t.getColumnModel().getColumn(getColumnIndex("CONTENT"));
        // Setting the maximum, minimum, current and preferred widths to 0, together with an empty
        // header label of width 0, hides CONTENT in the view while the model keeps the column.
        column.setMaxWidth(0);
        column.setMinWidth(0);
        column.setWidth(0);
        column.setPreferredWidth(0);
        column.setHeaderRenderer((TableCellRenderer) (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column1) -> {
            JLabel l = new JLabel("");
            l.setMaximumSize(new Dimension(0, l.getPreferredSize().height));
            l.setMinimumSize(new Dimension(0, l.getPreferredSize().height));
            l.setPreferredSize(new Dimension(0, l.getPreferredSize().height));
            return l;
        });
        column.sizeWidthToFit();
        addRendererAndEditorToTableColumn(t, "MEMBERMODE",
                new ChatSymbolTableCellRenderer(MemberFilterMemberMode.instance),
                new ChatSymbolCellEditor(MemberFilterMemberMode.instance));
        });
        return tempStructureChangeRunnables;
    }

    @Override
    protected void externalize(Map<String, Object> line) {
        if (line.containsKey("_NEWENTRY")) {
            LogicExpr expr = (LogicExpr) line.get("CONTENT");
            // For a new entry, an AND with exactly one subexpression is replaced by that
            // subexpression before conversion.
            if (expr instanceof ANDExpr) {
                if (((ANDExpr) expr).getExpressions().size() == 1) {
                    line.put("CONTENT", ((ANDExpr) expr).getExpressions().getFirst());
                }
            }
        }
        // Every line, new or not, has CONTENT passed through GJSACore.parseObject for export.
        line.put("CONTENT", GJSACore.parseObject(line.get("CONTENT")));
    }

    @Override
    protected void internalize(Map<String, Object> line) {
        line.remove("TABLETYPENAME");
        line.remove("MEMBERMODENAME");
        // Only a String CONTENT is turned into an object, so a line whose CONTENT is already an
        // object is left unchanged.
        if (line.get("CONTENT") instanceof String) {
            line.put("CONTENT", GJSACore.createObject((String) line.get("CONTENT")));
        }
    }

    @Override
    protected void finishRevoking() {
        super.finishRevoking();
        // Fired after the base work, so listeners see the finished state.
        firePropertyChange("revokingfinished", null, null);
    }

    @Override
    protected void load(final Runnable finish) {
        // With MODELGROUPMEMBER, the RealBookee, Bookee and Place models are flagged as loaded and
        // the MemberPriceGroup and VAT models are not; MODELGROUPBOOKEE does the opposite; with
        // the default MODELGROUPALL, all five flags are set to false.
        rbdm.setLoaded(tablegroup == MODELGROUPMEMBER);
        bpdm.setLoaded(tablegroup == MODELGROUPMEMBER);
        pdm.setLoaded(tablegroup == MODELGROUPMEMBER);
        pgdm.setLoaded(tablegroup == MODELGROUPBOOKEE);
        vdm.setLoaded(tablegroup == MODELGROUPBOOKEE);
        // Second half of the chain, run after the BookeeGroup model: the RealBookee, Place and
        // FilterVariable models, then this model's rows.
        Runnable finish2 = () -> {
            rbdm.loadIfNeeded(()
                    -> pdm.loadIfNeeded(()
                            -> fvdm.loadIfNeeded(()
                                    -> loadImpl(finish))));
        };
        // First half of the chain: the cost type, VAT, AddPropType, Catvalue, Bookee and
        // BookeeGroup models, each run in the callback of the previous one.
        ctdm.loadIfNeeded(()
                -> vdm.loadIfNeeded(()
                        -> apdm.loadIfNeeded(()
                                -> cvdm.loadIfNeeded(()
                                        -> bpdm.loadIfNeeded(()
                                                -> bgdm.loadIfNeeded(finish2))))));
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, row, column);
        // Only an Integer TABLETYPE value is announced, after the base class has stored it, with
        // null passed as the old value.
        if (column == getColumnIndex("TABLETYPE") && value != null && value instanceof Integer) {
            firePropertyChange("tabletypeset", null, value);
        }
    }

    /**
     * Takes effect on the next load, which reads tablegroup to set the lookup flags.
     */
    public void setTablegroup(int mode) {
        tablegroup = mode;
    }

    private void loadPriceGroups(Runnable finish) {
        pgdm.loadIfNeeded(finish);
    }
}
