/*
 * Models configuration tabs, each belonging to a dialog config referenced by DIALOGCONFIG_INR.
 * Loading waits for the dialog config model, rows pass through it when internalized or
 * externalized, and the reference column uses its renderer and editor. A row's display name is the
 * dialog config's name joined to the tab's label. This model also supplies a renderer that shows a
 * tab reference by that name.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.RB;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ConfigTabDataModel extends GenericDataModel
{

	protected GenericDataModel dicom;

	public ConfigTabDataModel(SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
		setOrgOuterNr(dmf.getOrgOuterNr());
		dicom = dmf.getDialogConfigDataModel();
	}

	@Override
	protected void init()
	{
		mydataname = "CONFIGTAB";
		mytablesymbol = 1310;
		exportcommand = 46220;
		importcommand = 46230;
		tableheader = new String[]
		{
			"_CHNGSTATE", "NRINORG", "DIALOGCONFIG_INR", "NAME",
			"LABEL", "NRINDIALOG", "DELETED"
		};
		// the cooked name is made of the dialog config's name and the label
		additionalnamecookcolumns.add("DIALOGCONFIG_INR");
		additionalnamecookcolumns.add("LABEL");
		setHeader(tableheader);
		// Every column except _CHNGSTATE is editable.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		addUniqueColumn("NAME");
		addUniqueColumn("DIALOGCONFIG_INR");
	}

	@Override
	protected void externalize(Map<String, Object> mapping)
	{
		dicom.externalizeOther(mapping);
	}

	@Override
	protected void internalize(Map<String, Object> mapping)
	{
		dicom.internalizeOther(mapping);
	}

	@Override
	protected void cookName(Map<String, Object> current)
	{
		try
		{
			// For dialog config name "Main" and label "Tab1" this gives "Main/Tab1". A
			// NullPointerException anywhere in the lookup falls back to the DIALOGCONFIG value,
			// and string concatenation prints a missing value as null.
			current.put("COOKEDNAME", dicom.getMapByINr((Integer) current.
				get("DIALOGCONFIG_INR")).get("NAME") + "/" + current.get("LABEL"));
		}
		catch (NullPointerException ne)
		{
			current.put("COOKEDNAME", current.get("DIALOGCONFIG") + "/" + current.get("LABEL"));
		}
	}

	@Override
	protected void load(Runnable endRun)
	{
		dicom.loadIfNeeded(() -> loadImpl(endRun));
	}

	@Override
	protected void externalizeOtherPostByName(String function, final Map<String, Object> current, final Map<String, Object> cur)
	{
		// Copies the dialog config reference from cur into current before handing current and the
		// function to the dialog config model.
		current.put("DIALOGCONFIG_INR", cur.get("DIALOGCONFIG_INR"));
		dicom.externalizeOther(function, current);
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable)
	{
		List<Runnable> structure = super.getStructureChangeRunnables(mytable);
		structure.add(() ->
		{
			TableColumn tc = mytable.getColumnModel().getColumn(getColumnIndex("DIALOGCONFIG_INR"));
			tc.setCellRenderer(dicom.getRendererForForeignModel());
			tc.setCellEditor(dicom.getEditorForForeignModel());
		});

		return structure;
	}

	@Override
	public TableCellRenderer getRendererForForeignModel()
	{
		return new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(
				final JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col)
			{
				Object realValue;

				// An Integer is looked up in inrhash and shown by that row's cooked name, and a
				// NullPointerException (no row for that number) shows the BASE text. Any
				// non-Integer value, null included, shows unknown-1.
				if (value instanceof Integer)
				{
					try
					{
						Map<String, Object> foreignline = (Map) inrhash.get(value);
						realValue = foreignline.get("COOKEDNAME");
					}
					catch (NullPointerException ne)
					{
						realValue = RB.getString(rb, "BASE");
					}
				}
				else
				{
					realValue = RB.getString(rb, "unknown-1");
				}

				return super.getTableCellRendererComponent(
					table, realValue, isSelected, hasFocus, row, col);
			}
		};
	}

}
