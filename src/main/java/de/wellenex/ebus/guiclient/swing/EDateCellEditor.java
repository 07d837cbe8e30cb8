/*
 * Lets a date field act as a JTable cell editor. The table calls getTableCellEditorComponent,
 * which loads the cell's XDate (or invalidates the field) and records the table, row, column and
 * original value. Digit keystrokes then feed the inherited field and may write the partial date
 * straight into the table model without ending the edit. Editing ends through stopCellEditing,
 * focus transfer or a permanent focus loss, and each of these notifies the registered listeners.
 * Cancelling restores the original value first.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**********************************************************************
 * Cell editor to edit a date.
 **********************************************************************/

public class EDateCellEditor extends EBuSDateField
		implements TableCellEditor
{
	/**
	 * Value the cell held when editing began; null when it was not an XDate, so cancelling shows
	 * an invalid date instead.
	 */
	protected transient XDate origvalue;
	/**
	 * Listeners registered by the table; the fire methods notify them last-added first.
	 */
	protected transient List<CellEditorListener> listeners =
			new ArrayList<CellEditorListener>();
	/**
	 * Cell currently being edited, reset on every getTableCellEditorComponent call and used as the
	 * target of model writes.
	 */
	protected transient int row, column;
	/**
	 * Set only on the first getTableCellEditorComponent call; later calls with another table keep
	 * the first one.
	 */
	protected JTable atable;

	public EDateCellEditor()
	{

		origvalue = null;
	}

	@Override
	public void transferFocus()
	{
		super.transferFocus();
		// Reporting a stop after moving focus lets listeners read getCellEditorValue for the
		// commit.
		fireEditingStopped();
	}

	@Override
	public Component getTableCellEditorComponent(JTable atable, Object value,
			boolean isSelected,
			int row, int column)
	{
		if (!isSelected) {
			// An unselected cell gets no editor component.
			return null;
		} else {
			if (this.atable == null) {
				this.atable = atable;
			}
			if ((value != null) && (value instanceof XDate)) {
				setDate((XDate) value);
				origvalue = (XDate) value;
			} else {
				invaliDate();
				origvalue = null;
			}

			this.row = row;
			this.column = column;
			return this;
		}
	}

	@Override
	public void cancelCellEditing()
	{
		fireEditingCancelled();
	}

	@Override
	public Object getCellEditorValue()
	{
		return getDate();
	}

	@Override
	public boolean isCellEditable(EventObject object)
	{
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject object)
	{
		return true;
	}

	@Override
	public boolean stopCellEditing()
	{
		fireEditingStopped();
		return true;
	}

	@Override
	public void addCellEditorListener(CellEditorListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener listener)
	{
		listeners.remove(listener);
	}

	protected void fireEditingCancelled()
	{
		// The display is restored before listeners are told, so they see the original value.
		if (origvalue == null) {
			invaliDate();
		} else {
			setDate(origvalue);
		}
		ChangeEvent event = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			listeners.get(i)
					.editingCanceled(event);
		}
	}

	protected void fireEditingStopped()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			listeners.get(i)
					.editingStopped(event);
		}
	}

	@Override
	public void keyPressed(KeyEvent event)
	{
		boolean fire = false;
		char keyChar = event.getKeyChar();
		// Only digits and Delete are handled; any other key returns before repainting or writing
		// to the model.
		if ((keyChar >= '0') && (keyChar <= '9')) {
			int state = getState();
			processDigit(Character.digit(keyChar, 10));
			int newState = getState();
			// A digit writes to the model only when it moved the field into one of the listed
			// states and the fields form a valid date.
			if (state != newState) {
				// input states in which a complete date part has been entered
				switch (newState) {
				case 4:
					fire = validateInput();
					break;
				case 8:
					fire = validateInput();
					break;
				case 12:
					fire = validateInput();
					break;
				case 17:
					fire = validateInput();
					break;
				default:
					break;
				}
			}
		} else {
			switch (event.getKeyCode()) {
			case KeyEvent.VK_DELETE:
				processDelete();
				// Delete always writes the current date to the model, valid or not.
				fire = true;
				break;
			default:
				return;
			}
		}

		repaint();
		if (fire) {
			fireDateChangeEdit();
		}
	}

	protected void fireDateChangeEdit()
	{
		// Requires atable from getTableCellEditorComponent, or this throws NullPointerException; a
		// GenericDataModel gets pseudoSetValueAt, other models setValueAt.
		TableModel model = atable.getModel();
		if (model instanceof GenericDataModel) {
			((GenericDataModel) model).pseudoSetValueAt(getDate(), row, column);
		} else {
			model.setValueAt(getDate(), row, column);
		}
	}

	private boolean validateInput()
	{
		try {
			// Builds a date from the entered fields with seconds 0; any RuntimeException counts as
			// invalid input.
			XDate.create(py, pm, pd, ph, pmi, 0);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public void focusLost(FocusEvent event)
	{
		setBackground(null);
		// A temporary focus loss keeps the edit open; a permanent one finalizes the input, hides
		// the caret and ends editing.
		if (!event.isTemporary()) {
			toPubDate(true, true);
			setInitState();
			showcaret = false;
			setState(19);
			repaint();
			fireEditingStopped();
		}
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		// Each focus gain restarts input from the initial state and shows the caret.
		setInitState();
		showcaret = true;
		repaint();
	}
}
