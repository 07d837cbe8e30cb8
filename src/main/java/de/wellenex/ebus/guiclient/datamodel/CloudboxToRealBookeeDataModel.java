/*
 * Models the link between a cloudbox and a real bookee over a STARTED to ENDED period, using both
 * foreign models from the factory. Loading waits for the cloudbox model and then the real bookee
 * model before it loads its own rows. Rows pass through both foreign models when internalized and
 * externalized, and they are sorted by STARTED before saving. The two reference columns take the
 * foreign models' renderers and editors, and the date columns take date renderers and editors.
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

public class CloudboxToRealBookeeDataModel extends GenericDataModel
{
	private final GenericDataModel cloudboxdm, realbookeedm;

	public CloudboxToRealBookeeDataModel(final SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
		cloudboxdm = dmf.getCloudboxModel();
		realbookeedm = dmf.getRealBookeeDataModel();
		initializeCategories(dmf);
	}

	@Override
	protected void init()
	{
		mydataname = "CLOUDBOXTOREALBOOKEE";
		mytablesymbol = 3510;
		tableheader = new String[]
		{
			"_CHNGSTATE", "CLOUDBOX_INR", "REALBOOKEE_INR",
			"STARTED", "ENDED"
		};
		exportcommand = 92730;
		importcommand = 92720;
		setHeader(tableheader);
		// Indices 1 to 4 make CLOUDBOX_INR, REALBOOKEE_INR, STARTED and ENDED editable. _CHNGSTATE
		// at index 0 is left out, and this header has no NRINORG column.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
		addUniqueColumn("CLOUDBOX_INR");
		addUniqueColumn("REALBOOKEE_INR");
		addUniqueColumn("STARTED");
		putLoadingProperty("CURRENTONLY", Boolean.TRUE);
	}

	@Override
	protected void load(Runnable endRun
		)
	{
		// The nested callbacks fix the order: cloudboxes first, then real bookees, then this
		// model's own loadImpl, which receives endRun.
		cloudboxdm.loadIfNeeded(() -> realbookeedm.loadIfNeeded(() -> loadImpl(endRun)));
	}

	@Override
	protected void prepareSavingList(List<Map<String, Object>> currentmaplist
		)
	{
		Collections.sort(currentmaplist, new MapComparator("STARTED"));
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
			// Only the ENDED editor is made deleteable, while STARTED gets a plain date editor.
			// Both date columns share one renderer instance but have separate editors.
			ende.setDeleteable(true);
			TableColumnModel tcm = mytable.getColumnModel();
			TableColumn tc = tcm.getColumn(getColumnIndex("CLOUDBOX_INR"));
			tc.setCellRenderer(cloudboxdm.getRendererForForeignModel());
			tc.setCellEditor(cloudboxdm.getEditorForForeignModel());
			tc = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
			tc.setCellRenderer(realbookeedm.getRendererForForeignModel());
			tc.setCellEditor(realbookeedm.getEditorForForeignModel());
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
	protected void internalize(Map<String, Object> mapping
		)
	{
		cloudboxdm.internalizeOther(mapping);
		realbookeedm.internalizeOther(mapping);
	}

	@Override
	protected void externalize(Map<String, Object> mapping
		)
	{
		cloudboxdm.externalizeOther(mapping);
		realbookeedm.externalizeOther(mapping);
	}
}
