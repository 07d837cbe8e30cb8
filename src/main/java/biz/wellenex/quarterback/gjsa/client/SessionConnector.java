package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import de.cyteria.quarterback.core.Catcher;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Represents a connection to a server, based on a given {@link SessionedServerConnector}
 * <br>
 *
 * Error Messages may thrown into context if some implementations provide:
 * <ul>
 * <li> <b>error.notallowed</b><br>
 *      for a {@code SessionConnector} when the operation is not allowed</li>
 * <li><b>error.unknownreplytype</b><br>
 *     will be thrown if a query returns an object instance of unknown type.</li>
 * </ul>
 *
 */
public class SessionConnector implements AutoCloseable
{
	private final int sessionid;
	private final SessionedServerConnector llsc;
	private ServerEnvelope initialenvelope = null;
	private SessionConnector newsessionsc = null;
	private SessionConnector father = null;
	private final List<SessionConnector> children = new LinkedList<>();
	private boolean sessionpassthrough = false;
	private boolean throttling;

	private final Collection<Runnable> onClose = new ConcurrentLinkedQueue<>();

	/**
	 * Create a session connector based on a {@link SessionedServerConnector}
	 *
	 * @param llsc underlying Server Connector
	 * @param session session to use
	 */
	public SessionConnector(final SessionedServerConnector llsc,
		final int session)
	{
		this.llsc = llsc;
		sessionid = session;
	}

	/**
	 * Create a session connector based on first {@link ServerEnvelope} of the connection
	 * <br>
	 * Designed to be used when the server decides about sessions to use
	 *
	 * @param llsc underlying Server Connector
	 * @param initialenvelope first servers answer.
	 *
	 */
	public SessionConnector(final SessionedServerConnector llsc, ServerEnvelope initialenvelope)
	{
		this.llsc = llsc;
		this.initialenvelope = initialenvelope;
		sessionid = this.initialenvelope.getSession();
	}

	public int getSessionID()
	{
		return sessionid;
	}

	private void setFather(final SessionConnector fath)
	{
		this.father = fath;
	}

	public ServerEnvelope getInitialEnvelope()
	{
		return initialenvelope;
	}

	/**
	 * When set, the target of the request envelope is set to 0 instead of setting
	 * this connector's session on it.
	 *
	 * @param setonoff set or reset pass through mode
	 */
	public void setSessionPassThrough(final boolean setonoff)
	{
		sessionpassthrough = setonoff;
	}

	public boolean isSessionPassThrough()
	{
		return sessionpassthrough;
	}

	/**
	 * Designed to mark update thread connectors. Queries of background sessions are throttled.
	 *
	 * @param backgron true - set session to background.
	 */
	public void setBackgroundSession(final boolean backgron)
	{
		throttling = backgron;
	}

	public boolean isBackgroundSession()
	{
		return throttling;
	}

	/**
	 * Make a query; if the underlying connector returns a new {@link SessionConnector}, it is
	 * registered as a child of this one.
	 *
	 * @param env Query to {@link SessionedServerConnector}
	 * @return either instance of {@link ServerEnvelope} or of {@link SessionConnector}
	 * @throws java.io.IOException if underlying connector throws
	 */
	public Object queryOrBranch(final ServerEnvelope env) throws IOException
	{
		// Stop the sync burst receiver when queried from another thread
		if (syncburstreceiverthread != null && Thread.currentThread() != syncburstreceiverthread)
			stopSyncBurstReceiver();

		// Cleared so that a branch from an earlier query is not reported for this one.
		newsessionsc = null;
		// Pass-through sets target 0 and leaves the session field untouched.
		if (sessionpassthrough)
			env.setTarget(0);
		else
			env.setSession(sessionid);
		if (throttling)
		{
			// Background sessions wait 200 ms while the underlying connector is transmitting and
			// 20 ms otherwise. A notify on this object ends the wait early.
			final int delay = llsc.isTransmitting() ? 200 : 20;
			synchronized (this)
			{
				Catcher.wrap(() -> wait(delay));
			}
		}
		// A branched connector gets this one as father and is tracked as a child, so closing this
		// one closes it too.
		final Object cres = llsc.queryOrBranch(env);
		if (cres instanceof SessionConnector)
			((SessionConnector) cres).setFather(this);
		if (cres instanceof SessionConnector)
			children.add((SessionConnector) cres);

		return cres;
	}

