package de.cyteria.quarterback.util.geo;

import biz.wellenex.quarterback.util.Delta;
import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Represents a coordinates in an earth spheroid.
 *
 * String-representations of lat. 51.53815 and lon: 11.44930:
 * <ul>
 * <li> "51.53815,11.44930" decimal;
 * <li> "51° 32' 17.34''",  "11° 26' 57.48''";
 * <li> "51° 32.289',  11° 26.958'";
 * <li> "51.538150°,  11.449300°"
 * </ul>
 *
 */
public class GeoCoordinate implements Cloneable, Serializable, Mappable.ReflectiveMappable, FieldsToString {

    /**
     * The spherical distancer is used by distanceInMeters, direction and GeoCircle.contains.
     */
    public final static GeoDistancer DEFAULTDISTANCER = GeoDistancerFactory.getGeoDistancer(GeoDistancerFactory.ALGORITHM.SPHERICAL);

    private final static NumberFormat partformatter;
    static {
        // The formatter uses the default locale, so commas are turned into dots by the getters
        // below. Between 5 and 7 fraction digits are kept, so 11.4493 prints as "11.44930".
        partformatter = DecimalFormat.getNumberInstance();
        partformatter.setMinimumFractionDigits(5);
        partformatter.setMaximumFractionDigits(7);
    }

    /**
     * Clamps rather than wraps, e.g. 95 becomes 90 and −100 becomes −90.
     */
    private static double validifyLatitude (double latitude) {
        return Math.max(-90, Math.min(90, latitude));
    }

    private static double validifyLongitude (double longitude) {
        // Wraps longitude by whole turns toward (-180, 180]. For example, 190 becomes -170, -190
        // becomes 170 and -180 becomes 180.
        if (longitude <= -180)
            longitude = ((longitude - 180) % 360) + 180;
        else if (longitude > 180)
            longitude = ((longitude + 180) % 360) -180;
        return longitude;
    }

    public static boolean isValidLatitude (double latitude) {
        return latitude >= -90 && latitude <=90;
    }

    public static boolean isValidLongitude (double longitude) {
        return longitude > -180 && longitude <= 180;
    }

    /**
     * Will construct a GeoCoordinate. Note that longitude and latitude are
     * automatically projected to a valid range.
     *
     * @param latitude initially in degree [-90, 90]
     * @param longitude initially in degree (-180, 180]
     *
     * @return a GeoCoordinate
     */
    public static GeoCoordinate of(double latitude, double longitude) {
        return new GeoCoordinate(latitude, longitude);
    }

    /**
     * Will construct a GeoCoordinate, if given latitude and longitude are in
     * valid ranges.
     *
     * @param latitude initially in degree [-90, 90]
     * @param longitude initially in degree (-180, 180]
     *
     * @return a valid GeoCoordinate constructed by given values
     */
    public static Optional<GeoCoordinate> ofIfValid(double latitude, double longitude) {
        // Unlike of(), out-of-range values are rejected rather than projected.
        if (isValidLatitude(latitude) && isValidLongitude(longitude)) {
            return Optional.of(new GeoCoordinate(latitude, longitude));
        } else {
            return Optional.empty();
        }
    }

    public final double latitude, longitude;

    /**
     * Constructs a geocoordinate. Latitude and longitude are projected to
     * a valid range.
     *
     * @param latitude the y axis
     * @param longitude the x axis
     *
     */
    public GeoCoordinate(double latitude, double longitude) {
        // The range projection runs here, so of() and new GeoCoordinate(...) accept any values.
        this.latitude = validifyLatitude(latitude);
        this.longitude = validifyLongitude(longitude);
    }

    /**
     * Values from the map are taken as they are, without the range projection. The keys must match
     * those written by toMap.
     */
    public GeoCoordinate(Map<String, Object> source) {
        this.latitude = Mappable.doubleFromMap(source.get("LATITUDE"));
        this.longitude = Mappable.doubleFromMap(source.get("LONGITUDE"));
    }

