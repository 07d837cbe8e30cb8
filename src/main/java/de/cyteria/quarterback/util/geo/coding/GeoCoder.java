package de.cyteria.quarterback.util.geo.coding;

import java.awt.Image;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementations are built by GeoCoderFactory. The GeoCodingException in these throws clauses is
 * the unchecked top-level class of this package, not the checked one nested in GeoCodingUtilities.
 * Callers are therefore not forced to catch it, and each implementation decides which failures
 * reach them as this exception.
 */
public interface GeoCoder {
     /**
     * Returns the url for an image of a map
     * displaying the given coordinates
     * @param lat
     * @param lng
     * @param zoomfactor
     * @return the url for the map
     */
    public abstract String getStaticMapUriForCoordinates(double lat, double lng, int zoomfactor, int width, int height);

    /**
     * Returns a link for a person to open in a browser, unlike getStaticMapUriForCoordinates,
     * which returns the address of an image. The Google implementation builds it without the key.
     */
    public abstract String getMapUriForCoordinate(double lat, double lng, int zoomfactor);

     /**
     * Returns a list of {@link PlaceMark}s with information
     *
     * on request
     * @param street
     * @param housenumber
     * @param zip
     * @param city
     * @param country
     * @return List of PlaceMarks containing coordinates and information
     */
    public abstract List<PlaceMark> findPlaceMarksForAddress(String street,
                                                    String housenumber,
                                                    String zip,
                                                    String city,
                                                    String country,
                                                    final Locale locale)
            throws GeoCodingException;

     /**
     * Returns a list of {@link PlaceMark}s with information
     *
     * on request
     * @param address
     * @return List of PlaceMarks containing coordinates and information
     */
    public abstract List<PlaceMark> findPlaceMarksForAddress(String address, final Locale locale)
            throws GeoCodingException;
 /**
     *
     * @param lat
     * @param lng
     * @param resultlocale
     * @return Map<String, Object> Key "label" for one line street
     *                             Key "streetnr" for streetnumber
     *                             Key "street" for street
     *                             Key "postalcode" for the postal code
     *                             Key "city" for the city
     *                             Key "district" for list values for district
     *                             KEY "country" for the country symbol
     * @throws GeoCodingException
     */
    public abstract Map<String, Object> getReverseGeocoding(double lat, double lng, Locale resultlocale) throws GeoCodingException;
     /**
     * Returns a coordinate image of a map
     * displaying the given coordinates
     * @param lat
     * @param lng
     * @param zoomfactor
     * @param width
     * @param height
     * @return coordinateimage
     */
    public abstract Image getCoordinateImage(double lat, double lng, int zoomfactor, int width, int height) throws GeoCodingException;

    /**
     * Returns a coordinate image of a map
     * displaying the given coordinates
     * @param lat
     * @param lng
     * @param zoomfactor
     * @return coordinateimage
     */
    public abstract Image getCoordinateImage(double lat, double lng, int zoomfactor) throws GeoCodingException;

    /**
     * Returns a coordinate image as byte array of a map
     * displaying the given coordinates
     * @param lat
     * @param lng
     * @param zoomfactor
     * @param width
     * @param height
     * @return coordinateimage as byte array
     */
    public abstract byte[] getCoordinateImageByteArray(double lat, double lng, int zoomfactor, int width, int height) throws GeoCodingException;
}
