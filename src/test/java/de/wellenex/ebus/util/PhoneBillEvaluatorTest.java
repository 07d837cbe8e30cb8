/*
 * Feeds a two-line bill in the VODAFONE02 layout to PhoneBillEvaluator and checks the sum and
 * count of its one call.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PhoneBillEvaluatorTest {

	@Test
	void vodafone02CallRowsAreSummed() {
		// A period line comes first, then one call costing 0,129, which is summed as 129, scaled
		// by 1000.
		final String bill = "4711;1;GSM;01/2024;;;;;;;;;;;;;;20240101;20240131;\n"
				+ "4711;1;GSM;05.01;10:00;60;D2;491701234567;;;;0,129;N;;;;;;;\n";
		final Map<Object, Object> result = new PhoneBillEvaluator().evaluate(PhoneBillTypes.VODAFONE02, 2024,
				new ByteArrayInputStream(bill.getBytes(StandardCharsets.UTF_8)));
		// The call is counted under key -1.
		final Map<?, ?> unknown = (Map<?, ?>) result.get(-1);
		assertEquals(129, unknown.get("VALUE"));
		assertEquals(1, unknown.get("COUNT"));
	}
}
