/*
 * Table model for member price groups with three columns and NAME unique; the constructor sets the
 * session connector and org number after the single-argument super constructor.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

public class MemberPriceGroupDataModel extends GenericDataModel {

	public MemberPriceGroupDataModel(SessionConnector con, DataModelFactory data) {

		super(data);
		setSessionConnector(con);
		setOrgOuterNr(data.getOrgOuterNr());

	}

	@Override
	protected void init() {

		mydataname = "MEMBERPRICEGROUP";
		mytablesymbol = 5000;

		exportcommand = 77050;
		importcommand = 77010;

		tableheader = new String[] { "_CHNGSTATE", "NRINORG", "NAME" };

		setHeader(tableheader);

		addUniqueColumn("NAME");

	}

}
