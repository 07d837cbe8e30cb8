/*
 * Holds FIXCOSTBILLINGITEM rows for display only, with two foreign models from the factory (cost
 * types and fix-cost rules) that turn the COSTTYPE_INR and FIXCOSTRULE_INR references into
 * readable cells. Loading waits until the rule model has loaded and then loads this table's rows.
 * Each incoming row is passed through both foreign models. setMemberData copies a map into
 * exportmodifiers, which the class's own comment describes as defaults for new lines.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.BillingStates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FixCostBillingItemDataModel extends GenericDataModel implements MemberToXXXModel {

	private final GenericDataModel costtypedm;
	private final GenericDataModel fixcostruledm;
	
	private Map<String,Object> memberdata = null;
	
	public FixCostBillingItemDataModel(SessionConnector scon, DataModelFactory factory) {
		super(scon,factory);
		costtypedm = factory.getCosttypeDataModel();
		// The cost-type model gets this connector only if it has none yet, while the rule model
		// below always gets it.
		if ( !costtypedm.hasSessionConnector() ) {
			costtypedm.setSessionConnector(scon);
			}
		fixcostruledm = factory.getFixcostRuleDataModel();
		fixcostruledm.setSessionConnector(scon);
		}
	
	protected void init() {
		mydataname = "FIXCOSTBILLINGITEM";
		mytablesymbol =  6090;
		tableheader = new String[] {
			"_CHNGSTATE",
			"FIXCOSTRULE_INR",
			"COSTTYPE_INR",
			"VALUE",
			"CURRENCY",
			"PAYDAY",
			"PRINTSTARTED",
			"PRINTENDED",
			"STARTED",
			"ENDED",
			"BILLSTATE",
			"BILL",
			"BILLDATE",
		    "REMOVERNAME",
		    "REMOVED"
			};
		exportcommand = 72290;
		importcommand = 72291;
			
		// REMOVERNAME is the only column named here as unchangeable.
		unchangeablecolnames = Arrays.asList("REMOVERNAME");
		
		setHeader(tableheader);
		}
	
	/**
	 * Every cell answers false, so a JTable showing this model never starts the editors attached
	 * to COSTTYPE_INR and FIXCOSTRULE_INR below.
	 */
	public boolean isCellEditable(int r, int c) {
		return false;
		}	
	
	@Override
	protected void internalize(Map<String,Object> map) {
		// The same row map goes first to the cost-type model and then to the rule model; each one
		// handles its own reference column.
		costtypedm.internalizeOther(map);
		fixcostruledm.internalizeOther(map);
		}

	protected List<Runnable> getStructureChangeRunnables(JTable table) {
		List<Runnable> rl = super.getStructureChangeRunnables(table);
		
		rl.add(() -> {
			TableColumnModel tcm = table.getColumnModel();
			
			TableColumn tc = tcm.getColumn(getColumnIndex("BILLSTATE"));
			
			tc.setCellRenderer(new ChatSymbolTableCellRenderer(BillingStates.instance));
				
			tc = table.getColumnModel().getColumn(getColumnIndex("COSTTYPE_INR"));
			
			tc.setCellRenderer(costtypedm.getRendererForForeignModel());
			tc.setCellEditor(costtypedm.getEditorForForeignModel());
			
			tc = table.getColumnModel().getColumn(getColumnIndex("FIXCOSTRULE_INR"));
			
			tc.setCellRenderer(fixcostruledm.getRendererForForeignModel());
			tc.setCellEditor(fixcostruledm.getEditorForForeignModel());
			
			EDateRenderer edr = new EDateRenderer();
			
			// These five date columns share a single EDateRenderer instance.
			for( String dateedit : new String[]{"PAYDAY","PRINTSTARTED","PRINTENDED","STARTED","ENDED"} ) {
				table.getColumnModel().getColumn(getColumnIndex(dateedit)).setCellRenderer(edr);
				}
				
		});
		return rl;
	}
	
	public void setMemberData(Map<String,Object> map) {
		// Keys from the given map are put into exportmodifiers, and any existing entry with the
		// same key is replaced; the map is also kept in memberdata.
		this.memberdata = map;
		/** Whenever a new dataset is created (this usefull for new lines)
		 * all entries created here will be set into default    
		 */
		exportmodifiers.putAll(this.memberdata);
		}
	
	/**
	 * This table's rows are loaded only after the fix-cost rule model has finished loading, so
	 * their rule references can be resolved.
	 */
	protected void load(Runnable after) {
		fixcostruledm.loadIfNeeded(
			() -> {
				loadImpl(after);
				}
		);
		}


}
