/*
 * Base for a GJSA server engine. It keeps every live connection handler in a concurrent map keyed
 * by connection number and tracks a lifecycle state. start moves to RUNNING through startServices,
 * and only then does createConnectionHandler accept new handlers, including those of in-memory
 * connectors from openConnection. close marks the server as shutting down, closes each handler,
 * runs stopServices and waits up to ten seconds for the map to empty before marking it shut down.
 * Subclasses supply the name and version parts and may override the service hooks and executor
 * factories.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.BasicReplySymbols;
import biz.wellenex.quarterback.gjsa.core.BasicRequestSymbols;
import biz.wellenex.quarterback.gjsa.core.BasicStateSymbols;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.context.RequestContextHolder;
import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.log.DetachableLogSink;
import de.cyteria.quarterback.log.LogSink;
import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.messaging.UpdateableMessageHub;

import java.io.Closeable;
import java.lang.invoke.MethodHandles;
import java.net.InetAddress;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GJSAServer implements GJSAConnectionHandlerFactory<ServerThreadBase>, Closeable {

    private static final Logger  logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	public enum GJSAState {
		INIT, LAUNCHING, RUNNING, SHUTTINGDOWN, SHUTDOWN, BROKEN
	}

	private GJSAState gjsastate=GJSAState.INIT;

	public GJSAState getGJSAState() {
		return gjsastate;
	}

	protected void setGJSAState(final GJSAState gjsastate) {
		this.gjsastate=gjsastate;
	}

	/**
	 * True if the current state is any of the given ones; for example isGJSAState(SHUTDOWN,
	 * SHUTTINGDOWN, BROKEN) is true from the start of close onward.
	 */
	public boolean isGJSAState(final GJSAState state, final GJSAState... states) {
		return EnumSet.of(state,states).contains(gjsastate);
	}

	protected final LogSink mess;
	protected final MessageHub<Object> adminmsg;
	protected InitialExecutorAdder<?> initialexecutoradder;

	protected final List<ChatSymbolHolder> serverstatesymbols;
	/**
	 * Only createConnectionHandler adds entries and only destroyConnectionHandler removes them;
	 * close waits on its size.
	 */
	private final Map<Integer,ServerThreadBase> serverthreadbases;
	private final Properties overrideprops;
	private final GJSAServerConfig serverconfig;

	private final MessageHub<Object> clientUpdateMessageHub;

	public GJSAServer(final GJSAServerConfig srvconf) {
		RB.setFallbackLocale(Locale.ENGLISH);
		serverconfig=srvconf;
		overrideprops=serverconfig.overrideProps();
		initialexecutoradder=null;
		if (serverconfig.messLogSink()==null) {logger.warn("GJSAServer parameters do not contain LogSink instance. THIS IS NOT GOOD!!!");}
		else if (! (serverconfig.messLogSink() instanceof DetachableLogSink)) { logger.warn("GJSAServer parameters LogSink is no DetachableLogSink but "+serverconfig.messLogSink().getClass().getName()+". THIS IS NOT GOOD!!!");}
		// Every branch leaves mess as a DetachableLogSink, wrapping the configured sink or stderr
		// when needed, which is what lets suppressLogging cast it.
		if (serverconfig.messLogSink()!=null && serverconfig.messLogSink() instanceof DetachableLogSink) {
			mess=serverconfig.messLogSink();
		} else {
			// Wrap the given sink (or stderr) so that logging can be suppressed
			mess=new DetachableLogSink(Optional.ofNullable(serverconfig.messLogSink()).orElse(LogSink.onStdErr()));
		}

		// Its updaters are produced by a ClientUpdaterFactory bound to this server.
		clientUpdateMessageHub=new UpdateableMessageHub<Object>("CLIE",new ClientUpdaterFactory(this));

		adminmsg=new MessageHub<Object>("ADMINMSG");

		serverthreadbases=new ConcurrentHashMap<>();

		/* Register our own chat symbols. */
		ServerReply.addChatSymbolHolder(new BasicReplySymbols());
		ServerRequest.addChatSymbolHolder(new BasicRequestSymbols());

		// register delicate requests here!
		GJSACore.registerDelicateRequest(340, new int[] { 0 });
		GJSACore.registerDelicateRequest(601, new int[] { 0 });

		// Searched in order by the state-name lookups below; the first holder that knows a number
		// or name wins, and subclasses can add holders.
		serverstatesymbols=new LinkedList<>();
		serverstatesymbols.add(new BasicStateSymbols());
	}

	public abstract String getServerName();
	public abstract int getVersion();
	public abstract int getSubVersion();
	public abstract int getPatchLevel();
	/**
	 * For example name "Srv", version 2, subversion 1, patch level 3 and addon "beta" give "Srv
	 * v2.1.3-beta"; a null or empty addon drops the suffix.
	 */
	public String getCompleteVersionString() {final String addon=getAddon(); return getServerName()+" v"+getVersion()+"."+getSubVersion()+"."+getPatchLevel()+(addon!=null && addon.length()>0?"-"+addon:"");}
	public abstract String getAddon();

	/* INTERFACE FOR OTHER SERVERSTATES */
	public String getServerStateName(final int servstatnum) {
		// -1 always maps to "Unnamed"; a number no holder knows prints a stack trace and yields,
		// for example, "Unknown (42)" instead of throwing.
		if (servstatnum==-1) return "Unnamed";
		for (final ChatSymbolHolder chsh:serverstatesymbols) {
			final String fd=chsh.numericToSymbol(servstatnum);
			if (fd!=null) { return fd; }
		}
		new IllegalStateException("Unknown state "+servstatnum+" could not be converted").printStackTrace();
		return "Unknown ("+servstatnum+")";
	}

	public int getServerStateSymbol(final String servstat) {
		for (final ChatSymbolHolder chsh:serverstatesymbols) {
			// A holder signals an unknown name with a negative value; if every holder does, -1 is
			// returned after the stack trace is printed.
			final int fd=chsh.symbolToNumeric(servstat);
			if (fd>-1) return fd;
		}
		new IllegalStateException("Unknown statename "+servstat+" could not be converted").printStackTrace();
		return -1;
	}

	@Override
	public Optional<ServerThreadBase> getConnectionHandler(final int connectionnumber) {
		return Optional.ofNullable(serverthreadbases.get(connectionnumber));
	}

	/** Returns a stream of all {@link ServerThreadBase}s.
	 *
	 * The stream is collected before returning, so later changes to the underlying set of
	 * associated {@link ServerThreadBase}s do not affect it.
	 */
	public Stream<ServerThreadBase> getServerThreadBases() {
		return new LinkedList<>(serverthreadbases.values()).stream();
	}

	@Override
	public ServerThreadBase createConnectionHandler(final String connectioncontext, final boolean findfreefloater, final InetAddress clientInetAddr, final StringRepresentationFormat overrideSRF, final ServerThreadBase.TransportProtocol overrideProto) {
		// Handlers, direct ones included, can only be created while RUNNING.
		if (!isGJSAState(GJSAState.RUNNING)) throw new IllegalStateException("error.notrunning");
		final ServerThreadBase serverthreadbase=new ServerThreadBase(this,connectioncontext, clientInetAddr,findfreefloater, overrideProto);
		// A handler already stored under the same number would be replaced.
		serverthreadbases.put(serverthreadbase.getConnectionNr(), serverthreadbase);
		mess.info(()->"SRV - STB - Registered thread base "+serverthreadbase.getConnectionNr()+", # of thread bases now: "+serverthreadbases.size());
		return serverthreadbase;
	}

	@Override
	public void destroyConnectionHandler(final int connectionnumber) {
		// Removing a number that is not registered changes nothing except the log line.
		serverthreadbases.remove(connectionnumber);
		mess.info(()->"SRV - STB - Released thread base "+connectionnumber+", # of thread bases now: "+serverthreadbases.size());
	}

	public boolean isOverriddenProperty(final String property) {
		// Only the presence of the key counts, not its value; with no override properties this is
		// always false.
		return (overrideprops!=null && overrideprops.containsKey(property));
	}

	public GJSAServerConfig srvConf() {
		return serverconfig;
	}

	public LogSink mess() { return mess; }

	public void suppressLogging(final boolean suppressit) {
		((DetachableLogSink)mess).setEnabled(!suppressit);
	}

	public MessageHub<Object> getClientUpdateMessageHub() {
		return clientUpdateMessageHub;
	}

	public MessageHub<Object> getAdminMessageHub() {
		return adminmsg;
	}

	public StringRepresentationFormat getProtocolStringRepresentationFormat() {
		try {
			// A null or unknown format name makes valueOf throw, which falls back to BOSCAP.
			return StringRepresentationFormat.valueOf(serverconfig.protocolSRF());
		} catch(final Exception e) {
			return StringRepresentationFormat.BOSCAP;
		}
	}

	public void setInitialExecutorAdder(final InitialExecutorAdder<?> initialexecutoradder) {
		this.initialexecutoradder=initialexecutoradder;
	}

	public CommandExecutor<StatelessBoSCaPEnvironment> getAdminExecutor(final StatelessBoSCaPEnvironment myenv) {
		return new BasicAdminExecutor(myenv);
	}

	public List<CommandExecutor<?>> getAdditionalLoggingExecutors(final BoSCaPEnvironment<?> myenv) {
		// Returns null here; subclasses can override this to supply extra executors.
		return null;
	}

	protected void showLoadedArguments() {
		mess.info(StringUtilities.ASTERISKBOX.boxify(getCompleteVersionString()+ " booting."));
	}

	protected void runBootSequence() {
		showLoadedArguments();
	}

	protected void startServices() {
		// After shutdown has begun, or the server is broken, it can no longer be started.
		if (isGJSAState(GJSAState.SHUTDOWN,GJSAState.SHUTTINGDOWN,GJSAState.BROKEN)) throw new IllegalStateException("error.alreadyshutdown");
		mess.info("*** NOW READY TO HANDLE QUERIES ***");
		setGJSAState(GJSAState.RUNNING);
	}

	public void restartServices() {
		stopServices();
		// stopServices leaves the state untouched, so the server stays RUNNING during the pause,
		// and an interrupt skips the restart.
		Catcher.wait(this, 2000L);
		if (!Thread.currentThread().isInterrupted())startServices();
	}

	protected void stopServices() {
	}

	public void start() {
		// Starting twice is a no-op; from BROKEN with an adder set, startServices throws because
		// BROKEN is refused there.
		if (isGJSAState(GJSAState.RUNNING)) return;

		if (initialexecutoradder==null) {
			mess.error("Fatal internal server error: No initialexecutoradder given. Aborting");
			setGJSAState(GJSAState.BROKEN);
		} else {
			startServices();
		}
	}

	/** Creates an in-memory connector to this server using the given context string.
	 *
	 * @return A new {@link SessionedServerConnector} directly attached to this server
	 */
	public SessionedServerConnector openConnection(final String contextstring) {
		// The connector asks for its handler only when it opens, so that is when the server must
		// be RUNNING.
		return new DirectSessionedServerConnector(this,contextstring);
	}

	public static RequestContextHolder getContextHolder() {
		return RequestContextHolder.instance();
	}

	@Override
	public void close() {
		mess.info("SRV - Shutting down GJSA server engine ("+StringUtilities.packageLess(getClass())+").");

		setGJSAState(GJSAState.SHUTTINGDOWN);
		final int handlerCountAtStart = serverthreadbases.size();
		// Handlers leave the map only through destroyConnectionHandler, so the wait below ends
		// early only once they have all been removed that way.
		serverthreadbases.values().forEach(STB -> STB.close());
		Catcher.drop(this::stopServices);

		int handlerCountNow = serverthreadbases.size();
		if (handlerCountNow == 0) {
			// With a start count of 0 the message reads "No handlers needed to be closed", with 1
			// "The one open handler could be closed immediately", and with 3 "All 3 open handlers
			// could be closed immediately".
			mess.info("SRV - "+(handlerCountAtStart==0?"No handlers needed to be closed for shutdown" : (handlerCountAtStart==1?"The one open handler":"All "+handlerCountAtStart+" open handlers") + " could be closed immediately for shutdown."));
		} else {
			// Ten-second deadline, rechecked about once per second with a progress message in each
			// round.
			final long endOfShutdownAt = System.currentTimeMillis() + (10 * 1000);
			while (handlerCountNow > 0 && System.currentTimeMillis()<endOfShutdownAt) {
				mess.info("SRV - "+"Still waiting for "+handlerCountNow+" handler"+(handlerCountNow==1?"":"s")+" (of "+handlerCountAtStart+") to finish.");
				Catcher.waitGlobally(1000L);
				handlerCountNow = serverthreadbases.size();
			}
			if (handlerCountNow > 0) {
				mess.warn("SRV - "+handlerCountNow+" handler"+(handlerCountNow==1?"":"s")+" (of "+handlerCountAtStart+") did not finish in time. Shutting down anyway.");
			}
		}

		// Set even when handlers remain after the deadline.
		setGJSAState(GJSAState.SHUTDOWN);
		mess.info("SRV - GJSA server engine ("+StringUtilities.packageLess(getClass())+") is shut down.");
	}
}
