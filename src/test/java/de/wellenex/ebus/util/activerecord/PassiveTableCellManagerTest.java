/*
 * Checks that PassiveTableCellManager.addTo puts a renderer on the INVOICEID column of a JTable.
 * The table has already built its columns from a PassiveTableModel of FuelChargeInvoice.
 */
package de.wellenex.ebus.util.activerecord;

import static org.junit.jupiter.api.Assertions.assertSame;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.Test;

/** Renderers given to a table of passive models. */
class PassiveTableCellManagerTest {

	@Test
	void aRendererReachesTheColumnsOfATableAlreadyShown() {
		final PassiveTableModel<FuelChargeInvoice> model=new PassiveTableModel<>(FuelChargeInvoice.class);
		final JTable table=new JTable(model);
		final TableCellRenderer renderer=new DefaultTableCellRenderer();
		PassiveTableCellManager.addTo(table, "INVOICEID", renderer);
		// The column is found through the model's index for its name.
		assertSame(renderer, table.getColumnModel().getColumn(model.getColumnIndex("INVOICEID")).getCellRenderer());
	}
}
