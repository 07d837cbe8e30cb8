/*
 * Table model whose rows link a TCAP category and category value to a fixcost rule over a STARTED
 * to ENDED range. Cell references are converted through the category, category value and fixcost
 * rule models. Apart from ENDED, only new rows are editable. Loading waits until all three of
 * those models have loaded.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.swing.CatvalueCellEditor;
import de.wellenex.ebus.guiclient.swing.CatvalueCellRenderer;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class MemberTcapToFixcostRuleDataModel extends GenericDataModel {

	private final GenericDataModel fixcostRuleDataModel;

	public MemberTcapToFixcostRuleDataModel(SessionConnector con,
			DataModelFactory data) {

		super(con, data);

		fixcostRuleDataModel = data.getFixcostRuleDataModel();

		initializeCategories(data);
	}

	@Override
	protected void init() {

		mydataname = "MEMBERTCAPTOFIXCOSTRULE";
		mytablesymbol = 6040;
		

		tableheader = new String[] { "_CHNGSTATE", "TCAP_INR",
				"TCAPVALUE_INR", "FIXCOSTRULE_INR", "STARTED", "ENDED" };

		exportcommand = 51560;
		importcommand = 51570;

		setHeader(tableheader);

		addUniqueColumn("NAME");

	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// Rules in order: _CHNGSTATE is never editable, ENDED always is, and other cells only on
		// new rows. On a new row, TCAPVALUE_INR stays locked while TCAP_INR is -1; once a category
		// is chosen, both are editable.
		if (columnIndex == getColumnIndex("_CHNGSTATE")) {
			return false;
		}

		if (columnIndex == getColumnIndex("ENDED")) {
			return true;
		}

		Map<?, ?> data = (Map<?, ?>) getData().get(rowIndex);

		if (data.containsKey("_NEWENTRY")) {

			if ((columnIndex == getColumnIndex("TCAPVALUE_INR"))
					&& (((Integer) data.get("TCAP_INR")).intValue() == -1)) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	protected void internalize(Map<String, Object> data) {

		// The names "TCAP" and "TCAPVALUE" pick the columns that the shared category models
		// convert; externalize uses the same order.
		categorydm.internalizeNamedOther("TCAP", data);
		catvaluedm.internalizeNamedOther("TCAPVALUE", data);
		fixcostRuleDataModel.internalizeOther(data);

	}

	@Override
	protected void externalize(Map<String, Object> data) {

		categorydm.externalizeNamedOther("TCAP", data);
		catvaluedm.externalizeNamedOther("TCAPVALUE", data);
		fixcostRuleDataModel.externalizeOther(data);

	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable table) {

		List<Runnable> Result = super.getStructureChangeRunnables(table);

		Result.add(() -> {
                        EDateRenderer EDR = new EDateRenderer();
                        EDateCellEditor EDCE = new EDateCellEditor();
                        EDateCellEditor ECE = new EDateCellEditor();
                        ECE.setDeleteable(true);

                        addRendererAndEditorToTableColumn(table, "STARTED", EDR, EDCE);

                        addRendererAndEditorToTableColumn(table, "ENDED", EDR, ECE);

                        // Only categories with ATABLE 1090 and ATYPE 6 are offered; 1090 is the
                        // value MemberDataModel sets as its mytablesymbol.
                        ANDExpr ae = new ANDExpr(
                                new EqualsExpr("ATABLE", Integer.valueOf(1090)),
                                new EqualsExpr("ATYPE", Integer.valueOf(6)));

                        addRendererAndEditorToTableColumn(table, "TCAP_INR",
                                categorydm.getForeignTableCellRenderer(ae),
                                categorydm.getFilterdedEditorForForeignModel(ae));

                        // The value renderer and editor receive both the category column and the
                        // value column names.
                        addRendererAndEditorToTableColumn(table, "TCAPVALUE_INR",
                                new CatvalueCellRenderer(this, "TCAP_INR", "TCAPVALUE_INR"),
                                new CatvalueCellEditor(table, this, "TCAP_INR", "TCAPVALUE_INR"));

                        addForeignModelRendererAndEditorToTableColumn(table, "FIXCOSTRULE_INR", fixcostRuleDataModel);
		});

		return Result;
	}

	@Override
	protected void load(Runnable postoperation) {
		// The loads are chained through callbacks: fixcost rules, then categories, then category
		// values, and only then loadImpl with the given postoperation.
		fixcostRuleDataModel.loadIfNeeded( () -> categorydm.loadIfNeeded ( () ->
			catvaluedm.loadIfNeeded( () -> loadImpl(postoperation))));

	}

}
