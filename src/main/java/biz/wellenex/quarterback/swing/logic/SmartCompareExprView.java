/*
 * Panel that edits a SmartCompareExpr inside a tree cell, with a label for its display key and a
 * text field for its values string. getTreeCellEditorComponent loads the expression and remembers
 * the calling cell editor. Pressing Enter in the field calls that editor's stopCellEditing, which
 * calls back into this view's stopCellEditing to parse the text into the expression in place.
 * getRenderableString gives the text shown for non-editing rows.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.SmartCompareExpr;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

public class SmartCompareExprView extends JPanel implements LogicExprView {
	private final JLabel keylabel;
	private final JTextField valuetextfield;

	/**
	 * The expression is changed in place on stop, so getCellEditorValue returns this same
	 * instance.
	 */
	private SmartCompareExpr<?> sce;

	private LogicExprTreeCellEditor maineditor;

	private final ResourceBundle rb = RB.getBundle(this);

	public SmartCompareExprView() {
		super(GBC.gbl);

		add(keylabel = new JLabel(" "), GBC.elemC);

		add(valuetextfield = new JTextField(20), GBC.rhorizelemC);
		// maineditor is read when Enter is pressed, so this reaches the editor set by the most
		// recent getTreeCellEditorComponent call.
		valuetextfield.addActionListener(ae -> maineditor.stopCellEditing());

	}

	public Component getTreeCellEditorComponent(LogicExprTreeCellEditor maineditortmp, JTree tree, LogicExpr pcae,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		maineditor = maineditortmp;

		if (pcae instanceof SmartCompareExpr) {
			sce = (SmartCompareExpr<?>) pcae;

			valuetextfield.setVisible(true);
			keylabel.setText(sce.getDisplayKey());

			valuetextfield.setText(sce.getValuesString());
		} else {
			// For any other type the field is hidden and sce cleared, so a stop commits nothing
			// and the editor value is null.
			sce = null;

			valuetextfield.setVisible(false);
			keylabel.setText("???");
		}

		return this;
	}

	public Object getCellEditorValue() {
		return sce;
	}

	public String getRenderableString(LogicExpr arg0) {
		if (arg0 instanceof SmartCompareExpr) {
			SmartCompareExpr<?> sce = (SmartCompareExpr<?>) arg0;

			// isReady selects between two bundle patterns; the not-ready pattern is formatted with
			// the key only.
			if (sce.isReady())
				return MF.format(RB.getString(rb, "node.smartcompare"), sce.getDisplayKey(), sce.getValuesString());
			else
				return MF.format(RB.getString(rb, "node.smartcompare.notready"), sce.getDisplayKey());

		} else
			return "??? (SCEV)";
	}

	public boolean isEditable(LogicExpr arg0) {
		return true;
	}

	/**
	 * A parse failure returns false, so the cell editor neither fires nor closes and the user can
	 * correct the text.
	 */
	public boolean stopCellEditing() {
		try {
			if (sce != null)
				// may fail with illegalArgumentException
				sce.setValuesString(valuetextfield.getText());

			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
