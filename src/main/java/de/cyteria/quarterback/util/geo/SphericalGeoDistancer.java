/*
 * Great-circle distance and destination-point calculations on a sphere of fixed radius. Input
 * degrees are turned into radians, and results are returned in meters or degrees.
 */
package de.cyteria.quarterback.util.geo;

public class SphericalGeoDistancer implements GeoDistancer {
	private final double radius;

	
	public SphericalGeoDistancer(final double radius) {
		this.radius = radius;
	}

	
	@Override
	public GeoLength distance(final GeoCoordinate from, final GeoCoordinate to) {
								
		final double latfrom = Math.toRadians(from.getLatitude());
		final double lonfrom = Math.toRadians(from.getLongitude());
		final double latto = Math.toRadians(to.getLatitude());
		final double lonto = Math.toRadians(to.getLongitude());
								
		// The sum is the dot product of the two points' unit vectors, which is the cosine of the
		// central angle; clamping at 1.0 stops rounding on identical points from making acos
		// return NaN.
		final double dist = Math.acos(Math.min(
				Math.cos(latfrom) * Math.cos(lonfrom) * Math.cos(latto) * Math.cos(lonto) 
				+ Math.cos(latfrom) * Math.sin(lonfrom) * Math.cos(latto) * Math.sin(lonto) 
				+ Math.sin(latfrom) * Math.sin(latto), 1.0)) * this.radius;
								
		return new GeoLength(dist, GeoLengthUnit.METERS);
	}


	@Override
	public GeoCoordinate calculateDerivedPosition(GeoCoordinate pos, GeoLength distance,  double bearing) {

		final double latfrom = Math.toRadians(pos.getLatitude());
		final double lonfrom = Math.toRadians(pos.getLongitude());
		
		// Angular distance in radians, found by dividing the distance in meters by the radius; the
		// bearing is given in degrees.
		final double delta = distance.getIn(GeoLengthUnit.METERS) / radius;
		final double theta = Math.toRadians(bearing);

		final double latto = Math.asin(Math.sin(latfrom) * Math.cos(delta) + Math.cos(latfrom) * Math.sin(delta) * Math.cos(theta));
		
		// Normalises the longitude into [-π, π): Java's % keeps the dividend's sign, which is why
		// 2π is added and the modulo repeated, so 190° comes out as -170°.
		final double lonto = (((lonfrom + Math.atan2(
				Math.sin(theta) * Math.sin(delta) * Math.cos(latfrom), 
				Math.cos(delta) - Math.sin(latfrom) * Math.sin(latto)) + Math.PI) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) ) - Math.PI;


		return new GeoCoordinate(Math.toDegrees(latto), Math.toDegrees(lonto));

	}
	

}
