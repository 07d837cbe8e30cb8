/*
 * Resolves launch parameters for a client running standalone or under Webswing. Most public
 * suppliers ask param, which reads the query string of the initial URL when readFromUrl finds a
 * '?' in it, and otherwise the Webswing primary user's attributes. uri always uses the user
 * attributes. The is* methods combine WebswingUtil.isWebswing with the hidemenubar parameter to
 * tell standalone, own-tab and embedded runs apart.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.webswing.toolkit.api.WebswingApi;
import org.webswing.toolkit.api.WebswingUtil;
import org.webswing.toolkit.api.security.WebswingUser;

public class WebswingHelper {

    /**
     * Matches the whole URL and captures the value after ?name= or &name= up to the next &; the
     * greedy leading .* makes the last occurrence win, so for ?a=1&token=x&token=y the name token
     * yields y. The name goes into the regex unquoted.
     */
    private static final Function<String, Pattern> patternfunction = name -> Pattern.compile( ".*[?&]" + name + "=([^&]*).*" );

    /**
     * Compiled patterns keyed by parameter name, built on first use by getPatternFor.
     */
    private static final Map<String, Pattern> urlpatters = new HashMap<>();

    private static Pattern getPatternFor( final String name ) {
	return urlpatters.computeIfAbsent( name, n -> patternfunction.apply( n ) );
    }

    /**
     * True only when an initial URL with content contains '?'; otherwise param lookups go to the
     * user attributes.
     */
    private static final Supplier<Boolean> readFromUrl = new SupplierMemoizer<>( () -> getInitialUrl().filter( StringUtilities::hasContent ).filter( u -> u.contains( "?" ) ).isPresent() );

    private static Optional<String> urlParam( final String paramname ) {
	// The name is lowercased before matching while the match itself is case-sensitive, so only
	// lowercase keys in the URL are found; an empty value counts as absent.
	return getInitialUrl().filter( StringUtilities::hasContent ).map( url -> getPatternFor( paramname.toLowerCase() ).matcher( url ) ).filter( matcher -> matcher.matches() && matcher.groupCount() > 0 ).map( matcher -> matcher.group( 1 ) ).filter( StringUtilities::hasContent );
    }

    private static Optional<String> getInitialUrl() {
	// The system property wins when it has content; otherwise the Webswing API setting is used,
	// and without an API the result is empty.
	return Optional.ofNullable( System.getProperty( "webswing.initialUrl" ) ).filter( StringUtilities::hasContent ).or( () -> Optional.ofNullable( WebswingUtil.getWebswingApi() ).map( api -> api.getSetting( "webswing.initialUrl" ) ) );
    }

    private static Optional<String> userParam( final String paramname ) {
	// Attribute keys are looked up in upper case and any value is turned into a string; a missing
	// API, user or attribute gives empty.
	return Optional.ofNullable( WebswingUtil.getWebswingApi() ).map( WebswingApi::getPrimaryUser ).map( WebswingUser::getUserAttributes ).map( attr -> attr.get( paramname.toUpperCase() ) ).map( Objects::toString );
    }

    private static Optional<String> param( final String paramname ) {
	return readFromUrl.get() ? urlParam( paramname ) : userParam( paramname );
    }

    public static Supplier<String> token = new SupplierMemoizer<>( () -> param( "token" ).orElse( "" ) );

    public static Supplier<String> uri = new SupplierMemoizer<>( () -> userParam( "uri" ).orElse( "" ) );

    /**
     * A non-numeric value makes Integer.parseInt throw NumberFormatException when this supplier is
     * read.
     */
    public static Supplier<Optional<Integer>> orgOuterNr = new SupplierMemoizer<>( () -> param( "orgouternr" ).map( Integer::parseInt ) );

    public static Supplier<Optional<String>> dialog = new SupplierMemoizer<>( () -> param( "dialog" ) );
    public static Supplier<Optional<String>> dialogparameter = new SupplierMemoizer<>( () -> param( "dialogparameter" ) );

    /**
     * Boolean.parseBoolean turns any value other than true, in any letter case, into false.
     */
    public static Supplier<Optional<Boolean>> hideMenuBar = new SupplierMemoizer<>( () -> param( "hidemenubar" ).map( Boolean::parseBoolean ) );

    public static Supplier<Optional<String>> locale = new SupplierMemoizer<>( () -> param( "locale" ) );

    public static boolean isStandalone() {
	return ! WebswingUtil.isWebswing();
    }

    public static boolean isWebswingOwnTab() {
	// Under Webswing, own tab and embedded exclude each other; a missing hidemenubar parameter
	// counts as own tab.
	return WebswingUtil.isWebswing() && ! hideMenuBar.get().orElse( false );
    }

    public static boolean isWebswingEmbedded() {
	return WebswingUtil.isWebswing() && hideMenuBar.get().orElse( false );
    }

    public static boolean isAnyWebswing() {
	return WebswingUtil.isWebswing();
    }

}
