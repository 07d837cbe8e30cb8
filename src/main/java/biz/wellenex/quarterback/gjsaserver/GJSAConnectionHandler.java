/*
 * Operations the server and its connectors need from a single connection handler: identity,
 * request handling through reply, delivery of free-floating envelopes, client details,
 * per-connection data, and closing.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.function.Consumer;

/** Interface for operations needed from a connection handler like {@link ServerThreadBase}. */
public interface GJSAConnectionHandler extends Closeable {
	public String getConnectionID();
	public int getConnectionNr();
	public int getSequence();
	public ServerEnvelope reply(ServerEnvelope serenv);
	public void setFreeFloatingInterface(Consumer<ServerEnvelope> envelopeconsumer);
	/**
	 * Redeclared without the IOException of Closeable, so callers need no checked-exception
	 * handling.
	 */
	@Override
	public void close();
	boolean isConnectionless();
	InetAddress getClientInetAddr();
	String getClientHostDescription();
	void putData(String key, Object value);
	void informConnectionListeners();
	void setStartCloseRunner(Runnable runnable);
}
