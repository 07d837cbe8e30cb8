/*
 * Coordinate with an attached name and description. All constructors chain into the four-argument
 * one, and the shorter forms pass an empty description.
 */
package de.cyteria.quarterback.util.geo;

import biz.wellenex.quarterback.util.EqualityUtilities;

public class GeoPlace extends GeoCoordinate {

	private final String name;
	private final String description;

	
	public GeoPlace(final double latitude, final double longitude, final String name, final String description) {
		super(latitude, longitude);
		
		this.name = name;
		this.description = description;
	}


	public GeoPlace(final double latitude, final double longitude, final String name) {
		this(latitude, longitude, name, "");
	}


	public GeoPlace(final GeoCoordinate coord, final String name, final String description) {
		this(coord.getLatitude(), coord.getLongitude(), name, description);
	}


	public GeoPlace(final GeoCoordinate coord, final String name) {
		this(coord.getLatitude(), coord.getLongitude(), name, "");
	}


	/**
	 * Passes the other place as its own coordinate, so latitude, longitude, name and description
	 * are all copied.
	 */
	public GeoPlace(final GeoPlace other) {
		this(other, other.getName(), other.getDescription());
	}
	
	
	public String getName() {
		return name;
	}


	public String getDescription() {
		return description;
	}


	/**
	 * Equal only when the inherited coordinate equality holds and both the name and the
	 * description match.
	 */
	@Override
	public boolean equals(final Object oth) {
		
		if(! (oth instanceof GeoPlace)) {
			return false;
		}
		
		
		return super.equals(oth) 
			&& EqualityUtilities.equals(this.name, ((GeoPlace)oth).name)
			&& EqualityUtilities.equals(this.description, ((GeoPlace)oth).description);
	}


	/**
	 * XORs the inherited hash with the name and description hashes, counting a null field as 0.
	 */
	@Override
	public int hashCode() {
		return super.hashCode() ^ (name==null ? 0 : name.hashCode()) ^ (this.description==null ? 0 : this.description.hashCode());
	}
}
