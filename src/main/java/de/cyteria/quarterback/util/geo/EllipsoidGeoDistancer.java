/*
 * Computes geodesic distances and destination points on an ellipsoid given by its semi-major axis
 * and flattening, using Vincenty's iterative inverse and direct formulae. distance iterates the
 * longitude difference on the auxiliary sphere until it settles, then turns the arc into a length
 * with series coefficients. calculateDerivedPosition iterates the arc length instead, then
 * converts the result back to latitude and longitude.
 */
package de.cyteria.quarterback.util.geo;

public class EllipsoidGeoDistancer implements GeoDistancer {

    private final static double EPSILON = 1e-12;
    private final static int MAXITERS = 100;
    private final double a;
    private final double b;
    private final double f;

    /**
     * a must be in metres because results are labelled METERS, and f is the flattening. For
     * example, a=1000 and f=0.01 give b=990.
     */
    public EllipsoidGeoDistancer(double a, double f) {
        this.a = a;
        this.f = f;
        this.b = this.a * (1.0D - this.f);
    }

    @Override
    public GeoLength distance(GeoCoordinate from, GeoCoordinate to) {

        // Latitudes become reduced latitudes U = atan((1−f)·tan φ) on the auxiliary sphere, and L
        // is the longitude difference in radians.
        var L = Math.toRadians(to.getLongitude() - from.getLongitude());
        var U1 = Math.atan((1D - this.f) * Math.tan(Math.toRadians(from.getLatitude())));
        var U2 = Math.atan((1D - this.f) * Math.tan(Math.toRadians(to.getLatitude())));
        var sinU1 = Math.sin(U1);
        var cosU1 = Math.cos(U1);
        var sinU2 = Math.sin(U2);
        var cosU2 = Math.cos(U2);

        var lambda = L;
        double cosSqAlpha;
        double sinSigma;
        double cos2SigmaM;
        double cosSigma;
        double sigma;
        var iters = MAXITERS;

        double lambdaPrev;
        do {
            var sinLambda = Math.sin(lambda);
            var cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt(
                    (cosU2 * sinLambda) * (cosU2 * sinLambda) +
                            (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            // Coincident points return zero at once, which also keeps the division by sinSigma
            // below from dividing by zero.
            if (sinSigma == 0)
                return new GeoLength(0, GeoLengthUnit.METERS);

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // alpha is the azimuth where the geodesic crosses the equator, and cos2SigmaM relates
            // to the arc's midpoint.
            var sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1D - sinAlpha * sinAlpha;
            cos2SigmaM = cosSigma - 2D * sinU1 * sinU2 / cosSqAlpha;

            if (Double.isNaN(cos2SigmaM))
                cos2SigmaM = 0;             // Equatorial line: cosSqAlpha=0

            var C = this.f / 16D * cosSqAlpha * (4D + this.f * (4D - 3D * cosSqAlpha));
            lambdaPrev = lambda;
            // Refines lambda with the ellipsoidal correction. The loop ends once the change is
            // within EPSILON or MAXITERS passes are used.
            lambda = L + (1D - C) * this.f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1D + 2D * cos2SigmaM * cos2SigmaM)));

        } while (Math.abs(lambda - lambdaPrev) > EPSILON && --iters > 0);
        // If the iteration does not converge, as with nearly antipodal points, the method returns
        // a NaN length instead of throwing.
        if (iters == 0) {
            return new GeoLength(Double.NaN, GeoLengthUnit.METERS);
        }

        // uSq is cos²α times the second eccentricity squared, and A and B are its series
        // coefficients.
        var uSq = cosSqAlpha * (this.a * this.a - this.b * this.b) / (this.b * this.b);
        var A = 1D + uSq / 16384D * (4096D + uSq * (-768D + uSq * (320D - 175D * uSq)));
        var B = uSq / 1024D * (256D + uSq * (-128D + uSq * (74D - 47D * uSq)));

