package biz.wellenex.quarterback.gjsaserver;

import de.cyteria.quarterback.log.LogSink;

import java.util.Properties;

/** Simple record consisting of different fields for easy input to {@link GJSAServer}.
 *
 * <p>Despite its name, this class contains more data than only the configuration
 * relevant for server functionality.
 */
public record GJSAServerConfig(String adminPassword, String protocolSRF, Properties overrideProps, LogSink messLogSink) {

	/**
	 * One shared all-null instance. With it, GJSAServer wraps a stderr sink, protocolSRF falls
	 * back to BOSCAP, and no properties count as overridden.
	 */
	private static final GJSAServerConfig _empty = new GJSAServerConfig(null, null, null, null);

	public static GJSAServerConfig emptyInstance() {
		return _empty;
	}

}
