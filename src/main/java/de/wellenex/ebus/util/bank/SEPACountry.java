/*
 * Describes one SEPA country: its two-letter code, plus a currency and an IBAN structure read from
 * a resource bundle by create, and a mod-97 IBAN check. Ordering and toString use the localized
 * country name from the bundle, while hashCode uses the code.
 */
package de.wellenex.ebus.util.bank;

import biz.wellenex.quarterback.util.RB;

import java.math.BigInteger;
import java.util.Map;
import java.util.ResourceBundle;

public class SEPACountry implements Comparable<SEPACountry> {

	private final static BigInteger MOD_NUMBER = BigInteger.valueOf(97);
	private final static ResourceBundle rb = RB.getBundle(SEPACountry.class);

	private final String country;
	private String currency;
	/**
	 * Group lengths from the bundle key <code>.iban; their sum is ibanlength, the exact length an
	 * IBAN must have after trimming.
	 */
	private int[] ibanstruct;
	private int ibanlength;

	private SEPACountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public String getCurrency() {
		return currency;
	}

	public int[] getIBANStruct() {
		return ibanstruct;
	}

	public int getIBANLength() {
		return ibanlength;
	}


	public String getCountryName() {
		return RB.getString(rb, getCountry());
	}

	@Override
	public String toString() {
		return getCountryName();
	}

	@Override
	public int hashCode() {
		return country.hashCode();
	}

	public boolean isValidIBAN(String iban) {

		if (iban == null) {
			return false;
		}

		// Only the ends are trimmed, so an IBAN typed with inner spaces fails the length test.
		final String i = iban.trim().toUpperCase();

		if ((i.startsWith(getCountry()) == false) || (i.length() != getIBANLength())) {
			return false;
		}

		// move country code and check digits to the end, then replace letters by numbers
		String nmod = new StringBuilder(i.substring(4))
				.append(i.substring(0, 2))
				.append(i.substring(2, 4)).toString();

		// Letters become two-digit numbers, e.g. DE becomes 1314; the inserted text holds digits
		// only, so the map's iteration order does not change the result.
		for (final Map.Entry<String, String> ee : SEPAUtilities.ALPHA_REPLACEMENTS.entrySet()) {
			nmod = nmod.replace(ee.getKey(), ee.getValue());
		}

		// Any leftover non-digit makes BigInteger throw, which counts as invalid.
		try {

			final BigInteger b = new BigInteger(nmod);
			final BigInteger result = b.mod(MOD_NUMBER);
			final int res = result.intValue();

			return (res == 1);

		} catch (Exception ignore) {
			return false;
		}

	}

	public static SEPACountry create(String countryCode) {

		final SEPACountry sc = new SEPACountry(countryCode);

		sc.currency = RB.getString(rb, sc.country + ".currency");

		// A failing lookup or parse leaves an empty structure and length 0, so isValidIBAN then
		// rejects every input. E.g. a value "2, 2, 18" gives [2,2,18] and length 22.
		try {
			final String[] structstrings = RB.getString(rb, sc.country + ".iban").split(",");
			final int[] struct = new int[structstrings.length];

			for (int i = 0; i < structstrings.length; i++) {
				struct[i] = Integer.parseInt(structstrings[i].trim());
			}

			sc.ibanstruct = struct;

			int length = 0;

			for (final int l : struct) {
				length += l;
			}

			sc.ibanlength = length;

		} catch (Exception ignore) {
			sc.ibanstruct = new int[0];
			sc.ibanlength = 0;
		}

		return sc;
	}

	@Override
	public int compareTo(SEPACountry o) {
		return getCountryName().compareTo(o.getCountryName());
	}
}
