package de.wellenex.ebus.util.activerecord;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Assigns proper cell renderers and editors to a JTable. Capable to handle
 * following events: - Table model exchanged - Column model exchanged - Table
 * reloaded A cache for renderers and editors prevents unnecessary allocation.
 */
public class PassiveTableCellManager implements TableModelListener, TableColumnModelListener, PropertyChangeListener {

    /**
     * Creates a manager, registers the renderers and binds it to the table, so the renderers
     * reach the columns the table already has at once. The table keeps the manager reachable
     * through the property change listener it registers.
     */
    public static void addTo(JTable table, Map<String, TableCellRenderer> renderers) {
        PassiveTableCellManager manager = new PassiveTableCellManager();
        manager.addRenderer(renderers);
        manager.addTo(table);
    }

    public static void addTo(JTable table, String columnKey, TableCellRenderer renderer) {
        PassiveTableCellManager manager = new PassiveTableCellManager();
        manager.addRenderer(columnKey, renderer);
        manager.addTo(table);
    }

    private JTable theTable; // the table managed
    private TableColumnModel tableColumnModel; // it's corresponding column model
    // The corresponding table model. It's possibly exchanged so we hold it here

    private PassiveTableModel<?> passiveTableModel;
    private final Map<String, TableCellRenderer> rendererCache = new HashMap<String, TableCellRenderer>();
    private final Map<String, TableCellEditor> editorCache = new HashMap<String, TableCellEditor>();

    public PassiveTableCellManager() {
    }

    /**
     * Binding assigns renderers and editors at once. Entries added later only land in the cache,
     * and columns pick them up on the next reassignment.
     */
    public PassiveTableCellManager(JTable table) {
        this();
        addTo(table);
    }

    /**
     * Registers table cell editors to use for the columns given.
     *
     * @param editors The column keys to associate mapped to their corresponding
     * editors.
     */
    public void addEditor(Map<String, TableCellEditor> editors) {
        editorCache.putAll(editors);
    }

    /**
     * Registers a table cell editor to use for a table column.
     *
     * @param columnKey The column key to associate.
     * @param editor The table cell editor to use for the column given.
     */
    public void addEditor(String columnKey, TableCellEditor editor) {
        editorCache.put(columnKey, editor);
    }

    /**
     * Registers table cell renderer to use for the columns given.
     *
     * @param renderers The column keys to associate mapped to their
     * corresponding renderers.
     */
    public void addRenderer(Map<String, TableCellRenderer> renderers) {
        rendererCache.putAll(renderers);
    }

    /**
     * Registers a table cell renderer to use for a table column.
     *
     * @param columnKey The column key to associate.
     * @param renderer The table cell renderer to use for the column given.
     */
    public void addRenderer(String columnKey, TableCellRenderer renderer) {
        rendererCache.put(columnKey, renderer);
    }

    /**
     * Assigns renderer and editor to the added column.
     */
    @Override
    public void columnAdded(TableColumnModelEvent tce) {
        // getToIndex is the position of the new column in the column model.
        assignRendererAndEditorToColumn(tce.getToIndex());
    }

    /**
     * Does nothing
     */
    @Override
    public void columnMarginChanged(ChangeEvent ce) {
    }

    /**
     * Does nothing
     */
    @Override
    public void columnMoved(TableColumnModelEvent tce) {
    }

    /**
     * Does nothing
     */
    @Override
    public void columnRemoved(TableColumnModelEvent tme) {
    }

    /**
     * Does nothing
     */
    @Override
    public void columnSelectionChanged(ListSelectionEvent lse) {
    }

