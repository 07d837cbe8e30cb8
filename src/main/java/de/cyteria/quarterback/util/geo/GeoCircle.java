package de.cyteria.quarterback.util.geo;

public class GeoCircle implements GeoArea {

    /**
     * Gives a circle with <q>radius</q>
     *
     * @param center middle-point for the circle
     * @param radius radius of the circle
     *
     * @return a new GeoCircle
     */
    public static GeoCircle of(GeoCoordinate center, GeoLength radius) {
        // No copies are made; the circle keeps the given center and radius.
        return new GeoCircle(center, radius);
    }

    /**
     * Gives a circle with <q>radius</q>
     *
     * @param center middle-point for the circle
     * @param radius radius in unit
     * @param unit unit for the radius
     *
     * @return a new GeoCircle
     */
    public static GeoCircle of(GeoCoordinate center, double radius, GeoLengthUnit unit) {
        return new GeoCircle(center, GeoLength.of(radius, unit));
    }

    public final GeoCoordinate center;
    public final GeoLength radius;

    /**
     * The fields are public and final; the accessors return the same references.
     */
    public GeoCircle(GeoCoordinate center, GeoLength radius) {
        this.center = center;
        this.radius = radius;
    }

    public GeoCoordinate center() {
        return center;
    }

    public GeoLength radius() {
        return radius;
    }

    @Override
    public boolean contains(GeoCoordinate coordinate) {
        // Inclusive: a point exactly at radius distance is contained. This always uses the
        // spherical default distancer, whatever distancer built the circle.
        return coordinate.distance(center(), GeoCoordinate.DEFAULTDISTANCER).compareTo(radius()) <= 0;
    }

    @Override
    public String toString() {
        return "GeoCircle{"
                + "center=" + center
                + ", radius=" + radius +
                '}';
    }
}
