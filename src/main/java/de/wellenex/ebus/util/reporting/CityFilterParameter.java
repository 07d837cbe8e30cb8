/*
 * Report parameter offering the cities as numbered strings, filled from the city table by init or
 * restored from a map.
 */
package de.wellenex.ebus.util.reporting;

import biz.wellenex.quarterback.util.AbstractMappable;
import biz.wellenex.quarterback.util.NumberedString;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityFilterParameter implements SelectableReportParameter {

	
	public static final String PARAMETERNAME = "cityfilter";

	private final List<NumberedString> values;

	public CityFilterParameter() {
		values = new ArrayList<>();
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + values.toString();
	}
	
	/**
	 * Key under which toMap stores the list and the map constructor reads it back.
	 */
	private static final String mappedListName = "valuesList";

	@SuppressWarnings("unchecked")
	public CityFilterParameter(Map<String, Object> map) {
		// The list is whatever loadFromMap returns for the key, cast unchecked.
		values = (List<NumberedString>) AbstractMappable.loadFromMap(map, mappedListName);
	}

	@Override
	public List<NumberedString> getValues() {
		return values;
	}

	@Override
	public Map<String, Object> toMap() {
		// The key is left out when values is null.
		return new AbstractMappable.MapBuilder().putIfNotNull(mappedListName, values).map();
	}

	@Override
	public void init(ConnectionProvider connectionProvider) {

		String sql = "select nr, name from city";
		// A blank entry numbered -1 comes first, ahead of the rows in query order. Each init call
		// appends again, so calling it twice repeats every entry.
		values.add(new NumberedString(-1, ""));
		connectionProvider.queryS(sql, (cityset) -> {
				return new NumberedString(cityset.getInt(1), cityset.getString(2));
			}).forEach(values::add);
	}
}
