/*
 * Builds a map image URL and a browsable map link for a coordinate, on top of a geocoder base
 * class that receives the API key at construction and exposes it as key. The image URL targets the
 * MapQuest static map service, while the link targets openstreetmap.org. AddressInfo is a plain
 * holder of public address and coordinate fields.
 */
package de.cyteria.quarterback.util.geo.coding;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OSMGeoCoder extends AbstractGeoCoder {

    public OSMGeoCoder(String key) {
        super(key);
    }

    public static class AddressInfo {

        public static class LatLong {

            public Double lat;
            public Double lng;
        }
        public String info;
        public String street;
        public String adminarea6;
        public String adminarea5;
        public String adminarea4;
        public String adminarea3;
        public String adminarea1;
        public String postalcode;
        public LatLong latlong;
        public String geocodeQualityCode;
        public String geocodeQuality;
        public String displayLatLng;
    }

    @Override
    public List<PlaceMark> findPlaceMarksForAddress(
            String street, String housenumber, String zip, String city,
            String country, Locale locale) throws GeoCodingException {

        return Collections.emptyList();
    }

    @Override
    public List<PlaceMark> findPlaceMarksForAddress(String address, Locale locale) throws GeoCodingException {
        return Collections.emptyList();
    }

    @Override
    public String getStaticMapUriForCoordinates(double lat, double lng, int zoom, int width, int height) {

        // Width and height are each clamped into 50..2000 pixels by applying min and then max, so
        // 3000 becomes 2000 and 10 becomes 50.
        width = Math.min(2000, width);
        width = Math.max(50, width);

        height = Math.min(2000, height);
        height = Math.max(50, height);

        //https://www.mapquestapi.com/staticmap/v5/map?key=KEY&center=Berlin,DE&size=600,400&zoom=14
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.mapquestapi.com/staticmap/v5/map");
        sb.append("?key=").append(key);
        sb.append("&size=").append(width).append(",").append(height);
        sb.append("&center=").append(lat).append(",").append(lng);
        sb.append("&zoom=").append(zoom);
        // The same coordinate is used as the map center and as a marker location, and the appended
        // |via-red selects that marker's style.
        sb.append("&locations=").append(lat).append(",").append(lng);
        sb.append("|via-red");
        return sb.toString();
    }

    @Override
    public String getMapUriForCoordinate(double lat, double lng, int zoom) {
        // mlat and mlon place a marker on the linked map, and the coordinates are concatenated
        // without rounding.
        return "http://www.openstreetmap.org/?mlon=" + lng + "&mlat=" + lat + "&zoom=" + zoom;
    }

    @Override
    public Map<String, Object> getReverseGeocoding(double lat, double lng, Locale locale) {
        return null;
    }
}
