// GJSA over AMQP: sends requests to the stand-in server through the duplex connector and prints the
// replies. Needs RabbitMQ on localhost and a stand-in whose settings name it (see README).
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.*;
import de.cyteria.quarterback.net.*;
import de.cyteria.quarterback.types.SimpleBijection;
import de.wellenex.ebus.util.EBuSClassLoader;

void main() throws Exception {
	EBuSClassLoader.loadClasses();
	GJSACore.registerRequestSymbols(new BasicRequestSymbols());
	GJSACore.registerReplySymbols(new BasicReplySymbols());
	var replies = new LinkedBlockingQueue<ServerEnvelope>();
	var json = new SimpleBijection<ServerEnvelope, String>(e -> GJSACore.requestEnvelopeToNative(e, StringRepresentationFormat.JSON),
			s -> GJSACore.nativeToReplyEnvelope(s, StringRepresentationFormat.JSON)).chain(AMQPDataConverter.forString());
	var address = new AMQPDuplexAddress(URI.create("amqp://guest:guest@localhost"), "EBUSTOSERVER", "EBUSTOCLIENT", true);
	try (var connector = AMQPDuplexConnector.createAndConnect(address, json, d -> replies.add(d.data()), false)) {
		for (var request : List.of(new ServerRequest(10060), new ServerRequest(10080), new ServerRequest(20140, "admin", "wrong"),
				new ServerRequest(20140, "admin", "admin"), new ServerRequest(20), new ServerRequest(20))) {
			connector.publish(new ServerEnvelope(request));
			var reply = replies.poll(10, TimeUnit.SECONDS).getFirstReply();
			System.out.println(request + " -> " + reply.replyTypeName() + " " + (reply.getResult() instanceof Map<?, ?> m ? (m.containsKey("ADMINNAME") ? m.get("ADMINNAME") : m.get("DESCRIPTION")) : reply.getResult()));
		}
	}
}
