package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.MapComparator;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

/**
 * Header-click sorter for tables with a {@link MapListTableModel}. A click on a column header
 * sorts the rows by that column through the model's <code>sortData(int)</code>; a second click on
 * the same column reverses the order.
 *
 * Initial sorting constraints (a column key, an array of column keys or a comparator) become the
 * model's constraining comparator, so the rows stay in that order while they change, until the
 * user clicks a header. A key starting with '~' sorts descending.
 */
public class MapListTableSorter extends MouseAdapter {

    protected JTable jt;

    /**
     * The comparator the rows are kept in; null if there are no constraints.
     */
    protected Comparator<Map<String, Object>> mycomparator;

    // the model the comparator is installed in
    private MapListTableModel tm;

    // model column of the last header click, -1 if none yet
    private int clickedcolumn = -1;

    private boolean clickedascending = false;

    protected MapListTableSorter() {
    }

    protected MapListTableSorter(JTable target, Object constraints) {
        this();
        setTable(target);
        setSortingConstraints(constraints);
    }

    /**
     * Bind to a table; a new model set to the table is sorted again.
     */
    protected void setTable(JTable target) {
        jt = target;
        jt.addPropertyChangeListener("model", e -> {
            if (mycomparator != null) {
                rebindToModel();
            }
        });
    }

    /**
     * Set the initial sort order.
     *
     * @param constraints a column key, a String[] of column keys (a '~' before a key sorts it
     * descending), a Comparator of the row maps, or null for none.
     */
    @SuppressWarnings("unchecked")
    protected void setSortingConstraints(Object constraints) {
        clickedcolumn = -1;
        if (constraints instanceof Comparator) {
            mycomparator = (Comparator<Map<String, Object>>) constraints;
        } else if (constraints instanceof String) {
            mycomparator = keyComparator(new String[]{(String) constraints});
        } else if (constraints instanceof String[]) {
            mycomparator = keyComparator((String[]) constraints);
        } else {
            mycomparator = null;
        }
        if (mycomparator != null) {
            rebindToModel();
        }
    }

    private static MapComparator<String, Object> keyComparator(String[] keys) {
        MapComparator<String, Object> mc = new MapComparator<>();
        setKeys(mc, keys);
        return mc;
    }

    private static void setKeys(MapComparator<String, Object> mc, String[] keys) {
        String[] k = new String[keys.length];
        boolean[] asc = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            asc[i] = !keys[i].startsWith("~");
            k[i] = asc[i] ? keys[i] : keys[i].substring(1);
        }
        mc.setCompareKeys(k, asc);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (jt == null || e.getClickCount() != 1) {
            return;
        }
        int viewcol = jt.getColumnModel().getColumnIndexAtX(e.getX());
        if (viewcol < 0) {
            return;
        }
        int col = jt.convertColumnIndexToModel(viewcol);
        // a running edit is committed before the rows move
        jt.editingStopped(new ChangeEvent(this));
        clickedascending = col != clickedcolumn || !clickedascending;
        clickedcolumn = col;
        mycomparator = new ColumnComparator(col, clickedascending);
        rebindToModel();
    }

    /**
     * Compares rows by the sort replacement of a column. The key is looked up at the first
     * comparison, when the sorter is bound to the model.
     */
    private class ColumnComparator implements Comparator<Map<String, Object>> {

        private final int column;
        private final boolean ascending;
        private MapComparator<String, Object> delegate;

        ColumnComparator(int column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        @Override
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            if (delegate == null) {
                delegate = new MapComparator<>(getSortReplaceKey(column), ascending);
            }
            return delegate.compare(a, b);
        }
    }

    protected String getColumnKey(int columnindex) {
        return model().getColumnKey(columnindex);
    }

    protected String getSortReplaceKey(int columnindex) {
        return model().getMapListModelHelper().getColumnSortReplace(columnindex);
    }

    protected int getColumnIndex(String n) {
        return model().getColumnIndex(n);
    }

    protected int getColumnIndexBySortReplace(String n) {
        return model().getColumnIndexBySortReplace(n);
    }

    private MapListTableModel model() {
        return (MapListTableModel) jt.getModel();
    }

    /**
     * Sort the rows: by the last clicked column through the model's own <code>sortData</code>,
     * otherwise by the constraining comparator.
     */
    protected void doSort() {
        if (clickedcolumn >= 0) {
            tm.sortData(clickedcolumn);
            // overriding sortData implementations need not fire
            tm.fireTableDataChanged();
        } else {
            tm.sortData();
        }
    }

    /**
     * Install the sort order in the table's current model and sort it.
     */
    protected void rebindToModel() {
        if (tm != null) {
            tm.setConstrainingComparator(null);
        }
        if (!(jt.getModel() instanceof MapListTableModel)) {
            tm = null;
            return;
        }
        tm = model();
        if (clickedcolumn < 0) {
            tm.setConstrainingComparator(mycomparator);
        }
        doSort();
    }

    /**
     * Sorts the table again whenever the component it is added to is shown.
     */
    protected class ComponentBasedReconnector extends ComponentAdapter {

        public ComponentBasedReconnector() {
        }

        @Override
        public void componentShown(ComponentEvent e) {
            if (mycomparator != null) {
                rebindToModel();
            }
        }
    }

    /**
     * Install a sorter in the header of a table.
     *
     * @param constraints the initial order: a column key, a String[] of column keys, a Comparator
     * of the row maps, or null.
     */
    public static void addTo(JTable target, Object constraints) {
        // header clicks sort instead of selecting columns
        target.setColumnSelectionAllowed(false);
        JTableHeader header = target.getTableHeader();
        MapListTableSorter myinstance = new MapListTableSorter(target, constraints);
        header.addMouseListener(myinstance);
    }

    public static void addTo(JTable target) {
        addTo(target, null);
    }

    /**
     * Install a sorter whose initial order is the given comparator, set to compare the given keys.
     */
    public static void addTo(MapComparator<String, Object> comparator, JTable target, String[] keys) {
        setKeys(comparator, keys);
        addTo(target, comparator);
    }
}
