// Stand-in for com.sun.tsc.JTreeTable from Sun's "TreeTable" Swing example, which no Maven
// repository serves under this package. Written from its callers (MapListTreeTableModel,
// MapListTreeTableSorter, BookingSearchPanel, BillItemTreeFrame, PaymentBillRelationPanel).
package com.sun.tsc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTable that shows a tree in the column whose class is <code>TreeTableModel.class</code>.
 * Row i of the table is row i of the tree, the table selection is the tree selection, and clicks
 * into the tree column reach the tree, so they expand and collapse nodes.
 */
public class JTreeTable extends JTable {

	/**
	 * The tree, which also paints the tree column.
	 */
	protected TreeTableCellRenderer tree;

	private ListToTreeSelectionModelWrapper selectionWrapper;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();
		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// One selection for both: the table's list selection is kept by the tree's selection model.
		selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		// Tree lines run from row to row without gaps.
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
	}

	/**
	 * A change of the rows (a node expanded or collapsed, new data) keeps the selected tree
	 * nodes: the table would clear its selection, so the selected rows are found again from them.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (selectionWrapper == null) {
			super.tableChanged(e);
			return;
		}
		selectionWrapper.updatingListSelectionModel = true;
		try {
			super.tableChanged(e);
		} finally {
			selectionWrapper.updatingListSelectionModel = false;
		}
		selectionWrapper.resetRowSelection();
	}

	/**
	 * Table and tree keep the same row height, so table row i lies over tree row i.
	 */
	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree as renderer of the tree column: for row r it paints itself shifted up by r rows.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		protected int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		@Override
		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		/**
		 * The tree is as high as the whole table.
		 */
		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Editor of the tree column: it never edits, but hands mouse events to the tree.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			return tree;
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				for (int column = getColumnCount() - 1; column >= 0; column--) {
					if (getColumnClass(column) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						// The tree starts at the left edge of its column and at the top of the table.
						MouseEvent forTree = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
								me.getX() - getCellRect(0, column, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger(), me.getButton());
						tree.dispatchEvent(forTree);
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Tree selection model whose row selection is the table's list selection: a table selection
	 * selects the tree paths of its rows, and expanding or collapsing moves the selected rows with
	 * their paths.
	 */
	public class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

		/**
		 * Set while one side updates the other, so the update does not echo back.
		 */
		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			getListSelectionModel().addListSelectionListener(e -> updateSelectedPathsFromSelectedRows());
		}

		public ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					clearSelection();
					if (min != -1 && max != -1) {
						for (int row = min; row <= max; row++) {
							if (listSelectionModel.isSelectedIndex(row)) {
								TreePath path = tree.getPathForRow(row);
								if (path != null) {
									addSelectionPath(path);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}
}
