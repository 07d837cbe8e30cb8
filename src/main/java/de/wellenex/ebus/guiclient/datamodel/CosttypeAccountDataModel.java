/*
 * Table model for cost type account rows, each tied to a cost type through COSTTYPE_INR and valid
 * between STARTED and ENDED. The cost type model from the factory converts the foreign references
 * in both directions, and it is loaded before this table's own rows. Each structure change gives
 * the date, cost type and DATEV key columns their own renderers and editors.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.datevexport.DatevVATKey;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CosttypeAccountDataModel extends GenericDataModel {

	/**
	 * Cost type model from the factory; it converts COSTTYPE_INR when rows are read and written
	 * and supplies that column's renderer and editor.
	 */
	private final GenericDataModel cm;

	private final TableCellRenderer datevkeyrenderer;
	private final TableCellEditor datevkeyeditor;

	public CosttypeAccountDataModel(final SessionConnector sc,
			DataModelFactory factory) {
		super(sc, factory);
		this.cm = factory.getCosttypeDataModel();
		// Renderer and editor are created once here and reused by every structure-change runnable,
		// so each table rebuild shares these instances.
		datevkeyrenderer = new ChatSymbolTableCellRenderer(DatevVATKey.instance);
		datevkeyeditor = new ChatSymbolCellEditor(DatevVATKey.instance, new int[]{0, 1, 2, 5, 3, 8, 7, 9, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59});
	}

	@Override
	protected void init() {
		mydataname = "COSTTYPEACCOUNT";
		mytablesymbol = 6110;

		tableheader = new String[]{"_CHNGSTATE", "COSTTYPE_INR",
			"ACCOUNTNR", "DATEVKEY", "ACCOUNTINGKEY", "TAXKEY", "ADDITIONALACCOUNTING", "STARTED", "ENDED"};
		exportcommand = 51640;
		importcommand = 51650;

		setHeader(tableheader);

		// copyOfRange(tableheader, 1, 9) yields the eight columns from COSTTYPE_INR to ENDED, so
		// every column except _CHNGSTATE is editable.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	}

	@Override
	protected void externalize(Map<String, Object> datamap) {
		cm.externalizeOther(datamap);
	}

	@Override
	protected void internalize(Map<String, Object> datamap) {
		cm.internalizeOther(datamap);
	}

	@Override
	protected void load(final Runnable whendone) {
		// loadImpl runs only in the callback given to cm.loadIfNeeded, so the cost type rows are
		// there before foreign numbers in this table are resolved.
		cm.loadIfNeeded(() -> loadImpl(whendone));
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable) {
		List<Runnable> runnables = super.getStructureChangeRunnables(mytable);
		runnables.add(() -> {
			EDateRenderer edater = new EDateRenderer();
			EDateCellEditor edateceditstart = new EDateCellEditor();
			EDateCellEditor edateceditend = new EDateCellEditor();
			// Only the end date editor allows clearing the value; the start date editor keeps its
			// default setting.
			edateceditend.setDeleteable(true);
			TableColumnModel tcm = mytable.getColumnModel();
			TableColumn edatetcstart = tcm.getColumn(getColumnIndex("STARTED"));
			edatetcstart.setCellRenderer(edater);
			edatetcstart.setCellEditor(edateceditstart);
			TableColumn edatetcend = tcm.getColumn(getColumnIndex("ENDED"));
			edatetcend.setCellRenderer(edater);
			edatetcend.setCellEditor(edateceditend);
			// The cost type column shows and edits its value through the cost type model's foreign
			// renderer and editor instead of the raw number.
			TableColumn costtypetc = tcm.getColumn(getColumnIndex("COSTTYPE_INR"));
			costtypetc.setCellRenderer(cm.getRendererForForeignModel());
			costtypetc.setCellEditor(cm.getEditorForForeignModel());
			final TableColumn datevkeytc = tcm.getColumn(getColumnIndex("DATEVKEY"));
			datevkeytc.setCellRenderer(datevkeyrenderer);
			datevkeytc.setCellEditor(datevkeyeditor);
		});
		return runnables;
	}

}
