/*
 * Wraps an existing session connector so that holders can run queries on its session but cannot
 * end or reconfigure it. Queries and the background flag are read through the wrapped connector.
 * Closing, quitting, changing background mode, and attaching or stopping a sync burst receiver
 * throw IllegalStateException with the key "error.notallowed".
 */
package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;

import java.io.IOException;

public class QueryOnlySessionConnectorWrapper extends SessionConnector
{
	private final SessionConnector wrapped;

	public QueryOnlySessionConnectorWrapper(SessionConnector wrapped)
	{
		// Shares the wrapped connector's server connector and session ID. The inherited query
		// overloads all funnel into the overridden query and so reach the wrapped connector.
		super(wrapped.getSessionedServerConnector(),
			wrapped.getSessionID());
		this.wrapped = wrapped;
	}

	@Override
	public ServerEnvelope query(ServerEnvelope se) throws IOException
	{
		return wrapped.query(se);
	}

	@Override
	public boolean isBackgroundSession()
	{
		return wrapped.isBackgroundSession();
	}

	@Override
	public void attachSyncBurstReceiver(SyncBurstReceiver<?> sbr)
	{
		throw new IllegalStateException("error.notallowed");
	}

	@Override
	public void close()
	{
		throw new IllegalStateException("error.notallowed");
	}

	@Override
	public void quit()
	{
		throw new IllegalStateException("error.notallowed");
	}

	@Override
	public void setBackgroundSession(boolean b)
	{
		throw new IllegalStateException("error.notallowed");
	}

	@Override
	public void stopSyncBurstReceiver()
	{
		throw new IllegalStateException("error.notallowed");
	}
}
