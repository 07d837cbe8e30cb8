/*
 * Connects a JTree's cell editing to per-class views. For the node being edited or clicked, it
 * asks maineditor for the LogicExprView registered for that node's class and passes component
 * creation, editability, value retrieval and commit to that view. The view picked in
 * getTreeCellEditorComponent is kept, so later getCellEditorValue and stopCellEditing calls act on
 * it. isCellEditable accepts only mouse events. A successful stop notifies the tree's listeners
 * first and then maineditor.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.logic.LogicExpr;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

public class LogicExprTreeCellEditor implements TreeCellEditor {
	
	private final List<CellEditorListener> listenerlist;

	private final LogicExprEditor maineditor;

	/**
	 * Replaced on every getTreeCellEditorComponent call and null when no view is registered for
	 * the node's class; stop and value calls then do nothing.
	 */
	private LogicExprView view;
	
	public LogicExprTreeCellEditor(LogicExprEditor maineditor) {
		this.maineditor = maineditor;
		this.listenerlist = new ArrayList<>();
	}

	public Component getTreeCellEditorComponent(final JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

		// The node is looked up from the row rather than taken from value, so the view matches the
		// model object at that row.
		Object node = tree.getPathForRow(row).getLastPathComponent();
		view = maineditor.getViewForClass(node == null ? null : node.getClass());

		return view ==null ? null : 
			view.getTreeCellEditorComponent(this, tree, (LogicExpr) node, isSelected, expanded, leaf, row);
	}

	public Object getCellEditorValue() {
		return view == null ? null : view.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject eventObj) {
		if (eventObj instanceof MouseEvent) {
			if (!(((MouseEvent) eventObj).getComponent() instanceof JTree))
				return false;

			final MouseEvent event = (MouseEvent) eventObj;

			final JTree component = (JTree) event.getComponent();
			if (component == null)
				return false;

			// getPathForLocation returns null when the click hits no row; the Optional turns that
			// into a null node, and no view is found for it.
			Object comp = Optional.ofNullable(component.getPathForLocation(event.getX(), event.getY()))
					.map(tp -> tp.getLastPathComponent())
					.orElse(null);
			
			final LogicExprView view = maineditor.getViewForClass(comp == null ? null : comp.getClass());

			return view != null && (comp instanceof LogicExpr) ? view.isEditable((LogicExpr) comp) : false;
		} else
			return false; // Use keys only for selecting

	}

	/**
	 * Returning false tells the tree not to change its selection when editing starts.
	 */
	public boolean shouldSelectCell(EventObject eventObj) {
		return false;
	}

	public boolean stopCellEditing() {
		// If the view rejects its input, this returns false, no one is notified and editing stays
		// open.
		boolean result = view != null && view.stopCellEditing();
		if (result) {
			fireEditingStopped();
			maineditor.fireLogicExprChanged();
		}
		return result;
	}

	/**
	 * The view is not asked to commit, so text typed into it is not applied.
	 */
	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerlist.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerlist.remove(l);
	}

	/**
	 * Each firing creates a single ChangeEvent and only does so when listeners exist; the listener
	 * added last is told first.
	 */
	protected void fireEditingStopped() {
		if (listenerlist.size() > 0) {
			ChangeEvent event = new ChangeEvent(this);
			// notify listeners in reverse order (LIFO)
			for (int i = listenerlist.size() - 1; i >= 0; i--)
				listenerlist.get(i).editingStopped(event);
		}
	}

	protected void fireEditingCanceled() {
		if (listenerlist.size() > 0) {
			ChangeEvent event = new ChangeEvent(this);
			// notify listeners in reverse order (LIFO)
			for (int i = listenerlist.size() - 1; i >= 0; i--)
				listenerlist.get(i).editingCanceled(event);
		}
	}
}
