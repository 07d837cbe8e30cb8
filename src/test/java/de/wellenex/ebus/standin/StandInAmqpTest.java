package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import de.cyteria.quarterback.net.AMQPDataConverter;
import de.cyteria.quarterback.net.AMQPDuplexAddress;
import de.cyteria.quarterback.net.AMQPDuplexConnector;
import de.cyteria.quarterback.types.SimpleBijection;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The stand-in serving over AMQP (the local RabbitMQ, see README): the admin login through the duplex connector. */
class StandInAmqpTest {

	@Test
	void adminLoginOverAmqp() throws Exception {
		final String prefix="EBUSTEST"+UUID.randomUUID();
		final StandInServer server=new StandInServer(StandInSettings.of("{\"httpPort\":0,\"wsPort\":0,\"amqpBroker\":\"amqp://guest:guest@localhost\",\"amqpQueuePrefix\":\""+prefix+"\","
				+"\"providers\":[{\"nr\":1,\"name\":\"Nord\"}],\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\"]}]}"));
		server.start();
		final LinkedBlockingQueue<ServerEnvelope> replies=new LinkedBlockingQueue<>();
		try (AMQPDuplexConnector<ServerEnvelope> client=AMQPDuplexConnector.createAndConnect(new AMQPDuplexAddress(URI.create("amqp://guest:guest@localhost"), prefix+"TOSERVER", prefix+"TOCLIENT", true),
				new SimpleBijection<ServerEnvelope,String>(e -> GJSACore.requestEnvelopeToNative(e, StringRepresentationFormat.JSON), s -> GJSACore.nativeToReplyEnvelope(s, StringRepresentationFormat.JSON))
						.chain(AMQPDataConverter.forString()), d -> replies.add(d.data()), false)) {
			client.publish(new ServerEnvelope(new ServerRequest(10080)));
			assertEquals(20, replies.poll(10, TimeUnit.SECONDS).getFirstReply().type);
			client.publish(new ServerEnvelope(new ServerRequest(20140, "anna", "nope")));
			assertEquals(new ServerReply(70, "error.wrongpassword"), replies.poll(10, TimeUnit.SECONDS).getFirstReply());
			client.publish(new ServerEnvelope(new ServerRequest(20140, "anna", "secret")));
			final ServerReply login=replies.poll(10, TimeUnit.SECONDS).getFirstReply();
			assertEquals(30, login.type);
			assertEquals("Anna", ((Map<?,?>)login.getResult()).get("ADMINNAME"));
		} finally {
			server.close();
			try (Connection c=new ConnectionFactory().newConnection(); Channel ch=c.createChannel()) {
				ch.queueDelete(prefix+"TOSERVER");
				ch.queueDelete(prefix+"TOCLIENT");
			}
		}
	}
}
