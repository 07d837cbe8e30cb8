// Stand-in for com.sun.tsc.TreeTableModelAdapter from Sun's "TreeTable" Swing example, which no
// Maven repository serves under this package. Written from its callers (JTreeTable,
// MapListTreeTableSorter, TableColumnSorter, BookingSearchPanel).
package com.sun.tsc;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table model over a {@link TreeTableModel}: row i is the node the tree shows in its row i, so
 * the row count follows the expanded nodes.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private final JTree tree;

	private final TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		// Expanding or collapsing a node adds or removes rows.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});

		// The table is told later on the event thread, when the tree has taken the change in too
		// and answers the new rows. A structure change may bring new columns (a new header), so
		// the table re-reads its columns then.
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				SwingUtilities.invokeLater(() -> fireTableDataChanged());
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				SwingUtilities.invokeLater(() -> fireTableDataChanged());
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				SwingUtilities.invokeLater(() -> fireTableDataChanged());
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				SwingUtilities.invokeLater(() -> fireTableStructureChanged());
			}
		});
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	/**
	 * The tree node shown in the given row, or null for a row the tree does not show.
	 */
	protected Object nodeForRow(int row) {
		TreePath path = tree.getPathForRow(row);
		return path == null ? null : path.getLastPathComponent();
	}

	@Override
	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return treeTableModel.getColumnClass(column);
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object node = nodeForRow(row);
		return node == null ? null : treeTableModel.getValueAt(node, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		Object node = nodeForRow(row);
		return node != null && treeTableModel.isCellEditable(node, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Object node = nodeForRow(row);
		if (node != null) {
			treeTableModel.setValueAt(value, node, column);
		}
	}
}
