/*
 * Reads one KML placemark into a polygon and a KML document with several placemarks into a list of
 * polygons. It then checks the first polygon's point count, whether it contains two coordinates,
 * and how many polygons the document gives.
 */
package de.cyteria.quarterback.util.geo.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.GeoPolygon;

import java.util.List;

import org.junit.jupiter.api.Test;

/** KML placemarks read into geo polygons. */
class KMLConverterTest {

	/**
	 * A closed ring in KML's longitude,latitude order whose fifth pair repeats the first, so the
	 * polygon read from it holds five points.
	 */
	static final String PLACEMARK="<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>8.75,53.05 8.85,53.05 8.85,53.10 8.75,53.10 8.75,53.05</coordinates>"
			+"</LinearRing></outerBoundaryIs></Polygon></Placemark>";

	@Test
	void placemarkPolygons() {
		final GeoPolygon area=KMLConverter.convertKMLWithPlacemark("<kml xmlns='http://www.opengis.net/kml/2.2'>"+PLACEMARK+"</kml>").orElseThrow();
		assertEquals(5, area.points.size());
		// GeoCoordinate takes latitude first, so 53.083 lies between the ring's latitudes 53.05
		// and 53.10, and 8.813 lies between its longitudes 8.75 and 8.85.
		assertTrue(area.contains(new GeoCoordinate(53.083, 8.813)));
		// Latitude 53.047 is just south of the ring's lower edge at 53.05, so the point is outside
		// even though its longitude is inside.
		assertFalse(area.contains(new GeoCoordinate(53.047, 8.787)));
		final List<GeoPolygon> areas=KMLConverter.convertKMLWithDocumentAndPlacemarks("<kml xmlns='http://www.opengis.net/kml/2.2'><Document>"
				+PLACEMARK+"<Placemark><Point><coordinates>8.8,53.07</coordinates></Point></Placemark>"+PLACEMARK+"</Document></kml>").orElseThrow();
		// The point placemark between the two copies of the polygon yields no polygon, which
		// leaves two.
		assertEquals(2, areas.size());
	}
}
