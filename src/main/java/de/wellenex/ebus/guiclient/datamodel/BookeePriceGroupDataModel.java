/*
 * Configures a three-column table model whose only unique column is NAME. Unlike its sibling
 * models, the constructor passes only the factory to the superclass and then sets the session
 * connector and organisation number itself.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

/**
 * DataModel für Buchungspreisgruppen.
 */
public class BookeePriceGroupDataModel extends GenericDataModel {

	public BookeePriceGroupDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(dmf);
		setSessionConnector(sc);
		setOrgOuterNr(dmf.getOrgOuterNr());
	}

	@Override
	protected void init() {
		mydataname = "BOOKEEPRICEGROUP";
		mytablesymbol = 5010;
		exportcommand = 77040;
		importcommand = 77000;
		tableheader = new String[] { "_CHNGSTATE", "NRINORG", "NAME" };
		setHeader(tableheader);
		addUniqueColumn("NAME");
	}

}
