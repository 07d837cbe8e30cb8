/*
 * Table model that links cross-usage organisations to member organisations over a date range.
 * Before a load it queries the server for the selectable organisations and fills a combo box
 * model, which the renderer and editor of the CROSSUSAGEOUTERORG column use. Date columns get date
 * renderers and editors, and only the end date can be cleared.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.NSCBMCellEditor;
import biz.wellenex.quarterback.swing.NSLMTableCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CrossUsageOrgToMemberDataModel extends GenericDataModel {

	/**
	 * Selectable organisations, refilled from the server reply in prepareLoadWithServer.
	 */
	private NumberedStringComboBoxModel crossusageorgscbm = new NumberedStringComboBoxModel(true);
	private final NSLMTableCellRenderer nslmtcr = new NSLMTableCellRenderer(crossusageorgscbm);
	private final NSCBMCellEditor nscbmce = new NSCBMCellEditor(crossusageorgscbm);

	public CrossUsageOrgToMemberDataModel(SessionConnector sc,
			DataModelFactory factory) {
		super(sc, factory);
	}

	@Override
	protected void init() {
		mydataname = "CROSSUSAGEORGTOMEMBER";
		mytablesymbol = 1380;

		tableheader = new String[]{"_CHNGSTATE",
			"CROSSUSAGEOUTERORG", "MEMBERORGINORG", "MEMBERALPHINORG",
			"MEMBERNRINORG", "MEMBERSUBNRINORG", "STARTED", "ENDED"};
		exportcommand = 77310;
		importcommand = 77300;

		crossusageorgscbm = new NumberedStringComboBoxModel(true);

		setHeader(tableheader);

		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable) {
		List<Runnable> runnables = super.getStructureChangeRunnables(mytable);
		runnables.add(() -> {
			EDateRenderer edater = new EDateRenderer();
			EDateCellEditor edateceditstart = new EDateCellEditor();
			EDateCellEditor edateceditend = new EDateCellEditor();
			// Only the end date editor allows clearing the value, so a link can stay open-ended.
			edateceditend.setDeleteable(true);
			TableColumnModel tcm = mytable.getColumnModel();
			TableColumn edatetcstart = tcm.getColumn(getColumnIndex("STARTED"));
			edatetcstart.setCellRenderer(edater);
			edatetcstart.setCellEditor(edateceditstart);
			TableColumn edatetcend = tcm.getColumn(getColumnIndex("ENDED"));
			edatetcend.setCellRenderer(edater);
			edatetcend.setCellEditor(edateceditend);
			// The organisation column shows and edits numbered strings from the combo model
			// instead of the raw number.
			TableColumn costtypetc = tcm.getColumn(getColumnIndex("CROSSUSAGEOUTERORG"));
			costtypetc.setCellRenderer(nslmtcr);
			costtypetc.setCellEditor(nscbmce);
		});
		return runnables;
	}

	@Override
	protected void prepareLoadWithServer() {
		// The query runs on the calling thread; only the update of the combo model is moved to the
		// Swing event thread.
		ServerReply sv = sc.queryNE(77320, null, null, Boolean.TRUE);
		SwingUtilities.invokeLater(() -> {
			// The list is replaced only when the reply type is 20; any other reply leaves the
			// previous entries in place.
			if (sv.getReplyType() == 20) {
				crossusageorgscbm.clear();
				// An entry numbered -1 with the localized unknown text is put first, ahead of the
				// organisations from the server.
				crossusageorgscbm.add(new NumberedString(-1, RB.getString(rb, "unknown-1")));
				// The reply result is cast without a check to a list of NumberedString.
				crossusageorgscbm.addAll((List<NumberedString>) sv.getResult());
			}
		});
	}
}
