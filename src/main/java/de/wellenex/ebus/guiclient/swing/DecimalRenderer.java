/*
 * Renders numeric table cells right-aligned, using one DecimalFormat that the constructor builds
 * from a fraction-digit count and an optional unit text. Each cell value is converted to double
 * and formatted.
 */
package de.wellenex.ebus.guiclient.swing;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalRenderer extends DefaultTableCellRenderer
{
    /**
     * Built once per renderer and reused for every cell it paints.
     */
    private final DecimalFormat formatter;

    public DecimalRenderer()
    {
        this(2, null);
    }

    public DecimalRenderer( int i )
    {
        this(i, null);
    }

    public DecimalRenderer( int i, String einheit )
    {// Nachkommastellen
        // A negative count is clamped to 0, giving "###,##0" with no fraction digits. For
        // example, 2 gives "###,##0.00", which renders 1234.5 as "1,234.50" in an English locale.
        if (i < 0)
        {
            i = 0;
        }

        StringBuilder format = new StringBuilder("###,##0"); //NOI18N
        format.append(i > 0 ? "." : "").append("0".repeat(i)); //NOI18N
        if (einheit != null)
        {
            // The unit is wrapped in single quotes so DecimalFormat prints it as literal text; 1
            // and "kWh" give "###,##0.0' kWh'", rendering 1234.5 as "1,234.5 kWh" in an English
            // locale.
            format.append("' ").append(einheit).append("'").toString(); //NOI18N
        }
        this.formatter = new DecimalFormat(format.toString());
    }

    @Override
    public Component getTableCellRendererComponent( JTable jtm, Object value, boolean isSelected, boolean hasFocus, int row, int col )
    {
        // The superclass sets up colours and a plain-text version of value first, which stays
        // visible if formatting fails.
        Component comp = super.getTableCellRendererComponent(jtm, value, isSelected, hasFocus, row, col);
        // A value that is not a Number, including null, makes the cast throw; the trace is
        // printed, and the cell keeps the superclass text without the right alignment.
        try
        {
            ((DefaultTableCellRenderer) comp).setText(formatter.format(((Number) value).doubleValue()));
            ((DefaultTableCellRenderer) comp).setHorizontalAlignment(SwingConstants.RIGHT);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return comp;
    }
}
