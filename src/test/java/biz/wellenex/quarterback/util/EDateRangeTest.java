/*
 * Pins the interval rules of EDateRange: half-open overlap, point containment and range
 * containment, and what remains of a range after another is cut away. It also checks that copied
 * Bookings can be widened without moving the original. All times are whole hours of one fixed day.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.wellenex.ebus.util.Booking;

import org.junit.jupiter.api.Test;

class EDateRangeTest {

	private static EDate at(final int hour) {
		return new EDate(2026, 3, 10, hour, 0, 0);
	}

	private static EDateRange range(final int from, final int to) {
		return new EDateRange(at(from), at(to));
	}

	@Test
	void overlapIsHalfOpen() {
		assertTrue(range(8, 12).overlaps(range(11, 14)));
		assertTrue(range(8, 12).overlaps(range(9, 10)));
		// touching ranges do not overlap
		assertFalse(range(8, 12).overlaps(range(12, 14)));
		assertFalse(range(12, 14).overlaps(range(8, 12)));
	}

	@Test
	void containsStartButNotEnd() {
		final EDateRange r = range(8, 12);
		assertTrue(r.contains(at(8)));
		// The end is excluded, so 8-12 does not contain 12 but, as the next lines show, still
		// contains a range that ends at 12.
		assertFalse(r.contains(at(12)));
		assertTrue(r.contains(r));
		assertTrue(r.contains(range(9, 12)));
		assertFalse(r.contains(range(7, 9)));
	}

	@Test
	void remainder() {
		final EDateRange r = range(8, 12);
		assertNull(r.remainder(range(7, 13)));
		assertTrue(range(10, 12).equalsTime(r.remainder(range(6, 10))));
		assertTrue(range(8, 10).equalsTime(r.remainder(range(10, 14))));
		// A range that only touches r cuts nothing away, so the remainder spans all of r.
		assertTrue(r.equalsTime(r.remainder(range(12, 14))));
		// Cutting 9-10 out of the middle would leave two pieces, 8-9 and 10-12, which one range
		// cannot hold, so this case throws.
		assertThrows(ArithmeticException.class, () -> r.remainder(range(9, 10)));
	}

	@Test
	void copiesAreIndependentAsBookingsNeedThem() {
		// BookingControllable.calcBVIntv widens a copy of the shown interval in place
		final Booking shown = new Booking(at(8), at(12));
		final Booking widened = new Booking(shown);
		widened.start.sub(XDate.threedays);
		assertTrue(shown.start.equalsXDate(at(8)));
		assertTrue(widened.contains(shown));
		// Only the copy was widened, so the original still spans 8 to 12: four hours, 14400
		// seconds.
		assertEquals(4 * 3600, shown.duration().asSeconds());
	}
}
