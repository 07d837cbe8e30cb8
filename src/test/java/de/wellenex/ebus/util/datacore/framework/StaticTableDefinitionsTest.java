/*
 * Runs StaticTableDefinitions.main with System.err captured. It checks that the output names
 * several tables in quotes and has more than 100 comma-separated parts.
 */
package de.wellenex.ebus.util.datacore.framework;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StaticTableDefinitionsTest {

	@Test
	void mainListsTheTables() {
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main writes to System.err, so the stream is sent to a buffer and restored in finally,
		// even if main throws.
		System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			StaticTableDefinitions.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		String out = buf.toString(StandardCharsets.UTF_8);
		// member carries the creditratingtype field (CreditRatingType)
		for (String t : new String[] {"\"BOOKEE\",", "\"MEMBER\",", "\"PLACE\",", "\"MEMBERTOBOOKEEGROUP\","})
			assertTrue(out.contains(t), t);
		assertTrue(out.split(",").length > 100, out);
	}
}
