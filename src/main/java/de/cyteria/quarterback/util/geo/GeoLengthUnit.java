/*
 * Supported length units, each carrying the short abbreviation that getAbbrev returns.
 */
package de.cyteria.quarterback.util.geo;

public enum GeoLengthUnit {
	
	METERS("m"),
	KILOMETERS("km"),
	STATUTEMILES("ml"),
	NAUTICALMILES("nm");

	
	private final String abbrev;
	
	private GeoLengthUnit(final String abbrev) {
		this.abbrev = abbrev;
	}


	public String getAbbrev() {
		return abbrev;
	}
	
	
}
