/*
 * Table model for promotion-code rows. init sets the column list, the server import and export
 * command numbers, and a uniqueness rule on CODE. Loading waits for the voucher-type model, and
 * each row's conversion in both directions is handed to that model. A structure-change runnable
 * then installs the date renderers and editors and the voucher-type lookup on the matching table
 * columns.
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

/**
 * An AbstractTableModel representing the promotion codes.
 */
public class PromotionCodeDataModel extends GenericDataModel{

	/**
	 * Voucher-type model taken from the factory; this model depends on it for loading order, row
	 * conversion and the VOUCHERTYPE_INR cell renderer and editor.
	 */
	private final GenericDataModel vtdm;

	public PromotionCodeDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		vtdm = dmf.getVouchertypeDataModel();
	}

	@Override
	protected void init() {
		mydataname = "PROMOTIONCODE";
		mytablesymbol = 8100;
		tableheader = new String[] {"_CHNGSTATE", "NRINORG", "CODE", "VALUE", "CURRENCY", "VALIDFROM",
			"VALIDTO", "MULTIPLE", "NEWCUSTOMERONLY", "VOUCHERTYPE_INR", "DELETED"};
		exportcommand = 120210;
		importcommand = 120200;
		setHeader(tableheader);
		// Every header entry after the first is made editable, so the 11 names give 10 editable
		// columns, NRINORG through DELETED.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("CODE");
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The column returned by getColumnIndex(1) is read-only whatever the editable list says;
		// every other cell uses the base class rules.
		if(columnIndex == getColumnIndex(1)) return false;
		return super.isCellEditable(rowIndex, columnIndex);
	}


	@Override
	protected void load(Runnable afterProc) {
		// Our own loadImpl runs only from the voucher-type model's callback, so that model is
		// loaded before promotion-code rows are.
		vtdm.loadIfNeeded(() -> { loadImpl(afterProc); });
	}

	@Override
	protected void externalize(Map<String, Object> line) {
		vtdm.externalizeOther(line);
	}

	@Override
	protected void internalize(Map<String, Object> line) {
		vtdm.internalizeOther(line);
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable table) {
		List<Runnable> runnables =  super.getStructureChangeRunnables(table);
		// VALIDFROM gets a plain date editor while VALIDTO gets one marked deleteable; both share
		// one renderer.
		Runnable runnable = () -> {
			EDateRenderer edr = new EDateRenderer();
			EDateCellEditor edce = new EDateCellEditor();
			EDateCellEditor ddce = new EDateCellEditor();
			ddce.setDeleteable(true);
			TableColumnModel tcm = table.getColumnModel();
			TableColumn col = tcm.getColumn(getColumnIndex("VALIDFROM"));
			col.setCellRenderer(edr);
			col.setCellEditor(edce);
			col = tcm.getColumn(getColumnIndex("VALIDTO"));
			col.setCellRenderer(edr);
			col.setCellEditor(ddce);
			col = table.getColumnModel().getColumn(getColumnIndex("VOUCHERTYPE_INR"));
			col.setCellRenderer(vtdm.getRendererForForeignModel());
			col.setCellEditor(vtdm.getEditorForForeignModel());
		};
		runnables.add(runnable);
		return runnables;
	}
}
