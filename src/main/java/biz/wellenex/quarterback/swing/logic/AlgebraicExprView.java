/*
 * Turns a logic expression node into a localised label chosen by its class: AND, OR and NOT nodes
 * get strings from the resource bundle, and any other node gets a fixed placeholder.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.NOTExpr;
import biz.wellenex.quarterback.util.logic.ORExpr;

import java.util.ResourceBundle;

/**
 * Uses rendering strings "and" ,"or", "not".
 *
 *
 **/
public class AlgebraicExprView extends RenderOnlyExprView {

	public AlgebraicExprView() {
	}

	private final ResourceBundle rb = RB.getBundle(this);

	@Override
	public String getRenderableString(LogicExpr le) {
		if (le instanceof ANDExpr)
			return RB.getString(rb, "node.and");
		if (le instanceof ORExpr)
			return RB.getString(rb, "node.or");
		if (le instanceof NOTExpr)
			return RB.getString(rb, "node.not");
		// Reached for any other node type; the placeholder is not localised.
		return "??? (AEV)";
	}
}
