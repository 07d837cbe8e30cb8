package biz.wellenex.quarterback.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer showing text over several lines, wrapped at word boundaries. The row grows to
 * the height the text needs.
 */
public class MultiLineTableRenderer extends JTextArea implements TableCellRenderer {

    public MultiLineTableRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
        setText(value == null ? "" : value.toString());
        // the height for the width of the column
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        int h = getPreferredSize().height;
        if (h > table.getRowHeight(row)) {
            table.setRowHeight(row, h);
        }
        return this;
    }
}
