package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.logic.LogicExpr;

import java.awt.Component;

import javax.swing.JTree;

/**
 * A LogicExprView is a component which can render a LogicExpr node as well as
 * eventually providing an editor for this expression and returning the
 * modified expression.
 * 
 * The view is used by the LogicExprTreeCellEditor to get the displayable
 * string, to check for editability, and to get a component which serves as
 * editor component.
 * 
 * Views are looked up by the LogicExprEditor for the class of the expression.
 * 
 *
 */
public interface LogicExprView {

	/**
	 * 
	 * @param logicExpr the node to get the node rendered
	 * @return the node's rendered string
	 */
	String getRenderableString(LogicExpr logicExpr);

	/**
	 * Asked by LogicExprTreeCellEditor.isCellEditable only on a mouse click. False keeps the node
	 * from being edited by clicking, and keys never start editing.
	 */
	boolean isEditable(LogicExpr logicexpr);

	/**
	 * Returns the editor component for the given expression.
	 * @param maineditor
	 * @param tree
	 * @param logicExpr
	 * @param isSelected
	 * @param expanded
	 * @param leaf
	 * @param row
	 * @return the editor component
	 */
	
	Component getTreeCellEditorComponent(LogicExprTreeCellEditor maineditor, final JTree tree, LogicExpr logicExpr,
			boolean isSelected, boolean expanded, boolean leaf, int row);

	
	/**
	 * Called to stop editing, e.g. for text input fields when Enter is pressed.
	 * @return false if the expression is invalid and the cell editor should not stop
	 */
	boolean stopCellEditing();

	
	/**
	 * Returns the edited value after editing stopped.
	 * @return the edited value
	 */
	Object getCellEditorValue();
}
