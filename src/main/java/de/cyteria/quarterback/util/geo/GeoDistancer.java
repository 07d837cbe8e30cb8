package de.cyteria.quarterback.util.geo;

public interface GeoDistancer {

    /**
     * Uses a special algorithm to calculate the distance between two
     * given coordinates.
     */

    GeoLength distance(GeoCoordinate from, GeoCoordinate to);

    /**
     * Given a coordinate and a distance, returns a new coordinate in the specified direction.
     *
     * @param from base coordinate
     * @param distance distance to travel
     * @param direction cardinal direction in degrees (0=north, 90=east, 180=south, 270=west)
     *
     * @return a new calculated coordinate
     */
    GeoCoordinate calculateDerivedPosition(GeoCoordinate from, GeoLength distance, double direction);

    /**
     * Given two coordinates, using a spherical coordinate system, gives the
     * direction in degrees from gcStart to gcEnd.
     *
     * @param gcStart first coordinate
     * @param gcEnd other coordinate
     *
     * @return in degrees relative to north
     */

    default double direction(GeoCoordinate gcStart, GeoCoordinate gcEnd) {
        // -1 is the marker for "no direction". It covers null, points near (0, 0) and points that
        // seemsSame considers equal.
        if (    gcStart == null
                || gcEnd == null
                || !gcStart.seemsValid()
                || !gcEnd.seemsValid()
                || gcStart.seemsSame(gcEnd))
            return -1;

        // The bearing is computed on degree differences, with the longitude difference scaled by the
        // cosine of the mean latitude, as on a flat plane, not along a great circle.
        double delta_longitude = (gcEnd.getLongitude() - gcStart.getLongitude())
                * Math.cos(Math.toRadians((gcStart.getLatitude() + gcEnd.getLatitude()) / 2D));
        double delta_latitude = gcEnd.getLatitude() - gcStart.getLatitude();

        // For delta_longitude = 1 and delta_latitude = 1 this gives π/2 − π/4 = 45°. For
        // delta_longitude = −1 it becomes 135° + 180° = 315°. When delta_longitude is zero the
        // division may yield infinity or NaN, but the near-zero branch below overwrites the
        // result.
        double angle = Math.PI/2D - (Math.atan(delta_latitude/delta_longitude));

        // Within 1e-6 degrees of the same longitude, the bearing is due north (0) or due south
        // (π).
        if (delta_longitude > 0.000001D)
            angle = angle;
        else if (delta_longitude < -0.000001D)
            angle += Math.PI;
        else if (delta_latitude < 0)
            angle = Math.PI;
        else
            angle = 0;

         // Angle is currently in radians, so we convert it to degrees and return it.
        return (angle * 180D / Math.PI);

    }

    /**
     * Given two coordinates, creates a minimal circle which contains the given coordinates.
     *
     * @param A one coordinate
     * @param B another coordinate
     *
     * @return a circle which contains A and B
     */
    default GeoCircle aroundBox(GeoCoordinate A, GeoCoordinate B) {
        // The center lies halfway from B toward A and the radius is half the distance, so A and B
        // lie on the circle.
        var distance = distance(A, B);
        var newdistance = new GeoLength(distance.length / 2D, distance.unit);
        return new GeoCircle(calculateDerivedPosition(B, newdistance, direction(B, A)), newdistance);
    }

    /**
     * Creates the smallest sperhical rectangle, which contains the given circle. The rectangle is
     * represented by its northern-east and southern-west coordinates.
     *
     * @param   circle  a geocircle
     *
     * @return  a new spherical rectangle
     */
    default GeoRectangle aroundCircle(GeoCircle circle) {
        // The first corner is reached by going north then east by the radius, the second by going
        // south then west.
        return new GeoRectangle(
                calculateDerivedPosition(calculateDerivedPosition(circle.center(), circle.radius(), 0), circle.radius(), 90),
                calculateDerivedPosition(calculateDerivedPosition(circle.center(), circle.radius(), 180), circle.radius(), 270)
        );
    }

    /**
     * Computes the center of an imaginated box, which both given positions are edges
     * of, as the point halfway along the way from gcEnd to gcStart.
     *
     * @param gcStart one corner of such imaginated box
     * @param gcEnd other corner
     *
     * @return the center of the corresponding box
     */

    default GeoCoordinate centerOfBox(GeoCoordinate gcStart, GeoCoordinate gcEnd) {
        var distance = distance(gcStart, gcEnd);
        // The point halfway along the way from gcEnd toward gcStart, using this distancer's own
        // direction.
        return calculateDerivedPosition(gcEnd, new GeoLength(distance.length / 2D, distance.unit), direction(gcEnd, gcStart));
    }

    default GeoSurface computeArea(GeoCircle circle) {
        // π·r², e.g. a radius of 2 gives about 12.57 in the squared unit.
        return circle.radius().multiply(circle.radius()).multiply(Math.PI);
    }

    default GeoSurface computeArea(GeoRectangle box) {
        // Width is measured along the northern edge and height along the eastern edge; their
        // product treats the box as flat.
        return this.distance(box.northEast, GeoCoordinate.of(box.northEast.getLatitude(), box.southWest.getLongitude()))
                .multiply(this.distance(box.northEast, GeoCoordinate.of(box.southWest.getLatitude(), box.northEast.getLongitude())));
    }
}
