/*
 * Maintains FIXCOSTRULEVALUE rows, each of which ties a value and currency for a period to one
 * fix-cost rule. Loading waits for the rule model, and rows are passed through that model in both
 * directions so that FIXCOSTRULE_INR can be resolved. STARTED and ENDED get date renderers and
 * editors, and FIXCOSTRULE_INR gets the rule model's renderer and editor.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FixcostRuleValueDataModel extends GenericDataModel {

	private final GenericDataModel frdm;
	
	public FixcostRuleValueDataModel(SessionConnector scon, DataModelFactory factory) {
		super(scon, factory);
		frdm = factory.getFixcostRuleDataModel();
		}
	
	protected void init() {
		mydataname = "FIXCOSTRULEVALUE";
		mytablesymbol = 6050;
		tableheader = new String[] {
				"_CHNGSTATE",
				"FIXCOSTRULE_INR",
				"VALUE",
				"CURRENCY",
				"STARTED",
				"ENDED"
				};
		exportcommand = 51580;
		importcommand = 51590;
		setHeader(tableheader);
		// Every column except _CHNGSTATE can be edited.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		}
	
	protected void externalize(Map<String,Object> map) {
		frdm.externalizeOther(map);
		}
	
	protected void internalize(Map<String,Object> map) {
		frdm.internalizeOther(map);
		}
	
	/**
	 * The rule model must finish loading before this table's rows load, otherwise FIXCOSTRULE_INR
	 * references could not be resolved.
	 */
	protected void load(Runnable after) {
		frdm.loadIfNeeded(
			() -> {
				loadImpl(after);
				}
			);
		}
	
	protected List<Runnable> getStructureChangeRunnables(JTable table) {
		List<Runnable> rl = super.getStructureChangeRunnables(table);
		
		rl.add(() -> {
			EDateRenderer edr = new EDateRenderer();
			EDateCellEditor edce = new EDateCellEditor();
			// Only the ENDED editor allows its date to be deleted; STARTED uses an editor without
			// that option.
			EDateCellEditor edce2 = new EDateCellEditor();
			edce2.setDeleteable(true);
			TableColumnModel tcm = table.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));
			
			tc.setCellRenderer(edr);
			tc.setCellEditor(edce);
			
			tc = tcm.getColumn(getColumnIndex("ENDED"));
			
			tc.setCellRenderer(edr);
			tc.setCellEditor(edce2);
			
			tc = tcm.getColumn(getColumnIndex("FIXCOSTRULE_INR"));
			
			tc.setCellRenderer(frdm.getRendererForForeignModel());
			tc.setCellEditor(frdm.getEditorForForeignModel());
			});
		return rl;
		}

}
