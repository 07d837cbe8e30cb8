/*
 * Immutable length tagged with its unit. Conversions, comparisons and the product of two lengths
 * convert the other operand into this object's unit through GeoDistancerFactory, so every result
 * carries this unit.
 */
package de.cyteria.quarterback.util.geo;

public class GeoLength implements Comparable<GeoLength> {
	
	public static GeoLength of(final double length, final GeoLengthUnit unit) {
		return new GeoLength(length, unit);
	}


	public final double length;
	public final GeoLengthUnit unit;

	
	public GeoLength(final double length, final GeoLengthUnit unit) {
		this.length = length;
		this.unit = unit;
	}
	
	
	public double length() {
		return length;
	}

	
	public GeoLengthUnit unit() {
		return unit;
	}

	
	/**
	 * Returns the same instance when the unit already matches, which adds no rounding.
	 */
	public GeoLength convertToUnit(final GeoLengthUnit toUnit) {
		if(toUnit == unit) {
			return this;
		}
		return new GeoLength(GeoDistancerFactory.convertDistanceBetweenUnits(
				this.length, this.unit, toUnit),
			toUnit
		);
	}

	
	public double getIn(final GeoLengthUnit toUnit) {
		return convertToUnit(toUnit).length;
	}


	public GeoLength multiply(final double multiplier) {
		return new GeoLength(length * multiplier, unit);

	}
	
	
	/**
	 * The other length is converted into this unit first, so 2 km × 500 m gives 2 × 0.5 = 1.0 in
	 * square kilometers.
	 */
	public GeoSurface multiply(final GeoLength otherLength) {
		return new GeoSurface(
			this.length * GeoDistancerFactory.convertDistanceBetweenUnits(
				otherLength.length, otherLength.unit, this.unit), 
			this.unit);
	}
	

	@Override
	public int compareTo(final GeoLength other) {
		return Double.compare(this.length, other.getIn(this.unit));
	}

		@Override
	public String toString() {
		return "GeoLength [length=" + length + ", unit=" + unit + "]";
	}
}
