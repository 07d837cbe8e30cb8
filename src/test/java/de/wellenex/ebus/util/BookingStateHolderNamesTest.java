package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Booking states are shown (booking lists, CSV) by their names and short names, not by their symbols. */
class BookingStateHolderNamesTest {

	@Test
	void everyBookingStateHasANameAndAShortName() {
		final BookingStateHolder h=BookingStateHolder.instance;
		assertEquals("Normal", h.numericToI18N(3200, "", Locale.UK));
		for (final int state:h.getAllSymbols()) {
			final String symbol=h.numericToSymbol(state);
			assertNotEquals(symbol, h.numericToI18N(state, "", Locale.UK));
			assertNotEquals(symbol+".s", h.numericToI18N(state, "s", Locale.UK));
		}
	}
}