        // The geodesic length is s = b·A·(σ − Δσ), in the units of a.
        var s = b * A * (sigma - B * sinSigma * (cos2SigmaM + B /4D * (cosSigma * (-1D + 2D * cos2SigmaM * cos2SigmaM) -
                B /6D * cos2SigmaM * (-3D + 4D * sinSigma * sinSigma) * (-3D + 4D * cos2SigmaM * cos2SigmaM))));

        return new GeoLength(s, GeoLengthUnit.METERS);
    }

    @Override
    public GeoCoordinate calculateDerivedPosition(GeoCoordinate origin, GeoLength distance, double bearingInDegrees) {
        // The bearing is in degrees clockwise from north, and the distance is converted to metres
        // first.
        var s = distance.getIn(GeoLengthUnit.METERS);
        var alpha1 = Math.toRadians(bearingInDegrees);
        var phi1 = Math.toRadians(origin.getLatitude());
        var L1 = Math.toRadians(origin.getLongitude());
        var sinAlpha1 = Math.sin(alpha1);
        var cosAlpha1 = Math.cos(alpha1);
        var tanU1 = (1D-this.f) * Math.tan(phi1);
        var cosU1 = 1D / Math.sqrt((1D+tanU1*tanU1));
        var sinU1 = tanU1 * cosU1;
        // sigma1 is the arc on the auxiliary sphere from the equator crossing to the origin.
        var sigma1 = Math.atan2(tanU1, cosAlpha1);
        var sinAlpha = cosU1 * sinAlpha1;
        var cosSqAlpha = 1D - sinAlpha*sinAlpha;
        var uSq = cosSqAlpha * (this.a*this.a - this.b*this.b) / (this.b*this.b);
        var A = 1D + uSq/16384D * (4096D + uSq*(-768D+uSq*(320D-175D* uSq)));
        var B = uSq/1024D * (256D + uSq*(-128D+uSq*(74D-47D*uSq)));
        // This is the first estimate of the arc, refined below by deltaSigma.
        var sigma = s / (this.b*A);

        double cos2SigmaM = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        double sigmaPrev;
        int iters = MAXITERS;

        do {
            cos2SigmaM = Math.cos(2.0D* sigma1 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            var deltaSigma = B * sinSigma * (cos2SigmaM + B / 4D * (cosSigma * (-1D + 2D * cos2SigmaM * cos2SigmaM) -
                    B / 6D * cos2SigmaM * (-3D + 4D * sinSigma * sinSigma) * (-3D + 4D * cos2SigmaM * cos2SigmaM)));
            sigmaPrev = sigma;
            // If MAXITERS passes run out, the last sigma is used as it stands.
            sigma = s / (this.b * A) + deltaSigma;
        } while (Math.abs(sigma-sigmaPrev) >= EPSILON && --iters > 0);

        var tmp = sinU1*sinSigma-cosU1*cosSigma*cosAlpha1;
        // phi2 is the destination latitude, and lambda is the auxiliary-sphere longitude
        // difference that C corrects into L.
        var phi2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1, (1D - this.f) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
        var lambda = Math.atan2(sinSigma*sinAlpha1, cosU1*cosSigma - sinU1*sinSigma* cosAlpha1);
        var C = this.f /16D * cosSqAlpha * (4D+ this.f * (4D- 3D * cosSqAlpha));
        var L = lambda - (1D - C)* this.f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1D + 2D * cos2SigmaM * cos2SigmaM)));
        // Wraps the longitude into [−π, π). For example, L1+L = 3.5 gives (3.5+3π) mod 2π − π ≈
        // −2.783.
        var lon2 = (L1 + L + 3D * Math.PI) % (2D * Math.PI) - Math.PI;

        // The GeoCoordinate constructor clamps and wraps these degree values again.
        return new GeoCoordinate(Math.toDegrees(phi2), Math.toDegrees(lon2));
    }


}
