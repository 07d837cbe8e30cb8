/*
 * Models the period-bound link between a bookee and a conni computer, using the bookee and conni
 * computer models from the factory. Loading waits for the conni computer model, then the bookee
 * model, before loading its own rows. Rows pass through both models on internalize and externalize
 * and are sorted by STARTED before saving. Both reference columns show and edit through the
 * foreign models, and STARTED and ENDED through date renderers and editors.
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

public class ConniToBookeeDataModel extends GenericDataModel
{
	private final GenericDataModel bdm, cdm;

	public ConniToBookeeDataModel(final SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
		bdm = dmf.getBookeeDataModel();
		cdm = dmf.getConniComputerDataModel();
	}

	@Override
	protected void init()
	{
		mydataname = "CONNITOBOOKEE";
		mytablesymbol = 2510;
		tableheader = new String[]
		{
			"_CHNGSTATE", "NRINORG", "BOOKEE_INR", "CONNICOMPUTER_INR", "STARTED", "ENDED"
		};
		exportcommand = 91030;
		importcommand = 91020;
		setHeader(tableheader);
		// All columns after _CHNGSTATE are editable, NRINORG included.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("BOOKEE_INR");
		addUniqueColumn("CONNICOMPUTER_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", Boolean.TRUE);
	}

	@Override
	protected void load(Runnable endRun)
	{
		// Order: conni computers, then bookees, then this model's loadImpl with endRun.
		cdm.loadIfNeeded(() -> bdm.loadIfNeeded(() -> loadImpl(endRun)));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> currentmaplist)
	{
		// Rows are sent for saving ordered by STARTED through MapComparator.
		Collections.sort(currentmaplist, new MapComparator("STARTED"));
	}

	@Override
	protected void cookName(Map<String, Object> current)
	{
		// Every row gets the same fixed cooked name instead of one built from its columns.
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
			// Only the ENDED editor is deleteable. The two date columns share one renderer but get
			// separate editors.
			ende.setDeleteable(true);
			TableColumnModel tcm = mytable.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
			tc.setCellRenderer(bdm.getRendererForForeignModel());
			tc.setCellEditor(bdm.getEditorForForeignModel());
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
		bdm.internalizeOther(mapping);
		cdm.internalizeOther(mapping);
	}

	@Override
	protected void externalize(Map<String, Object> mapping)
	{
		bdm.externalizeOther(mapping);
		cdm.externalizeOther(mapping);
	}

}
