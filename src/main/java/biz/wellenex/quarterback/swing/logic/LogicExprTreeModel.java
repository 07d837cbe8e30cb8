package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.logic.AlgebraicExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.NOTExpr;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel over a LogicExpr tree. A NOTExpr has at most one child, an AlgebraicExpr a list of
 * expressions, and every other expression is a leaf. An empty tree is shown as the single
 * Null.NULL node. Edits change the expressions in place and then fire an event.
 */
public class LogicExprTreeModel implements TreeModel {
	private LogicExpr rootexpr = null; // null ==> Null.NULL

	private final EventListenerList listeners = new EventListenerList();

	/**
	 * 
	 * @return the current LogicExpr at the Root, or Null.NULL if none
	 */
	public Object getRoot() {
		return rootexpr == null ? Null.NULL : rootexpr;
	}

	public void setRoot(LogicExpr newroot) {
		// A Null root is stored as null, so getRoot maps every empty tree to Null.NULL.
		rootexpr = (newroot instanceof Null) ? null : newroot;

		scanChildren();

		fireTreeStructureChangedFromRoot();
	}

	private void scanChildren() {
		if (rootexpr != null) {
			scanChildrenRecursive(rootexpr);
		}
	}

	private void scanChildrenRecursive(LogicExpr current) {
		if (current instanceof NOTExpr) {
			scanChildrenRecursive(((NOTExpr) current).getChild());
		} else if (current instanceof AlgebraicExpr) {
			for (LogicExpr child : ((AlgebraicExpr) current).getExpressions()) {
				scanChildrenRecursive(child);
			}
		}
	}

	public int getChildCount(Object parent) {
		if (parent == null || parent instanceof Null) {
			return 0;
		} else if (parent instanceof NOTExpr) {
			// isLeaf is false for a NOTExpr even without a child, so it shows as an empty branch.
			return ((NOTExpr) parent).getChild() != null ? 1 : 0;
		} else if (parent instanceof AlgebraicExpr) {
			return ((AlgebraicExpr) parent).getExpressions().size();
		} else {
			return 0; // all other node are considered leaf nodes
		}
	}

