/*
 * A default table cell renderer whose subclasses convert each cell value through format before it
 * is displayed.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class FormattableTableCellRenderer extends DefaultTableCellRenderer
		implements SwingConstants {

	public FormattableTableCellRenderer() {
		super();
	}

	/**
	 * alignment takes a SwingConstants value such as LEFT, CENTER or RIGHT.
	 */
	public FormattableTableCellRenderer( final int alignment ) {
		this();
		this.setHorizontalAlignment( alignment );
	}

	@Override
	public Component getTableCellRendererComponent( final JTable table, Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column ) {
		// If format throws a ClassCastException, the cell shows the unformatted value instead.
		try {
			value = format( value );
		} catch ( final ClassCastException e ) {
		}
		return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
	}

	public abstract Object format( Object o );
}
