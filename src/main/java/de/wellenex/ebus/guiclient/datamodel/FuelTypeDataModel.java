/*
 * Maintains FUELTYPE rows with a name, a unit and a member charge; every column except _CHNGSTATE
 * can be edited, and NAME must be unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;

public class FuelTypeDataModel extends GenericDataModel {
	
	public FuelTypeDataModel(SessionConnector scon, DataModelFactory factory) {
		super(scon, factory);
		}
	
	@Override
	protected void init() {
		mydataname = "FUELTYPE";
		mytablesymbol = 1580;
		
		tableheader = new String[] {
				"_CHNGSTATE",
				"NRINORG",
				"NAME",
				"UNIT",
				"MEMBERCHARGE",
				"DELETED"
			};
			exportcommand = 74070;
	        importcommand = 74060;
	        setHeader(tableheader);
			// The copy starts at index 1, so only _CHNGSTATE stays read-only.
			addEditableColums(Arrays.copyOfRange(tableheader, 1,tableheader.length));
			addUniqueColumn("NAME");
		}

}