    /**
     * Rebinds to a new table model or reassigns renderers and editors when the
     * column model of the table is exchanged.
     *
     * @param pce the property change of the table
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {

        // The table model was replaced, so the listener moves from the old model to the new one
        // and all columns are reassigned.
        if ("model".equals(pce.getPropertyName())) {
            rebindToModel();

        }

        if ("columnModel".equals(pce.getPropertyName())) {
            if (tableColumnModel != null) {
                tableColumnModel.removeColumnModelListener(this);
            }
            tableColumnModel = theTable.getColumnModel();
            if (tableColumnModel != null) {
                tableColumnModel.addColumnModelListener(this);
            }
            assignRenderersAndEditors();
        }
    }

    /**
     * Binds new data to the columns.
     *
     * @param tme An invalid row or all rows replaced.
     */
    @Override
    public void tableChanged(TableModelEvent tme) {
        // A first row of -1 (TableModelEvent.HEADER_ROW) comes only with a structure change. Plain
        // data changes such as init or clear start no reassignment.
        if (-1 == tme.getFirstRow()) {
            assignRenderersAndEditors();

        }
    }

    /**
     * Binds a new table to the manager.
     *
     * @param t the table to be managed.
     */
    private void addTo(JTable t) {
        // The manager is detached from the previous table first, so it never listens to two tables
        // at once.
        if (this.theTable != null) {
            this.theTable.removePropertyChangeListener(this);
            this.theTable.getColumnModel().removeColumnModelListener(this);
        }

        this.theTable = t;

        if (this.theTable != null) {
            this.tableColumnModel = this.theTable.getColumnModel();
            this.theTable.addPropertyChangeListener(this);
            this.theTable.getColumnModel().addColumnModelListener(this);

        } else {
            this.tableColumnModel = null;
        }

        rebindToModel();
    }

    /**
     * Bind a new table model.
     */
    private void rebindToModel() {
        if (passiveTableModel != null) {
            passiveTableModel.removeTableModelListener(this);
            // The field is cleared before the cast. If the new model is not a PassiveTableModel,
            // every later assignment then returns early.
            passiveTableModel = null;
        }
        try {
            passiveTableModel = (PassiveTableModel) theTable.getModel();
            passiveTableModel.addTableModelListener(this);
            assignRenderersAndEditors();

        } catch (ClassCastException ex) {
        }

    }

    /**
     * Assigns renderer and editor from two cache maps (also feeding the maps)
     * or creation of the classes.
     */
    protected void assignRendererAndEditorToColumn(int columnIndex) {
        // The same index addresses the model column and the column model, so the two must line up.
        // The column model may hold fewer columns than the model reports, so larger indexes are
        // skipped.
        if (tableColumnModel == null || passiveTableModel == null
                || tableColumnModel.getColumnCount() <= columnIndex) {
            return;
        }
        TableCellRenderer tcr = null;
        TableCellEditor tce = null;

        String columnKey = passiveTableModel.getColumnKey(columnIndex);

        // The caches are keyed by column key, not index, so one renderer instance is shared by all
        // columns with that key.
        if (rendererCache.containsKey(columnKey)) { // renderer already
            // cached
            tcr = rendererCache.get(columnKey);
        } else { // renderer not cached, create a new instance
            // of class
            try {
                // The class needs a public no-argument constructor. A missing class name (null) or
                // a failed load leaves tcr null, and that null is cached too, so the lookup is not
                // retried for this key.
                tcr = (TableCellRenderer) Class.forName(passiveTableModel.getColumnRendererClassName(columnIndex)).getConstructor().newInstance();
            } catch (NullPointerException | ReflectiveOperationException ex) {
            }

            rendererCache.put(columnKey, tcr);
        }

        if (editorCache.containsKey(columnKey)) { // editor already cached

            tce = editorCache.get(columnKey);
        } else { // editor not cached, create a new instance
            // of class
            try {
                tce = (TableCellEditor) Class.forName(passiveTableModel.getColumnEditorClassName(columnIndex)).getConstructor().newInstance();
            } catch (NullPointerException | ReflectiveOperationException ex) {
            }

            editorCache.put(columnKey, tce);

        }

        // A null renderer or editor on a TableColumn makes JTable fall back to its default for the
        // column class.
        tableColumnModel.getColumn(columnIndex).setCellRenderer(tcr);
        tableColumnModel.getColumn(columnIndex).setCellEditor(tce);
    }

    protected void assignRenderersAndEditors() {
        if (theTable == null || passiveTableModel == null) {
            return;
        }

        for (int c = 0; c < passiveTableModel.getColumnCount(); c++) {
            assignRendererAndEditorToColumn(c);
        }

    }

}
