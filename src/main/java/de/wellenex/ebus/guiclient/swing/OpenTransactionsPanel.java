/*
 * Shows the given table model in a sortable, scrolled table. Beneath it sits a row holding a
 * label, a read-only sum field and a caller-supplied emphasis text. The sum field only changes
 * when the caller passes a total to setOpenValue.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.util.CommonFormatters;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class OpenTransactionsPanel extends EBuSPanel {

	JTable table;
	JTextField sumField;

	public OpenTransactionsPanel(TableModel m, String emphasis) {
		setupGUI(m, emphasis);
	}

	private void setupGUI(TableModel model, String emphasis) {

		setLayout(GBC.gbl);

		// Table

		table = new JTable(model);
		TableCellSizeAdjustor.adjustorForTable(table, 7);
		MapListTableSorter.addTo(table);
		final JScrollPane sp = new JScrollPane(table);

		add(sp, GBC.expandingtableC);

		sumField = new JTextField();
		sumField.setColumns(7);
		// Pinning the minimum to the preferred size keeps the layout from squeezing the
		// seven-column field smaller when space runs short.
		sumField.setMinimumSize(sumField.getPreferredSize());
		sumField.setEditable(false);

		JPanel bp = new JPanel();
		bp.add(TOM.makeJLabel(rb, "label.sum"));
		bp.add(sumField);

		// The emphasis string is shown verbatim after the sum field.
		final JLabel moreBottomLabel = new JLabel(emphasis);
		bp.add(moreBottomLabel);

		add(bp, GBC.rnorthwestfillC);
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * The total is formatted with the shared price formatter and shown without a currency, unlike
	 * the table cells.
	 */
	public void setOpenValue(double d) {
		sumField.setText(CommonFormatters.getPriceFormatter().format(d));
	}
}
