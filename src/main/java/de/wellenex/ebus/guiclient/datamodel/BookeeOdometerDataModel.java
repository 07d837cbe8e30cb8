/*
 * Table model for dated odometer readings of bookees. The bookee model is loaded before these rows
 * and supplies the renderer, editor and key conversion for BOOKEE_INR. ATDATE uses date cell
 * components.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeOdometerDataModel extends GenericDataModel {

	protected GenericDataModel bdm;

	public BookeeOdometerDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		// Resolved in the constructor from the dmf parameter, after super(...) has returned.
		bdm = dmf.getBookeeDataModel();
	}

	@Override
	protected void init() {
		mydataname = "BOOKEEODOMETER";
		mytablesymbol = 1350;
		tableheader = new String[]{"_CHNGSTATE" // NOI18N
			, "NRINORG", "BOOKEE_INR", "ATDATE", "ODOMETER"}; // NOI18N		
		exportcommand = 46260;
		importcommand = 46270;
		setHeader(tableheader);
		// All columns except _CHNGSTATE are editable: NRINORG, BOOKEE_INR, ATDATE and ODOMETER.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("ATDATE");
	}

	@Override
	protected void load(Runnable r) {
		// This model's rows, and then r, load only from inside the bookee model's callback.
		bdm.loadIfNeeded(() -> {
			loadImpl(r);
		});
	}

	@Override
	protected void cookName(Map<String, Object> m) {
		// Readings have no name column, so every row gets the same fixed cooked name.
		m.put("COOKEDNAME", "uncookable"); // NOI18N
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable t) {
		List<Runnable> r = super.getStructureChangeRunnables(t);
		r.add(() -> {
			// A new date renderer and editor are built each time the runnable runs, so they are
			// not shared between tables.
			EDateRenderer dater = new EDateRenderer();
			EDateCellEditor dateed = new EDateCellEditor();
			TableColumnModel tcm = t.getColumnModel();
			TableColumn blcol = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
			blcol.setCellRenderer(bdm.getRendererForForeignModel());
			blcol.setCellEditor(bdm.getEditorForForeignModel());
			TableColumn rcollevel = tcm.getColumn(getColumnIndex("ATDATE"));
			rcollevel.setCellRenderer(dater);
			rcollevel.setCellEditor(dateed);
		});
		return r;
	}

	@Override
	protected void internalize(Map<String, Object> m) {
		// Only the bookee reference is handed to a foreign model for conversion.
		bdm.internalizeOther(m);
	}

	@Override
	protected void externalize(Map<String, Object> m) {
		bdm.externalizeOther(m);
	}
}
