/*
 * Table model giving each bookee and fuel type pair a maximum fuel amount, with BOOKEE_INR and
 * FUELTYPE_INR as unique columns and no NRINORG column. Both referenced models load before this
 * one. They render and edit their reference columns and convert those columns in internalize and
 * externalize.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeToFuelTypeDataModel extends GenericDataModel {

	/**
	 * These field initializers read the inherited dmf field and run right after the superclass
	 * constructor returns, before the constructor body. Any code the superclass runs before that
	 * point sees both fields as null.
	 */
	protected BookeeDataModel bdm = dmf.getBookeeDataModel();
	protected FuelTypeDataModel ftdm = dmf.getFuelTypeDataModel();

	public BookeeToFuelTypeDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
	}

	@Override
	protected void init() {
		mydataname = "BOOKEETOFUELTYPE";
		mytablesymbol = 1590;
		tableheader = new String[]{"_CHNGSTATE", "BOOKEE_INR", "FUELTYPE_INR", "MAXFUELAMOUNT", "DELETED"};
		importcommand = 46440;
		exportcommand = 46430;
		setHeader(tableheader);
		// All columns except _CHNGSTATE are editable, DELETED included.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("FUELTYPE_INR");
		putLoadingProperty("WITHDELETED", false);
	}

	@Override
	protected void load(Runnable runwhendone) {
		// The bookee model loads first, then the fuel types, then loadImpl, which receives
		// runwhendone.
		bdm.loadIfNeeded( () -> ftdm.loadIfNeeded( () -> loadImpl(runwhendone)));
	}

	@Override
	protected void cookName(Map<String, Object> rec) {
		rec.put("COOKEDNAME", "uncookable");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jTable) {
		List<Runnable> col = super.getStructureChangeRunnables(jTable);
		col.add( () -> {
			TableColumnModel tcm = jTable.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
			tc.setCellRenderer(bdm.getRendererForForeignModel());
			tc.setCellEditor(bdm.getEditorForForeignModel());
			tc = tcm.getColumn(getColumnIndex("FUELTYPE_INR"));
			tc.setCellRenderer(ftdm.getRendererForForeignModel());
			tc.setCellEditor(ftdm.getEditorForForeignModel());
		});

		return col;
	}

	@Override
	protected void internalize(Map<String, Object> rec) {
		bdm.internalizeOther(rec);
		ftdm.internalizeOther(rec);
	}

	@Override
	protected void externalize(Map<String, Object> rec) {
		bdm.externalizeOther(rec);
		ftdm.externalizeOther(rec);
	}

}
