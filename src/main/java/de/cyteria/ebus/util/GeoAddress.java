/*
 * Pairs an optional geographic coordinate with optional address data, either of which may be null.
 * Instances are immutable and created only through the nested builder, whose chainable setters can
 * be called in any order before build.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.FieldsToString;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

import jakarta.annotation.Nullable;

public class GeoAddress implements FieldsToString {

    @Nullable
    private final GeoCoordinate geoCoordinate;

    @Nullable
    private final AddressData address;

    private GeoAddress(@Nullable GeoCoordinate geoCoordinate, @Nullable AddressData address) {
	this.geoCoordinate = geoCoordinate;
	this.address = address;
    }

    @Nullable
    public GeoCoordinate getGeoCoordinate() {
	return geoCoordinate;
    }

    @Nullable
    public AddressData getAddress() {
	return address;
    }

    public static GeoAddressBuilder builder() {
	return new GeoAddressBuilder();
    }

    /**
     * Fields start null, so any part never set stays null in the result; each build call makes a
     * new instance from the current values.
     */
    public static class GeoAddressBuilder {

	private GeoCoordinate geoCoordinate;
	private AddressData address;

	public GeoAddressBuilder() {
	}

	public GeoAddressBuilder withGeoCoordinate(GeoCoordinate geoCoordinate) {
	    this.geoCoordinate = geoCoordinate;
	    return this;
	}

	public GeoAddressBuilder withAddress(AddressData address) {
	    this.address = address;
	    return this;
	}

	public GeoAddress build() {
	    return new GeoAddress(geoCoordinate, address);
	}

    }

    /**
     * Checks only the coordinate; the address may still be null.
     */
    public boolean hasGeoCoordinate() {
	return this.geoCoordinate != null;
    }

    @Override
    public String toString() {
	return toStringImpl();
    }

}
