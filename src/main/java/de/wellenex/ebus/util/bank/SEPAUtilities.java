/*
 * Keeps a fixed registry of SEPA countries and answers lookups and IBAN checks against it. A
 * static block builds one SEPACountry per listed code and stores it both in a list, sorted
 * afterwards by localized name, and in a map keyed by code. IBAN validation picks the country from
 * the first two characters of the IBAN and delegates to that country's check, which uses the
 * letter table defined here.
 */
package de.wellenex.ebus.util.bank;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SEPAUtilities {

	/**
	 * Letter-to-number table read by SEPACountry.isValidIBAN; keys are uppercase only, which
	 * matches because the IBAN is uppercased before replacement.
	 */
	public final static Map<String, String> ALPHA_REPLACEMENTS = new HashMap<String, String>();

	static {
		ALPHA_REPLACEMENTS.put("A", "10");
		ALPHA_REPLACEMENTS.put("B", "11");
		ALPHA_REPLACEMENTS.put("C", "12");
		ALPHA_REPLACEMENTS.put("D", "13");
		ALPHA_REPLACEMENTS.put("E", "14");
		ALPHA_REPLACEMENTS.put("F", "15");
		ALPHA_REPLACEMENTS.put("G", "16");
		ALPHA_REPLACEMENTS.put("H", "17");
		ALPHA_REPLACEMENTS.put("I", "18");
		ALPHA_REPLACEMENTS.put("J", "19");
		ALPHA_REPLACEMENTS.put("K", "20");
		ALPHA_REPLACEMENTS.put("L", "21");
		ALPHA_REPLACEMENTS.put("M", "22");
		ALPHA_REPLACEMENTS.put("N", "23");
		ALPHA_REPLACEMENTS.put("O", "24");
		ALPHA_REPLACEMENTS.put("P", "25");
		ALPHA_REPLACEMENTS.put("Q", "26");
		ALPHA_REPLACEMENTS.put("R", "27");
		ALPHA_REPLACEMENTS.put("S", "28");
		ALPHA_REPLACEMENTS.put("T", "29");
		ALPHA_REPLACEMENTS.put("U", "30");
		ALPHA_REPLACEMENTS.put("V", "31");
		ALPHA_REPLACEMENTS.put("W", "32");
		ALPHA_REPLACEMENTS.put("X", "33");
		ALPHA_REPLACEMENTS.put("Y", "34");
		ALPHA_REPLACEMENTS.put("Z", "35");

	}
	/**
	 * Both collections must stay declared above the second static block: static initializers run
	 * in text order, and addSEPACountry would otherwise find them null.
	 */
	private final static List<SEPACountry> SEPA_COUNTRIES = new LinkedList<SEPACountry>();

	private final static Map<String, SEPACountry> SEPA_COUNTRIES_MAP = new HashMap<String, SEPACountry>();

	public static SEPACountry[] getSEPACountries() {
		// Returns a fresh array on each call, in name order, so callers cannot reorder the shared
		// list.
		return SEPA_COUNTRIES.toArray(new SEPACountry[SEPA_COUNTRIES.size()]);
	}

	public static boolean isSEPACountry(String countryCode) {
		return SEPA_COUNTRIES_MAP.containsKey(countryCode);
	}

	public static SEPACountry getSEPACountry(String countryCode) {
		return SEPA_COUNTRIES_MAP.get(countryCode);
	}

	public static boolean isValidIBAN(String iban) {
		final SEPACountry sc = getSEPACountryFromIBAN(iban);
		if (sc == null) {
			return false;
		} else {
			return sc.isValidIBAN(iban);
		}

	}

	public static SEPACountry getSEPACountryFromIBAN(String iban) {
		// The code is taken from the raw string without trimming or uppercasing, so a lowercase or
		// space-prefixed IBAN finds no country and isValidIBAN returns false for it.
		if ((iban == null) || (iban.length() < 4)) {
			return null;
		} else {
			return SEPA_COUNTRIES_MAP.get(iban.substring(0, 2));
		}
	}

	static {

		addSEPACountry("AT");
		addSEPACountry("BE");
		addSEPACountry("BG");
		addSEPACountry("HR");
		addSEPACountry("CY");
		addSEPACountry("CZ");
		addSEPACountry("DE");
		addSEPACountry("DK");
		addSEPACountry("EE");
		addSEPACountry("FI");
		addSEPACountry("FR");
		addSEPACountry("GI");
		addSEPACountry("GR");
		addSEPACountry("HU");
		addSEPACountry("IS");
		addSEPACountry("IE");
		addSEPACountry("IT");
		addSEPACountry("LV");
		addSEPACountry("LI");
		addSEPACountry("LT");
		addSEPACountry("LU");
		addSEPACountry("MT");
		addSEPACountry("MC");
		addSEPACountry("NL");
		addSEPACountry("NO");
		addSEPACountry("PL");
		addSEPACountry("PT");
		addSEPACountry("RO");
		addSEPACountry("SM");
		addSEPACountry("SK");
		addSEPACountry("SI");
		addSEPACountry("ES");
		addSEPACountry("SE");
		addSEPACountry("CH");
		addSEPACountry("GB");

		// Sorted once, after all countries are added; the map needs no order.
		Collections.sort(SEPA_COUNTRIES);
	}

	private static void addSEPACountry(String countryCode) {
		// Null and repeated codes are skipped, so the list and the map hold the same entries.
		if ((countryCode != null) && (SEPA_COUNTRIES_MAP.containsKey(countryCode) == false)) {

			final SEPACountry sc = SEPACountry.create(countryCode);

			SEPA_COUNTRIES.add(sc);
			SEPA_COUNTRIES_MAP.put(sc.getCountry(), sc);
		}
	}
}
