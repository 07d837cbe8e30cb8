/*
 * Table model for rows that link a real bookee to a battery through their two INR columns. Loading
 * runs the real-bookee model first, then the battery model, then this model's own rows. The same
 * two models supply the renderers, editors and map conversion for those two columns.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BatteryToRealBookeeDataModel extends GenericDataModel {

	/**
	 * Both foreign models are read from the inherited dmf field. Field initializers run only after
	 * super(...) returns, so code running inside the superclass constructor would still see these
	 * fields as null.
	 */
	protected RealBookeeDataModel rbdm = dmf.getRealBookeeDataModel();
	protected BatteryDataModel batdm = dmf.getBatteryDataModel();

	public BatteryToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
	}

	@Override
	protected void init() {
		mydataname = "BATTERYTOREALBOOKEE";
		mytablesymbol = 1670;
		tableheader = new String[]{"_CHNGSTATE" // NOI18N
			, "REALBOOKEE_INR", "BATTERY_INR", "DELETED"}; // NOI18N		

		importcommand = 74540;
		exportcommand = 74550;

		setHeader(tableheader);

		// Every column except the leading _CHNGSTATE is editable. With this four-name header, that
		// means REALBOOKEE_INR, BATTERY_INR and DELETED.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("REALBOOKEE_INR");
		addUniqueColumn("BATTERY_INR");
		putLoadingProperty("WITHDELETED", Boolean.FALSE);
	}

	@Override
	protected void load(Runnable r) {
		// Each loadIfNeeded call gets the next step as its callback. This model's own loadImpl,
		// and then r, therefore run only after both foreign models.
		rbdm.loadIfNeeded(() -> {
			batdm.loadIfNeeded(() -> {
				loadImpl(r);
			});
		});
	}

	@Override
	protected void cookName(Map<String, Object> m) {
		// The header has no name column, so every row gets the same fixed cooked name.
		m.put("COOKEDNAME", "uncookable"); // NOI18N
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable t) {
		List<Runnable> r = super.getStructureChangeRunnables(t);
		r.add(() -> {
			TableColumnModel tcm = t.getColumnModel();
			// Columns are found through getColumnIndex by header name, so these strings must match
			// the entries in tableheader.
			TableColumn rbcol = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
			rbcol.setCellRenderer(rbdm.getRendererForForeignModel());
			rbcol.setCellEditor(rbdm.getEditorForForeignModel());
			TableColumn batcol = tcm.getColumn(getColumnIndex("BATTERY_INR"));
			batcol.setCellRenderer(batdm.getRendererForForeignModel());
			batcol.setCellEditor(batdm.getEditorForForeignModel());
		});
		return r;
	}

	@Override
	protected void internalize(Map<String, Object> m) {
		rbdm.internalizeOther(m);
		batdm.internalizeOther(m);
	}

	@Override
	protected void externalize(Map<String, Object> m) {
		rbdm.externalizeOther(m);
		batdm.externalizeOther(m);
	}
}
