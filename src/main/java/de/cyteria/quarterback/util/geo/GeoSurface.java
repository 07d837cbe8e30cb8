/*
 * Immutable area measured in the square of its length unit. Conversions use the squared factors,
 * and comparisons convert the other surface into this unit.
 */
package de.cyteria.quarterback.util.geo;

public class GeoSurface implements Comparable<GeoSurface> {
	
	public final double area;
	public final GeoLengthUnit unit;

	
	public GeoSurface(final double surface, final GeoLengthUnit unit) {
		this.area = surface;
		this.unit = unit;
	}
	
	
	public double area() {
		return this.area;
	}
	
	
	public GeoLengthUnit unit() {
		return unit;
	}

	
	public GeoSurface convertToUnit(final GeoLengthUnit toUnit) {
		if(toUnit == unit) {
			return this;
		}
		return new GeoSurface(GeoDistancerFactory.convertAreaBetweenUnits(
				this.area, this.unit, toUnit),
			toUnit
		);
	}

	
	public GeoSurface multiply(final double multiplier) {
		return new GeoSurface(area * multiplier, unit);
	}

	
	public double getIn(final GeoLengthUnit toUnit) {
		return convertToUnit(toUnit).area;
	}

	
	/**
	 * Example: 1 in KILOMETERS against 999,999 in METERS converts the latter to 0.999999, so the
	 * result is positive.
	 */
	@Override
	public int compareTo(final GeoSurface other) {
		return Double.compare(this.area, other.getIn(this.unit));
	}


	@Override
	public String toString() {
		return "GeoSurface [area=" + area + ", unit=" + unit + "]";
	}


}
