/*
 * Defines the cloudbox table model. init sets its data name, table symbol, column header, export
 * and import command numbers, editable columns, and NAME as the unique column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.stream.Stream;

public class CloudboxDataModel extends GenericDataModel
{

	public CloudboxDataModel(SessionConnector sc, DataModelFactory dmf)
	{
		super(sc, dmf);
	}

	@Override
	protected void init()
	{
		mydataname = "CLOUDBOX";
		mytablesymbol = 3500;
		tableheader = Stream.of("_CHNGSTATE", "NRINORG", "NAME", "IDENTIFIER", "DELETED", "CARDREADER")
			.toArray(String[]::new);
		exportcommand = 92710;
		importcommand = 92700;
		setHeader(tableheader);
		addEditableColums("NAME", "IDENTIFIER", "DELETED", "CARDREADER");
		addUniqueColumn("NAME");
	}

}
