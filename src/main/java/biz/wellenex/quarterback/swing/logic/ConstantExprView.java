/*
 * Labels constant expression nodes with localised true or false text, and any other node with a
 * fixed placeholder.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.ConstantExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import java.util.ResourceBundle;

/**
 * Uses rendering strings "true", "false".
 *
 *
 **/
public class ConstantExprView extends RenderOnlyExprView {

	public ConstantExprView() {
	}

	private final ResourceBundle rb = RB.getBundle(this);

	@Override
	public String getRenderableString(LogicExpr le) {
		// The constant's value is read by calling test with null, and that result picks the bundle
		// key.
		if (le instanceof ConstantExpr)
			return RB.getString(rb, le.test(null) ? "node.true"
			    : "node.false");
		return "??? (CEV)";
	}
}
