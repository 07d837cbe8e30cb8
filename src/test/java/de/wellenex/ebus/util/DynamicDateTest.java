/*
 * Evaluates the dynamic dates for this, last and next week's beginning, taken from a Sunday in a
 * locale whose weeks begin on Sunday.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.wellenex.quarterback.util.EDate;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class DynamicDateTest {

	@Test
	void weeksBeginOnTheSundayItselfInASundayFirstLocale() {
		final EDate sunday = new EDate(2026, 1, 11, 0, 0, 0);
		// Locale.US starts weeks on Sunday, so the week of the 11th begins on the 11th itself.
		// Last week and next week begin seven days earlier and later, on the 4th and the 18th.
		assertEquals(new EDate(2026, 1, 11, 0, 0, 0), new DynamicDate(DynamicDateConstants.THISWEEKBEGINNING).getEvaluatedDate(sunday, Locale.US, 0, 0));
		assertEquals(new EDate(2026, 1, 4, 0, 0, 0), new DynamicDate(DynamicDateConstants.LASTWEEKBEGINNING).getEvaluatedDate(sunday, Locale.US, 0, 0));
		assertEquals(new EDate(2026, 1, 18, 0, 0, 0), new DynamicDate(DynamicDateConstants.NEXTWEEKBEGINNING).getEvaluatedDate(sunday, Locale.US, 0, 0));
	}
}
