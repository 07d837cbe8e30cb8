/*
 * Checks that QBase64 writes Base64 without padding, reads it with or without padding, and refuses
 * characters outside the alphabet.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class QBase64Test {

	@Test
	void roundTripAndPaddedInput() {
		final byte[] data = "ab".getBytes(StandardCharsets.UTF_8);
		// Two bytes are 16 bits, which fill three six-bit characters; the padded form only adds
		// one '='.
		assertEquals("YWI", QBase64.toBase64(data));
		assertArrayEquals(data, QBase64.toBinary("YWI"));
		assertArrayEquals(data, QBase64.toBinary("YWI="));
		assertThrows(IllegalArgumentException.class, () -> QBase64.toBinary("Y!I"));
	}
}
