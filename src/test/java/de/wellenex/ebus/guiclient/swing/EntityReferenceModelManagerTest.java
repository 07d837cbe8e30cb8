/*
 * Checks on the event thread that cancelling the cell editor from EntityReferenceModelManager ends
 * editing. It uses a one-column JTable whose model reports every cell as editable.
 */
package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.swing.MapListTableModel;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EntityReferenceModelManagerTest {

	@Test
	void cancellingAnEditEndsIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final EntityReferenceModelManager manager =
					new EntityReferenceModelManager(null, 1, new int[] {1090}, "RECEIVERMEMBER_REF");
			final MapListTableModel model = new MapListTableModel(new String[] {"RECEIVERMEMBER_REF"}) {
				@Override
				public boolean isCellEditable(int row, int column) {
					return true;
				}
			};
			// A single empty row, so that cell 0,0 exists to be edited.
			model.add(new HashMap<>());
			final JTable table = new JTable(model);
			table.getColumnModel().getColumn(0).setCellEditor(manager.getEntityReferenceCellEditor());
			assertTrue(table.editCellAt(0, 0));
			// the table removes its listener while it is being told of the cancel
			table.getCellEditor().cancelCellEditing();
			// JTable leaves editing when it receives the editingCanceled event, so isEditing stays
			// true if the editor did not deliver that event to the table.
			assertFalse(table.isEditing());
		});
	}
}
