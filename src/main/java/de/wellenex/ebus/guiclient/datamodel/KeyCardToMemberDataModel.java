/*
 * Table model for the key cards assigned to members. Its columns depend on provider settings. It
 * attaches date and foreign-model renderers and editors to the table. A forced load waits for the
 * foreign model first. The constructor sets the three flags before calling init, because init
 * reads them to build the column list.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.CISCardUserType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class KeyCardToMemberDataModel extends MemberToXXXGroupDataModel {

	private final boolean showcis;
	private final boolean globalpin;
	private final boolean specialpin;

	public KeyCardToMemberDataModel(SessionConnector con,
			DataModelFactory data) {

		super(con, data);

		// showcis is true when hasCap returns true for 1910 or 1912, and it adds the four CIS
		// columns in init.
		showcis = data.hasCap(1910)
				|| data.hasCap(1912);
		// With the default "generalonly", only KEYCARDPIN is added. "both" adds KEYCARDPIN and
		// also KEYCARDCISPIN when CIS columns are shown. Any other value adds neither PIN column.
		String pinoption = data.getProviderProperty("accsys.cardpin",
				"generalonly");
		globalpin = "both".equals(pinoption) || "generalonly".equals(pinoption);
		specialpin = "both".equals(pinoption);

		init();

	}

	@Override
	protected void init() {

		mydataname = "KEYCARDTOMEMBER";
		mytablesymbol = 2410;
		java.util.List<String> list = new java.util.ArrayList<String>();
		// These columns always come first, so tableheader indices 1 to 3 are KEYCARD, STARTED and
		// ENDED whatever the flags are.
		list.addAll(java.util.Arrays.asList("_CHNGSTATE", "KEYCARD", "STARTED",
				"ENDED", "KEYCARDCHIPID"));
		if (globalpin)
			list.add("KEYCARDPIN");
		if (showcis) {
			list.addAll(java.util.Arrays.asList("KEYCARDCISORGNR",
					"KEYCARDCISCUSTID", "KEYCARDCISEXT", "KEYCARDCISUSERTYPE"));
			if (specialpin)
				list.add("KEYCARDCISPIN");
		}
		list.add("KEYCARDDELETED");

		// Additional property columns are appended last, and only when reinitneeded is set and the
		// type list is not null.
		if (reinitneeded && (getAddPropTypeList() != null)) {
			for (AddpropType ty : getAddPropTypeList()) {
				list.add(ty.getName());
			}
		}

		tableheader = list.toArray(new String[list.size()]);

		exportcommand = 49290;
		importcommand = 49280;

		setHeader(tableheader);
		// copyOfRange(1, 4) covers indices 1, 2 and 3, so only KEYCARD, STARTED and ENDED become
		// editable.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, 4));

	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable table) {

		List<Runnable> Result = super.getStructureChangeRunnables(table);

		Result.add(() -> {
			EDateRenderer EDR = new EDateRenderer();
			EDateCellEditor EDCE = new EDateCellEditor();
			// ENDED gets its own editor, so that only ENDED is deletable while the STARTED editor
			// keeps the default.
			EDateCellEditor ECE = new EDateCellEditor();

			ECE.setDeleteable(true);

			TableColumnModel tcm = table.getColumnModel();

			TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));

			tc.setCellRenderer(EDR);
			tc.setCellEditor(EDCE);

			tc = tcm.getColumn(getColumnIndex("ENDED"));
			tc.setCellRenderer(EDR);
			tc.setCellEditor(ECE);

			addRendererAndEditorToTableColumn(table, "KEYCARDCISUSERTYPE",
					new ChatSymbolTableCellRenderer(CISCardUserType.instance),
					new ChatSymbolCellEditor(CISCardUserType.instance));

			// Without a foreign model, KEYCARD keeps its default renderer and editor.
			if (otherdata == null)
				return;

			// An IndexOutOfBoundsException from the column lookup is printed and swallowed, so
			// KEYCARD keeps its default renderer and editor.
			try {
				tc = tcm.getColumn(getColumnIndex("KEYCARD"));
				tc.setCellRenderer(otherdata
						.getRendererForForeignModel());
				tc.setCellEditor(otherdata
						.getEditorForForeignModel());
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}

		});

		return Result;
	}

	@Override
	protected void internalize(Map<String, Object> data) {
		// Incoming rows lose KEYCARDCISUSERTYPENAME; the superclass internalize is not called
		// here.
		data.remove("KEYCARDCISUSERTYPENAME");
	}

	@Override
	public String[] getHistoryTableHeader() {
		return new String[] { "_CHNGSTATE", "KEYCARD", "KEYCARD_INR",
				"STARTED", "ENDED" };
	}

	/**
	 * Calls the inherited loadForced directly, because passing this::loadForced would re-enter the
	 * override below.
	 */
	private void loadForcedDirect() {

		super.loadForced();

	}

	@Override
	public void loadForced() {
		// With a foreign model, this model's own forced load is handed to otherdata.load as its
		// callback rather than run at once.
		if (otherdata != null) {
			otherdata
					.load(this::loadForcedDirect);
		} else {
			loadForcedDirect();
		}
	}

}
