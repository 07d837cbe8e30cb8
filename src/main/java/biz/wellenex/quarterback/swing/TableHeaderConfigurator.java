package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;

/**
 * Lets the user choose the shown columns of a table (popup menu on the header) and keeps the
 * order the user drags the columns into. Both are kept in a {@link TableHeaderConfigurationModel};
 * a change of the configuration there is applied to the table's model, which must be a
 * {@link MapListTableModel} or a {@link TableHeaderConfigurable}.
 */
public class TableHeaderConfigurator extends MouseAdapter
        implements PropertyChangeListener, TableColumnModelListener {

    private JTable table;

    private TableHeaderConfigurationModel model;

    // true: the first column (e.g. the tree of a tree table) stays first and shown
    private boolean firstfixed = false;

    private boolean applying = false;

    // the column keys last given to the table's model, by model column index
    private String[] appliedkeys = new String[0];

    public TableHeaderConfigurator() {
    }

    public static TableHeaderConfigurator addTo(JTable table, TableHeaderConfigurationModel model) {
        return addTo(table, model, false);
    }

    /**
     * @param firstfixed true if the first column can neither be hidden nor moved.
     */
    public static TableHeaderConfigurator addTo(JTable table, TableHeaderConfigurationModel model, boolean firstfixed) {
        TableHeaderConfigurator thc = new TableHeaderConfigurator();
        thc.firstfixed = firstfixed;
        thc.setModel(model);
        thc.addTo(table);
        return thc;
    }

    /**
     * Install this configurator in a table.
     */
    public void addTo(JTable t) {
        table = t;
        table.getTableHeader().addMouseListener(this);
        table.getColumnModel().addColumnModelListener(this);
        table.addPropertyChangeListener("columnModel", e -> {
            if (e.getOldValue() != null) {
                ((javax.swing.table.TableColumnModel) e.getOldValue()).removeColumnModelListener(this);
            }
            table.getColumnModel().addColumnModelListener(this);
        });
        apply();
    }

    public void setModel(TableHeaderConfigurationModel m) {
        if (model != null) {
            model.removePropertyChangeListener(this);
        }
        model = m;
        if (model != null) {
            model.addPropertyChangeListener(this);
            apply();
        }
    }

    public TableHeaderConfigurationModel getModel() {
        return model;
    }

    /**
     * Show the columns again, e.g. with the titles of a new bundle.
     */
    public void reloadResourceBundle() {
        apply();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        apply();
    }

    // set the shown columns to the table's model
    private void apply() {
        if (table == null || model == null || applying) {
            return;
        }
        applying = true;
        try {
            TableModel tm = table.getModel();
            appliedkeys = model.getVisibleKeys();
            if (tm instanceof TableHeaderConfigurable) {
                ((TableHeaderConfigurable) tm).setHeader(appliedkeys);
            } else if (tm instanceof MapListTableModel) {
                ((MapListTableModel) tm).setHeader(appliedkeys);
            }
        } finally {
            applying = false;
        }
    }

    private String title(String key) {
        TableModel tm = table.getModel();
        ResourceBundle rb = null;
        String prefix = "";
        if (tm instanceof TableHeaderConfigurable) {
            rb = ((TableHeaderConfigurable) tm).getResourceBundle();
            prefix = ((TableHeaderConfigurable) tm).getResourcePrefix();
        } else if (tm instanceof MapListTableModel) {
            rb = ((MapListTableModel) tm).getResourceBundle();
            prefix = ((MapListTableModel) tm).getResourcePrefix();
        }
        return rb == null ? key : RB.getString(rb, (prefix == null ? "" : prefix) + key);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || model == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        String[] keys = model.getAllKeys();
        int visible = model.getVisibleKeys().length;
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            final boolean shown = model.isVisible(key);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(title(key), shown);
            // the last shown column and a fixed first column stay
            item.setEnabled(!(firstfixed && i == 0) && !(shown && visible == 1));
            item.addActionListener(ae -> model.setVisible(key, !shown));
            popup.add(item);
        }
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        if (e.getFromIndex() == e.getToIndex() || applying || model == null) {
            return;
        }
        if (firstfixed && (e.getFromIndex() == 0 || e.getToIndex() == 0)) {
            // move it back
            applying = true;
            try {
                table.getColumnModel().moveColumn(e.getToIndex(), e.getFromIndex());
            } finally {
                applying = false;
            }
            return;
        }
        if (appliedkeys.length != table.getColumnCount()) {
            return;
        }
        String[] order = new String[appliedkeys.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = appliedkeys[table.convertColumnIndexToModel(i)];
        }
        // the view already shows the order, the model is not set up again
        applying = true;
        try {
            model.setVisibleOrder(order);
        } finally {
            applying = false;
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
