/*
 * Places a tree-table model in a JTreeTable inside a scroll pane. The root is hidden, so its
 * children appear as top-level rows, each with its own expand handle. Several unrelated rows can
 * be selected at once.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.misc.MapListTreeTableModel;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;

import com.sun.tsc.JTreeTable;

import de.wellenex.ebus.guiclient.EBuSPanel;

import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

public class PaymentBillRelationPanel extends EBuSPanel {

	private JTreeTable table;

	public PaymentBillRelationPanel(MapListTreeTableModel m) {
		setupGUI(m);
	}

	private void setupGUI(MapListTreeTableModel model) {
		setLayout(GBC.gbl);

		// Table

		table = new JTreeTable(model);
		table.getTree().setRootVisible(false);
		table.getTree().setShowsRootHandles(true);
		table.getTree().getSelectionModel()
							   .setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// The model installs its own tree cell renderer on the table, so this call needs the table
		// already constructed.
		model.setTreeCellRendererForTreeTable(table);
		TableCellSizeAdjustor.adjustorForTable(table, 7);

		final JScrollPane sp = new JScrollPane(table);
		add(sp, GBC.expandingtableC);
	}

	public JTreeTable getTable() {
		return table;
	}
}
