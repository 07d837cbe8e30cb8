package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Converts {@link Locale} in {@link String}. */
public class LocaleConverter {
	/**
	 * Two or three letters, then up to two more underscore groups of two or three letters. "de_DE"
	 * matches, "de-DE" and variants longer than three letters don't.
	 */
	private static final Pattern localepattern = Pattern.compile( "[a-zA-Z]{2,3}(\\_[a-zA-Z]{2,3}){0,2}" );

	/** Return the canonical name for a Locale. The canonical name is <tt>language</tt> alone,
	 * or, if <tt>country</tt> is defined, <tt>language</tt>_<tt>country</tt>, with the
	 * optional <tt>variant</tt> appended.
	 */
	public static String localeToString( final Locale l ) {
		final StringBuilder sb = new StringBuilder( l.getLanguage() );
		final String ctry = l.getCountry();
		// The variant is written only when a country exists, so language "de" with no country and
		// variant "X" gives "de".
		if( ctry != null && ctry.length() > 0 ){
			sb.append( "_" + ctry );
			final String vari = l.getVariant();
			if( vari != null && vari.length() > 0 ){
				sb.append( "_" + vari );
			}
		}
		return sb.toString();
	}

	public static boolean isValidLocale( final String localeString ) {
		return StringUtilities.hasContent( localeString ) && localepattern.matcher( localeString ).matches();
	}

	/** Converts a String constructed from a Locale using {@link #localeToString(Locale)}
	 * back into the Locale.
	 */
	public static Locale stringToLocale( final String localeString ) {
		// StringTokenizer skips empty tokens, so "de__X" parses as language "de", country "X". An
		// empty string throws NoSuchElementException, and tokens after the third are ignored.
		final StringTokenizer st = new StringTokenizer( localeString, "_" );
		final String language = st.nextToken();

		if( st.hasMoreTokens() ){
			final String country = st.nextToken();
			if( st.hasMoreTokens() ){
				final String variant = st.nextToken();
				return new Locale( language, country, variant );
			} else {
				return new Locale( language, country );
			}
		} else {
			return new Locale( language );
		}
	}

	public static Optional<Locale> stringToLocaleIfValid( final String locstr ) {
		// Strings that fail the pattern give an empty Optional instead of a parse attempt.
		return Optional.ofNullable( isValidLocale( locstr ) ? stringToLocale( locstr ) : null );
	}

	/** Converts a two letter ISO 3166 country code to the three letter ISO 3166 country code. */
	public static String iso2ToIso3( final String iso2 ) {
		// An unknown code throws MissingResourceException from getISO3Country.
		return new Locale( "", iso2 ).getISO3Country();
	}

	/**
	 * Keys are upper-cased three-letter codes, values the two-letter codes.
	 */
	private static final Supplier<Map<String, String>> iso3ToiIso2 = new SupplierMemoizer<>( () ->
	Arrays.stream( Locale.getISOCountries() )
	.map( isoCode -> new Locale( "", isoCode ) )
	.collect( Collectors.toMap( l -> l.getISO3Country().toUpperCase(), Locale::getCountry ) ) );

	/** Converts an upper case three letter ISO 3166 country code to the two letter ISO 3166 country code. */
	public static String iso3ToIso2( final String iso3 ) {
		// The lookup is case-sensitive: lower case or unknown codes give null.
		return iso3ToiIso2.get().get( iso3 );
	}
}
