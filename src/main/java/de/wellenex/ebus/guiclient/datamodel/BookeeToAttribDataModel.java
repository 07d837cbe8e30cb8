/*
 * Table model assigning attributes to bookees for date ranges. prepareLoadWithServer asks the
 * server for the organisation's attribute ids. When the reply is handled on the event thread, it
 * stores them in orgAttributes and fires a structure change, so the column setup runs again. The
 * ATTRIBUTE_INR column then gets a combo box of those attributes, sorted by localized name. The
 * bookee model must be loaded first, and it handles the BOOKEE_INR column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.NSLMTableCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.NumberedString;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.AttributeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Zuordnung von zusätzlichen buchungsrelevanten Attributen an Bookees.
 */
public class BookeeToAttribDataModel extends GenericDataModel {

	protected GenericDataModel bdm;
	/**
	 * Attribute ids of the organisation. The field stays null until a type-20 reply has been
	 * handled, and it is written on the Swing event thread.
	 */
	private int[] orgAttributes;

	public BookeeToAttribDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		bdm = dmf.getBookeeDataModel();
	}

	@Override
	protected void init() {
		mydataname = "BOOKEETOATTRIB";
		mytablesymbol = 1130;
		tableheader = new String[]{"_CHNGSTATE", "NRINORG", "BOOKEE_INR", "ATTRIBUTE_INR", "STARTED", "ENDED"};
		exportcommand = 45070;
		importcommand = 45080;
		setHeader(tableheader);
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("ATTRIBUTE_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", true);
	}

	@Override
	protected void load(Runnable afterDone) {
		bdm.loadIfNeeded( () -> loadImpl(afterDone));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> values) {
		Collections.sort(values, new MapComparator("STARTED"));
	}

	@Override
	protected void cookName(Map<String, Object> rec) {
		// Stores the upper-cased localized attribute name as a sort key. ATTRIBUTE_INR must be an
		// Integer: null or another type fails the cast.
		rec.put("ATTRIBUTE_SORTREPLACE", AttributeType.forId((int) rec.get("ATTRIBUTE_INR")).getI18nName().toUpperCase());
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jTable) {
		List<Runnable> col = super.getStructureChangeRunnables(jTable);
		col.add( () -> {
			EDateRenderer dtr = new EDateRenderer();
			EDateCellEditor dte = new EDateCellEditor();
			EDateCellEditor dtde = new EDateCellEditor();
			dtde.setDeleteable(true);
			TableColumnModel tcm = jTable.getColumnModel();

			TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
			tc.setCellRenderer(bdm.getRendererForForeignModel());
			tc.setCellEditor(bdm.getEditorForForeignModel());
			
			// Attributes of the organisation, sorted by their localized name
			try {
				// While orgAttributes is still null, the loop throws and the catch swallows the
				// exception. The column is then left without the combo box, and the date columns
				// below are still set up.
				TableColumn tc2 = tcm.getColumn(getColumnIndex("ATTRIBUTE_INR"));
				List<NumberedString> list = new ArrayList<>();
				for(int attr:orgAttributes){
					list.add(new NumberedString(attr, AttributeType.forId(attr).getI18nName()));
				}
				// Uses plain String.compareTo, so the order is case-sensitive: for example, "Zone"
				// sorts before "air" because 'Z' is 90 and 'a' is 97.
				list.sort((first,second) -> first.getName().compareTo(second.name));
				NumberedStringComboBoxModel mod = new NumberedStringComboBoxModel(list);
				mod.setIndexReturning(true);
				tc2.setCellEditor(new DefaultCellEditor(new JComboBox(mod)));
				tc2.setCellRenderer(new NSLMTableCellRenderer(mod));
			} catch(Exception ex){}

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
		bdm.internalizeOther(rec);
	}

	@Override
	protected void externalize(Map<String, Object> rec) {
		bdm.externalizeOther(rec);
	}

	@Override
	protected void prepareLoadWithServer() {
		// The query runs on the calling thread with the organisation number; only the handling of
		// its result is moved to the event thread.
		ServerReply sr = sc.queryNE(132100, Integer.valueOf(dmf.getOrgNr()));
		SwingUtilities.invokeLater( () -> {
			// Only a reply of type 20 is used. Any other reply leaves orgAttributes unchanged and
			// the table structure is not rebuilt.
			if (sr.getReplyType() == 20) {
				Map<String, Object> m = (Map<String, Object>) sr.getResult();
				orgAttributes = (int[]) m.get("ATTRIBUTES");
				// the table set its columns up before the list arrived: set them up again
				fireTableStructureChanged();
			}
		});
	}
}