	/**
	 * Leaf status depends on the type only. An empty AlgebraicExpr is still a branch.
	 */
	public boolean isLeaf(Object node) {
		return !(node instanceof NOTExpr || node instanceof AlgebraicExpr);
	}

	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}

	public Object getChild(Object parent, int index) {
		if (parent == null)
			return null;
		else if (parent instanceof NOTExpr) {

			return (index != 0) ? null : ((NOTExpr) parent).getChild();
		} else if (parent instanceof AlgebraicExpr) {
			// An index outside the list throws from List.get.
			return ((AlgebraicExpr) parent).getExpressions().get(index);
		} else
			return null;
	}

	
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null)
			return -1;
		else if (parent instanceof NOTExpr) {
			return child.equals(((NOTExpr) parent).getChild()) ? 0 : -1;
		} else if (parent instanceof AlgebraicExpr) {
			// indexOf matches by equals, so of two equal siblings the first position is returned.
			return ((AlgebraicExpr) parent).getExpressions().indexOf(child);
		} else
			return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		// nothing to do (i.e. editor in tree)
	}

	// notify listeners that the expression structure beneath the root has changed
	protected void fireTreeStructureChangedFromRoot() {
		TreeModelEvent event = new TreeModelEvent(this, new Object[] { getRoot() });
		Object[] listeners = this.listeners.getListenerList();
		// EventListenerList stores class/listener pairs. Stepping back by two visits listeners in
		// reverse order of adding.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(event);
		}
	}

	// notify listeners that the expression structure beneath these TreePath
	// components has changed
	protected void fireTreeStructureChangedForPath(TreePath path) {
		TreeModelEvent event = new TreeModelEvent(this, path);
		Object[] listeners = this.listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(event);
		}
	}

	protected void fireTreeNodeInserted(TreePath parentpath, int index, LogicExpr newchild) {
		TreeModelEvent event = new TreeModelEvent(this, parentpath, new int[] { index }, new Object[] { newchild });
		Object[] listeners = this.listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeNodesInserted(event);
		}
	}

	/**
	 * Adds a new LogicExpr to the tree model at the position given by the treePath
	 * argument.
	 * 
	 * In case that the object currently at path is
	 * <ul>
	 * <li>The tree model's Null.NULL node: set newchild as the only tree node and
	 * fire the TreeStructureChanged event
	 * <li>An AlgebraicExpr: add newchild to the list of expressions
	 * <li>A NOTExpr without a child: set newchild as the new child of
	 * the NOTExpr
	 * </ul>
	 * 
	 * @param path
	 * @param newchild
	 */
	public void addLogicExpr(TreePath path, LogicExpr newchild) {
		// A null path changes nothing.
		if (path == null)
			return;

		Object node = path.getLastPathComponent();

		if (node instanceof Null) {
			setRoot(newchild);
			fireTreeStructureChangedFromRoot();
		} else if (node instanceof AlgebraicExpr) {
			List<LogicExpr> siblings = ((AlgebraicExpr) node).getExpressions();
			siblings.add(newchild);

			// The child was appended, so its index is size - 1. Example: a third child gets index
			// 2.
			fireTreeNodeInserted(path, siblings.size() - 1, newchild);
		} else if (node instanceof NOTExpr && ((NOTExpr) node).getChild() == null) {
			((NOTExpr) node).setChild(newchild);

			fireTreeNodeInserted(path, 0, newchild);
		}

	}

	/**
	 * 
	 * Inserting a LogicExpr at the specified path has a different semantic meaning
	 * than adding a LogicExpr at the current path. Insert is always relative to the
	 * target node referred to by the TreePath, while adding an new LogicExpr can
	 * have different meanings, depending on the context.
	 * 
	 * Inserting a LogicExpr at an existing LogicExpr does have the only effectual
	 * meaning if the new insertExpr can contain the target expr (i.e. the insertExpr
	 * is a NOTExpr or an AlgebraicExpr)
	 * 
	 * If the target node is the Null node, the new insertExpr replaces Null as root
	 * node, otherwise the insertExpr takes the target expr by putting it inside the
	 * insertExpr. Finally the parent expr of the target node has to adjust the
	 * target reference to the new insertExpr.
	 * 
	 * No change performed in case that
	 * <ul>
	 * <li>The insertExpr does not implement a child-container instance of NOTExpr
	 * or AlgebraicExpr
	 * </ul>
	 * 
	 * insertExpr only specifies the type of the new node. The target node is
	 * referenced by path, for Null.NULL-Node, no conversion is performed.
	 * 
	 * 
	 * @param path       target for insert
	 * @param insertExpr new LogicExpr to be inserted at path
	 */
	public void insertLogicExpr(TreePath path, LogicExpr insertExpr) {
		if (path == null)
			return;

		Object node = path.getLastPathComponent();

		if (node instanceof Null) {
			setRoot(insertExpr);
			fireTreeStructureChangedFromRoot();
		} else {
			// The target is wrapped in insertExpr. Example: inserting a NOTExpr at B in AND(A,B)
			// gives AND(A,NOT(B)).
			LogicExpr targetexpr = (LogicExpr) node;

			// relink: put LogicExpr node at specified path in the new expr
			if (insertExpr instanceof AlgebraicExpr)
				((AlgebraicExpr) insertExpr).getExpressions().add(targetexpr);
			else if (insertExpr instanceof NOTExpr)
				((NOTExpr) insertExpr).setChild(targetexpr);
			else
				return;

			// Relinking comes before this check, so a non-container insertExpr has returned above
			// without touching the tree.
			if (path.getPathCount() == 1) // target is the root: new node becomes the root
			{
				setRoot(insertExpr);
				fireTreeStructureChangedFromRoot();
			} else {
				// relink parent node from target node to new insert node
				LogicExpr parentnode = (LogicExpr) path.getPathComponent(path.getPathCount() - 2);

				if (parentnode instanceof AlgebraicExpr) {
					// replace target expr by insertExpr in Alegbraic expr parent
					List<LogicExpr> subnodes = (((AlgebraicExpr) parentnode).getExpressions());
					// Replacing at the same index keeps sibling order: wrapping B in AND(A,B,C)
					// gives AND(A,OR(B),C). indexOf and remove match by equals.
					int pos = subnodes.indexOf(targetexpr);
					subnodes.remove(pos);

					subnodes.add(pos, insertExpr);
				} else if (parentnode instanceof NOTExpr)
					((NOTExpr) parentnode).setChild(insertExpr);
				else
					throw new IllegalStateException("error.invalidgrandparentnodetype");

				// fire event to update tree from that parent node to the root
				// (as listed from left to right front beginning of path array)

				Object[] subpath = new Object[path.getPathCount() - 1];
				// The event goes to the parent's path (path without its last element), since the
				// parent's child list changed.
				for (int i = 0; i < path.getPathCount() - 1; i++)
					subpath[i] = path.getPathComponent(i);

				fireTreeStructureChangedForPath(new TreePath(subpath));

			}
		}

	}

	/**
	 * Drops the entry at the TreePath path an replaces it in the tree by the
	 * children of it. In case that the tree path is one single non-leaf node (e.g.
	 * a root node), a new root node is created from the children of the node as
	 * specified by the getFirst method (AlgebraicExpr), getChild() (NOTExpr), or
	 * Null.NULL-Object is inserted in case that there are no children specified.
	 * 
	 * 
	 * @param path
	 */

	public void dropLogicExpr(TreePath path) {

		// parentparent == null if path==1
		// in that case the first child of the dropped node becomes the new root

		LogicExpr parentparent = (path.getPathCount() > 1) ? (LogicExpr) path.getPathComponent(path.getPathCount() - 2)
				: null;
		// A dropped leaf has no children: parentlist and newelem stay null, so it is just removed,
		// or the tree becomes empty if it was the root.
		LogicExpr recentparent = (LogicExpr) path.getLastPathComponent();

		List<LogicExpr> parentlist = null;

		LogicExpr newelem = null; // first child, used where only one element can be placed
									// at the location of recentparent (new root or NOTExpr parent);
									// an AlgebraicExpr parent takes all children from parentlist
		if (recentparent instanceof AlgebraicExpr) {
			parentlist = ((AlgebraicExpr) recentparent).getExpressions();
			if (parentlist.size() > 0)
				newelem = parentlist.getFirst();

			// An empty expression list is treated like no children.
			if (parentlist.size() == 0)
				parentlist = null;

		} else if (recentparent instanceof NOTExpr) {
			newelem = ((NOTExpr) recentparent).getChild();

			// The NOTExpr's child is wrapped in a list so an AlgebraicExpr grandparent can take it
			// like other children.
			parentlist = new LinkedList<>();

			if (newelem != null)
				parentlist.add(newelem);
		}

		if (parentparent == null) // set new root node
		{
			// Only the first child survives as the new root: dropping root OR(A,B) leaves A. With
			// no child, setRoot(null) shows Null.NULL.
			setRoot(newelem);

			fireTreeStructureChangedFromRoot();
		} else {
			// predecessor: link as child node of a NOTExpr or drop from an Algebraic Expression
			if (parentparent instanceof AlgebraicExpr) {		
				List<LogicExpr> subnodes = ((AlgebraicExpr) parentparent).getExpressions();
				subnodes.remove(recentparent);
				// Children are appended at the end, not at the dropped node's position: dropping
				// OR(B,C) from AND(A,OR(B,C),D) gives AND(A,D,B,C).
				if (parentlist != null)
					subnodes.addAll(parentlist);
			} else if (parentparent instanceof NOTExpr)
				((NOTExpr) parentparent).setChild(newelem);

			// The event goes to the parent's path, as in insertLogicExpr.
			Object[] subpath = new Object[path.getPathCount() - 1];
			for (int i = 0; i < path.getPathCount() - 1; i++)
				subpath[i] = path.getPathComponent(i);

			fireTreeStructureChangedForPath(new TreePath(subpath)); 
		}
	}
}