	public Object queryOrBranchNE(final ServerEnvelope env)
	{
		try
		{
			return queryOrBranch(env);
		} catch (final IOException io)
		{
			// The NE variants turn an IOException into a type 90 reply carrying the exception
			// text. Callers must check the reply type.
			return new ServerEnvelope(10,
				new ServerReply(90, io.toString()));
		}
	}

	/**
	 * Query the server
	 *
	 * @param query Query
	 * @return ServerEnvelope
	 * @throws java.io.IOException if underlying connection throws something
	 */
	public ServerEnvelope query(final ServerEnvelope query) throws IOException
	{
		final Object cres = queryOrBranch(query);
		if (cres instanceof ServerEnvelope)
			return (ServerEnvelope) cres;
		if (cres instanceof SessionConnector)
		{
			// The branch is kept until getNewSessionConnector picks it up, and the caller receives
			// its initial envelope.
			newsessionsc = (SessionConnector) cres;
			return newsessionsc.getInitialEnvelope();
		}
		throw new IllegalStateException("error.unknownreplytype");
	}

	/**
	 * Used for keeping answer an branch in sync.
	 * @return a newly connected SessionConnector when in last reply from server was an so, else null
	 */
	public SessionConnector getNewSessionConnector()
	{
		// One-shot: a second call returns null until the next branching query.
		final SessionConnector res = newsessionsc;
		newsessionsc = null;
		return res;
	}

	public SessionedServerConnector getSessionedServerConnector()
	{
		return llsc;
	}

	private void unregisterChild(final SessionConnector out)
	{
		children.remove(out);
	}

	@Override
	public void close()
	{
		// A root connector or session 0 quits entirely. A branch only closes itself, through its
		// parent.
		if (father == null || sessionid == 0)
			quit();
		else
			close(true);
	}

	public void onClose(final Runnable onClose)
	{
		this.onClose.add(onClose);
	}

	private void close(final boolean sendOverParent)
	{
		// Children are closed with false so they neither send 85 nor unregister from this list
		// while it is being iterated.
		for (final SessionConnector out : children)
			out.close(false);
		children.clear();
		if (sendOverParent && father != null)
		{
			queryNE(85);
			father.unregisterChild(this);
		}
		// Runs on every close, including children closed along with their parent.
		onClose.forEach(Runnable::run);
	}

	/**
	 * Quits this session; for a branched session the father is quit as well
	 */
	public void quit()
	{
		// A branch hands over to its father, whose quit closes this session and its children and
		// sends 10. A root closes its children and sends 10 itself.
		if (sessionid != 0 && father != null)
		{
			father.quit();
			return;
		}
		close(false);
		queryNE(10);
	}

	protected Thread syncburstreceiverthread = null;
	protected SyncBurstReceiver<?> syncburstreceiver = null;

	/**
	 * Attach a SyncBurstReceiver
	 * @param sbr SyncBurstReceiver instance
	 */
	public void attachSyncBurstReceiver(final SyncBurstReceiver<?> sbr)
	{
		// Any previous receiver is stopped before the new thread starts, so only one runs at a
		// time.
		stopSyncBurstReceiver();
		sbr.setSessionConnector(this);
		syncburstreceiver = sbr;
		syncburstreceiverthread = new Thread(syncburstreceiver);
		syncburstreceiverthread.start();
	}

	/**
	 * Stop a SyncBurstReceiver if one is attached
	 */
	public void stopSyncBurstReceiver()
	{
		if (syncburstreceiverthread != null)
		{
			if (syncburstreceiverthread.isAlive())
				syncburstreceiver.stopHandleBurstPartAndWait();
			syncburstreceiver = null;
			syncburstreceiverthread = null;
		}
	}

	public ServerEnvelope queryNE(final ServerEnvelope env)
	{
		try
		{
			return query(env);
		} catch (final IOException io)
		{
			return new ServerEnvelope(10,
				new ServerReply(90, io.toString()));
		}
	}

	public ServerReply[] query(final ServerRequest[] req) throws IOException
	{
		return query(new ServerEnvelope(req)).getReplyArray();
	}

	public ServerReply[] queryNE(final ServerRequest[] req)
	{
		try
		{
			return query(req);
		} catch (final IOException io)
		{
			return new ServerReply[]
			{
				new ServerReply(90,
					io.toString())
			};
		}
	}

