/*
 * Connects one AMQP queue pair to a server connection handler so that incoming requests are
 * answered and the answers published back. The constructor checks that the broker URI is an AMQP
 * one and builds a duplex connector that sends on the prefixed "TOCLIENT" queue, receives on the
 * prefixed "TOSERVER" queue and passes each incoming message to deliver. serve creates the
 * connection handler, optionally runs the initial command, and starts a handler thread and a
 * writer thread joined by two ThreadInterface queues before connecting. The route is deliver →
 * readti → handler → writeti → writer → publish, and messages the server emits on its own also go
 * into writeti. close tears down the queues, the connector and the handler, and serve calls it on
 * any failure.
 */
package biz.wellenex.quarterback.gjsaserver.amqp;

import biz.wellenex.quarterback.gjsa.amqp.AMQPGJSAConverter;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.GJSAServer;
import biz.wellenex.quarterback.gjsaserver.ServerThreadBase;
import biz.wellenex.quarterback.util.ThreadInterface;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.net.AMQPData;
import de.cyteria.quarterback.net.AMQPDeserializationException;
import de.cyteria.quarterback.net.AMQPDuplexAddress;
import de.cyteria.quarterback.net.AMQPDuplexConnector;

import java.io.Closeable;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMQPServerHandler implements AutoCloseable {

	private static final String sendQueueNameBase = "TOCLIENT";
	private static final String receiveQueueNameBase = "TOSERVER";

	private final GJSAServer server;
	private final String label;
	private final ServerEnvelope initialCommand;
	private final AMQPDuplexConnector<ServerEnvelope> amqpConnector;
	private ServerThreadBase serverThreadBase;
	private ThreadInterface<ServerEnvelope> readti;
	private ThreadInterface<ServerEnvelope> writeti;

	public AMQPServerHandler(GJSAServer server, URI brokerLocation,
			String queuePrefix, boolean queueDurability,
			String label, ServerEnvelope initialCommand) {
		this.server = server;
		this.label = label;
		this.initialCommand = initialCommand;
		// The check runs before the connector is built, so a non-AMQP URI fails with
		// IllegalArgumentException and no connector is created.
		if (SessionedServerConnector.SocketLevel.of(brokerLocation) != SessionedServerConnector.SocketLevel.AMQP) {
			throw new IllegalArgumentException("AMQPServerHandler cannot handle URL " + brokerLocation);
		}
		// Queue names are the prefix plus a fixed suffix; with prefix "app." the handler sends on
		// "app.TOCLIENT" and listens on "app.TOSERVER".
		amqpConnector = Catcher.wrap(() -> new AMQPDuplexConnector<>(new AMQPDuplexAddress(brokerLocation,
				queuePrefix + sendQueueNameBase, queuePrefix + receiveQueueNameBase, queueDurability),
				AMQPGJSAConverter.instance(), this::deliver, false));
	}

	public void serve() throws IOException {
		// A second call on a connected handler returns at once, so no second connection handler or
		// thread pair is started.
		if (amqpConnector.isConnected()) {
			return;
		}
		try {
			try {
				serverThreadBase = server.createConnectionHandler("AMQP " + label, false,
						Catcher.wrap(InetAddress::getLocalHost), StringRepresentationFormat.JSON,
						ServerThreadBase.TransportProtocol.AMQP);
				// The initial command runs on a clone, which leaves the stored envelope as it was
				// for the command comparison in handler. If any reply is not positive, serve fails
				// with IllegalStateException.
				if (initialCommand != null
						&& serverThreadBase.reply((ServerEnvelope) initialCommand.clone()).getReplies().stream()
								.anyMatch(r -> !r.isPositive()))
					throw new IllegalStateException("Initial command failed");
				// Both queues and both threads must exist before connect, because deliver writes
				// into readti as soon as messages arrive.
				readti = new ThreadInterface<>();
				writeti = new ThreadInterface<>();
				new Thread(this::handler, "AMQP GJSA " + label + " handler").start();
				new Thread(this::writer, "AMQP GJSA " + label + " writer").start();
				// Output the server produces outside a request goes through the same writer queue,
				// so only the writer thread calls publish.
				serverThreadBase.setFreeFloatingInterface(e -> writeti.accept(e));
				amqpConnector.connect();
			} catch (TimeoutException te) {
				throw new IOException(te);
			}
		} catch (IOException | RuntimeException se) {
			close();
			throw se;
		}
	}

	/**
	 * Runs as the connector's delivery callback. A message that cannot be deserialized is not
	 * passed on; a new envelope carrying a ServerReply(100) is queued for sending in its place.
	 */
	private void deliver(AMQPData<ServerEnvelope> raw) {
		try {
			ServerEnvelope envelope = raw.data();
			readti.accept(envelope);
		} catch (AMQPDeserializationException de) {
			logger.warn("Problem deserializing an incoming AMQP message for handler \"" + label + "\"", de);
			writeti.accept(new ServerEnvelope(10, new ServerReply(100)));
		}
	}

	/**
	 * Takes envelopes from readti one at a time and queues exactly one answer per envelope. A null
	 * from consume is turned into an IOException, which ends the loop through the quiet "Closing"
	 * path.
	 */
	private void handler() {
		try {
			while (true) {
				ServerEnvelope envelope = readti.consume();
				if (envelope == null) {
					throw new IOException("Null read");
				}
				ServerEnvelope answer;
				try {
					// The answer reuses the incoming envelope object with its requests and replies
					// cleared, so whatever else the envelope carries goes back with the single new
					// reply.
					if (envelope.isClosingRequest()) {
						answer = envelope;
						answer.removeRequests();
						answer.removeReplies();
						answer.addFirstReply(new ServerReply(10));
					} else if (initialCommand != null
							&& envelope.getFirstRequest().command == initialCommand.getFirstRequest().command) {
						answer = envelope;
						answer.removeRequests();
						answer.removeReplies();
						answer.addFirstReply(new ServerReply(20));
					} else {
						answer = serverThreadBase.reply(envelope);
					}
				} catch (Exception excp) {
					answer = envelope;
					answer.removeRequests();
					answer.removeReplies();
					answer.addReply(new ServerReply(100));
				}
				writeti.accept(answer);
			}
		} catch (IOException ignore) {
			logger.info("AMQP GJSA " + label + " handler: Closing");
		} catch (Exception other) {
			logger.error("AMQP GJSA " + label + " handler: Fatal exception in handler loop", other);
		}
	}

	/**
	 * A failed publish is logged with a debug print of the envelope and the loop goes on. Only a
	 * null from consume, or an exception outside publish, ends the thread.
	 */
	private void writer() {
		try {
			while (true) {
				ServerEnvelope envelope = writeti.consume();
				if (envelope == null) {
					throw new IOException("Null read");
				}
				try {
					amqpConnector.publish(envelope);
				} catch (Exception other) {
					logger.error("Problem sending " + GJSACore.debugPrint(envelope), other);
				}
			}
		} catch (IOException ignore) {
			logger.info("AMQP GJSA " + label + " writer: Closing");
		} catch (Exception other) {
			logger.error("AMQP GJSA " + label + " writer: Fatal exception in handler loop", other);
		}
	}

	/**
	 * Closes obj unless it is null, ignoring IOException, and always returns null. This lets a
	 * caller close and clear a field in one assignment.
	 */
	private <T extends Closeable> T _close(T obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException ignore) {
			}
		}
		return null;
	}

	@Override
	public void close() {
		// Input is shut first, then the connector, then the output queue, then the server handler.
		// Null fields are skipped, so close also works after serve failed part way or never ran.
		readti = _close(readti);
		Catcher.wrap(amqpConnector::close);
		writeti = _close(writeti);
		serverThreadBase = _close(serverThreadBase);
	}

	private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

}
