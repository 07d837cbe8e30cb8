package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.NumberedString;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number (NS index) by the name the NumberedStringComboBoxModel holds for it; -1, the
 * number of no entry (e.g. a new row's unset reference), shows as an empty cell.
 */
public class NSLMTableCellRenderer extends DefaultTableCellRenderer {

    private final NumberedStringComboBoxModel model;

    public NSLMTableCellRenderer(NumberedStringComboBoxModel model) {
        this.model = model;
    }

    @Override
    protected void setValue(Object value) {
        NumberedString ns = null;
        if (value instanceof Number) {
            ns = model.getNSbyNSIdx(((Number) value).intValue());
        } else if (value instanceof NumberedString) {
            ns = (NumberedString) value;
        }
        setText(ns != null ? ns.getName() : value == null || value.equals(-1) ? "" : value.toString());
    }
}
