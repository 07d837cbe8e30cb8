/*
 * Checks a BookingWorkerResult built from a map: keys absent from the map read as defaults, a
 * result code of -1 and a null old booking, and toMap gives back exactly the keys that were set,
 * leaving the defaults out.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.wellenex.ebus.util.BookingWorkerResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbstractMappableTest {

	@Test
	void defaultsAreLeftOutOfTheMapAndReadBack() {
		final Map<String, Object> wire = new HashMap<>();
		wire.put(BookingWorkerResult.KEY_FINISHEDFLAGONLY, true);
		wire.put(BookingWorkerResult.KEY_FORBIDDENENDTIME,
				new EDateRange(new EDate(2026, 3, 10, 8, 0, 0), new EDate(2026, 3, 10, 9, 0, 0)));
		final BookingWorkerResult r = new BookingWorkerResult(wire);
		assertEquals(-1, r.getResultCode());
		assertTrue(r.getFinishedFlagOnly());
		assertNull(r.getOldBooking());
		final Map<String, Object> back = r.toMap();
		assertEquals(wire, back);
		assertFalse(back.containsKey(BookingWorkerResult.KEY_OVERLAPPINGBOOKINGS));
	}
}
