/*
 * Checks thisOrNextEnding on two booking models. A requested end at least the minimum booking
 * length after the start is kept. An end closer to the start moves to the start plus that length.
 * The irregular model is built from explicit points, and the interval model comes from its
 * constructor.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import org.junit.jupiter.api.Test;

class IrregularBookingModelTest {

	@Test
	void theEndingIsTheRequestedEndOrStartPlusMinimumLength() {
		// Adds points at every full hour from 8 to 14, each usable as a start and as an end, with
		// a minimum length of one hour.
		final IrregularBookingModel.Builder b = new IrregularBookingModel.Builder().withMinBookLength(XDate.onehour);
		for (int h = 8; h <= 14; h++) {
			b.withPoint(BookingModel.PointType.BOTH, XDate.create(2026, 3, 2, h, 0, 0));
		}
		final IrregularBookingModel model = b.build();
		// A requested end already an hour or more after the start is kept ...
		assertTrue(model.thisOrNextEnding(XDate.create(2026, 3, 2, 9, 0, 0), XDate.create(2026, 3, 2, 12, 0, 0))
				.equalsXDate(XDate.create(2026, 3, 2, 12, 0, 0)));
		// ... one that is too close to the start moves to start plus the minimum length.
		assertTrue(model.thisOrNextEnding(XDate.create(2026, 3, 2, 9, 0, 0), XDate.create(2026, 3, 2, 9, 30, 0))
				.equalsXDate(XDate.create(2026, 3, 2, 10, 0, 0)));
	}

	@Test
	void theIntervalModelsEndingIsTheRequestedEndOrStartPlusMinimumLength() {
		// The 9:30 request below ends at 10:00, which shows the one-hour value acting as the
		// minimum length.
		final IntervalBookingModel model = new IntervalBookingModel(XDate.thirtyminutes, XDate.onehour, null, null, null, null,
				false, false, false);
		assertTrue(model.thisOrNextEnding(XDate.create(2026, 3, 2, 9, 0, 0), XDate.create(2026, 3, 2, 12, 0, 0))
				.equalsXDate(XDate.create(2026, 3, 2, 12, 0, 0)));
		assertTrue(model.thisOrNextEnding(XDate.create(2026, 3, 2, 9, 0, 0), XDate.create(2026, 3, 2, 9, 30, 0))
				.equalsXDate(XDate.create(2026, 3, 2, 10, 0, 0)));
	}
}
