/*
 * Table model for places, where each row belongs to a district and, through it, to a city. The
 * constructor takes the district and city models from the factory. When the district cell changes,
 * CITY_INR is filled in from the district's row. The hooks that other models call
 * (internalizeOther and externalizeOther variants) copy CITY_INR and DISTRICT_INR and fill in the
 * names CITY and DISTRICT. cookName uses these names as a fallback when the INR lookups fail.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MF;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PlaceDataModel extends GenericDataModel {

    /**
     * cdm holds the city rows and ddm the district rows. Both are looked up by INR.
     */
    protected GenericDataModel cdm, ddm;

    /**
     * Index of DISTRICT_INR in the header (0 _CHNGSTATE, 1 NRINORG, 2 DISTRICT_INR), which
     * fireTableCellUpdated compares against.
     */
    protected int districtcolumn;

    public PlaceDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        ddm = dmf.getDistrictDataModel();
        cdm = dmf.getCityDataModel();
        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "PLACE";
        mytablesymbol = 1060;
        tableheader = new String[] { "_CHNGSTATE", "NRINORG", "DISTRICT_INR", "NAME", "LATITUDE", "LONGITUDE",
                "NORTHLATITUDE", "SOUTHLATITUDE", "WESTLONGITUDE", "EASTLONGITUDE", "WGS84COORD", "STREET",
                "STREETNR", "COUNTRY", "POSTALCODE", "ADDRCITY", "POLYGON", "DELETED" };
        districtcolumn = 2;
        exportcommand = 42070;
        importcommand = 42080;
        setHeader(tableheader);
        // Every column but _CHNGSTATE is editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
        addUniqueColumn("DISTRICT_INR");
        // SORTNAME is not in the header, but it is listed as unchangeable.
        unchangeablecolnames = Arrays.asList("SORTNAME");
    }

    @Override
    protected void load(Runnable whendone) {
        // do not load if nothing to do
        catvaluedm.loadIfNeeded(() -> ddm.loadIfNeeded(() -> loadImpl(whendone)));
    }

    @Override
    protected void cookName(Map<String, Object> mymap) {
        try {
            // Fills the template with the city name, the district name and the place name. The
            // city is found through CITY_INR and the district through DISTRICT_INR.
            mymap.put(
                    "COOKEDNAME",
                    MF.format(rb, "cookedname.tmpl", cdm.getMapByINr((Integer) mymap.get("CITY_INR")).get("NAME"),
                            ddm.getMapByINr(((Integer) mymap.get("DISTRICT_INR"))).get("NAME"), mymap.get("NAME")));
        } catch (NullPointerException npe) {
            // Reached when a lookup finds nothing. It uses the CITY and DISTRICT names stored in
            // the row instead.
            mymap.put(
                    "COOKEDNAME",
                    MF.format(rb, "cookedname.tmpl", mymap.get("CITY"), mymap.get("DISTRICT"),
                            mymap.get("NAME")));
        }
    }

    @Override
    protected void externalize(Map<String, Object> toexport) {
        ddm.externalizeOther(toexport);
        externalizeComboAddprops(toexport);
    }

    @Override
    public void fireTableCellUpdated(int row, int column) {
        // For example, if the district with INR 7 has CITY_INR 3, the place gets CITY_INR 3. If no
        // district is found, it gets -1.
        if (column == districtcolumn) {
            Map<String, Object> map = getData().get(row);
            try {
                map.put("CITY_INR", ddm.getMapByINr(((Integer) map.get("DISTRICT_INR"))).get("CITY_INR"));
            } catch (NullPointerException npe) {
                // city of place is not set
                map.put("CITY_INR", -1);
            }
        }
        // Called last, so listeners already see the new CITY_INR.
        super.fireTableCellUpdated(row, column);
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        // If any step throws, the steps after it are skipped for this row.
        try {
            ddm.internalizeOther(toread);
            cdm.internalizeOther(toread);
            internalizeComboAddprops(toread);
        } catch (NullPointerException npe) {
            // incomplete data is ignored
        }
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> ret = super.getStructureChangeRunnables(tab);
        ret.add(() -> {
            TableColumnModel tabcm = tab.getColumnModel();
            TableColumn tc = tabcm.getColumn(getColumnIndex("DISTRICT_INR"));
            tc.setCellRenderer(ddm.getRendererForForeignModel());
            tc.setCellEditor(ddm.getEditorForForeignModel());

            // POLYGON stays in the model but is not shown.
            hideColummn(tab, "POLYGON");
        });
        return ret;
    }

    @Override
    protected void internalizeOtherPostByNrInOrg(String colname, Map<String, Object> towrite,
            Map<String, Object> toread) {
        // Copies only non-null values, so a key that is missing from toread does not overwrite one
        // already in towrite.
        if (toread != null) {
            for (String key : Arrays.asList("CITY_INR", "DISTRICT_INR")) {
                Object ox = toread.get(key);
                if (ox != null) {
                    towrite.put(key, ox);
                }
            }
        }
    }

    @Override
    protected Map<String, Object> internalizeOtherByName(String colname, Object object, Map<String, Object> toread) {
        // The district is resolved first, then the place is found in uniquehash by the key built
        // from toread and the given name.
        ddm.internalizeOther(colname, toread);
        return uniquehash.get(computeUniqueKey(toread, object.toString()));
    }

    @Override
    protected void internalizeOtherPreWithOwnTable(String colname, Map<String, Object> towrite,
            Map<String, Object> toread) {
        try {
            // These names are the CITY and DISTRICT values that cookName falls back on.
            towrite.put("CITY", cdm.getMapByINr(((Integer) toread.get("CITY_INR"))).get("NAME"));
        } catch (NullPointerException npe) {
            // city is not set
        }
        try {
            towrite.put("DISTRICT", ddm.getMapByINr(((Integer) toread.get("DISTRICT_INR"))).get("NAME"));
        } catch (NullPointerException npe) {
            // district is not set
        }
    }

    @Override
    protected void externalizeOtherPostByName(String colname, Map<String, Object> towrite, Map<String, Object> toread) {
        // DISTRICT_INR is copied first, so the district model can add its own column from it.
        towrite.put("DISTRICT_INR", toread.get("DISTRICT_INR"));
        ddm.externalizeOther(colname, towrite);
    }

}
