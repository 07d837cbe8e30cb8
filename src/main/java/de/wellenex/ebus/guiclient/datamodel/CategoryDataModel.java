/*
 * Holds the category table, where each category carries a table symbol (ATABLE) and a category
 * type (ATYPE), both stored as integers and shown through symbol sets. The constructor builds two
 * shared combo boxes, one of table symbols ordered with IntChatSymbolComparator and one of all
 * category types, which become the editors for those columns. sortData orders those two columns
 * through the same symbol sets. When the factory reports categories as unavailable, getData and
 * isLoaded present an empty, already loaded table.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolListCellRenderer;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.CategoryTypeSymbols;
import de.wellenex.ebus.util.IntChatSymbolComparator;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *  The CategoryModel. Provides the tablemodel for the category table
 * 
 */
public class CategoryDataModel extends GenericDataModel {

    /**
     * These are the table symbols offered in the ATABLE editor. 2700, 2730, 2760 and 2770 match
     * the mytablesymbol values of the keymanager model, the keymanager-to-place model and both
     * BCSA link models.
     */
    protected static final int[] tables = {1030, 1150, 1020, 1060, 1040, 1050, 1090, 6030, 2700, 2730, 2710, 2740, 2750,
        2720, 2760, 2770
    };
    /**
     * jcbTypes and jcbTables are each reused as the editor component for their column every time
     * the column setup runs.
     */
    protected JComboBox<Integer> jcbTypes;
    protected JComboBox<Integer> jcbTables;
    protected List<Integer> vtables;
    /**
     * While true, getData returns a fresh empty list and isLoaded reports true, so no superclass
     * row is ever returned.
     */
    protected boolean alwaysempty = false;

    public CategoryDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        // Field initializers run after super, so alwaysempty is still false while the super
        // constructor runs. It takes effect only from here on.
        alwaysempty = !dmf.isCategoriesAvailable();
        // vtables is sorted before the combo box is filled, so the box lists the table symbols in
        // comparator order rather than the order of tables.
        vtables = new QuickIntArray(tables).asList();
        Collections.sort(vtables, new IntChatSymbolComparator(TableTypeHolder.instance));

        jcbTables = new JComboBox<>(vtables.toArray(new Integer[vtables.size()]));
        jcbTables.setRenderer(new ChatSymbolListCellRenderer(TableTypeHolder.instance));
        // Type choices are every symbol CategoryTypeSymbols returns, kept in that order without
        // sorting.
        jcbTypes = new JComboBox<>(CategoryTypeSymbols.instance.getAllSymbolsQIA().asList().toArray(new Integer[]{}));
        jcbTypes.setRenderer(new ChatSymbolListCellRenderer(CategoryTypeSymbols.instance));
    }

    @Override
    protected void init() {
        mydataname = "CATEGORY";
        mytablesymbol = 1192;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "ATABLE", "ATYPE", "DELETED"};

        exportcommand = 51000;
        importcommand = 51010;

        //table header definitions
        setHeader(tableheader);
        addUniqueColumn("NAME");
        addEditableColums("NRINORG", "NAME", "ATABLE", "ATYPE", "DELETED");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable jt) {
        List<Runnable> toReturn = super.getStructureChangeRunnables(jt);
        toReturn.add(
                () -> {
                    TableColumn tc = jt.getColumnModel().getColumn(getColumnIndex("ATABLE"));
                    tc.setCellRenderer(
                            new DefaultTableCellRenderer() {

                                @Override
                                protected void setValue(Object value) {
                                    // Any non-Integer value, null included, shows the localized
                                    // "unknown" text from rb.
                                    if ((value != null) && (value instanceof Integer)) {
                                        setText(TableTypeHolder.instance.numericToI18N((Integer) value));
                                    } else {
                                        setText(RB.getString(rb, "unknown"));
                                    }
                                }
                            });
                    tc.setCellEditor(new DefaultCellEditor(jcbTables));

                    tc = jt.getColumnModel().getColumn(getColumnIndex("ATYPE"));
                    tc.setCellRenderer(
                            new DefaultTableCellRenderer() {

                                @Override
                                protected void setValue(Object value) {
                                    // Same rule as the ATABLE renderer, but the text comes from
                                    // CategoryTypeSymbols.
                                    if ((value != null) && (value instanceof Integer)) {
                                        setText(CategoryTypeSymbols.instance.numericToI18N((Integer) value));
                                    } else {
                                        setText(RB.getString(rb, "unknown"));
                                    }
                                }
                            });
                    tc.setCellEditor(new DefaultCellEditor(jcbTypes));
                });
        return toReturn;
    }

    @Override
    public void sortData(int sortColumn) {
        // Null data means there is nothing to sort. While alwaysempty is set, getData never returns
        // null.
        if (getData() == null) {
            return;
        }
        // extra case, ATYPE is no object but a int of ChatSymbol set
        if (sortColumn == getColumnIndex("ATYPE")) {
            IntChatSymbolComparator<Map<String, Object>> icsc;
            // The comparator gets the column key plus presorting(sortColumn), and the sort works
            // in place on the list getData returns.
            icsc = new IntChatSymbolComparator<>(CategoryTypeSymbols.instance, "ATYPE", presorting(sortColumn));
            Collections.sort(getData(), icsc);
        } else if (sortColumn == getColumnIndex("ATABLE")) {
            IntChatSymbolComparator<Map<String, Object>> icsc;
            icsc = new IntChatSymbolComparator<>(TableTypeHolder.instance, "ATABLE", presorting(sortColumn));
            Collections.sort(getData(), icsc);
        } else {
            super.sortData(sortColumn);
        }
    }

    @Override
    public List<Map<String, Object>> getData() {
        // A new list is returned on each call, so anything added to or sorted in it is lost; the
        // superclass data stays untouched.
        if (alwaysempty) {
            return new ArrayList<>();
        }
        return super.getData();
    }

    @Override
    public boolean isLoaded() {
        if (alwaysempty) {
            // Reports loaded even though no load has run.
            return true;
        }
        return super.isLoaded();
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        // Only the numeric ATABLE and ATYPE stay in the row, and the renderers above derive their
        // text from the symbol sets. Neither the superclass conversion nor the combo properties
        // are applied here.
        data.remove("ATABLENAME");
        data.remove("ATYPENAME");
    }
}
