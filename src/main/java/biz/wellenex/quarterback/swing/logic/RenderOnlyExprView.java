/*
 * Base for views that can only display an expression. Subclasses supply only getRenderableString,
 * while these final methods make every node non-editable, with no editor component and no value.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.logic.LogicExpr;

import java.awt.Component;

import javax.swing.JTree;

/***
 * View for Logic Expressions which are only capable of being rendered, and not editable.
 * 
 *
 */
public abstract class RenderOnlyExprView implements LogicExprView 
{

	@Override
	public final Component getTreeCellEditorComponent(LogicExprTreeCellEditor maineditor, JTree tree, LogicExpr logicExpr,
			boolean isSelected, boolean expanded, boolean leaf, int row) 
	{
		return null;
	}

	@Override
	public final Object getCellEditorValue() {
		return null;
	}

	@Override
	public final boolean isEditable(LogicExpr logicexpr) {
		return false;
	}

	/**
	 * Returning true means a stop never blocks, so LogicExprTreeCellEditor still fires its events.
	 */
	@Override
	public final boolean stopCellEditing() {
		return true;
	}

}