	public ServerReply query(final ServerRequest req) throws IOException
	{
		return query(new ServerEnvelope(10,
			req)).getFirstReply();
	}

	public ServerReply queryNE(final ServerRequest req)
	{
		try
		{
			return query(req);
		} catch (final IOException io)
		{
			return new ServerReply(90,
				io.toString());
		}
	}

	public ServerReply query(final int cmd, final Object... params) throws IOException
	{
		return query(new ServerRequest(cmd,
			params));
	}

	public ServerReply query(final int cmd) throws IOException
	{
		return query(new ServerRequest(cmd));
	}

	public ServerReply queryNE(final int cmd, final Object... params)
	{
		return queryNE(new ServerRequest(cmd,
			params));
	}

	public ServerReply queryNE(final int cmd)
	{
		return queryNE(new ServerRequest(cmd));
	}

	/**
	 * Returns null after appending the part. Otherwise it returns a type 70 error. A part must be
	 * a List holding exactly one String.
	 */
	private ServerReply evalStringBurstMakerPart(final ServerReply sr, final StringBuilder buildup)
	{
		if (sr.getResult() == null)
			return new ServerReply(70,
				"Transmission error, got no reply where I expected one (type was "
					+ ServerReply.getReplyName(sr.getReplyType()) + ").");
		else if (sr.getResult() instanceof List)
		{
			final List<?> lReply = (List<?>) sr.getResult();
			if (lReply.size() != 1)
				return new ServerReply(70,
					"Transmission error, expected one element in List but got "
						+ lReply.size());
			final Object eObj = lReply.getFirst();
			if (!(eObj instanceof String))
				return new ServerReply(70,
					"Transmission error, expected String in List but got "
						+ eObj.getClass().getName());
			buildup.append((String) eObj);
			return null;
		}
		else
			return new ServerReply(70,
				"Transmission error, expected List but got " + sr.getResult()
					.getClass()
					.getName());
	}

	/**
	 * Sends the request and collects the String parts of the burst replies, fetching further parts
	 * as long as the server announces more, then parses the collected JSON into the result.
	 *
	 * @param post where to get the String from as Object
	 * @param burstsize size of each burst part
	 * @return final sr with maybe the String
	 */
	public ServerReply retrieveByStringBurstMaker(final ServerRequest post, final int burstsize)
	{
		// The replies to 235 (burst size) and 260 are ignored. Each type 140 reply carries one
		// part and is followed by 310 for the next. The final reply must be 20 or 150 and carries
		// the last part; any other type is returned unchanged. For example, parts "[1," "2," and
		// "3]" join to "[1,2,3]", which is then parsed.
		queryNE(235,
			burstsize);
		queryNE(260);
		ServerReply sr;
		final StringBuilder buildup = new StringBuilder();
		for (sr = queryNE(post); sr.getReplyType() == 140; sr = queryNE(310))
		{
			final ServerReply err = evalStringBurstMakerPart(sr,
				buildup);
			if (err != null)
				return err;
		}

		if (sr.getReplyType() != 20 && sr.getReplyType() != 150)
			return sr;

		final ServerReply err = evalStringBurstMakerPart(sr,
			buildup);
		if (err != null)
			return err;

		return new ServerReply(20,
			GJSACore.nativeToObject(buildup.toString(),
				ConsolidationHints.DEFAULTHINTS,
				StringRepresentationFormat.JSON));
	}

	/**
	 * Calls {@link #retrieveByStringBurstMaker(biz.wellenex.quarterback.gjsa.core.ServerRequest, int)} with a default
	 * burst size of 128
	 *
	 * @param post where to get the String from as Object
	 * @return final sr with maybe the String
	 */
	public ServerReply retrieveByStringBurstMaker(final ServerRequest post)
	{
		return retrieveByStringBurstMaker(post,
			128);
	}

	@Override
	public String toString()
	{
		return "{SessConn #" + sessionid + " to " + llsc + "}";
	}

	/**
	 * Query server if the connection is still alive
	 * @return Connectability
	 */
	public boolean isConnectorAlive()
	{
		// Only type 20 counts as alive. Transport errors come back as type 90, so they yield
		// false.
		return queryNE(100).getReplyType() == 20;

	}

}
