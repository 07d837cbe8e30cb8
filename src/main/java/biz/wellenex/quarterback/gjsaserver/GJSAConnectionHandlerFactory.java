/*
 * Creates, looks up and removes connection handlers by connection number; the server implements
 * this, and in-memory connectors obtain their handlers through it.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;

import java.net.InetAddress;
import java.util.Optional;

/** Interface for functionality needed from a factory of {@link GJSAConnectionHandler}s */
public interface GJSAConnectionHandlerFactory<Handler extends GJSAConnectionHandler> {
	public Handler createConnectionHandler(String connectioncontext, boolean findfreefloater, InetAddress clientInetAddr, StringRepresentationFormat overrideSRF, ServerThreadBase.TransportProtocol overrideProto);
	public Optional<Handler> getConnectionHandler(int connectionnumber);
	public void destroyConnectionHandler(int connectionnumber);
	/**
	 * Lets implementations provide only the removal by number; a handler is removed under its own
	 * connection number.
	 */
	public default void destroyConnectionHandler(final Handler stb) {
		destroyConnectionHandler(stb.getConnectionNr());
	}
}
