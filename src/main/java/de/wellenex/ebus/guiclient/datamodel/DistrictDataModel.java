/*
 * Table model for districts, each belonging to a city and carrying latitude and longitude bounds.
 * City references are converted through the city model from the factory; category values and
 * cities are loaded before the district rows. Overrides let other models resolve a district by its
 * number in the organisation or by name within a city, and build a cooked "city/district" display
 * name and a combined sort key.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.RB;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class DistrictDataModel extends GenericDataModel {

	/**
	 * City model from the factory, used to convert CITY_INR, to look up city names and to supply
	 * that column's renderer and editor.
	 */
	protected GenericDataModel cdm;

	public DistrictDataModel(final SessionConnector sc,
			final DataModelFactory factory) {
		super(sc, factory);
		cdm = factory.getCityDataModel();
		initializeCategories(factory);
	}

	@Override
	protected void init() {
		mydataname = "DISTRICT";
		mytablesymbol = 1050;

		tableheader = new String[]{"_CHNGSTATE", "NRINORG",
			"CITY_INR", "NAME", "NORTHLATITUDE", "SOUTHLATITUDE", "WESTLONGITUDE",
			"EASTLONGITUDE", "DELETED"};

		exportcommand = 41050;
		importcommand = 41060;

		setHeader(tableheader);

		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
		// Both CITY_INR and NAME are registered as unique columns; internalizeOtherByName looks
		// rows up in uniquehash by a computed key.
		addUniqueColumn("CITY_INR");
		addUniqueColumn("NAME");
		unchangeablecolnames = Arrays.asList("SORTNAME");
	}

	@Override
	protected void load(final Runnable whendone) {
		// Loads category values first, then the city model, then the district rows.
		catvaluedm.loadIfNeeded(() -> cdm.loadIfNeeded(() -> loadImpl(whendone)));
	}

	@Override
	protected void putSortReplace(final String datasymbolprefix, Map<String, Object> targetmap, Map<String, Object> incomingmap) {
		// Example: prefix "X_" gives the key "X_DISTRICT_SORTREPLACE".
		final String sortreplacekey = datasymbolprefix + mydataname + "_SORTREPLACE";
		if (incomingmap == null) {
			targetmap.put(sortreplacekey, "");
		} else {
			String csr = (String) incomingmap.get("CITY_SORTREPLACE");
			String sr = (String) incomingmap.get("SORTREPLACE");
			// Example: city sort value "BERLIN" and a null district value give "BERLIN " (the
			// space is always added); a null incoming map gives an empty string with no space.
			targetmap.put(sortreplacekey, (csr == null ? "" : csr) + ' ' + (sr == null
					? "" : sr));
		}
	}

	@Override
	protected void cookName(final Map<String, Object> datamap) {
		final Integer cityoin = (Integer) datamap.get("CITY_INR");
		final Map<String, Object> cdatamap = cityoin != null ? cdm.getMapByINr(cityoin) : null;
		// Example: city Hamburg and district Altona give "Hamburg/Altona"; a null CITY_INR or an
		// unknown city uses the localized foreignrenderer.unset text before the slash.
		datamap.put("COOKEDNAME", String.valueOf(cdatamap != null ? cdatamap.get("NAME") : RB.getString(rb, "foreignrenderer.unset"))
				+ '/' + datamap.get("NAME"));
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable) {
		List<Runnable> runnables = super.getStructureChangeRunnables(mytable);
		runnables.add(() -> {
			TableColumn citytc = mytable.getColumnModel().getColumn(
					getColumnIndex("CITY_INR"));
			citytc.setCellRenderer(cdm.getRendererForForeignModel());
			citytc.setCellEditor(cdm.getEditorForForeignModel());
		});
		return runnables;
	}

	@Override
	protected void internalize(Map<String, Object> datamap) {
		// The city reference is converted first, then the combo additional properties.
		cdm.internalizeOther(datamap);
		internalizeComboAddprops(datamap);
	}

	@Override
	protected void externalize(Map<String, Object> datamap) {
		cdm.externalizeOther(datamap);
		externalizeComboAddprops(datamap);
	}

	@Override
	protected void internalizeOtherPostByNrInOrg(String prefix, Map<String, Object> target, Map<String, Object> datamap) {
		target.put("CITY_INR", datamap.get("CITY_INR"));
	}

	@Override
	protected Map<String, Object> internalizeOtherByName(String datasymbolprefix, Object foreignidentifier, Map<String, Object> datamap) {
		cdm.internalizeOther(datasymbolprefix, datamap);
		// The city is internalized into datamap first, then the district is found in uniquehash by
		// a key computed from that map and the identifier's text.
		return uniquehash.get(computeUniqueKey(datamap, foreignidentifier.toString()));
	}

	@Override
	protected void internalizeOtherPreWithOwnTable(String datasymbolprefix, Map<String, Object> target, Map<String, Object> datamap) {
		// CITY_INR must resolve to a loaded city, since the lookup result is used directly to copy
		// the city's NAME into CITY.
		target.put("CITY", cdm.getMapByINr((Integer) datamap.get("CITY_INR")).get("NAME"));
	}

	@Override
	protected void externalizeOtherPostByName(String datasymbolprefix, Map<String, Object> target, Map<String, Object> datamap) {
		target.put("CITY_INR", datamap.get("CITY_INR"));
		// CITY_INR is copied into the target first so that the city model can externalize it there
		// under the same prefix.
		cdm.externalizeOther(datasymbolprefix, target);
	}

}
