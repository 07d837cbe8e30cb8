/*
 * Adds one booking, then the same booking as preliminary, then the same booking again, and expects
 * the list to hold two entries rather than three.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.wellenex.quarterback.util.XDate;

import org.junit.jupiter.api.Test;

class BookingListTest {

	@Test
	void aBookingShownAgainAfterItsPreliminaryOneIsNotDoubled() {
		final Booking real = new Booking(XDate.create(2026, 1, 10, 8, 0, 0), XDate.create(2026, 1, 10, 10, 0, 0), 3200);
		final BookingList list = new BookingList();
		list.addBooking(real);
		list.addPreliminaryBooking(real);
		list.addBooking(real);
		// If the count differs, the failure message shows the list's toString.
		assertEquals(2, list.size(), list.toString());
	}
}
