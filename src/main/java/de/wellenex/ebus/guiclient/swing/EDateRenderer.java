/*
 * Draws a date in a JTable cell by reconfiguring one shared date field for each cell it is asked
 * to paint. Colors come from the look-and-feel table keys according to selection. A focused cell
 * gets the focus border and, when editable, focus colors that override the selection colors.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.XDate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**********************************************************************
 * Element for displaying a date in a JTable.
 **********************************************************************/

public class EDateRenderer extends EBuSDateField
		implements TableCellRenderer
{
	/**
	 * Shared one-pixel empty border for cells without focus.
	 */
	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// Unselected cells get a null background, so the field takes its parent's background.
		setBackground(isSelected
				? ((Color) UIManager.get("Table.selectionBackground"))
				: null);
		setForeground(isSelected
				? ((Color) UIManager.get("Table.selectionForeground"))
				: table.getForeground());
		if (hasFocus) {
			setBorder(UIManager
					.getBorder(
							"Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row,
					column)) {
				// Applied after the selection colors, so an editable focused cell shows focus
				// colors even when selected.
				super.setForeground(
						UIManager.getColor("Table.focusCellForeground"));
				super.setBackground(
						UIManager.getColor("Table.focusCellBackground"));
			}
		} else {
			setBorder(noFocusBorder);
		}

		// Null or any non-XDate value shows as an invalid date; every call resets the date so the
		// shared field never carries over another cell's value.
		if ((value != null) && (value instanceof XDate)) {
			setDate((XDate) value);
		} else {
			invaliDate();
		}

		return this;
	}

}
