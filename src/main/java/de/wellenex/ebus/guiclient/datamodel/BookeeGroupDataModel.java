/*
 * Table model for bookee groups, whose header gains optional columns from three provider
 * properties and from capability 3000. The structure-change step gives the flag columns Swing's
 * default Boolean editor and renderer. It re-checks the conditions init used, so it only touches
 * columns that were added.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class BookeeGroupDataModel extends GenericDataModel {

	public BookeeGroupDataModel(final SessionConnector sc, final DataModelFactory dmf) {
		super(sc, dmf);
	}

	@Override
	protected void init() {
		final List<String> tmlist = new ArrayList<>();
		tmlist.addAll(Arrays.asList("_CHNGSTATE", "NRINORG", "NAME", "CROSSUSAGE", "PRIMARYSTATISTICS")); // NOI18N
		// These provider properties default to false, so a missing property leaves the column out.
		if (Boolean.parseBoolean(dmf.getProviderProperty("provider.background.bookingtaskscreation.activate", "false"))) {
			tmlist.add("SCHEDULETASKONBOOKING");
		}
		if (Boolean.parseBoolean(dmf.getProviderProperty("cis.bcsainstantaccess", "false"))) {
			tmlist.add("INSTANTBOOKINGTIME");
		}
		try {
			// ADDHISTORY is added only when the property parses to 20. The default 10 leaves it
			// out, and so does a non-numeric value, which is caught and ignored.
			if (Integer.parseInt(dmf.getProviderProperty("booking.reducefinishedbooking", String.valueOf(10))) == 20) {
				tmlist.add("ADDHISTORY");
			}
		} catch (NumberFormatException e) {
		}
		tmlist.addAll(Arrays.asList("DELETED")); // NOI18N
		// IXSIPUBLIC is placed after DELETED, unlike the other optional columns.
		if (dmf.hasCap(3000)) {
			tmlist.add("IXSIPUBLIC"); // NOI18N
		}
		tableheader = tmlist.toArray(new String[tmlist.size()]);
		mydataname = "BOOKEEGROUP";
		mytablesymbol = 1000;
		exportcommand = 47040;
		importcommand = 47050;
		setHeader(tableheader);
		// Every column after _CHNGSTATE is editable, including the optional ones.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("NAME");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable t) {
		final List<Runnable> l = super.getStructureChangeRunnables(t);
		l.add(() -> {
			TableColumn tc = t.getColumnModel().getColumn(getColumnIndex("CROSSUSAGE"));
			tc.setCellEditor(t.getDefaultEditor(Boolean.class));
			tc.setCellRenderer(t.getDefaultRenderer(Boolean.class));
			tc = t.getColumnModel().getColumn(getColumnIndex("PRIMARYSTATISTICS"));
			tc.setCellEditor(t.getDefaultEditor(Boolean.class));
			tc.setCellRenderer(t.getDefaultRenderer(Boolean.class));
			// Instead of repeating the property check, ADDHISTORY is treated as absent when
			// getColumnIndex returns -1.
			final int hix = getColumnIndex("ADDHISTORY");
			if (hix > -1) {
				tc = t.getColumnModel().getColumn(hix);
				tc.setCellEditor(t.getDefaultEditor(Boolean.class));
				tc.setCellRenderer(t.getDefaultRenderer(Boolean.class));
			}
			// This check and the one below must stay in step with init, or a lookup here would ask
			// for a column that init never added. INSTANTBOOKINGTIME gets no Boolean editor.
			if (dmf.hasCap(3000)) {
				tc = t.getColumnModel().getColumn(getColumnIndex("IXSIPUBLIC"));
				tc.setCellEditor(t.getDefaultEditor(Boolean.class));
				tc.setCellRenderer(t.getDefaultRenderer(Boolean.class));
			}
			if (Boolean.parseBoolean(dmf.getProviderProperty("provider.background.bookingtaskscreation.activate", "false"))) {
				tc = t.getColumnModel().getColumn(getColumnIndex("SCHEDULETASKONBOOKING"));
				tc.setCellEditor(t.getDefaultEditor(Boolean.class));
				tc.setCellRenderer(t.getDefaultRenderer(Boolean.class));
			}
		});
		return l;
	}
}
