/*
 * Models conni computers with a column set that depends on capability 4300, which adds a
 * DRIVERCHECKTERMINAL column. GATEWAY is the last column in both variants and is shown with a chat
 * symbol renderer bound to the access system gateway instance.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.cyteria.ebus.util.AccessSystemGateway_I;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ConniComputerDataModel extends GenericDataModel
{

	public ConniComputerDataModel(SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
	}

	@Override
	protected void init()
	{
		mydataname = "CONNICOMPUTER";
		mytablesymbol = 2500;
		if (dmf.hasCap(4300))
		{
			tableheader = new String[]
			{
				"_CHNGSTATE", "NRINORG", "NAME", "ID", "PHONENUMBER",
				"CONFIRMATION", "DRIVERCHECKTERMINAL", "DELETED", "GATEWAY"
			};
		}
		else
		{
			tableheader = new String[]
			{
				"_CHNGSTATE", "NRINORG", "NAME", "ID", "PHONENUMBER",
				"CONFIRMATION", "DELETED", "GATEWAY"
			};
		}
		exportcommand = 91010;
		importcommand = 91000;
		setHeader(tableheader);
		// Drops the first and last header entries, so _CHNGSTATE and GATEWAY are not made
		// editable. With capability 4300, the nine columns give NRINORG through DELETED.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length - 1));
		addUniqueColumn("NAME");
		addUniqueColumn("ID");
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable)
	{
		List<Runnable> structure = super.getStructureChangeRunnables(mytable);

		structure.add(() ->
		{
			// The renderer is set only when GATEWAY is found, that is, when its index is above -1.
			Optional.of(getColumnIndex("GATEWAY"))
				.filter(integer -> integer > -1)
				.map(integer -> mytable.getColumnModel().getColumn(integer))
				.ifPresent(column -> column.setCellRenderer(new ChatSymbolTableCellRenderer(AccessSystemGateway_I.instance)));
		});

		return structure;
	}

}
