package biz.wellenex.quarterback.swing;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Class to change table cell rendering and editing on JTables with a
 * MapListTableModel. This is for use when the data backing the table gets
 * renewed or when the table gets a new column model.
 *
 */
public class MapListTableCellManager implements TableModelListener, TableColumnModelListener, PropertyChangeListener {
    // The table to operate on.

    private JTable jt;
    // The column model of that table.
    private TableColumnModel tcm;
    // the model. It is a MapListTableModel.

    private MapListTableModel mltm;
    // Cache for created renderers.
    private final Map<String, TableCellRenderer> renderercache = new HashMap<String, TableCellRenderer>();
    // Cache for created editors.
    private final Map<String, TableCellEditor> editorcache = new HashMap<String, TableCellEditor>();

    /**
     * Create an inactive manager. Use addTo later on to bind it to a table.
     *
     * @see #addTo(javax.swing.JTable)
     */
    public MapListTableCellManager() {
    }

    /**
     * Create an active manager for a given table.
     *
     * @param alt the table to bind this MapListTableCellManager to.
     */
    public MapListTableCellManager(JTable alt) {
        this();
        addTo(alt);
    }

    /**
     * Add this table cell manager to a newly given table or remove it from a
     * table by setting it to null.
     *
     * @param alt the table to remove this MapListTableCellManager from or bind
     * it to.
     */
    public void addTo(JTable alt) {
        // Listeners are removed from the old table and from its current column model before
        // switching, so the old table no longer calls back into this manager.
        if (jt != null) {
            jt.removePropertyChangeListener(this);
            jt.getColumnModel().removeColumnModelListener(this);
        }

        jt = alt;
        // The column model is captured at bind time. A later column model replacement arrives as a
        // "columnModel" property change.
        tcm = (jt == null ? null : jt.getColumnModel());
        if (jt != null) {
            jt.addPropertyChangeListener(this);
            jt.getColumnModel().addColumnModelListener(this);
        }
        // Also runs on detach (null), so that the listener on the previous model is dropped.
        rebindToModel();
    }

    /**
     * Add a renderer for a given column key.
     *
     * @param columnkey the column key for which renderer renders.
     * @param rnd the renderer.
     * @see #addRenderer(java.util.Map)
     */
    public void addRenderer(String columnkey, TableCellRenderer rnd) {
        renderercache.put(columnkey, rnd);
    }

    /**
     * Add a list of renderer for column keys and renderers.
     *
     * @param m a map key = column key, value= renderer.
     */
    public void addRenderer(Map<String, TableCellRenderer> m) {
        renderercache.putAll(m);
    }

    /**
     * Add a editor for a given column key.
     *
     * @param columnkey the column key for which editor edits.
     * @param ed the editor.
     * @see #addEditor(java.util.Map)
     */
    public void addEditor(String columnkey, TableCellEditor ed) {
        editorcache.put(columnkey, ed);
    }

    /**
     * Add a list of editors for column keys and editors.
     *
     * @param m a map key = column key, value= editor.
     */
    public void addEditor(Map<String, TableCellEditor> m) {
        editorcache.putAll(m);
    }

    /**
     * Rebinds the table model. Set all rendereres and editors according to the
     * structure of the model. This is needed upon initialization and if a
     * structureChanged event is fired.
     */
    protected void rebindToModel() {
        // In case it does not change, the old listener is not removed otherwise.
        if (mltm != null) {
            // Removes the old listener unconditionally, so that rebinding to the same model does
            // not register this manager twice.
            mltm.removeTableModelListener(this);
            mltm = null;
        }
        // Detached from any table: nothing to bind to.
        if (jt == null) {
            return;
        }
        try {
            // If the table's model is not a MapListTableModel, the cast fails before assignment.
            // mltm then stays null and the manager does nothing for this table.
            mltm = (MapListTableModel) jt.getModel();
            mltm.addTableModelListener(this);
            assignRendererAndEditors();
        } catch (ClassCastException cce) {
        }
    }

