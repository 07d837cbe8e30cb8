/*
 * Tests that an HOURS tariff condition compares the classifier's exact value, fraction included,
 * and does not truncate it to a whole number.
 */
package de.wellenex.ebus.util.pricing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PathElementTest {

	/**
	 * Builds a one-tariff XML with the given condition and returns the value names it yields:
	 * {"fee"} when the condition holds, empty otherwise.
	 */
	private static Set<String> matching(String condition, double hours) {
		final String xml = "<tarifs><tarif type=\"HOURS\" " + condition + "><value name=\"fee\" value=\"5\"/></tarif></tarifs>";
		return new XmlTariffParser().getTariffFromXml(Map.of("HOURS", hours), xml).keySet();
	}

	@Test
	void aFractionalClassifierIsComparedWithItsFraction() {
		// Truncating would break each case: 4.9 would become 4 and fail "greater 4"; 4.5 would
		// become 4 and pass "lower_equal 4"; -0.5 would become 0 and pass "greater_equal 0".
		assertEquals(Set.of("fee"), matching("operator=\"greater\" value=\"4\"", 4.9));
		assertEquals(Set.of(), matching("operator=\"lower_equal\" value=\"4\"", 4.5));
		assertEquals(Set.of(), matching("operator=\"greater_equal\" value=\"0\"", -0.5));
		assertEquals(Set.of("fee"), matching("operator=\"lower\" value=\"0\"", -0.5));
		assertEquals(Set.of(), matching("operator=\"inrange\" start=\"1\" end=\"4\"", 4.5));
	}
}
