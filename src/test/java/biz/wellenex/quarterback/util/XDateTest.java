/*
 * Checks that the ISO-8601 text of a span built from days, hours, minutes and seconds parses with
 * java.time.Duration to the same length.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Text forms of XDate. */
class XDateTest {

	@Test
	void iso8601FormOfARangeParsesAsADuration() {
		assertEquals(Duration.ofDays(1).plusHours(2).plusMinutes(3).plusSeconds(4),
				Duration.parse(XDate.create(1, 2, 3, 4).getISO8601Date()));
	}
}
