/*
 * Checks the DTAUS field helpers and a whole DTAUS file. Text fields are upper-cased,
 * transliterated and cut or padded to 27 characters, numbers are zero-padded, and each record
 * keeps its fixed length.
 */
package de.belletia.dtaus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void fieldsGetTheDtausCharacterSetAndWidth() {
		assertEquals("MUELLER & SOEHNE GMBH      ", Util.dtausString("Müller & Söhne GmbH"));
		// ß becomes SS, and characters outside the set, here ';' and '#', become spaces, which
		// gives exactly 27 characters.
		assertEquals("STRASSE 1, RE.-NR. 4711   X", Util.dtausString("Straße 1, Re.-Nr. 4711; #X"));
		// Input longer than the field is cut after 27 characters, here after the first digit.
		assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0", Util.dtausString("abcdefghijklmnopqrstuvwxyz0123"));
		assertEquals(" ".repeat(27), Util.dtausString(null));
		assertEquals("01234567", Util.blzForm.format(1234567L));
		assertEquals("0000004711", Util.ktoForm.format(4711L));
	}

	@Test
	void recordsKeepTheirLengths() {
		Dtaus d = new Dtaus("Carsharing e.V.", 37050198L, 123456L, Dtaus.KZ_LASTSCHRIFT);
		d.add("Jürgen Schäfer", new String[] {"Rechnung 2026-12", "Mitglied 815"}, 10020030L, 987654321L, 4250L, Dtaus.TS_ABBUCHUNG);
		String s = d.toString();
		// A record 128, C record 187 + one extension of 29 padded to 256, E record 128
		assertEquals(128 + 256 + 128, s.length());
		assertEquals("0128AL", s.substring(0, 6));
		// The length field counts the C record without its padding, 187 + 29 = 216, while the next
		// record still starts 256 characters on.
		assertEquals("0216C", s.substring(128, 133));
		assertEquals("JUERGEN SCHAEFER           ", s.substring(128 + 93, 128 + 120));
		assertThrows(IllegalArgumentException.class,
				() -> d.add("X", "Y", 1002003L, 1L, 1L, Dtaus.TS_ABBUCHUNG));
	}
}
