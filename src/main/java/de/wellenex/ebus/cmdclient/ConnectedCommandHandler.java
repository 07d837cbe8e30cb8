/*
 * Wraps each command in a server session. It declares URI, USER and PW as required parameters.
 * runCommand opens a connection and logs in, runs the subclass's runMainCommand, and then closes
 * the session. The sc field is valid only during runMainCommand.
 */
package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;

import java.util.HashMap;
import java.util.Map;

public abstract class ConnectedCommandHandler extends CommandHandler
{
	private SessionedServerConnector ssc;
	protected SessionConnector sc;

	/**
	 * Returns a new map on each call, so subclasses can take it from super and add their own
	 * entries.
	 */
	protected Map<String, String> getParameters()
	{
		Map<String, String> dp = new HashMap<String, String>();
		dp.put("URI", "S!URI of the EBuS server");
		dp.put("USER", "S!User login to use for connection");
		dp.put("PW", "S!Password of the user");
		return dp;
	}


	/**
	 * closeConnection runs whether runMainCommand returns normally or throws.
	 */
	public final void runCommand(Map<String, Object> params)
	{
		openConnection(params);
		try
		{
			runMainCommand(params);
		}
		finally
		{
			closeConnection(params);
		}
	}


	/**
	 * Called before runCommand's try block, so closeConnection does not run when opening fails.
	 * The catch block here closes whatever was already opened.
	 */
	protected void openConnection(final Map<String, Object> params)
	{
		try
		{
			// The fields are cleared first so the catch block closes only objects created in this
			// attempt.
			sc = null;
			ssc = null;
			ssc = SessionedServerConnector.forURI((String) params.get("URI"));
			sc = ssc.openConnection();
			sc.query(10080);
			sc.query(120, params.get("_CLIENTID"));
			ServerReply reply = sc.query(20140, params.get("USER"), params.get("PW"));
			// 30: logged in
			if(reply.getReplyType() != 30)
			throw new IllegalStateException("While logging in " + params.get("USER") + ": " + reply);
		}
		catch(Exception ex)
		{
			if(sc != null)
				sc.close();
			if(ssc != null)
				ssc.close();
			// Every failure, including a rejected login, leaves as IllegalStateException, which
			// CmdLineClient catches and reports.
			throw new IllegalStateException("Exception while opening connection: " + ex, ex);
		}
	}


	protected void closeConnection(final Map<?, ?> params)
	{
		// Sends a final query before closing the session connector and then the server connector,
		// in that order.
		sc.queryNE(10);
		sc.close();
		ssc.close();
	}

	public abstract void runMainCommand(Map<String, Object> params);

}
