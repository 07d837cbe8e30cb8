/*
 * Attaches a driver-info map to booking constraints, but only when the map holds both a first name
 * and a surname.
 */
package de.wellenex.ebus.util;

import java.util.Map;

public class DriverInformationUtilities {

	public static final String FIRSTNAME = "FIRSTNAME";
	public static final String SURNAME = "SURNAME";
	public static final String NAME = "NAME";

	public static BookingConstraints prepareBookingContraints(BookingConstraints bookingConstraints, Map<String, Object> driverinfo) {

		// With invalid info, the argument comes back unchanged, which may be null.
		if (isValid(driverinfo)) {
			if (bookingConstraints == null) {
				bookingConstraints = BookingConstraints.forDriverInfo(driverinfo);
			} else {
				bookingConstraints.setDriverInfo(driverinfo);
			}
		}

		return bookingConstraints;
	}

	public static boolean isValid(Map<String, Object> driverinfo) {
		// True only when the map is non-null and both the SURNAME and FIRSTNAME entries are
		// non-null, so empty strings still pass.
		return (driverinfo == null || driverinfo.get(SURNAME) == null || driverinfo.get(FIRSTNAME) == null) ? false : true;
	}

}
