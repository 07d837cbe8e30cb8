package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.Catcher;

import java.net.URI;
import java.net.URISyntaxException;

public class URIUtils {

	public static final String DEFAULT_PROTOCOL = "https";
	public static final String DEFAULT_WS_PATH = "/api/collective/BoSCaPBridge";
	public static final String DEFAULT_HTTP_PATH = "/api/collective/Command";
	public static final String GACSI_WS_PATH = "/api/collective/GAcSIBoSCaPBridge";
	
	/**
	 * Only an empty path is replaced; scheme, user info, host, port, query and fragment are kept.
	 */
	private static URI ensurePath(URI uri, String path) {
		return StringUtilities.hasContent(uri.getPath()) ?
				uri :
				Catcher.wrap(() -> new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, uri.getQuery(), uri.getFragment()));
	}

	/**
	 * The default path depends on the socket level; any level other than HTTP or WEBSOCKET is
	 * rejected.
	 */
	public static URI addDefaultPath(URI uri) {
		return switch (SessionedServerConnector.SocketLevel.of(uri)) {
			case HTTP ->
				ensurePath(uri, DEFAULT_HTTP_PATH);
			case WEBSOCKET ->
				ensurePath(uri, DEFAULT_WS_PATH);
			default ->
				throw new IllegalArgumentException("Unknown socket level for uri " + uri);
		};
	}

	/**
	 * Add the default path if it the URI contains no path.
	 * This happens e.g. for ws://domain:port and http://domain:port
	 *
	 * @param uri the uri
	 * @return the uri as URI
	 * @throws java.net.URISyntaxException if uri has illegal syntax
	 * @see #addDefaultPath(java.net.URI)
	 */
	public static URI addDefaultPath(String uri) throws URISyntaxException {
		return addDefaultPath(new URI(uri));
	}

	/**
	 * Add scheme default if it the given uri contains no scheme.
	 * This is simply done by always adding HTTPS.
	 * @param uri	URI
	 * @return	URI
	 */
	public static String addDefaultScheme(String uri) {
		if (uri.indexOf("://") < 0) {
			if (uri.indexOf("//")==0) {
				return DEFAULT_PROTOCOL + ":" + uri;
			} else {
				return DEFAULT_PROTOCOL + "://" + uri;
			}
		} else {
			return uri;
		}
	}

	/**
	 * A URI that already has a path is returned unchanged. Only ws and wss get the path added, and
	 * other unlisted schemes pass through without it.
	 */
	public static URI addGAcSIPath(URI uri) {
		if (StringUtilities.hasContent(uri.getPath())) {
			return uri;
		}
		String suri = uri.toString();
		return switch (uri.getScheme().toLowerCase()) {
			case "http", "https" ->
				throw new IllegalArgumentException("HTTP connections not supported for GAcSI");
			case "ws", "wss" ->
				// GACSI_WS_PATH starts with a slash, so only one separator is needed
				Catcher.wrap(() -> new URI(suri + (suri.endsWith("/") ? GACSI_WS_PATH.substring(1) : GACSI_WS_PATH)));
			case "gjsa" ->
				throw new IllegalArgumentException("GJSA connections not supported for GAcSI");
			default ->
				uri;
		};
	}

	public static URI addGAcSIPath(String uri) throws URISyntaxException {
		return addGAcSIPath(new URI(uri));
	}


	/**
	 * Create a SessionedServerConnector from an URI.
	 *
	 * @param uri	the uri as String
	 * @return	SessionedServerConnector
	 * @throws URISyntaxException
	 */
	public static SessionedServerConnector createSSC(String uri) throws URISyntaxException {
		return SessionedServerConnector.forURI(URIUtils.addDefaultPath(URIUtils.addDefaultScheme(uri.trim())));
	}
}
