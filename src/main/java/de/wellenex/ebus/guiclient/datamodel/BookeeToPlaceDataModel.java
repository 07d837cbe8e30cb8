/*
 * Table model placing bookees at places over time, with a successor bookee and successor place per
 * row that may be null. The place and bookee models must be loaded first. They provide renderers
 * and editors for all four reference columns; the successor renderers are wrapped so that null
 * cells show as blank. They also convert both the plain and the SUCCESSOR-prefixed columns in
 * internalize and externalize. Rows are sorted by STARTED before saving.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeToPlaceDataModel extends GenericDataModel {

	/**
	 * Bookee and place models from the factory. Each serves two columns: its own reference and the
	 * matching successor column.
	 */
	private final GenericDataModel bdm;
	private final GenericDataModel pdm;

	public BookeeToPlaceDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		bdm = dmf.getBookeeDataModel();
		pdm = dmf.getPlaceDataModel();
	}

	@Override
	protected void init() {
		mydataname = "BOOKEETOPLACE";
		mytablesymbol = 1070;
		tableheader = new String[]{"_CHNGSTATE", "NRINORG", "BOOKEE_INR", "PLACE_INR", "STARTED", "ENDED",
			"SUCCESSORBOOKEE_INR", "SUCCESSORPLACE_INR"};
		exportcommand = 46110;
		importcommand = 46120;
		setHeader(tableheader);
		// All seven columns after _CHNGSTATE are editable, the successor columns included.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("PLACE_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", true);
	}

	@Override
	protected void load(Runnable afterDone) {
		// The place model loads first, then the bookee model, then loadImpl, which receives
		// afterDone.
		pdm.loadIfNeeded ( () -> bdm.loadIfNeeded(() -> loadImpl(afterDone)));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> values) {
		// Sorts the list in place by STARTED before it is saved.
		Collections.sort(values, new MapComparator("STARTED"));
	}

	@Override
	protected void cookName(Map<String, Object> rec) {
		rec.put("COOKEDNAME", "uncookable");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jTable) {
		List<Runnable> col = super.getStructureChangeRunnables(jTable);
		col.add(new Runnable() {

			@Override
			public void run() {
				// The renderer is shared by both date columns; only ENDED gets an editor set
				// deleteable, so that its date can be removed.
				EDateRenderer dtr = new EDateRenderer();
				EDateCellEditor dte = new EDateCellEditor();
				EDateCellEditor dtde = new EDateCellEditor();
				dtde.setDeleteable(true);
				TableColumnModel tcm = jTable.getColumnModel();

				TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
				tc.setCellRenderer(bdm.getRendererForForeignModel());
				tc.setCellEditor(bdm.getEditorForForeignModel());

				tc = tcm.getColumn(getColumnIndex("PLACE_INR"));
				tc.setCellRenderer(pdm.getRendererForForeignModel());
				tc.setCellEditor(pdm.getEditorForForeignModel());

				tc = tcm.getColumn(getColumnIndex("SUCCESSORBOOKEE_INR"));
				// The wrapper keeps null successor values away from the foreign renderer. A
				// non-null id is passed unchanged to the bookee model's renderer, with the same
				// row and column.
				tc.setCellRenderer(new DefaultTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// An empty value is rendered as a blank
						if (value == null) {
							return super.getTableCellRendererComponent(table, " ", isSelected, hasFocus, row, column);
						}
						return bdm.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					}
				});
				// Editing uses the bookee model's editor, just as BOOKEE_INR does.
				tc.setCellEditor(bdm.getEditorForForeignModel());

				tc = tcm.getColumn(getColumnIndex("SUCCESSORPLACE_INR"));
				// The place successor gets the same wrapping, with non-null values delegated to
				// the place model's renderer.
				tc.setCellRenderer(new DefaultTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// An empty value is rendered as a blank
						if (value == null) {
							return super.getTableCellRendererComponent(table, " ", isSelected, hasFocus, row, column);
						}
						return pdm.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					}
				});
				tc.setCellEditor(pdm.getEditorForForeignModel());

				tc = tcm.getColumn(getColumnIndex("STARTED"));
				tc.setCellRenderer(dtr);
				tc.setCellEditor(dte);

				tc = tcm.getColumn(getColumnIndex("ENDED"));
				tc.setCellRenderer(dtr);
				tc.setCellEditor(dtde);
			}
		});

		return col;
	}

	@Override
	protected void internalize(Map<String, Object> rec) {
		bdm.internalizeOther(rec);
		pdm.internalizeOther(rec);
		// The SUCCESSOR-prefixed calls come after the plain ones, so the successor columns are
		// converted as well. externalize repeats the same four calls in the same order.
		bdm.internalizeOther("SUCCESSOR", rec);
		pdm.internalizeOther("SUCCESSOR", rec);
	}

	@Override
	protected void externalize(Map<String, Object> rec) {
		bdm.externalizeOther(rec);
		pdm.externalizeOther(rec);
		bdm.externalizeOther("SUCCESSOR", rec);
		pdm.externalizeOther("SUCCESSOR", rec);
	}
}
