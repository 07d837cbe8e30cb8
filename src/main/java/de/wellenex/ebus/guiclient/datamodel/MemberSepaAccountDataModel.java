/*
 * Table model for members' SEPA accounts, loaded with CURRENTONLY set. setMemberData ties the
 * table to one member by copying its four identifiers under MEMBER-prefixed keys into the export
 * modifiers and into every row made by addNew. Conversion of member references in and out goes
 * through the member model taken from the factory.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MemberSepaAccountDataModel extends AbstractSepaAccountDataModel
		implements MemberToXXXModel {

	protected GenericDataModel memberDataModel;
	/**
	 * Stays null until setMemberData runs; until then addNew adds no member keys.
	 */
	private Map<String, Object> memberdata = null;

	public MemberSepaAccountDataModel(SessionConnector con,
			DataModelFactory data) {

		super(con, data);

		memberDataModel = data
				.getMemberDataModel();

	}

	@Override
	protected void init() {

		mydataname = "MEMBERSEPAACCOUNT";
		mytablesymbol = 6320;

		tableheader = new String[] { "_CHNGSTATE", "NRINORG", "IBAN", "BIC",
				"BANKNAME", "ACCOUNTHOLDER", "STARTED", "ENDED" };

		exportcommand = 120020;
		importcommand = 120050;

		setHeader(tableheader);
		// Everything from IBAN to ENDED is editable; _CHNGSTATE and NRINORG are not.
		addEditableColums(Arrays.copyOfRange(tableheader, 2, tableheader.length));
		putLoadingProperty("CURRENTONLY", Boolean.TRUE);
		unchangeablecolnames = Arrays.asList("BANKNAME");

	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable table) {

		List<Runnable> Result = super.getStructureChangeRunnables(table);

		Result.add(() -> {
			EDateRenderer EDR = new EDateRenderer();
			EDateCellEditor EDCE = new EDateCellEditor();
			EDateCellEditor ECE = new EDateCellEditor();
			// Only the ENDED editor allows deleting a date.
			ECE.setDeleteable(true);

			TableColumnModel tcm = table.getColumnModel();

			TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));

			tc.setCellRenderer(EDR);
			tc.setCellEditor(EDCE);

			tc = tcm.getColumn(getColumnIndex("ENDED"));
			tc.setCellRenderer(EDR);
			tc.setCellEditor(ECE);
			setIBANEditor(table);
			setBICEditor(table);
		});

		return Result;
	}

	@Override
	protected void internalize(Map<String, Object> data) {
		// The superclass conversion runs before the member model's, in both directions.
		super.internalize(data);
		memberDataModel.internalizeOther(data);
	}

	@Override
	protected void externalize(Map<String, Object> data) {
		super.externalize(data);
		memberDataModel.externalizeOther(data);
	}

	@Override
	public void setMemberData(Map<String, Object> map) {
		// A fresh map on each call, with the same four keys, so putAll overwrites the previous
		// member's values in exportmodifiers; keys missing from map are stored as null.
		memberdata = new HashMap<>();
		memberdata.put("MEMBERNRINORG", map.get("NRINORG"));
		memberdata.put("MEMBERSUBNRINORG", map.get("SUBNRINORG"));
		memberdata.put("MEMBERALPHINORG", map.get("ALPHINORG"));
		memberdata.put("MEMBERORGINORG", map.get("ORGINORG"));
		exportmodifiers.putAll(memberdata);
	}

	@Override
	public Map<String, Object> addNew() {
		// The row from the superclass receives the member keys, if a member has been set.
		Map<String, Object> result = super.addNew();
		if (memberdata != null) {
			result.putAll(memberdata);
		}
		return result;
	}

}
