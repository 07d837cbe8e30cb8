/*
 * Checks that a RowResizingJTable's row height is at least the tallest preferred height among the
 * default renderers of five column classes and the default editors of three, measured on a plain
 * JTable with a null value in cell 0, 0.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** Rows are made tall enough for every default renderer and editor. */
class RowResizingJTableTest {

	@Test
	void constructedTableFitsRowsToTheTallestRendererOrEditor() {
		final RowResizingJTable table=new RowResizingJTable(new DefaultTableModel(2, 1));
		final JTable plain=new JTable(new DefaultTableModel(2, 1));
		int tallest=-1;
		for (final Class<?> cl : new Class<?>[] { Object.class, Number.class, Date.class, Icon.class, Boolean.class }) {
			tallest=Math.max(tallest, plain.getDefaultRenderer(cl).getTableCellRendererComponent(plain, null, false, false, 0, 0).getPreferredSize().height);
		}
		for (final Class<?> cl : new Class<?>[] { Object.class, Number.class, Boolean.class }) {
			tallest=Math.max(tallest, plain.getDefaultEditor(cl).getTableCellEditorComponent(plain, null, false, 0, 0).getPreferredSize().height);
		}
		// The message shows both heights when the row is too low.
		assertTrue(table.getRowHeight()>=tallest, table.getRowHeight()+" < "+tallest);
	}
}
