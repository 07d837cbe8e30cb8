package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.wellenex.ebus.guiclient.datamodel.AreaDataModel;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DataStateTest {

	@Test
	void rowStateFollowsTheEditsOfABaseDataTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final AreaDataModel model = new AreaDataModel(null, null);
			assertSame(DataState.OK, model.getColor());
			// A new row is not ready to be saved until it is edited ...
			final Map<String, Object> row = model.addNew(null, null);
			assertSame(DataState.ERROR, row.get("_CHNGSTATE"));
			assertSame(DataState.ERROR, model.getColor());
			// ... an edit makes it a change to be saved ...
			model.setValueAt("North", 0, model.getColumnIndex("NAME"));
			assertSame(DataState.CHANGED, row.get("_CHNGSTATE"));
			assertSame(DataState.CHANGED, model.getColor());
			// ... and revoking it leaves the table unchanged.
			model.revokeAll();
			assertEquals(0, model.getRowCount());
			assertSame(DataState.OK, model.getColor());
		});
	}
}
