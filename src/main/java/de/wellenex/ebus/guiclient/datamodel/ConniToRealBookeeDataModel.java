/*
 * Models the period-bound link between a real bookee and a conni computer, using the real bookee
 * and conni computer models from the factory. Loading waits for the conni computer model, then the
 * real bookee model, before loading its own rows. Rows pass through both models on internalize and
 * externalize and are ordered by STARTED before saving. The reference columns use the foreign
 * models' renderers and editors, and STARTED and ENDED use date renderers and editors.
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

public class ConniToRealBookeeDataModel extends GenericDataModel
{
	private final GenericDataModel rbdm, cdm;

	public ConniToRealBookeeDataModel(final SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
		rbdm = dmf.getRealBookeeDataModel();
		cdm = dmf.getConniComputerDataModel();
	}

	@Override
	protected void init()
	{
		mydataname = "CONNITOREALBOOKEE";
		mytablesymbol = 2520;
		tableheader = new String[]
		{
			"_CHNGSTATE", "NRINORG", "REALBOOKEE_INR", "CONNICOMPUTER_INR", "STARTED", "ENDED"
		};
		exportcommand = 91050;
		importcommand = 91040;
		setHeader(tableheader);
		// Every column after _CHNGSTATE is editable, NRINORG included.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("REALBOOKEE_INR");
		addUniqueColumn("CONNICOMPUTER_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", Boolean.TRUE);
	}

	@Override
	protected void load(Runnable endRun)
	{
		// Order: conni computers, then real bookees, then this model's own loadImpl with endRun.
		cdm.loadIfNeeded(() -> rbdm.loadIfNeeded(() -> loadImpl(endRun)));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> currentmaplist)
	{
		// Saving receives the rows ordered by STARTED through MapComparator.
		Collections.sort(currentmaplist, new MapComparator("STARTED"));
	}

	@Override
	protected void cookName(Map<String, Object> current)
	{
		// Each row gets the same fixed cooked name rather than one derived from its columns.
		current.put("COOKEDNAME", "uncookable");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable)
	{
		List<Runnable> structure = super.getStructureChangeRunnables(mytable);
		structure.add(() ->
		{
			EDateRenderer datetr = new EDateRenderer();
			EDateCellEditor startde = new EDateCellEditor();
			EDateCellEditor ende = new EDateCellEditor();
			// Only the ENDED editor is deleteable. Both date columns share one renderer and get
			// separate editors.
			ende.setDeleteable(true);
			TableColumnModel tcm = mytable.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
			tc.setCellRenderer(rbdm.getRendererForForeignModel());
			tc.setCellEditor(rbdm.getEditorForForeignModel());
			tc = tcm.getColumn(getColumnIndex("CONNICOMPUTER_INR"));
			tc.setCellRenderer(cdm.getRendererForForeignModel());
			tc.setCellEditor(cdm.getEditorForForeignModel());
			tc = tcm.getColumn(getColumnIndex("STARTED"));
			tc.setCellRenderer(datetr);
			tc.setCellEditor(startde);
			tc = tcm.getColumn(getColumnIndex("ENDED"));
			tc.setCellRenderer(datetr);
			tc.setCellEditor(ende);
		});

		return structure;
	}

	@Override
	protected void internalize(Map<String, Object> mapping)
	{
		rbdm.internalizeOther(mapping);
		cdm.internalizeOther(mapping);
	}

	@Override
	protected void externalize(Map<String, Object> mapping)
	{
		rbdm.externalizeOther(mapping);
		cdm.externalizeOther(mapping);
	}

}
