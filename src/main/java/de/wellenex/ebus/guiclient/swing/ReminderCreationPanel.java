/*
 * Builds a reminder-creation form from caller-supplied models. It holds a reminder type choice, a
 * letter paper choice, a fee value and fee comment, and sortable tables of the reminded bills and
 * items. Controlling code reaches each widget through the getters. Whether the fee fields are
 * enabled depends on two flags: they are enabled only while both the whole panel and the fee
 * fields are switched on, whichever of the two setters was called last.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;

import de.wellenex.ebus.guiclient.EBuSPanel;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class ReminderCreationPanel extends EBuSPanel {

	private JComboBox<String> reminderTypeCombBox;
	private JComboBox<String> letterPaperComboBox;
	private NumericTextField feeValueField;
	private JTable billTable, itemTable;
	private JTextField feeCommentField;
	/**
	 * Requested state of the fee fields alone, remembered even while the whole panel is disabled.
	 */
	private boolean feeFieldsEnabled = true;
	/**
	 * Last value passed to setEnabled; gates whether turning the fee fields on takes effect.
	 */
	private boolean allEnabled = true;

	public ReminderCreationPanel(TableModel billModel,
								 TableModel itemModel,
								 ComboBoxModel<String> reminderTypeModel,
								 ComboBoxModel<String> letterPaperModel,
								 String moneyTitle) {

		setupGUI(billModel,
				 itemModel,
				 reminderTypeModel,
				 letterPaperModel,
				 moneyTitle);
	}

	private void setupGUI(TableModel billModel,
						  TableModel itemModel,
						  ComboBoxModel<String> reminderTypeModel,
						  ComboBoxModel<String> letterPaperModel,
						  String moneyTitle) {

		setLayout(GBC.gbl);

		// reminder type

		reminderTypeCombBox = new JComboBox<>(reminderTypeModel);
		add(TOM.makeLinkedJLabel(rb,
								 "reminderType.label",
								 reminderTypeCombBox),
			GBC.elemC);
		add(reminderTypeCombBox, GBC.rhorizelemC);

		// letter paper

		letterPaperComboBox = new JComboBox<>(letterPaperModel);
		add(TOM.makeLinkedJLabel(rb,
								 "letterPaper.label",
								 letterPaperComboBox),
			GBC.elemC);
		add(letterPaperComboBox, GBC.rhorizelemC);

		// fee value

		feeValueField = new NumericTextField(7, true);
		add(TOM.makeLinkedJLabel(rb, "feeValue.label", feeValueField),
			GBC.elemC);
		add(feeValueField, GBC.horizelemC);
		// moneyTitle is shown verbatim next to the fee value field.
		final JLabel moneyLabel = new JLabel(moneyTitle);
		add(moneyLabel, GBC.relemC);

		// fee comment
		feeCommentField = new JTextField();

		add(TOM.makeLinkedJLabel(rb, "feeComment.label", feeCommentField),
			GBC.elemC);
		add(feeCommentField, GBC.rhorizelemC);

		// bill table
		billTable = new JTable(billModel);
		TableCellSizeAdjustor.adjustorForTable(billTable, 7);
		MapListTableSorter.addTo(billTable);
		add(TOM.makeJLabel(rb, "remindedBills.label"), GBC.relemC);
		add(new JScrollPane(billTable), GBC.expandingtableC);

		// items table
		itemTable = new JTable(itemModel);
		TableCellSizeAdjustor.adjustorForTable(itemTable, 7);
		MapListTableSorter.addTo(itemTable);
		add(TOM.makeJLabel(rb, "remindedItems.label"), GBC.relemC);
		add(new JScrollPane(itemTable), GBC.expandingtableC);
	}

	public JComboBox<String> getReminderTypeComboBox() {
		return reminderTypeCombBox;
	}

	public JComboBox<String> getLetterPaperComboBox() {
		return letterPaperComboBox;
	}

	public JTable getBillTable() {
		return billTable;
	}

	public JTable getItemTable() {
		return itemTable;
	}

	public NumericTextField getFeeValueField() {
		return feeValueField;
	}

	public JTextField getFeeCommentField() {
		return feeCommentField;
	}

	/**
	 * The condition reduces to "!f || allEnabled". Disabling always applies at once. Enabling
	 * applies only when the panel is enabled; otherwise the flag is just stored. Example: with the
	 * panel disabled, setFeeFieldsEnabled(true) leaves both fields disabled, and a later
	 * setEnabled(true) enables them.
	 */
	public void setFeeFieldsEnabled(boolean f) {
		feeFieldsEnabled = f;

		if (feeFieldsEnabled && allEnabled || !feeFieldsEnabled) {
			feeValueField.setEnabled(feeFieldsEnabled);
			feeCommentField.setEnabled(feeFieldsEnabled);
		}
	}

	@Override
	public void setEnabled(boolean e) {
		// The component itself is switched first; the flag recorded next is what
		// setFeeFieldsEnabled consults afterwards.
		super.setEnabled(e);
		allEnabled = e;
		billTable.setEnabled(e);
		// Mirror of setFeeFieldsEnabled. Disabling the panel always disables the fee fields, but
		// enabling it turns them on only if feeFieldsEnabled is still true. The two tables simply
		// follow e.
		if (e && feeFieldsEnabled || !e) {
			feeCommentField.setEnabled(e);
			feeValueField.setEnabled(e);
		}
		itemTable.setEnabled(e);
	}
}
