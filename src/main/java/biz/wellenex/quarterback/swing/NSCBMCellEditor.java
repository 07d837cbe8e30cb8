/*
 * Edits a table cell that holds an entry number with a combo box over the given model. Editing
 * starts by selecting that number in the model and ends by reading the selected number back.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor choosing an entry of a NumberedStringComboBoxModel. The cell value is the
 * entry's number (NS index).
 */
public class NSCBMCellEditor extends DefaultCellEditor {

    private final NumberedStringComboBoxModel model;

    public NSCBMCellEditor(NumberedStringComboBoxModel model) {
        super(new JComboBox<String>(model));
        this.model = model;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (value instanceof Number) {
            model.setSelectedItem(((Number) value).intValue());
        }
        return c;
    }

    @Override
    public Object getCellEditorValue() {
        int nr = model.getNSSelectedIndex();
        // Gives null only when nothing is selected; an entry whose number is -1 still gives -1
        // rather than null.
        return nr < 0 && model.getGUISelectedIndex() < 0 ? null : nr;
    }
}
