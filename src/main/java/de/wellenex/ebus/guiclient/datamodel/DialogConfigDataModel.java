/*
 * Table model for dialog configurations, where each row chooses a base data element from four
 * table type symbols. The BASEDATAELEMENT column shows the localized type name and edits through a
 * combo box of those symbols. Sorting on that column compares the symbol text instead of the
 * numbers.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolListCellRenderer;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.IntChatSymbolComparator;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DialogConfigDataModel extends GenericDataModel {

	// table type symbols selectable as base data element
	private static final Integer[] POSSIBLEBASEBATA = new Integer[]{
		1030, 1150, 1060, 1090
	};

	public DialogConfigDataModel(final SessionConnector sc, final DataModelFactory factory) {
		super(sc, factory);
		setOrgOuterNr(factory.getOrgOuterNr());
	}

	@Override
	protected void init() {
		mydataname = "DIALOGCONFIG";
		mytablesymbol = 1300;
		exportcommand = 46200;
		importcommand = 46210;

		tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME",
			"BASEDATAELEMENT", "DELETED"};
		setHeader(tableheader);
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		// NAME is registered as a unique column.
		addUniqueColumn("NAME");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jt) {
		List<Runnable> result = super.getStructureChangeRunnables(jt);
		result.add(() -> {

			DefaultTableCellRenderer datr = new DefaultTableCellRenderer() {

				@Override
				protected void setValue(Object value) {
					// Only null and Integer values set the text; null shows the localized unknown
					// string.
					if (value == null) {
						setText(RB.getString(DialogConfigDataModel.this.rb, "unknown"));
					}
					if (value != null && value instanceof Integer) {
						this.setText(TableTypeHolder.instance.numericToI18N(((Integer) value).intValue()));
					}
				}
			};

			JComboBox<Integer> bdecb = new JComboBox<>(POSSIBLEBASEBATA);
			bdecb.setRenderer(new ChatSymbolListCellRenderer(TableTypeHolder.instance));
			DefaultCellEditor dce = new DefaultCellEditor(bdecb);

			TableColumn tdatew = jt.getColumnModel().getColumn(getColumnIndex("BASEDATAELEMENT"));
			tdatew.setCellRenderer(datr);
			tdatew.setCellEditor(dce);
		});
		return result;
	}

	@Override
	public void sortData(final int column) {
		// With no rows loaded, sorting does nothing.
		if (getData() == null) {
			return;
		} else if (column == getColumnIndex("BASEDATAELEMENT")) {
			// The comparator compares through TableTypeHolder and takes the direction from
			// presorting(column); every other column uses the inherited sort.
			IntChatSymbolComparator comp = new IntChatSymbolComparator(TableTypeHolder.instance,
					"BASEDATAELEMENT", presorting(column));
			Collections.sort(getData(), comp);
		} else {
			super.sortData(column);
		}
	}

	@Override
	protected void internalize(Map<String, Object> datamap) {
		super.internalize(datamap);
		// BASEDATAELEMENTNAME is removed after the default internalization, so the row map keeps
		// only the numeric symbol.
		datamap.remove("BASEDATAELEMENTNAME");
	}
}
