/*
 * Table model for cities with an abbreviation and latitude and longitude bounds. It loads only
 * after the catvalue model, and row conversion goes through the combo add-property helpers.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.Map;

public class CityDataModel extends GenericDataModel {
    public CityDataModel(SessionConnector sc,
			 DataModelFactory f ) {
        super( sc, f );

	initializeCategories(f);
    }

    @Override
    protected void init() {
        mydataname = "CITY";
        mytablesymbol = 1040;
        tableheader = new String[]{
            "_CHNGSTATE",
            "NRINORG", "NAME", "ABBREV",
            "NORTHLATITUDE", "SOUTHLATITUDE", "WESTLONGITUDE",
            "EASTLONGITUDE", "DELETED"};
        exportcommand = 40090;
        importcommand = 40100;

        setHeader(tableheader);
	

	// Every column except _CHNGSTATE is editable.
	addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));

        addUniqueColumn("NAME");

	unchangeablecolnames = Arrays.asList(new String[] { "SORTNAME" });
    }

    /**
     * Looks a city up by name in namehash and returns its ABBREV. An unknown name, or a city
     * without ABBREV, comes back unchanged, so "Springfield" with no entry returns "Springfield".
     */
    public String getAbbrev(String n) {
        Map<String, Object> nhm = namehash.get(n);

        if (nhm != null) {
            String na = (String) nhm.get("ABBREV");

            if (na != null) {
                return na;
            }
        }

        return n;
    }

    @Override
    protected void load(Runnable continueafter) {
	catvaluedm.loadIfNeeded(() -> {
	    loadImpl(continueafter);		  
	});
    }

    @Override
    protected void internalize(Map<String, Object> m) {
	internalizeComboAddprops(m);
    }

    @Override
    protected void externalize(Map<String, Object> m) {
	externalizeComboAddprops(m);
    }
}
