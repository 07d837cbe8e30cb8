// Stand-in for com.sun.tsc.TreeTableModel, the tree table model of Sun's "TreeTable" Swing
// example, which no Maven repository serves under this package. Written from its callers.
package com.sun.tsc;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values. The column whose class is
 * <code>TreeTableModel.class</code> shows the tree itself in a {@link JTreeTable}.
 */
public interface TreeTableModel extends TreeModel {

	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
