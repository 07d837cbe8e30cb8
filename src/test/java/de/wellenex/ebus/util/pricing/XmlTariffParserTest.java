/*
 * Tests that an "equal" condition whose comma list holds an empty item still matches the items
 * that follow it.
 */
package de.wellenex.ebus.util.pricing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class XmlTariffParserTest {

	@Test
	void aConditionListWithAnEmptyItemMatchesTheItemAfterIt() {
		final String xml = "<tarifs><tarif type=\"MODEL\" operator=\"equal\" value=\"Van,,Bus\">"
				+ "<value name=\"fee\" value=\"5\"/></tarif></tarifs>";
		// The model "Bus" comes after the empty item in "Van,,Bus" and must yield the fee.
		assertEquals(Set.of("fee"), new XmlTariffParser().getTariffFromXml(Map.of("MODEL", "Bus"), xml).keySet());
	}
}