    // Copy Constructor
    public GeoCoordinate(GeoCoordinate gc) {
        this.latitude = gc.latitude;
        this.longitude = gc.longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    /**
     * Treats a point within 1e-6 degrees of (0, 0) on both axes as unset.
     */
    public boolean seemsValid() {
        return Math.abs(latitude) > 1.0E-6  ||  Math.abs(longitude) > 1.0E-6;
    }

    public boolean seemsSame(GeoCoordinate other) {
        return !(Delta.exceeds6(latitude, other.latitude) || Delta.exceeds6(longitude, other.longitude));
    }

    public boolean seemsSameLatitude(GeoCoordinate other) {
        return !Delta.exceeds6(latitude, other.latitude);
    }

    public boolean seemsSameLongitude(GeoCoordinate other) {
        return !Delta.exceeds6(longitude, other.longitude);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Object clone() {
        try {
            // The class implements Cloneable, so super.clone() does not throw here. The fields are
            // primitives, so the copy is independent.
            return super.clone();
        }
        catch (CloneNotSupportedException t) {
            throw new RuntimeException("Will not happen");
        }
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Map<String, Object> toMap() {

        // Writes the same keys that the map constructor reads.
        Map<String, Object> result = new HashMap<String, Object>();

        result.put("LONGITUDE", this.longitude);
        result.put("LATITUDE", this.latitude);

        return result;
    }

    /**
     * Note: Will use the spherical distancer.
     *
     * @param other the other position
     *
     * @return distance to the other position, in meters
     */

    public double distanceInMeters(GeoCoordinate other) {
        // Always uses the spherical default distancer, never an ellipsoidal one.
        return this.distance(other, DEFAULTDISTANCER).getIn(GeoLengthUnit.METERS);
    }

    /**
     * Note: Will use the spherical distancer and no validity-checks on coordinates are
     * made, use with care!!
     *
     * @param other the other position
     *
     * @return distance to the other position, in meters
     *
     * @deprecated please use {@code distanceInMeters} instead
     */
    @Deprecated
    public double distance(GeoCoordinate other) {
        return distanceInMeters(other);
    }

    /**
     *
     * @param other the other position
     * @param distancer carries the "distanceto"-method
     *
     * @return distance to the other position, with "magnetude"
     */

    public GeoLength distance(GeoCoordinate other, GeoDistancer distancer) {
        return distancer.distance(this, other);
    }

    /**
     * Returns -1 instead of a bearing for null, unset or nearly identical points; see
     * GeoDistancer.direction.
     */
    public double direction(GeoCoordinate other) {
        return direction(other, GeoCoordinate.DEFAULTDISTANCER);
    }

    public double direction(GeoCoordinate other, GeoDistancer distancer) {
        return distancer.direction(this, other);
    }

    /**
     * Confirms if this coordinate is within or at the boundaries of the rectangle
     * with the other given coordinates as diagonal corners. Note, that a spherical
     * rectangle must comply with special rules to map to a flat area.
     *
     * @param otherMeridian corner of the spherical rectangle
     * @param anotherMeridian corner of the spherical rectangle
     *
     * @return true, iff this coordinate is within the spherical rectangle
     */
    public boolean withinSphericalRectangle(GeoCoordinate otherMeridian, GeoCoordinate anotherMeridian) {
        // Point ∈ [gpMeridian : spLowerLeftMeridian; gpMeridian2 : spUpperRightMeridian]
        // TODO: Care for Longitude-Jump at -180 <-> 180
        return latitude >= Math.min(otherMeridian.latitude, anotherMeridian.latitude) && latitude <= Math.max(otherMeridian.latitude, anotherMeridian.latitude)
                && longitude >= Math.min(otherMeridian.longitude, anotherMeridian.longitude) && longitude <= Math.max(otherMeridian.longitude, anotherMeridian.longitude);
    }

    public boolean withinSphericalRectangle(GeoRectangle geoRectangle) {
        return geoRectangle.contains(this);
    }

    /**
     * @return latitude of this metaposition in localized symbols, as a String
     */
    public String getLatitudeString() {
        // Latitude and longitude never exceed three integer digits, so no grouping separator
        // appears; the only comma to replace is the decimal one.
        return partformatter.format(latitude).replace(',', '.');
    }

    /**
     * @return longitude of this metaposition in localized symbols, as a String
     */
    public String getLongitudeString() {
        return partformatter.format(longitude).replace(',', '.');
    }

    public String getDecimalRepresentation() {
        return getLatitudeString() + "," + getLongitudeString();
    }

    /**
     * @param separator inner separator between latitude and longitude
     *
     * @return latitude and longitude decimal representation, separated by the
     * given separator
     */
    public String csv(char separator) {
        // Only the joining comma remains after the getters turned decimal commas into dots, so
        // only that comma is replaced.
        return getDecimalRepresentation().replace(',', separator) ; // proper csv. Separator is ';' in our system.
    }

    /**
     * Latitude and longitude decimal representation, inner separator as
     * semicolon.
     *
     * @return Latitude and longitude decimal representation, inner separator
     * semicolon.
     */
    public String csv() {
        return csv(';');
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final String toString() {
        return toStringImpl();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoCoordinate)) {
            return false;
        }
        // Exact double comparison: coordinates that differ only by rounding are not equal.
        // seemsSame compares them with a tolerance.
        return this.getLongitude() == ((GeoCoordinate) o).getLongitude() &&
                this.getLatitude() == ((GeoCoordinate) o).getLatitude();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public int hashCode() {
        return Objects.hash(1950024430, latitude + 0.0, longitude + 0.0);
    }
}
