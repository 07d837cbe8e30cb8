package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This utility class provides some static information on ISO countries.
 *
 */
public class IsoCountry {
	/**
	 * Both fields are mutable. name drives toString() and the sort order.
	 */
	private String isoCode;
	private String name;

	public IsoCountry(final String isoCode, final String name) {
		this.isoCode = isoCode;
		this.name = name;
	}

	public IsoCountry(final Locale l) {
		isoCode = l.getCountry();
		// Rendered in the language of l, or in the JVM's default display locale if l has no language.
		name = l.getLanguage().isEmpty() ? l.getDisplayCountry() : l.getDisplayCountry(l);
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(final String isoCode) {
		this.isoCode = isoCode;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Create a List of IsoCountries from ISO countrie names <br>
	 * Calls getIsoCountries(null, null);
	 *
	 * @return List of IsoCountries
	 */
	public static List<IsoCountry> getIsoCountries() {
		return getIsoCountries(null, null);
	}

	/**
	 * Create a List of IsoCountries from ISO countrie names for a given language<br>
	 * Calls getIsoCountries(null, language);
	 *
	 * @param language
	 *          the given language
	 * @return List of IsoCountries
	 */
	public static List<IsoCountry> getIsoCountries(final String language) {
		return getIsoCountries(null, language);
	}

	/**
	 * Create a List of IsoCountries already having ISO codes<br>
	 * Calls getIsoCountries(countries, null);
	 *
	 * @param countries
	 *          the List of IsoCountries with ISO codes
	 * @return List of IsoCountries with names
	 */
	public static List<IsoCountry> getIsoCountries(final List<IsoCountry> countries) {
		return getIsoCountries(countries, null);
	}

	/**
	 * Create a List of IsoCountries from ISO countrie names for a given language<br>
	 * If a List of IsoCountries is delivered, a sorted copy of it is returned
	 *
	 * @param countries
	 *          the List of IsoCountries with ISO codes
	 * @param language
	 *          the given language
	 * @return List of IsoCountries with names
	 */
	public static List<IsoCountry> getIsoCountries(final List<IsoCountry> countries, String language) {
		final List<IsoCountry> sortedList = new ArrayList<IsoCountry>();

		if (countries == null) {
			for (final String code : java.util.Arrays.asList(java.util.Locale.getISOCountries())) {
				if (language == null) {
					// A null language becomes "", giving locales with only a country.
					language = "";
				}
				final Locale l = new java.util.Locale(language, code);
				sortedList.add(new IsoCountry(l));
			}
		} else {
			// Copies the references, so sorting leaves the caller's list order unchanged while the
			// named entries are shared. Entries without a name are replaced by new ones named from
			// their ISO code.
			for (final IsoCountry c : countries) {
				if (c.getName() == null) {
					sortedList.add(new IsoCountry(new Locale(language == null ? "" : language, c.getIsoCode())));
				} else {
					sortedList.add(c);
				}
			}
		}

		java.util.Collections.sort(sortedList, new CountryComparator());
		return sortedList;
	}

	/**
	 * Compare IsoCountry objects by ISO country names<br>
	 * This comparator is fixed and not changeable. It sorts by ISO countrie names.
	 */
	private static class CountryComparator implements java.util.Comparator<IsoCountry> {
		@Override
		public int compare(final IsoCountry arg0, final IsoCountry arg1) {
			// Plain String.compareTo: case-sensitive, by character value, not locale collation. A
			// null name throws NullPointerException.
			return arg0.getName().compareTo(arg1.getName());
		}
	}

	/**
	 * Check if a given String is the ISO code for a country
	 *
	 * @param isoCode
	 *          the equivalent ISO code
	 * @return <code>true</code> if the code is a known ISO country code
	 */
	public static boolean isIsoCountry(final String isoCode) {
		final String[] isoCountries = Locale.getISOCountries();
		for (final String element : isoCountries) {
			// Exact, case-sensitive match, so "de" is not found where "DE" is. null gives false.
			if (element.equals(isoCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get ISO country name for a given ISO code
	 *
	 * @param isoCode
	 *          the equivalent ISO code
	 * @return ISO country name
	 */
	public static String getNameForIsoCode(final String isoCode) {
		final String[] isoCountries = Locale.getISOCountries();
		for (final String element : isoCountries) {
			if (element.equals(isoCode)) {
				return new Locale("", element).getDisplayCountry();
			}
		}
		// Unknown codes give an empty name, not null.
		return "";
	}

	/**
	 * Factory method to create an IsoCountry object for the default locale
	 *
	 */
	public static IsoCountry getDefault() {

		return new IsoCountry(Locale.getDefault());
	}

	public static IsoCountry getIsoCountry(final String code) {

		// The code is not checked against the known ISO codes.
		return new IsoCountry(new Locale("", code));
	}
}
