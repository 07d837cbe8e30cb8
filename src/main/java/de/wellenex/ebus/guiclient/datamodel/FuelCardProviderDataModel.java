/*
 * Maintains FUELCARDPROVIDER rows with a number and a name; every column except _CHNGSTATE can be
 * edited, and names must be unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

public class FuelCardProviderDataModel extends GenericDataModel {
	
	public FuelCardProviderDataModel(SessionConnector scon, DataModelFactory factory) {
		super(scon, factory);
		}
	
	@Override
	protected void init() {
		mydataname = "FUELCARDPROVIDER";
		mytablesymbol = 1640;
		
		tableheader = new String[] {
			"_CHNGSTATE",
			"NRINORG",
			"NAME", 
			"DELETED"
			};
			exportcommand = 74100;
	        importcommand = 74110;
	        setHeader(tableheader);
			// The copy starts at index 1, so only _CHNGSTATE stays read-only.
			addEditableColums(Arrays.copyOfRange(tableheader, 1,tableheader.length));
			addUniqueColumn("NAME");
		}

}
