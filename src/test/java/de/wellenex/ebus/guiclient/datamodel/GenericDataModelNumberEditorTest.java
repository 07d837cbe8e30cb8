/*
 * Checks, on the Swing event thread, that an AreaDataModel bound to a table with a German locale
 * edits NRINORG with an integer editor. That editor refuses letters and decimals but trims spaces,
 * and the table's Double editor reads a comma as the decimal separator.
 */
package de.wellenex.ebus.guiclient.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

/**
 * The number columns of a data model table accept only numbers.
 */
class GenericDataModelNumberEditorTest {

	/**
	 * Types the text into the editor's field for row 0, column 0. If stopCellEditing refuses, the
	 * marker "refused" is returned instead of a value.
	 */
	private static Object edit(JTable table, TableCellEditor editor, String text) {
		final JTextField field = (JTextField) editor.getTableCellEditorComponent(table, null, true, 0, 0);
		field.setText(text);
		return editor.stopCellEditing() ? editor.getCellEditorValue() : "refused";
	}

	@Test
	void numberColumnsRefuseText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final AreaDataModel model = new AreaDataModel(null, null);
			final JTable table = new JTable(model);
			table.setLocale(Locale.GERMANY);
			// Binding installs the column editors that are looked up below.
			model.bindToTable(table);

			// NRINORG is edited with the Integer editor.
			final TableCellEditor nrinorg =
					table.getColumnModel().getColumn(model.getColumnIndex("NRINORG")).getCellEditor();
			assertEquals("refused", edit(table, nrinorg, "12a"));
			assertEquals("refused", edit(table, nrinorg, "1,5"));
			assertEquals(12, edit(table, nrinorg, " 12 "));

			// Double columns read the table's locale.
			final TableCellEditor dbl = table.getDefaultEditor(Double.class);
			assertEquals("refused", edit(table, dbl, "abc"));
			assertEquals(1.5, edit(table, dbl, "1,5"));
		});
	}
}
