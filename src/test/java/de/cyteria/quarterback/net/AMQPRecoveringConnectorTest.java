package de.cyteria.quarterback.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Connecting to the local RabbitMQ (see README) through the duplex connector. */
class AMQPRecoveringConnectorTest {

	@Test
	void failedSynchronousConnectCanBeTriedAgain() throws Exception {
		final String prefix="QBTEST"+UUID.randomUUID();
		final AMQPDuplexConnector<String> connector=new AMQPDuplexConnector<>(new AMQPDuplexAddress(URI.create("amqp://guest:guest@localhost"), prefix+"TOSERVER", prefix+"TOCLIENT", true),
				AMQPDataConverter.forString(), d -> {}, false);
		try (Connection c=new ConnectionFactory().newConnection(); Channel ch=c.createChannel()) {
			// a durable queue of that name makes the connector's own declaration fail
			ch.queueDeclare(prefix+"TOCLIENT", true, false, false, null);
			assertThrows(IOException.class, connector::connect);
			assertEquals(AMQPRecoveringConnector.ConnectionState.OFFLINE, connector.getConnectionState());
			ch.queueDelete(prefix+"TOCLIENT");
			connector.connect();
			assertEquals(AMQPRecoveringConnector.ConnectionState.ONLINE, connector.getConnectionState());
		} finally {
			connector.close();
			try (Connection c=new ConnectionFactory().newConnection(); Channel ch=c.createChannel()) {
				ch.queueDelete(prefix+"TOSERVER");
				ch.queueDelete(prefix+"TOCLIENT");
			}
		}
	}
}
