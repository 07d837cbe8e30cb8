/*
 * Checks that the EDateUtilities interval iterator yields the start, each full step and finally
 * the end itself, and that it refuses a zero step.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class EDateUtilitiesTest {

	@Test
	void stepsUntilTheEndWithAShortenedLastStep() {
		final Iterator<EDate> it = EDateUtilities.getIntervalIterator(new EDate(2026, 3, 10, 8, 0, 0),
				new EDate(2026, 3, 10, 12, 30, 0), new EDate(0, 2, 0, 0));
		final List<String> hours = new ArrayList<>();
		it.forEachRemaining(d -> hours.add(d.getHour() + ":" + d.getMinute()));
		// With steps of two hours from 8:00, 12:00 comes next and the end at 12:30 is yielded
		// instead of 14:00; minutes print unpadded, hence "8:0".
		assertEquals(List.of("8:0", "10:0", "12:0", "12:30"), hours);
		assertThrows(IllegalArgumentException.class, () -> EDateUtilities.getIntervalIterator(
				new EDate(2026, 3, 10, 8, 0, 0), new EDate(2026, 3, 10, 9, 0, 0), new EDate(0, 0, 0, 0)));
	}
}
