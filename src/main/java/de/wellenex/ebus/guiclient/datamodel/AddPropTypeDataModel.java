/*
 * Configures the ADDPROPTYPE table of additional property types and adapts how its columns sort,
 * edit and render. Sorting on ATYPE or ATABLE follows symbol order instead of the raw integers.
 * Editability depends on whether a row is new and on its ATYPE. The structure-change runnable
 * installs combo-box editors whose ATABLE choices depend on the usual and membership flags. The
 * CATEGORY_INR choices come from the category model, filtered by the edited row's ATABLE. load
 * waits for the catvalue model when one is set, and internalize and externalize strip or translate
 * name fields through the category model.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolListCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.adminpan.AddPropTypeEditPanel;
import de.wellenex.ebus.util.AddPropSourceType;
import de.wellenex.ebus.util.AddPropTypeSymbols;
import de.wellenex.ebus.util.IntChatSymbolComparator;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AddPropTypeDataModel extends GenericDataModel {

    /**
     * Values offered by the ATYPE combo box; the ATYPE renderer shows each one through
     * AddPropTypeSymbols, and the value 7 is what unlocks CATEGORY_INR in isCellEditable.
     */
    private static final Integer[] types1 = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Table symbols offered in the ATABLE combo when the model was built with usual set.
     */
    private final Integer[] tablenamesA = new Integer[]{1030, 1150, 1020, 1060, 1050, 1040, 6030, 2700, 2730, 2710,
        2740, 2750, 2720, 2760, 2770};
    /**
     * Added to the ATABLE choices when membership is set; with both flags false the ATABLE combo
     * has no entries.
     */
    private final Integer[] tablenamesB = new Integer[]{1090};

    /**
     * Set after the first getStructureChangeRunnables call so that addModelListeners is not run
     * again for this model.
     */
    private boolean addedlis = false;

    /**
     * Both flags stay false when the one-argument constructor is used.
     */
    private boolean usual, mem;

    public AddPropTypeDataModel(SessionConnector sc) {
        super(sc, null);
    }

    public AddPropTypeDataModel(SessionConnector sc, boolean usual, boolean membership) {
        this(sc);
        this.usual = usual;
        this.mem = membership;
    }

    @Override
    protected void init() {
        mydataname = "ADDPROPTYPE";
        mytablesymbol = 1191;
        tableheader = new String[]{"_CHNGSTATE", "NAME", "ATABLE", "ATYPE", "CATEGORY_INR", "LABEL", "DESCRIPTION", "BILLRELEVANT", "SOURCETYPE", "NRINLIST", "DELETED"};
        exportcommand = 50000;
        importcommand = 50010;

        setHeader(tableheader);
        addUniqueColumn("NAME");
        addUniqueColumn("ATABLE");
    }

    /**
     * Returns without sorting while no data is loaded. ATYPE and ATABLE use an
     * IntChatSymbolComparator with the matching symbol holder and presorting(column); every other
     * column uses the base sort.
     */
    @Override
    public void sortData(int column) {
        if (getData() == null) {
            return;
        }

        if (column == getColumnIndex("ATYPE")) {// to get the items in the right order not the implicitly sortable int values
            IntChatSymbolComparator atypeComp = new IntChatSymbolComparator(AddPropTypeSymbols.instance, "ATYPE", presorting(column));

            Collections.sort(getData(), atypeComp);
            return;
        }

        if (column == getColumnIndex("ATABLE")) {
            IntChatSymbolComparator tableComp = new IntChatSymbolComparator(TableTypeHolder.instance, "ATABLE", presorting(column));

            Collections.sort(getData(), tableComp);
            return;
        }

        super.sortData(column);
    }

    /**
     * _CHNGSTATE is never editable. NAME and ATABLE are editable only on rows that carry a
     * _NEWENTRY key. CATEGORY_INR is editable only when ATYPE is 7, and all remaining columns are
     * editable. Example: a row fresh from addNew has ATYPE -1, so its CATEGORY_INR stays locked
     * until ATYPE is set to 7.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == getColumnIndex("_CHNGSTATE")) {
            return false;
        }

        if (column == getColumnIndex("NAME") || column == getColumnIndex("ATABLE")) {
            Map<String, Object> rl = getData().get(row);

            return rl.containsKey("_NEWENTRY");
        }

        if (column == getColumnIndex("CATEGORY_INR")) {
            Map<String, Object> rl = getData().get(row);

            return rl.get("ATYPE") != null && ((Integer) rl.get("ATYPE")).intValue() == 7;
        }

        return true;
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable mytable) {
        // addModelListeners runs once per model instance, on the first call. myPanel throws if the table is not
        // inside an AddPropTypeEditPanel.
        if (!addedlis) {
            myPanel(mytable).addModelListeners();
            addedlis = true;
        }

        List<Runnable> structureChangeRunnables = super.getStructureChangeRunnables(mytable);
        structureChangeRunnables.add(new Runnable() {

            @Override
            public void run() {
                JComboBox tablebox = new JComboBox();
                JComboBox typebox = new JComboBox(types1);

                ListCellRenderer chatrenderer = new ChatSymbolListCellRenderer(TableTypeHolder.instance);
                ListCellRenderer customerchatrendererF = new ChatSymbolListCellRenderer(AddPropTypeSymbols.instance);

                tablebox.setRenderer(chatrenderer);
                typebox.setRenderer(customerchatrendererF);

                // Builds the ATABLE choices from tablenamesA if usual is set and from tablenamesB
                // if mem is set, then sorts them in symbol order; with both flags set the list
                // holds 15 + 1 = 16 entries.
                List<Integer> l = new ArrayList<>();

                if (usual) {
                    l.addAll(Arrays.asList(tablenamesA));
                }

                if (mem) {
                    l.addAll(Arrays.asList(tablenamesB));
                }

                Collections.sort(l, new IntChatSymbolComparator(TableTypeHolder.instance));

                tablebox.setModel(new DefaultComboBoxModel(l.toArray()));

                // Shows the localized table name, or the "unknown" resource text when the cell
                // does not hold an Integer, which includes null.
                TableCellRenderer tabler = new DefaultTableCellRenderer() {
                    @Override
                    protected void setValue(Object value) {
                        if (value == null || !(value instanceof Integer)) {
                            setText(RB.getString(rb, "unknown"));
                            return;
                        }
                        setText(TableTypeHolder.instance.numericToI18N(((Integer) value).intValue()));
                    }
                };

                // Unlike the table renderer, this one also falls back to "unknown" when the
                // integer has no AddPropTypeSymbols symbol.
                TableCellRenderer typer = new DefaultTableCellRenderer() {
                    @Override
                    protected void setValue(Object value) {
                        if (value == null || !(value instanceof Integer) || AddPropTypeSymbols.instance.numericToSymbol((Integer) value) == null) {
                            setText(RB.getString(rb, "unknown"));
                            return;
                        }
                        setText(AddPropTypeSymbols.instance.numericToI18N(((Integer) value).intValue()));
                    }
                };

                TableColumn tc = mytable.getColumnModel().getColumn(getColumnIndex("ATABLE"));

                tc.setCellRenderer(tabler);
                tc.setCellEditor(new DefaultCellEditor(tablebox) {
                    @Override
                    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                        // A null cell value is replaced by the "unknown-1" resource text before it
                        // is handed to the combo delegate.
                        if (value == null) {
                            value = RB.getString(rb, "unknown-1");
                        }
                        this.delegate.setValue(value);
                        return editorComponent;
                    }
                });

                tc = mytable.getColumnModel().getColumn(getColumnIndex("ATYPE"));
                tc.setCellEditor(new DefaultCellEditor(typebox));
                tc.setCellRenderer(typer);

                // The CATEGORY_INR renderer and editor are installed only when a category model is
                // present; otherwise the column keeps its default ones.
                if (categorydm != null) {
                    TableColumn catc = mytable.getColumnModel().getColumn(getColumnIndex("CATEGORY_INR"));

                    // Non-null ids are drawn by the category model's foreign renderer; null is
                    // drawn as an empty string by the table's default String renderer.
                    TableCellRenderer catr = (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) -> {
                        if (value != null) {
                            return categorydm.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        } else {
                            return mytable.getDefaultRenderer(String.class).getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
                        }
                    };

                    DefaultCellEditor cate = new DefaultCellEditor(new JComboBox()) {
                        // Turns an Integer item into its category name by looking it up in the
                        // combo's NumberedStringComboBoxModel. If the lookup throws a
                        // NullPointerException or yields no name, an empty string is shown.
                        // Non-Integer items are drawn unchanged.
                        private final ListCellRenderer rer = new DefaultListCellRenderer() {
                            @Override
                            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

                                if (value instanceof Integer) {
                                    String name;
                                    try {
                                        name = ((NumberedStringComboBoxModel) ((JComboBox) editorComponent).getModel()).getNSbyNSIdx((Integer) value).name;
                                    } catch (NullPointerException npe) {
                                        name = null;
                                    }
                                    if (name != null) {
                                        return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
                                    }
                                    return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
                                }

                                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                            }
                        };

                        @Override
                        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                            JComboBox editor = (JComboBox) editorComponent;
                            // Without an ATABLE on the edited row no categories are offered. The
                            // combo model is rebuilt each time editing starts.
                            Integer actualTableType = (Integer) getData().get(row).get("ATABLE");

                            NumberedStringComboBoxModel model = new NumberedStringComboBoxModel();
                            model.setIndexReturning(true);
                            // Only category rows with the same ATABLE and with ATYPE 6 are
                            // offered, each as its _NR paired with its COOKEDNAME. Example: when
                            // editing a row whose ATABLE is 1030, only category rows with ATABLE
                            // 1030 and ATYPE 6 appear.
                            for (Map<String, Object> rl : categorydm) {
                                if (!((Integer) rl.get("ATABLE")).equals(actualTableType) || ((Integer) rl.get("ATYPE")).intValue() != 6) {
                                    continue;
                                }

                                model.add(new NumberedString(((Integer) rl.get("_NR")).intValue(), (String) rl.get("COOKEDNAME")));
                            }

                            editor.setModel(model);
                            // The custom list renderer is set only when it is not already in
                            // place, so later edits reuse it.
                            if (editor.getRenderer() != rer) {
                                editor.setRenderer(rer);
                            }

                            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                        }

                        @Override
                        public Object getCellEditorValue() {
                            // A negative delegate value is not stored; the current CATEGORY_INR of
                            // the table's selected row is returned instead, rather than that of
                            // the row passed when editing started.
                            if (((Integer) this.delegate.getCellEditorValue()).intValue() < 0) {
                                return getData().get(mytable.getSelectedRow()).get("CATEGORY_INR");
                            }
                            return this.delegate.getCellEditorValue();
                        }
                    };

                    catc.setCellRenderer(catr);
                    catc.setCellEditor(cate);
                }

                tc = mytable.getColumnModel().getColumn(getColumnIndex("NAME"));

                // Every insertion, whether typed or pasted, is upper-cased, so NAME values entered
                // through this editor are upper case.
                JTextField upperField = new JTextField();
                upperField.setDocument(new PlainDocument() {
                    @Override
                    public void insertString(int o, String s, AttributeSet attributeSet) throws BadLocationException {
                        super.insertString(o, s.toUpperCase(), attributeSet);
                    }
                });
                tc.setCellEditor(new DefaultCellEditor(upperField));
                // SOURCETYPE gets the generic symbol renderer and editor for AddPropSourceType.
                addSymbolRendererAndEditorToTableColumn(mytable, "SOURCETYPE", AddPropSourceType.instance);
            }
        });
        return structureChangeRunnables;
    }

    /**
     * Recursive: checks rel itself first, then each ancestor in turn, until it finds the panel.
     */
    private AddPropTypeEditPanel myPanel(Container rel) {
        if (rel == null) {
            throw new IllegalArgumentException("null cannot be analyzed!");
        }
        if (rel instanceof AddPropTypeEditPanel) {
            return (AddPropTypeEditPanel) rel;
        }
        return myPanel(rel.getParent());
    }

    @Override
    public Map<String, Object> addNew() {
        Map<String, Object> addNew = super.addNew();

        // New rows start with ATYPE -1, which keeps CATEGORY_INR locked in isCellEditable until a
        // type is chosen.
        addNew.put("ATYPE", -1);
        return addNew;
    }

    @Override
    protected void load(Runnable whendone) {
        // Without a catvalue model the base load is used; otherwise the catvalue model loads if
        // needed and loadImpl runs in its callback.
        if (catvaluedm == null) {
            super.load(whendone);
        } else {
            catvaluedm.loadIfNeeded(() -> {
                loadImpl(whendone);
            });
        }
    }

    @Override
    protected void initializeCategories(DataModelFactory dmf) {
        // Overrides the base to fetch the catvalue and category models from the factory; load and
        // the CATEGORY_INR column setup depend on them.
        catvaluedm = dmf.getCatvalueDataModel();
        categorydm = dmf.getCategoryDataModel();
    }

    @Override
    protected void externalize(Map<String, Object> mv) {
        // The category model translates the row first. After that, a negative CATEGORY_INR is
        // removed together with CATEGORY, so the map carries no category. Example: CATEGORY_INR -1
        // leads to both keys being removed.
        categorydm.externalizeOther(mv);
        if (mv.containsKey("CATEGORY_INR") && ((Integer) mv.get("CATEGORY_INR")).intValue() < 0) {
            mv.remove("CATEGORY_INR");
            mv.remove("CATEGORY");
        }
    }

    @Override
    protected void internalize(Map<String, Object> mv) {
        // The ATABLENAME, ATYPENAME and SOURCETYPENAME columns are dropped from incoming rows. The
        // category model translates a row only when it is set and the row carries CATEGORYNAME.
        mv.remove("ATABLENAME");
        mv.remove("ATYPENAME");
        mv.remove("SOURCETYPENAME");

        if (categorydm != null && mv.containsKey("CATEGORYNAME")) {
            categorydm.internalizeOther(mv);
        }
    }

}
