/*
 * Table model linking bookees to areas over time, with a bookee reference, an area reference and
 * STARTED/ENDED dates in each row. Both referenced models must finish loading before this one
 * does. They supply the renderers and editors of the reference columns and convert those columns
 * when records are internalized or externalized. Rows are sorted by STARTED before saving.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeToAreaDataModel extends GenericDataModel {

	private final GenericDataModel bdm;
	private final GenericDataModel adm;

	public BookeeToAreaDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		bdm = dmf.getBookeeDataModel();
		adm = dmf.getAreaDataModel();
	}

	@Override
	protected void init() {
		mydataname = "BOOKEETOAREA";
		mytablesymbol = 1072;
		tableheader = new String[]{"_CHNGSTATE", "NRINORG", "BOOKEE_INR", "AREA_INR", "STARTED", "ENDED"};
		exportcommand = 46121;
		importcommand = 46122;
		setHeader(tableheader);
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("AREA_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", true);
	}

	@Override
	protected void load(Runnable afterDone) {
		// The area model loads first, then the bookee model; loadImpl runs only after both
		// callbacks have fired, and it receives afterDone.
		adm.loadIfNeeded( () -> bdm.loadIfNeeded( () -> loadImpl(afterDone)));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> values) {
		// Sorts the list that is about to be saved in place, comparing records by STARTED.
		Collections.sort(values, new MapComparator("STARTED"));
	}

	@Override
	protected void cookName(Map<String, Object> rec) {
		// These rows have no display name, so every record gets the same placeholder text.
		rec.put("COOKEDNAME", "uncookable");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jTable) {
		List<Runnable> col = super.getStructureChangeRunnables(jTable);
		col.add( () -> {
			// One date renderer serves both date columns, but each column gets its own editor, and
			// only ENDED's editor is made deleteable.
			EDateRenderer dtr = new EDateRenderer();
			EDateCellEditor dte = new EDateCellEditor();
			EDateCellEditor dtde = new EDateCellEditor();
			dtde.setDeleteable(true);
			TableColumnModel tcm = jTable.getColumnModel();

			TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
			tc.setCellRenderer(bdm.getRendererForForeignModel());
			tc.setCellEditor(bdm.getEditorForForeignModel());

			tc = tcm.getColumn(getColumnIndex("AREA_INR"));
			tc.setCellRenderer(adm.getRendererForForeignModel());
			tc.setCellEditor(adm.getEditorForForeignModel());

			tc = tcm.getColumn(getColumnIndex("STARTED"));
			tc.setCellRenderer(dtr);
			tc.setCellEditor(dte);

			tc = tcm.getColumn(getColumnIndex("ENDED"));
			tc.setCellRenderer(dtr);
			tc.setCellEditor(dtde);
		});

		return col;
	}

	@Override
	protected void internalize(Map<String, Object> rec) {
		// Each referenced model converts its own reference column; externalize calls the two
		// models in the same order.
		bdm.internalizeOther(rec);
		adm.internalizeOther(rec);
	}

	@Override
	protected void externalize(Map<String, Object> rec) {
		bdm.externalizeOther(rec);
		adm.externalizeOther(rec);
	}

}
