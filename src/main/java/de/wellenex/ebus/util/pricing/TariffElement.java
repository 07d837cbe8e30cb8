/*
 * Common type for tariff tree nodes, each reporting whether it is a path or a value.
 */
package de.wellenex.ebus.util.pricing;

public interface TariffElement {
	public static enum TariffElementType{PATH, VALUE};
	public TariffElementType getTariffElementType();
}
