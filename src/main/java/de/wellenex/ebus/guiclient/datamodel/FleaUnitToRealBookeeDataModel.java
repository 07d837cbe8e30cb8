/*
 * Maintains FLEAUNITTOREALBOOKEE rows, each linking one flea unit to one real bookee for a STARTED
 * to ENDED period. Rows are requested with CURRENTONLY set. Loading first loads the category
 * values, the real bookees and the flea units in a chain. Rows pass through both foreign models
 * and the combo additional-property helpers in each direction. Before a save, the rows are sorted
 * by STARTED.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FleaUnitToRealBookeeDataModel extends GenericDataModel {
	
	private final GenericDataModel cbcdm;
	private final GenericDataModel rbdm;
	
	
	public FleaUnitToRealBookeeDataModel(SessionConnector scon, DataModelFactory factory) {
		super(scon,factory);
		cbcdm = factory.getFleaUnitDataModel();
		rbdm = factory.getRealBookeeDataModel();
		
		initializeCategories(factory);
		}

	@Override
	protected void init() {
		mydataname = "FLEAUNITTOREALBOOKEE";
		mytablesymbol = 2910;
		
		tableheader = new String[] {
		    "_CHNGSTATE",
			"FLEAUNIT_INR",
		    "REALBOOKEE_INR",
			"STARTED",
			"ENDED",
		    "FLEAUNITHARDWARETYPE",
		    "FLEAUNITVIN",
		    "FLEAUNITOBU"
			};
		
		exportcommand = 94215;
		importcommand = 94210;
		setHeader(tableheader);
		// The index range 1 to 5 selects FLEAUNIT_INR, REALBOOKEE_INR, STARTED and ENDED; the
		// three FLEAUNIT* detail columns remain read-only.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
		addUniqueColumn("FLEAUNIT_INR");
		addUniqueColumn("REALBOOKEE_INR");
		
		addUniqueColumn("STARTED");
		// This loading property is set once here and therefore applies to every load of this
		// model.
		putLoadingProperty("CURRENTONLY", Boolean.TRUE);
		}
	
	/**
	 * The load order is category values, then real bookees, then flea units, and finally this
	 * table's rows; each step starts only when the previous one has finished.
	 */
	protected void load(Runnable after) {
		catvaluedm.loadIfNeeded(
			() -> {
				rbdm.loadIfNeeded(
					() -> {
						cbcdm.loadIfNeeded(
							() -> {
								loadImpl(after);
								}
							);
						}
					);
				}
			);
		}
	
	/**
	 * The given list is sorted in place, so the caller saves the rows in this new order.
	 */
	@Override
	protected void prepareSavingList(List<Map<String,Object>> l) {
		// Save the entries in the order of their start date
		Collections.sort(l,new MapComparator("STARTED"));
		}
	
	/**
	 * Every row receives the same constant COOKEDNAME, whatever it contains.
	 */
	protected void cookName(Map<String,Object> map) {
		map.put("COOKEDNAME", "uncookable");
		}
	
	protected List<Runnable> getStructureChangeRunnables(JTable table) {
		List<Runnable> rl = super.getStructureChangeRunnables(table);
		
		rl.add(() -> {
			EDateRenderer edr = new EDateRenderer();
			EDateCellEditor edce = new EDateCellEditor();
			EDateCellEditor edce2 = new EDateCellEditor();
			// ENDED can be cleared, while STARTED uses an editor that does not allow deletion.
			edce2.setDeleteable(true);
			TableColumnModel tcm = table.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("FLEAUNIT_INR"));
			
			tc.setCellRenderer(cbcdm.getRendererForForeignModel());
			tc.setCellEditor(cbcdm.getEditorForForeignModel());
			
			tc = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
			
			tc.setCellRenderer(rbdm.getRendererForForeignModel());
			tc.setCellEditor(rbdm.getEditorForForeignModel());
			
			tc = tcm.getColumn(getColumnIndex("STARTED"));
			
			tc.setCellRenderer(edr);
			tc.setCellEditor(edce);
			
			tc = tcm.getColumn(getColumnIndex("ENDED"));
			tc.setCellRenderer(edr);
			tc.setCellEditor(edce2);
		});
		return rl;
	}
	
	@Override
	protected void internalize(Map<String,Object> map) {
		cbcdm.internalizeOther(map);
		rbdm.internalizeOther(map);
		internalizeComboAddprops(map);
		}
	
	@Override
	protected void externalize(Map<String,Object> map) {
		cbcdm.externalizeOther(map);
		rbdm.externalizeOther(map);
		externalizeComboAddprops(map);
		}

}
