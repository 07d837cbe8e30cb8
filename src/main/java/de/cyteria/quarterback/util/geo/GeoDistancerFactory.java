/*
 * Hands out GeoDistancer instances for a spherical or an ellipsoidal earth model and converts
 * lengths and areas between GeoLengthUnit values. Every conversion passes through meters or square
 * meters. A value is first divided by its unit's factor, then multiplied by the target unit's
 * factor. Adding a unit therefore needs a factor constant and a case in each of the four switches,
 * because none of the switch expressions has a default branch.
 */
package de.cyteria.quarterback.util.geo;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.function.Supplier;

public class GeoDistancerFactory {

	public static enum ALGORITHM {
		SPHERICAL, 
		WGS84ELLIPSOID
	}

	private static final double wgs84semimajoraxis = 6378137;
	private static final double wgs84flattening = 0.0033528106647474805;
	private static final double wgs84derivedsphericalradius = 6367444.65712259;
	
	/**
	 * Each factor is how many of that unit fit in one meter: multiply meters by it to get the
	 * unit, divide by it to get meters.
	 */
	private static final double kilometersfactor = 1.0 / 1_000.0;
	private static final double statutemilefactor = 0.0006213711922373339;
	private static final double nauticalmilefactor = 0.0005399568034557236;
	
	/**
	 * SphericalGeoDistancer multiplies its central angle by this radius and labels the result
	 * METERS, so the radius passed in must be in meters.
	 */
	private static final Supplier<GeoDistancer> sphericalMeterSupp = new SupplierMemoizer<>(() -> {
		return new SphericalGeoDistancer(wgs84derivedsphericalradius);
	});
	private static final Supplier<GeoDistancer> wgs84MeterSupp = new SupplierMemoizer<>(() -> {
		return new EllipsoidGeoDistancer(wgs84semimajoraxis, wgs84flattening);
	});


	public static GeoDistancer getGeoDistancer(final ALGORITHM algorithm) {
		
		
		return switch(algorithm) {
			case SPHERICAL -> sphericalMeterSupp.get();
			case WGS84ELLIPSOID -> wgs84MeterSupp.get();
		};
		
	}

	
	/**
	 * Divides by the unit's factor, so 2 km gives 2 / 0.001 = 2000 m; a null unit makes the switch
	 * throw NullPointerException.
	 */
	public static double convertToMeters(final GeoLengthUnit unit, final double value) {
		return switch(unit) {
			case METERS -> value;
			case NAUTICALMILES -> value / nauticalmilefactor;
			case KILOMETERS -> value / kilometersfactor;
			case STATUTEMILES -> value / statutemilefactor;
		};
	}
		

	public static double convertFromMeters(final GeoLengthUnit unit, final double value) {
		return switch(unit) {
			case METERS -> value;
			case NAUTICALMILES -> value * nauticalmilefactor;
			case KILOMETERS -> value *  kilometersfactor;
			case STATUTEMILES -> value *  statutemilefactor;
		};
	}
		

	/**
	 * Always goes through meters: 1 km to STATUTEMILES becomes 1000 m, then 1000 times the statute
	 * mile factor.
	 */
	public static double convertDistanceBetweenUnits(
			final double value,
			final GeoLengthUnit fromUnit,
			final GeoLengthUnit toUnit) {
		return convertFromMeters(toUnit, convertToMeters(fromUnit, value));
	}


	public static double convertAreaBetweenUnits(
			final double value, 
			final GeoLengthUnit fromUnit,
			final GeoLengthUnit toUnit) {
		return convertFromSquareMeters(toUnit, convertToSquareMeters(fromUnit, value));
	}
	

	/**
	 * Areas scale by the square of the length factor, so 1 km² gives 1 / (0.001 × 0.001) =
	 * 1,000,000 m².
	 */
	public static double convertToSquareMeters(final GeoLengthUnit unit, final double value) {
		return switch(unit) {
			case METERS -> value;
			case NAUTICALMILES -> value / (nauticalmilefactor * nauticalmilefactor);
			case KILOMETERS -> value / (kilometersfactor *  kilometersfactor);
			case STATUTEMILES -> value / (statutemilefactor * statutemilefactor);
		};
	}
		
	
	public static double convertFromSquareMeters(final GeoLengthUnit unit, final double value) {
		return switch(unit) {
			case METERS -> value;
			case NAUTICALMILES -> value * (nauticalmilefactor * nauticalmilefactor);
			case KILOMETERS -> value *  (kilometersfactor *  kilometersfactor);
			case STATUTEMILES -> value * (statutemilefactor * statutemilefactor);
		};
	};
	

}
