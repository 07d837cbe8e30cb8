package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer whose background colour is chosen per cell by the subclass. Selected cells keep
 * the table's selection colours.
 */
public abstract class ColoredBackgroundTableCellRenderer extends DefaultTableCellRenderer {

    protected ColoredBackgroundTableCellRenderer() {
        super();
    }

    /**
     * @return the background of the cell; null for the table's background.
     */
    protected abstract Color getColor(JTable table, int row, int column);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setColors(this, table, isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Give a component the colours of a cell.
     */
    protected void setColors(JComponent c, JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            c.setBackground(table.getSelectionBackground());
            c.setForeground(table.getSelectionForeground());
        } else {
            Color bg = null;
            try {
                bg = getColor(table, table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            } catch (RuntimeException re) {
                // no colour for rows that are gone
            }
            c.setBackground(bg != null ? bg : table.getBackground());
            c.setForeground(table.getForeground());
        }
    }

    /**
     * Install a renderer as the table's default renderer for text, numbers and other objects.
     */
    public static void equip(JTable table, TableCellRenderer renderer) {
        for (Class<?> c : new Class<?>[]{Object.class, String.class, Number.class, Integer.class, Long.class,
            Double.class}) {
            table.setDefaultRenderer(c, renderer);
        }
    }
}
