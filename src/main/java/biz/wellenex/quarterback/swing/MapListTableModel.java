package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.MapComparator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of <code>Map&lt;String, Object&gt;</code> rows. The columns are keys into
 * the row maps (the header); their display names, classes, edit flags, renderers and editors come
 * from a {@link MapListModelHelper} and its resource bundle.
 *
 * With a constraining comparator set and auto sorting on (the default), rows are kept in the
 * comparator's order on every change. Setting the comparator to null keeps the row indexes stable,
 * e.g. while a worker walks over the rows.
 */
public class MapListTableModel extends AbstractTableModel
        implements Iterable<Map<String, Object>> {

    private List<Map<String, Object>> data;

    private MapListModelHelper mapListModelHelper;

    /**
     * The bundle given to this model; read by subclasses.
     */
    protected ResourceBundle rb;

    private Comparator<Map<String, Object>> constrainingcomparator = null;

    private boolean autosorting = true;

    // sort replacement key and direction of the last sortData(int)
    private String lastsortkey = null;
    private boolean lastsortascending = false;

    public MapListTableModel() {
        data = new ArrayList<>();
        mapListModelHelper = new MapListModelHelper();
    }

    public MapListTableModel(String[] header) {
        this();
        setHeader(header);
    }

    public MapListTableModel(ResourceBundle r) {
        this();
        setResourceBundle(r);
    }

    public MapListTableModel(ResourceBundle r, String prefix) {
        this();
        setResourceBundle(r, prefix);
    }

    public MapListTableModel(ResourceBundle r, String[] header) {
        this(r);
        setHeader(header);
    }

    public MapListTableModel(ResourceBundle r, String prefix, String[] header) {
        this(r, prefix);
        setHeader(header);
    }

    public void setResourceBundle(ResourceBundle r, String prefix) {
        rb = r;
        mapListModelHelper.setResourceBundle(r, prefix);
        fireStructureIfChanged();
    }

    public void setResourceBundle(ResourceBundle r) {
        setResourceBundle(r, null);
    }

    public ResourceBundle getResourceBundle() {
        return mapListModelHelper.getResourceBundle();
    }

    public String getResourcePrefix() {
        return mapListModelHelper.getResourcePrefix();
    }

    /**
     * Set the column keys; null lets the columns be collected from the row maps.
     *
     * @param header the column keys.
     */
    public void setHeader(String[] header) {
        mapListModelHelper.setHeader(header);
        // Columns left open by the new header learn their classes from the rows already there.
        for (Map<String, Object> m : data) {
            mapListModelHelper.handleNewMap(m);
        }
        fireStructureIfChanged();
    }

    public boolean isHeaderSet() {
        return mapListModelHelper.isHeaderSet();
    }

    public MapListModelHelper getMapListModelHelper() {
        return mapListModelHelper;
    }

    public void setMapListModelHelper(MapListModelHelper m) {
        mapListModelHelper = m;
        fireTableStructureChanged();
    }

    /**
     * The live row list; changes made through it are not reported to listeners.
     *
     * @return the rows.
     */
    public List<Map<String, Object>> getData() {
        return data;
    }

    /**
     * Replace all rows by the given list, which is used as is (not copied).
     *
     * @param newdata the new rows; null empties the model.
     */
    public void init(List<Map<String, Object>> newdata) {
        int cols = getColumnCount();
        data = newdata == null ? new ArrayList<>() : newdata;
        for (Map<String, Object> m : data) {
            mapListModelHelper.handleNewMap(m);
        }
        sortIfAuto();
        fireTableDataChanged();
        fireIfColumnsAdded(cols);
    }

    /**
     * Empties the model; a list handed out by {@link #getData()} before keeps its rows.
     */
    public void clear() {
        data = new ArrayList<>();
        fireTableDataChanged();
    }

    public void add(Map<String, Object> m) {
        int cols = getColumnCount();
        mapListModelHelper.handleNewMap(m);
        data.add(m);
        if (!sortIfAuto()) {
            fireTableRowsInserted(data.size() - 1, data.size() - 1);
        } else {
            fireTableDataChanged();
        }
        fireIfColumnsAdded(cols);
    }

    public void add(int index, Map<String, Object> m) {
        int cols = getColumnCount();
        mapListModelHelper.handleNewMap(m);
        data.add(index, m);
        if (!sortIfAuto()) {
            fireTableRowsInserted(index, index);
        } else {
            fireTableDataChanged();
        }
        fireIfColumnsAdded(cols);
    }

    public void add(List<Map<String, Object>> rows) {
        int cols = getColumnCount();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        for (Map<String, Object> m : rows) {
            mapListModelHelper.handleNewMap(m);
            data.add(m);
        }
        sortIfAuto();
        fireTableDataChanged();
        fireIfColumnsAdded(cols);
    }

    public void set(int row, Map<String, Object> m) {
        int cols = getColumnCount();
        mapListModelHelper.handleNewMap(m);
        data.set(row, m);
        if (!sortIfAuto()) {
            fireTableRowsUpdated(row, row);
        } else {
            fireTableDataChanged();
        }
        fireIfColumnsAdded(cols);
    }

    /**
     * Set one value of a row by its column key. The key need not be a column.
     */
    public void set(int row, String key, Object value) {
        data.get(row).put(key, value);
        int col = getColumnIndex(key);
        if (!sortIfAuto()) {
            if (col >= 0) {
                fireTableCellUpdated(row, col);
            } else {
                fireTableRowsUpdated(row, row);
            }
        } else {
            fireTableDataChanged();
        }
    }

    public void remove(int row) {
        data.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public MapListTableModelIterator<String, Object, Map<String, Object>> iterator() {
        return new MapListTableModelIterator<>(this);
    }

    public void setAutoSorting(boolean on) {
        setAutoSorting(on, false);
    }

    /**
     * Switch the automatic sorting by the constraining comparator.
     *
     * @param on the new state.
     * @param sortnow true to sort the rows at once when switched on.
     */
    public void setAutoSorting(boolean on, boolean sortnow) {
        autosorting = on;
        if (on && sortnow && sortIfAuto()) {
            fireTableDataChanged();
        }
    }

    public boolean isAutoSorting() {
        return autosorting;
    }

    /**
     * Set the comparator the rows are kept sorted by; null keeps the current order.
     */
    public void setConstrainingComparator(Comparator<Map<String, Object>> c) {
        constrainingcomparator = c;
        if (sortIfAuto()) {
            fireTableDataChanged();
        }
    }

    public Comparator<Map<String, Object>> getConstrainingComparator() {
        return constrainingcomparator;
    }

    /**
     * Sort the rows by the constraining comparator, if there is one.
     */
    public void sortData() {
        if (constrainingcomparator != null) {
            Collections.sort(data, constrainingcomparator);
            fireTableDataChanged();
        }
    }

    /**
     * Sort the rows by the sort replacement of the given column: ascending, or descending when the
     * same column was sorted ascending just before.
     */
    public void sortData(int column) {
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        String key = mapListModelHelper.getColumnSortReplace(column);
        lastsortascending = !key.equals(lastsortkey) || !lastsortascending;
        lastsortkey = key;
        Collections.sort(data, new MapComparator<String, Object>(key, lastsortascending));
        fireTableDataChanged();
    }

    /**
     * Sort the rows ascending by the sort replacement of the column with the given key.
     */
    public void sortData(String columnkey) {
        int column = getColumnIndex(columnkey);
        if (column < 0) {
            return;
        }
        lastsortkey = mapListModelHelper.getColumnSortReplace(column);
        lastsortascending = true;
        Collections.sort(data, new MapComparator<String, Object>(lastsortkey, true));
        fireTableDataChanged();
    }

    // true if the rows were sorted
    private boolean sortIfAuto() {
        if (!autosorting || constrainingcomparator == null) {
            return false;
        }
        Collections.sort(data, constrainingcomparator);
        return true;
    }

    private void fireStructureIfChanged() {
        if (mapListModelHelper.structureChanged()) {
            mapListModelHelper.resetStructureChange();
            fireTableStructureChanged();
        }
    }

    /**
     * After new rows: columns learned from their keys are a structure change. Column classes
     * learned from values are not; tables ask for the class each time they render.
     */
    private void fireIfColumnsAdded(int columnsbefore) {
        mapListModelHelper.resetStructureChange();
        if (getColumnCount() != columnsbefore) {
            fireTableStructureChanged();
        }
    }

    public int getColumnIndex(String key) {
        return mapListModelHelper.getColumnIndex(key);
    }

    public String getColumnKey(int column) {
        return mapListModelHelper.getColumnKey(column);
    }

    public int getColumnIndexBySortReplace(String sortreplace) {
        return mapListModelHelper.getColumnIndexBySortReplace(sortreplace);
    }

    public String getColumnRendererClassName(int column) {
        return mapListModelHelper.getColumnRendererClassName(column);
    }

    public String getColumnEditorClassName(int column) {
        return mapListModelHelper.getColumnEditorClassName(column);
    }

    public String getColumnToolTip(int column) {
        return mapListModelHelper.getColumnToolTip(column);
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return mapListModelHelper.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return mapListModelHelper.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return mapListModelHelper.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return mapListModelHelper.isColumnEditable(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return mapListModelHelper.getColumnValue(data.get(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (mapListModelHelper.setColumnValue(value, data.get(row), column)) {
            if (!sortIfAuto()) {
                fireTableCellUpdated(row, column);
            } else {
                fireTableDataChanged();
            }
        }
    }

    /**
     * Write the columns of all rows to a CSV file (';' separated, UTF-8, column names as the
     * first line).
     *
     * @param filename the file to write.
     * @throws IOException if the file can not be written.
     */
    public void saveAsFile(String filename) throws IOException {
        try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), StandardCharsets.UTF_8))) {
            int cc = getColumnCount();
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < cc; c++) {
                sb.append(c > 0 ? ";" : "").append(csvQuote(getColumnName(c)));
            }
            pw.println(sb);
            for (int r = 0; r < getRowCount(); r++) {
                sb.setLength(0);
                for (int c = 0; c < cc; c++) {
                    Object o = getValueAt(r, c);
                    sb.append(c > 0 ? ";" : "").append(csvQuote(o == null ? "" : o.toString()));
                }
                pw.println(sb);
            }
            if (pw.checkError()) {
                throw new IOException(filename);
            }
        }
    }

    private static String csvQuote(String s) {
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }
}
