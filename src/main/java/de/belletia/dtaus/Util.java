package de.belletia.dtaus;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Formatting helpers for the fixed-width DTAUS fields.
 */
public class Util {

	/**
	 * Width of the name and Verwendungszweck fields.
	 */
	private static final int FIELDLEN = 27;

	/**
	 * Bankleitzahl, 8 digits with leading zeros
	 */
	public static final DecimalFormat blzForm = new DecimalFormat("00000000");

	/**
	 * Kontonummer, 10 digits with leading zeros
	 */
	public static final DecimalFormat ktoForm = new DecimalFormat("0000000000");

	/**
	 * Brings a text into the DTAUS character set and to the field width of 27: upper case,
	 * umlauts and sharp s spelled out (AE, OE, UE, SS), every character outside
	 * A-Z, 0-9, blank and . , &amp; - / + * $ % turned into a blank, then cut or filled with
	 * blanks to 27 characters. null counts as empty.
	 *
	 * @param s Text
	 * @return DTAUS-Feld
	 */
	public static String dtausString(String s) {
		String t = s == null ? "" : s.toUpperCase(Locale.GERMAN)
				.replace("Ä", "AE").replace("Ö", "OE").replace("Ü", "UE").replace("ß", "SS");
		StringBuilder buf = new StringBuilder(FIELDLEN);
		for (int i = 0; i < t.length() && buf.length() < FIELDLEN; i++) {
			char c = t.charAt(i);
			boolean ok = (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || " .,&-/+*$%".indexOf(c) >= 0;
			buf.append(ok ? c : ' ');
		}
		while (buf.length() < FIELDLEN) {
			buf.append(' ');
		}
		return buf.toString();
	}
}
