// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is its
// WebSocket listener.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.ServerThreadBase;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * WebSocket on localhost (/api/collective/BoSCaPBridge): one connection handler per socket, one
 * BoSCaP text frame per request envelope and per reply envelope; free-floating messages are sent
 * as envelopes of type 30.
 */
public class StandInWebSocketListener extends WebSocketServer {

	private final StandInServer server;
	private final CountDownLatch started=new CountDownLatch(1);

	public StandInWebSocketListener(final StandInServer server, final int port) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.server=server;
		setReuseAddr(true);
	}

	/** Starts listening and waits until the socket is bound. */
	public void startAndWait() throws InterruptedException {
		start();
		started.await();
	}

	public void stopListener() {
		try {
			stop(1000);
		} catch (final InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(final WebSocket conn, final ClientHandshake handshake) {
		final InetAddress addr=conn.getRemoteSocketAddress().getAddress();
		final ServerThreadBase stb=server.createConnectionHandler("WS "+addr, true, addr, StringRepresentationFormat.BOSCAP, ServerThreadBase.TransportProtocol.WEBSOCKET);
		stb.setFreeFloatingInterface(e -> {
			if (conn.isOpen()) conn.send(GJSACore.replyEnvelopeToNative(e, StringRepresentationFormat.BOSCAP));
		});
		conn.setAttachment(stb);
	}

	@Override
	public void onMessage(final WebSocket conn, final String message) {
		final ServerThreadBase stb=conn.getAttachment();
		ServerEnvelope reply;
		try {
			reply=stb.reply(GJSACore.nativeToRequestEnvelope(message, StringRepresentationFormat.BOSCAP));
		} catch (final RuntimeException re) {
			server.mess().error("WS - request failed", re);
			reply=new ServerEnvelope(10, new ServerReply(100, re.toString()));
		}
		conn.send(GJSACore.replyEnvelopeToNative(reply, StringRepresentationFormat.BOSCAP));
	}

	@Override
	public void onMessage(final WebSocket conn, final ByteBuffer message) {
		server.mess().warn("WS - binary message ignored");
	}

	@Override
	public void onClose(final WebSocket conn, final int code, final String reason, final boolean remote) {
		final ServerThreadBase stb=conn.getAttachment();
		if (stb!=null) stb.close();
	}

	@Override
	public void onError(final WebSocket conn, final Exception ex) {
		server.mess().error("WS - error", ex);
		if (conn==null) started.countDown();
	}
}
