/*
 * Latitude-longitude box given by its north-east and south-west corners. Its containment test is
 * inclusive and handles boxes that span the antimeridian. Its center is computed by a GeoDistancer
 * obtained from GeoDistancerFactory.
 */
package de.cyteria.quarterback.util.geo;

import java.util.Objects;

public class GeoRectangle implements GeoArea {



	public static GeoRectangle of(final GeoCoordinate northeast, final GeoCoordinate southwest) {
		return new GeoRectangle(northeast, southwest);
	}

	
	public final GeoCoordinate northEast;
	public final GeoCoordinate southWest;

	
	public GeoRectangle(final GeoCoordinate northeast, final GeoCoordinate southwest) {
		this.northEast = northeast;
		this.southWest = southwest;
	}

	
	public GeoCoordinate northEast() {
		return northEast;
	}
	

	public GeoCoordinate southWest() {
		return southWest;
	}


	/**
	 * Uses the ellipsoidal model when no algorithm is given.
	 */
	public GeoCoordinate getCenter() {
		return getCenter(GeoDistancerFactory.ALGORITHM.WGS84ELLIPSOID);
	}


	public GeoCoordinate getCenter(final GeoDistancerFactory.ALGORITHM algorithm) {
		return GeoDistancerFactory.getGeoDistancer(algorithm)
			.centerOfBox(northEast, southWest);
	}


	@Override
	public boolean contains(final GeoCoordinate coord) {
		// Top and bottom take max and min, so swapped corner latitudes still work; longitudes are
		// not swapped, because west-to-east order is what signals the antimeridian case.
		double top  = Math.max(this.northEast.latitude, this.southWest.latitude);
		double bot  = Math.min(this.northEast.latitude, this.southWest.latitude);
		double left = this.southWest.longitude;
		double right = this.northEast.longitude;
		double alat = coord.latitude;
		double alon = coord.longitude;

		// Rectangle spans the antimeridian: shift to a continuous 0..360 range
		if (right < left) {
			right += 360;
			if (alon < 0)
				alon += 360;
		}

		// All bounds are inclusive. With a south-west longitude of 170 and a north-east longitude
		// of -170, right becomes 190: a point at -175 becomes 185 and lies inside, while a point
		// at 0 stays 0 and lies outside.
		return alat <= top && alat >= bot && alon <= right && alon >= left;
	}


	@Override
	public String toString() {
		return "GeoRect(NE:" + northEast + ",SW:" + southWest + ")";
	}


	@Override
	public boolean equals(final Object oth) {
		
		if(oth == this) {
			return true;
		}
		
		if(! (oth instanceof GeoRectangle other)) {
			return false;
		}
		return Objects.equals(this.northEast, other.northEast)
			&& Objects.equals(this.southWest, other.southWest);
	}


	/**
	 * The hash combines a fixed seed with both corners, the same fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(1538459906, this.northEast, this.southWest);
	}
}
