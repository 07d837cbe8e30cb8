package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * A Component taking all possibility of interactive editing possibilities away.
 *
 */
public class DummyTableCellEditor extends JComponent
		implements TableCellEditor {

	/**
	 * A static instance.
	 */
	private final static Dimension mydim = new Dimension();

	/**
	 * The CT.
	 */
	public DummyTableCellEditor() {
	}

	/**
	 * Get the whole yourself as an editor.
	 *
	 * @param ta the table
	 * @param o ignored object
	 * @param selected ignored boolean
	 * @param row ignored int
	 * @param columns ignored int
	 *
	 * @return this component, which has a zero size
	 */
	public Component getTableCellEditorComponent(JTable ta, Object o,
			boolean selected, int row, int columns) {
		return this;
	}

	/**
	 * All instances return the same zero Dimension, so callers must not modify it.
	 */
	@Override
	public Dimension getMinimumSize() {
		return mydim;
	}

	@Override
	public Dimension getPreferredSize() {
		return mydim;
	}

	@Override
	public Dimension getMaximumSize() {
		return mydim;
	}

	/**
	 * Listeners are not stored, and no editing events are ever sent.
	 */
	public void addCellEditorListener(CellEditorListener cel) {
	}

	public void cancelCellEditing() {
	}

	public Object getCellEditorValue() {
		return null;
	}

	public boolean isCellEditable(EventObject eo) {
		// Returning false keeps JTable from starting an edit through this editor.
		return false;
	}

	public void removeCellEditorListener(CellEditorListener cel) {
	}

	public boolean shouldSelectCell(EventObject eo) {
		return false;
	}

	/**
	 * Abandon the editing without remark.
	 *
	 * @return true.
	 */
	public boolean stopCellEditing() {
		// Returning true lets the table end editing at any time.
		return true;
	}

}
