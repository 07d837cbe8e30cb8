/*
 * Checks the validation that IBANTableCellEditor runs in stopCellEditing. A grouped, lower-case
 * IBAN with valid check digits is accepted and normalised, and the same IBAN with wrong check
 * digits is refused. Each editor is built on a one-row IBAN, BIC and BANKNAME table with its row
 * selected.
 */
package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.swing.MapListTableModel;

import java.util.HashMap;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IBANTableCellEditorTest {

	@BeforeAll
	static void headless() {
		// Set before any JTable is built, so that the tests create their tables without needing a
		// display.
		System.setProperty("java.awt.headless", "true");
	}

	private static IBANTableCellEditor editorOnTable() {
		final MapListTableModel model = new MapListTableModel(new String[] {"IBAN", "BIC", "BANKNAME"});
		model.add(new HashMap<>());
		final JTable table = new JTable(model);
		table.setRowSelectionInterval(0, 0);
		// no BIC in the row: the bank name is cleared without asking the server
		return new IBANTableCellEditor(null, table);
	}

	@Test
	void acceptsValidIbanWrittenInGroups() {
		final IBANTableCellEditor editor = editorOnTable();
		editor.getTableCellEditorComponent(new JTable(), "de89 3704 0044 0532 0130 00", true, 0, 0);
		assertTrue(editor.stopCellEditing());
		// Spaces are removed and letters upper-cased, so de89 3704 0044 0532 0130 00 becomes
		// DE89370400440532013000.
		assertEquals("DE89370400440532013000", editor.getCellEditorValue());
	}

	@Test
	void refusesIbanWithWrongCheckDigits() {
		final IBANTableCellEditor editor = editorOnTable();
		// The same digits with check digits 88 in place of 89, which fails the standard IBAN
		// mod-97 check.
		editor.getTableCellEditorComponent(new JTable(), "DE88 3704 0044 0532 0130 00", true, 0, 0);
		assertFalse(editor.stopCellEditing());
	}
}
