/*
 * Table model for products, where each row references a bookee type through BOOKEETYPE_INR, and
 * only global admins get the extra BOOKEECATEGORY column. Loading waits for catvaluedm and the
 * type model before the model's own rows are loaded. The type model also renders and edits the
 * reference column and converts it in internalize and externalize.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.BookeeCategory;
import de.wellenex.ebus.util.BookeeCategory_E;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeProductDataModel extends GenericDataModel {

	/**
	 * Type model taken from the factory; it sets the loading order, supplies the BOOKEETYPE_INR
	 * renderer and editor, and converts records.
	 */
	protected GenericDataModel btdm;

	public BookeeProductDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
		btdm = dmf.getBookeeTypeDataModel();
		initializeCategories(dmf);
	}

	@Override
	protected void init() {
		mydataname = "BOOKEEPRODUCT";
		mytablesymbol = 1020;
		List<String> coltyps = new ArrayList<>();
		coltyps.addAll(Arrays.asList(new String[] { "_CHNGSTATE", "NRINORG", "NAME", "BOOKEETYPE_INR",
				"DELETED" }));
		if (dmf.isGlobalAdmin()) {
			coltyps.add("BOOKEECATEGORY");
		}
		tableheader = coltyps.toArray(new String[coltyps.size()]);
		additionalnamecookcolumns.add("BOOKEETYPE_INR");
		exportcommand = 44060;
		importcommand = 44070;
		setHeader(tableheader);
		// Every column except _CHNGSTATE is editable. With five headers that is indices 1 to 4;
		// with the admin column it is 1 to 5.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("NAME");
	}

	@Override
	protected void load(Runnable runwhendone) {
		// The callbacks nest: catvaluedm loads first, then btdm, and only then loadImpl, which
		// receives runwhendone.
		catvaluedm.loadIfNeeded( () -> btdm.loadIfNeeded( () -> loadImpl(runwhendone)));
	}

	@Override
	protected void cookName(Map<String, Object> rec) {
		try {
			rec.put("COOKEDNAME", rec.get("NAME"));
		} catch (NullPointerException ex) {
			rec.put("COOKEDNAME", "");
		}
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable jTable) {
		List<Runnable> col = super.getStructureChangeRunnables(jTable);
		col.add( () -> {
			TableColumnModel tcm = jTable.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEETYPE_INR"));
			tc.setCellRenderer(btdm.getRendererForForeignModel());
			tc.setCellEditor(btdm.getEditorForForeignModel());

			addSymbolRendererAndEditorToTableColumn(jTable, "BOOKEECATEGORY", BookeeCategory.instance);
		});

		return col;
	}

	@Override
	protected void internalize(Map<String, Object> rec) {
		btdm.internalizeOther(rec);
		internalizeComboAddprops(rec);
		// The cast unboxes BOOKEECATEGORY, so a record without an Integer there fails at this
		// line. The localized category name is stored under S_BOOKEECATEGORY.
		rec.put("S_BOOKEECATEGORY", BookeeCategory_E.forId((int) rec.get("BOOKEECATEGORY")).getI18nName(rb.getLocale()));
	}

	@Override
	protected void externalize(Map<String, Object> rec) {
		btdm.externalizeOther(rec);
		externalizeComboAddprops(rec);
	}

}
