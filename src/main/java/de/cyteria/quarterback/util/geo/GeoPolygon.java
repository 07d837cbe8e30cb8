/*
 * Polygon of coordinates that answers point-in-polygon queries, treating latitude and longitude as
 * flat plane coordinates.
 */
package de.cyteria.quarterback.util.geo;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class GeoPolygon implements GeoArea {

	
	/**
	 * Read-only view of the list given to the constructor, so later changes to that list still
	 * show through here.
	 */
	public final List<GeoCoordinate> points;


	public GeoPolygon(List<GeoCoordinate> points) {
		this.points = Collections.unmodifiableList(points);
	}


	@Override
	public String toString() {
		return "<GeoPoly:" + 
			points.stream().map(GeoCoordinate::toString)
				.collect(Collectors.joining(","))
			+ ">";
	}


	// Ray casting: each polygon edge crossed by the ray from the point flips the result.
	@Override
	public boolean contains(GeoCoordinate coord) {
		boolean retval = false;

		double altLongitude = coord.getLongitude();
		double altLatitude = coord.getLatitude();
		
		int current = 0;
		// Starting previous at the last index makes the first edge the closing one, from the last
		// point back to the first; an empty list skips the loop and returns false.
		int previous = points.size() - 1;

		while(current < points.size()) {
			double curlat = points.get(current).getLatitude();
			double memlat = points.get(previous).getLatitude();
			double curlon = points.get(current).getLongitude();
			double memlon = points.get(previous).getLongitude();
			
			// The latitude test runs first and requires the endpoints to lie on opposite sides, so
			// memlat - curlat is never zero in the division. For square
			// (0,0),(0,10),(10,10),(10,0) and point (5,5), only the edge at longitude 10 flips the
			// result, so the point is inside.
			if (
				( ( curlat > altLatitude ) != ( memlat > altLatitude ) ) 
				&& 
				( altLongitude < ( memlon - curlon ) * ( altLatitude - curlat ) / ( memlat - curlat ) + curlon )
			) {
				retval = !retval;
			}
			previous = current++;
		}
		return retval;
	}


	@Deprecated
	public boolean isInside(final GeoCoordinate coord) {
		return this.contains(coord);
	}
}
