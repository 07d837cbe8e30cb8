// Stand-in for com.sun.tsc.AbstractTreeTableModel from Sun's "TreeTable" Swing example, which no
// Maven repository serves under this package. Written from its callers (MapListTreeTableModel).
package com.sun.tsc;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Base of tree table models: keeps the tree model listeners and fires their events. The subclass
 * supplies the root, the children and the column values.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected final EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel() {
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * The tree column is editable, so that its editor can hand mouse clicks to the tree; all other
	 * columns are read only.
	 */
	@Override
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
	}

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = null;
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			if (e == null) {
				e = new TreeModelEvent(source, path, childIndices, children);
			}
			l.treeNodesChanged(e);
		}
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = null;
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			if (e == null) {
				e = new TreeModelEvent(source, path, childIndices, children);
			}
			l.treeStructureChanged(e);
		}
	}
}
