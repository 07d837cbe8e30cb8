/*
 * Connects a GJSA client to a connection handler factory in memory, with no socket in between.
 * Opening asks the factory for a handler of the DIRECT transport protocol and routes that
 * handler's free-floating messages and its close request back to this connector. Each written
 * envelope goes straight to the handler's reply method, and the returned envelope is held until
 * the next read collects it.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.util.ThreadInterface;

import java.io.IOException;
import java.net.InetAddress;

/** A direct connection from a GJSA client to a GJSA connection handler
 * factory that skips a socket.
 */
public class DirectSessionedServerConnector extends SessionedServerConnector {

	private final GJSAConnectionHandlerFactory<?> myserv;
	private final String contextstring;
	/**
	 * Set only by doOpenConnection, so id, doCloseConnection and toString need the connection
	 * opened first.
	 */
	private GJSAConnectionHandler stb;

	private ServerEnvelope lastenvelope;

	public DirectSessionedServerConnector(final GJSAConnectionHandlerFactory<?> myserv, final String contextstring) {
		super(true);
		this.myserv=myserv;
		this.contextstring=contextstring;
	}

	@Override
	public int id() {
		return stb.getConnectionNr();
	}

	@Override
	protected void doCloseConnection() {
		stb.close();
		setConnected(false);
	}

	@Override
	protected void doOpenConnection() {
		try {
			// The handler gets the local host as its client address, no string-format override,
			// and no matching to a free-floating handler; an IOException, for instance from
			// getLocalHost, becomes an IllegalStateException.
			stb = myserv.createConnectionHandler(contextstring, false, InetAddress.getLocalHost(), null, ServerThreadBase.TransportProtocol.DIRECT);
			stb.setFreeFloatingInterface(new ThreadInterface<ServerEnvelope>() {
				@Override
				public void produce(final ServerEnvelope e) {
					DirectSessionedServerConnector.this.fireFreeFloatingMessage(e);
				}
			});
			stb.setStartCloseRunner(DirectSessionedServerConnector.this::close);
			setConnected(true);
		} catch(final IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected ServerEnvelope readEnvelope() {
		// Returns the stored reply once and clears it, so a read with no write before it returns
		// null.
		final ServerEnvelope tmpserenv=lastenvelope;
		lastenvelope=null;
		return tmpserenv;
	}

	@Override
	public void setSendKeepAlive(boolean keepalive) {
	}

	@Override
	protected void writeEnvelope(final ServerEnvelope serenv) {
		// The reply is computed within this call; a second write before a read replaces the unread
		// reply.
		lastenvelope=stb.reply(serenv);
	}

	@Override
	public String toString() {
		return "dssc(stb: " + stb.toString() + ")";
	}

	@Override
	public SocketLevel getSocketLevel() {
		return SocketLevel.DIRECT;
	}

}
