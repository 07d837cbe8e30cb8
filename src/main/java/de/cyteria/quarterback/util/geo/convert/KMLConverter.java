/*
 * Parses KML text and turns polygon placemarks into GeoPolygon objects built from the outer
 * boundary ring. The two public entry points differ only in where the placemarks sit: either as
 * the root feature, or as direct children of a root Document. Both pass each placemark to
 * convertPlacemarkToPolygon, which yields empty when there is no usable polygon.
 */
package de.cyteria.quarterback.util.geo.convert;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.GeoPolygon;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;
import de.micromata.opengis.kml.v_2_2_0.Document;
import de.micromata.opengis.kml.v_2_2_0.Kml;
import de.micromata.opengis.kml.v_2_2_0.Placemark;
import de.micromata.opengis.kml.v_2_2_0.Polygon;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class KMLConverter {

    public static Optional<GeoPolygon> convertKMLWithPlacemark(String kmlstring) {

        // Yields empty if unmarshalling gives null, if the root feature is not a Placemark, or if
        // the placemark has no usable polygon.
        return Optional.ofNullable(Kml.unmarshal(kmlstring)).map(Kml::getFeature)
                .filter(f -> f instanceof Placemark).map(f -> (Placemark) f)
                .flatMap(KMLConverter::convertPlacemarkToPolygon);
    }

    public static Optional<List<GeoPolygon>> convertKMLWithDocumentAndPlacemarks(String kmlstring) {

        // Only direct children of the Document are examined, so placemarks inside a folder are not
        // reached. Placemarks without a usable polygon are dropped, so a Document with none still
        // yields a present, empty list.
        return Optional.ofNullable(Kml.unmarshal(kmlstring)).map(Kml::getFeature)
                .filter(f -> f instanceof Document).map(f -> (Document) f)
                .map(Document::getFeature)
                .map(l -> l.stream().filter(f -> f instanceof Placemark).map(f -> (Placemark) f).map(KMLConverter::convertPlacemarkToPolygon)
                .filter(Optional::isPresent).map(Optional::get)
                .collect(Collectors.toList()));
    }

    private static Optional<GeoPolygon> convertPlacemarkToPolygon(Placemark placemark) {

        Polygon polygon = Optional.ofNullable(placemark).map(Placemark::getGeometry)
                .filter(f -> f instanceof Polygon).map(f -> (Polygon) f)
                .orElse(null);

        if (polygon == null) {
            return Optional.empty();
        }

        if (polygon.getOuterBoundaryIs() == null) {
            return Optional.empty();
        }

        List<Coordinate> coordinates = polygon.getOuterBoundaryIs().getLinearRing().getCoordinates();

        // Fewer than three points cannot enclose an area, so such rings give empty; a two-point
        // line is rejected, for example.
        if (coordinates == null || coordinates.size() < 3) {
            return Optional.empty();
        }

        return Optional.of(new GeoPolygon(coordinates.stream()
                .map(KMLConverter::convertKMLCoordinate)
                .collect(Collectors.toList())));
    }

    private static GeoCoordinate convertKMLCoordinate(Coordinate coord) {
        // Latitude is passed first and longitude second, and any altitude the coordinate carries
        // is not passed on.
        return new GeoCoordinate(coord.getLatitude(), coord.getLongitude());
    }
}
