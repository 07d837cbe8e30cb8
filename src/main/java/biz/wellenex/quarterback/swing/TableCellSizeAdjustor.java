package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Sets the preferred widths of a table's columns to the widest of header and cells (plus some
 * extra pixels), and optionally the row heights to the tallest cell, whenever the table's data
 * change.
 */
public class TableCellSizeAdjustor implements TableModelListener {

    /**
     * Rows looked at per adjustment; longer tables are measured on their first rows only.
     */
    private static final int MAXROWS = 1000;

    private final JTable table;
    private final int extra;
    private final boolean rowheights;
    private TableModel model;
    private boolean enabled = true;
    private boolean pending = false;

    protected TableCellSizeAdjustor(JTable table, int extra, boolean rowheights) {
        this.table = table;
        this.extra = extra;
        this.rowheights = rowheights;
        bindModel();
        table.addPropertyChangeListener("model", e -> {
            bindModel();
            schedule();
        });
        schedule();
    }

    private void bindModel() {
        if (model != null) {
            model.removeTableModelListener(this);
        }
        model = table.getModel();
        model.addTableModelListener(this);
    }

    public static TableCellSizeAdjustor adjustorForTable(JTable table) {
        return adjustorForTable(table, 1, false);
    }

    /**
     * @param extra pixels added to each column width.
     */
    public static TableCellSizeAdjustor adjustorForTable(JTable table, int extra) {
        return adjustorForTable(table, extra, false);
    }

    /**
     * @param rowheights true to also fit the row heights.
     */
    public static TableCellSizeAdjustor adjustorForTable(JTable table, boolean rowheights) {
        return adjustorForTable(table, 1, rowheights);
    }

    public static TableCellSizeAdjustor adjustorForTable(JTable table, int extra, boolean rowheights) {
        return new TableCellSizeAdjustor(table, extra, rowheights);
    }

    /**
     * Switch adjusting on or off; switching on adjusts at once.
     */
    public void setEnabled(boolean b) {
        enabled = b;
        if (b) {
            schedule();
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        schedule();
    }

    // adjust once after the current events, also for many changes in a row
    private void schedule() {
        if (!enabled || pending) {
            return;
        }
        pending = true;
        EventQueue.invokeLater(() -> {
            pending = false;
            if (enabled) {
                adjust();
            }
        });
    }

    /**
     * Adjust the sizes now.
     */
    public void adjust() {
        int rows = Math.min(table.getRowCount(), MAXROWS);
        int[] heights = new int[rows];
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn tc = table.getColumnModel().getColumn(c);
            int width = 0;
            TableCellRenderer hr = tc.getHeaderRenderer();
            if (hr == null && table.getTableHeader() != null) {
                hr = table.getTableHeader().getDefaultRenderer();
            }
            if (hr != null) {
                Component hc = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, c);
                width = hc.getPreferredSize().width;
            }
            for (int r = 0; r < rows; r++) {
                try {
                    Component cc = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                    width = Math.max(width, cc.getPreferredSize().width);
                    heights[r] = Math.max(heights[r], cc.getPreferredSize().height);
                } catch (RuntimeException re) {
                    // a renderer that fails on a value does not stop the others
                }
            }
            tc.setPreferredWidth(width + extra + table.getIntercellSpacing().width);
        }
        if (rowheights) {
            for (int r = 0; r < rows; r++) {
                if (heights[r] > 0 && table.getRowHeight(r) != heights[r]) {
                    table.setRowHeight(r, heights[r]);
                }
            }
        }
    }
}
