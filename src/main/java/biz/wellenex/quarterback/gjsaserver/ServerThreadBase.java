package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;

import de.cyteria.quarterback.log.LogSink;
import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.messaging.MessageReceiver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** One client connection of a {@link GJSAServer}.
 *
 * <p>It keeps the connection's sessions (the root session has id 0, branched sessions get
 * higher ids), routes every request envelope to the session it names and passes messages
 * of the server's client-update and admin hubs to the client as free-floating envelopes
 * (type 30).
 */
public class ServerThreadBase implements GJSAConnectionHandler {

	/** The transport a connection comes through. */
	public enum TransportProtocol {
		DIRECT, HTTP, WEBSOCKET, AMQP
	}

	private static final AtomicInteger connectioncounter=new AtomicInteger(0);

	private final GJSAServer myserv;
	private final int connectionnr;
	private final String connectioncontext;
	private final InetAddress clientinetaddr;
	private final TransportProtocol transport;
	private final Map<Integer,ServerThreadSession> sessions=new ConcurrentHashMap<>();
	private final Map<String,Object> data=new ConcurrentHashMap<>();
	private final AtomicInteger sessioncounter=new AtomicInteger(0);
	private final AtomicInteger sequence=new AtomicInteger(0);
	private final MessageReceiver<Object> hubreceiver=(hub,content) -> sendFreeFloating(content);
	private ServerThreadSession rootsession;
	private ServerThreadSession currentsession;
	private Consumer<ServerEnvelope> freefloatinginterface;
	private Runnable startcloserunner;
	private volatile boolean closed=false;

	/**
	 * @param findfreefloater whether to listen to the server's message hubs at once; otherwise
	 * that starts when a free-floating interface is set
	 */
	public ServerThreadBase(final GJSAServer myserv, final String connectioncontext, final InetAddress clientinetaddr, final boolean findfreefloater, final TransportProtocol transport) {
		this.myserv=myserv;
		this.connectionnr=connectioncounter.incrementAndGet();
		this.connectioncontext=connectioncontext;
		this.clientinetaddr=clientinetaddr;
		this.transport=transport;
		data.put("CONTEXT", String.valueOf(connectioncontext));
		data.put("TRANSPORT", String.valueOf(transport));
		// The adder creates the root session (id 0) and injects it as current session.
		myserv.initialexecutoradder.createInitialThreadSession(this);
		if (findfreefloater) subscribeHubs();
		mess().info(()->mkLogMessage(0, "connection opened ("+connectioncontext+", "+transport+")"));
	}

	public GJSAServer getGJSAServer() {
		return myserv;
	}

	public LogSink mess() {
		return myserv.mess();
	}

	public String mkLogMessage(final int sessionid, final String msg) {
		return "STB "+connectionnr+"/"+sessionid+" - "+msg;
	}

	@Override
	public String getConnectionID() {
		return "STB"+connectionnr+" "+connectioncontext;
	}

	@Override
	public int getConnectionNr() {
		return connectionnr;
	}

	/** @return the sequence number of the last free-floating envelope sent */
	@Override
	public int getSequence() {
		return sequence.get();
	}

	public int getUniqueSessionID() {
		return sessioncounter.getAndIncrement();
	}

	public void registerSession(final ServerThreadSession sts) {
		sessions.put(sts.getSessionID(), sts);
	}

	public void releaseSession(final ServerThreadSession sts) {
		sessions.remove(sts.getSessionID());
		if (currentsession==sts) currentsession=rootsession;
	}

	/** Makes the session the current one; the first session injected is the root session. */
	public void injectCurrentSession(final ServerThreadSession sts) {
		if (rootsession==null) rootsession=sts;
		registerSession(sts);
		currentsession=sts;
	}

	public ServerThreadSession getCurrentSession() {
		return currentsession;
	}

	/** Leaves the current state of the current session. */
	public void leaveState() {
		currentsession.leaveState();
	}

	@Override
	public synchronized ServerEnvelope reply(final ServerEnvelope serenv) {
		// The direct connector hands over the client's own object, so it is answered on a copy.
		final ServerEnvelope env=(transport==TransportProtocol.DIRECT?(ServerEnvelope)serenv.clone():serenv);
		final ServerThreadSession sts=(closed?null:sessions.get(env.getSession()));
		if (sts==null) {
			final ServerEnvelope ret=new ServerEnvelope(10, env.isClosingRequest()?new ServerReply(10):new ServerReply(70, "error.unknownsession"));
			ret.setSession(env.getSession());
			return ret;
		}
		currentsession=sts;
		final ServerEnvelope ret=sts.reply(env);
		currentsession=rootsession;
		// QUIT on the root session ends the connection.
		if (!sessions.containsKey(rootsession.getSessionID())) close();
		return ret;
	}

	@Override
	public void setFreeFloatingInterface(final Consumer<ServerEnvelope> envelopeconsumer) {
		this.freefloatinginterface=envelopeconsumer;
		if (envelopeconsumer!=null && !closed) subscribeHubs();
	}

	private void subscribeHubs() {
		myserv.getClientUpdateMessageHub().addReceiver(hubreceiver);
		myserv.getAdminMessageHub().addReceiver(hubreceiver);
	}

	/** Wraps a hub message into a free-floating envelope and hands it to the client. */
	protected void sendFreeFloating(final Object content) {
		final Consumer<ServerEnvelope> ffi=freefloatinginterface;
		if (ffi==null || closed) return;
		final ServerEnvelope ffm;
		if (content instanceof ServerEnvelope se) {
			ffm=se;
		} else if (content instanceof ServerReply sr) {
			ffm=new ServerEnvelope(30, 0, 0, sequence.incrementAndGet(), new ArrayList<>(), new ArrayList<>(List.of(sr)));
		} else {
			return;
		}
		ffi.accept(ffm);
	}

	@Override
	public void close() {
		synchronized(this) {
			if (closed) return;
			closed=true;
		}
		try {
			if (rootsession!=null && sessions.containsKey(rootsession.getSessionID())) rootsession.quitAll();
		} catch (final RuntimeException re) {
			mess().warn(mkLogMessage(0, "while closing sessions"), re);
		}
		myserv.getClientUpdateMessageHub().removeReceiver(hubreceiver);
		myserv.getAdminMessageHub().removeReceiver(hubreceiver);
		myserv.destroyConnectionHandler(this);
		mess().info(()->mkLogMessage(0, "connection closed"));
		final Runnable scr=startcloserunner;
		if (scr!=null) scr.run();
	}

	/** HTTP connections exist only between requests. */
	@Override
	public boolean isConnectionless() {
		return transport==TransportProtocol.HTTP;
	}

	@Override
	public InetAddress getClientInetAddr() {
		return clientinetaddr;
	}

	@Override
	public String getClientHostDescription() {
		return (clientinetaddr==null?"unknown host":clientinetaddr.getHostAddress())+" ("+connectioncontext+")";
	}

	@Override
	public void putData(final String key, final Object value) {
		if (value==null) data.remove(key);
		else data.put(key, value);
	}

	/** Sends a snapshot of this connection's data to the receivers of the admin hub. */
	@Override
	public void informConnectionListeners() {
		final Map<String,Object> snapshot=new HashMap<>(data);
		snapshot.put("CONNECTIONNR", connectionnr);
		snapshot.put("CLIENT", getClientHostDescription());
		myserv.getAdminMessageHub().send(snapshot);
	}

	@Override
	public void setStartCloseRunner(final Runnable runnable) {
		this.startcloserunner=runnable;
	}

	@Override
	public String toString() {
		return getConnectionID();
	}
}
