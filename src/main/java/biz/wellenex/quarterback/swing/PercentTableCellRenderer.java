/*
 * Renders numeric table cells right-aligned as a percentage in the default locale's number format.
 * The value is shown as is, not multiplied by 100.
 */
package biz.wellenex.quarterback.swing;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number as percentage, e.g. 42 as "42 %".
 */
public class PercentTableCellRenderer extends DefaultTableCellRenderer {

    private final NumberFormat format = NumberFormat.getNumberInstance();

    public PercentTableCellRenderer() {
        // Rounds to one fraction digit, so 12.36 gives "12.4 %" in a locale with a decimal point.
        format.setMaximumFractionDigits(1);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) + " %" : value == null ? "" : value.toString());
    }
}