    /**
     * Assign a renderer and an editor to a specified column. If they were
     * instantiated already, they are obtained from the cache for that table. If
     * there are none in the reflective locations, null is assigned instead.
     *
     * @param column the column to get the renderer and editor for
     */
    protected void assignRendererAndEditorToColumn(int column) {
        // The model may already report columns that the column model has not created yet; those
        // are skipped here and handled by columnAdded.
        if (tcm == null || mltm == null || mltm.getColumnCount() <= column) {
            return;
        }

        TableCellRenderer tcr = null;
        TableCellEditor tce = null;

        // The caches are keyed by column key, so one renderer or editor instance is shared by
        // every column with that key.
        String colname = mltm.getColumnKey(column);

        // containsKey is used instead of a null check, because a null result is cached as well.
        if (renderercache.containsKey(colname)) {
            tcr = renderercache.get(colname);
        } else {
            try {
                // A missing class name (null) or a class that cannot be instantiated leaves tcr
                // null, which makes the column use the table's default renderer.
                tcr = (TableCellRenderer) Class.forName(mltm.getColumnRendererClassName(column)).getConstructor().newInstance();
            } catch (ReflectiveOperationException | NullPointerException | ClassCastException npe) {
            }
            // Failures are cached too, so reflection is attempted only once per key; an explicit
            // addRenderer later replaces the cached entry.
            renderercache.put(colname, tcr);
        }

        if (editorcache.containsKey(colname)) {
            tce = editorcache.get(colname);
        } else {
            try {
                tce = (TableCellEditor) Class.forName(mltm.getColumnEditorClassName(column)).getConstructor().newInstance();
            } catch (ReflectiveOperationException | NullPointerException | ClassCastException npe) {
            }
            editorcache.put(colname, tce);
        }

        // Every column of the column model that shows this model column gets them.
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            if (tc.getModelIndex() == column) {
                tc.setCellRenderer(tcr);
                tc.setCellEditor(tce);
            }
        }
    }

    /**
     * Sets renderers and editors for all columns. This is similar to the code which
     * is called above in rebindModel. If we get a new column, the model sends a
     * model structureChanged. The columnModel sends columnAdded events before
     * that.
     *
     * @see #rebindToModel()
     */
    protected void assignRendererAndEditors() {
        if (jt == null || mltm == null) {
            return;
        }

        // Every model column is visited; indices beyond the column model's size are skipped inside
        // assignRendererAndEditorToColumn.
        for (int i = mltm.getColumnCount() - 1; i >= 0; i--) {
            assignRendererAndEditorToColumn(i);
        }
    }

    // TableModelListener
    @Override
    public void tableChanged(TableModelEvent tme) {
        // A structure change (first row -1) requires a full reevaluation.
        if (tme.getFirstRow() == -1) {
            assignRendererAndEditors();
        }
    }

    /**
     * property changes we look for are the change of model, meaning a complete
     * reevaluation is necessary, and the change of the column model, which
     * requires renderers and editors to be assigned again.
     *
     * @param pce the event to evaluate
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // A new model needs the listener moved and everything reassigned. A new column model
        // needs the column model listener moved and its columns assigned again.
        if ("model".equals(pce.getPropertyName())) {
            rebindToModel();
        }
        if ("columnModel".equals(pce.getPropertyName())) {
            if (tcm != null) {
                tcm.removeColumnModelListener(this);
            }
            tcm = jt.getColumnModel();
            tcm.addColumnModelListener(this);
            assignRendererAndEditors();
        }
    }

    @Override
    public void columnMarginChanged(ChangeEvent ce) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent lse) {
    }

    @Override
    public void columnAdded(TableColumnModelEvent tcme) {
        // getToIndex is the position of the newly added column in the column model.
        assignRendererAndEditorToColumn(tcm.getColumn(tcme.getToIndex()).getModelIndex());
    }

    @Override
    public void columnMoved(TableColumnModelEvent tcme) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent tcme) {
    }

    /**
     * Add TableCellRenderers to a table for usage with MapListTableModel. For
     * each Entry, treat the key as column key and the entry value as Renderer
     * and bind that renderer to the column managed by <code>mltm</code>.
     *
     * @param jt the table to bind to
     * @param todeflt the renderer map.
     */
    public static void addTo(JTable jt, Map<String, TableCellRenderer> todeflt) {
        MapListTableCellManager m = new MapListTableCellManager();
        m.addRenderer(todeflt);
        m.addTo(jt);
    }

    /**
     * Add a single TableCellRenderer to a table for usage with MapListTableModel.
     * Treat the key as column key and bind the renderer to the column managed
     * by <code>mltm</code>.
     *
     * @param jt the table to bind to
     * @param column the name of the column in the model to take the column index to get the renderer for.
     * @param rnd the renderer to set to the specified column.
     */
    public static void addTo(JTable jt, String column, TableCellRenderer rnd) {
        MapListTableCellManager m = new MapListTableCellManager();
        m.addRenderer(column, rnd);
        m.addTo(jt);
    }

}
