/*
 * Tests that PoolOperationModel reports a booking once among its changed bookings, even when two
 * of the sets handed to loadData each hold a changed version of it.
 */
package de.wellenex.ebus.util.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.wellenex.quarterback.util.XDate;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PoolOperationModelTest {

	@Test
	void aBookingChangedInTwoCollectionsCountsOnce() {
		final PoolBooking moved = new PoolBooking(7, XDate.create(2026, 1, 10, 8, 0, 0), XDate.create(2026, 1, 10, 10, 0, 0), 0,
				PoolBooking.Fixedness.MOVEABLE, PoolBooking.Enforcement.MAYUNASSIGNOTHER, PoolBooking.Removeable.MUSTSTAY,
				-1, false, 3, null, null, false);
		// The copy is taken before either change, so one version gets a new bookee and the other
		// is only forced unassigned.
		final PoolBooking unassigned = new PoolBooking(moved);
		moved.setInternalCurrentRealBookee(1);
		unassigned.setForceUnassigned();
		final PoolOperationModel model = new PoolOperationModel(1, 5, "Pool", false);
		model.loadData(List.of(10, 11), List.of("A", "B"), List.of(), Set.of(moved), Set.of(), Set.of(unassigned));
		// The two versions sit in different sets given to loadData, yet exactly one changed
		// booking is expected.
		assertEquals(1, model.getChangedBookings().size());
	}
}
