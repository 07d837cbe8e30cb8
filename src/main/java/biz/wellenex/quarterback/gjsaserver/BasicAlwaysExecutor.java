package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The basic commands of the GJSA protocol, available in every state of every session:
 * quitting, leaving a state, opening and closing branched sessions, pings, client
 * information and bursting.
 */
public class BasicAlwaysExecutor<E extends BoSCaPEnvironment<?>> extends CommandExecutor<E> {

	public BasicAlwaysExecutor(final E myenv) {
		super(myenv);
	}

	/** Closes the session (the root session closes the whole connection). */
	@GJSACommand
	public ServerReply quit() {
		sts().quitAll();
		return new ServerReply(10);
	}

	/** Leaves the current state; the base state of a session is never left. */
	@GJSACommand
	public void leaveState() {
		sts().leaveState();
	}

	@GJSACommand
	public Map<String,Object> getConnectionInfo() {
		final GJSAServer srv=mythreadbase.getGJSAServer();
		final Map<String,Object> ret=new HashMap<>();
		ret.put("SERVERNAME", srv.getServerName());
		ret.put("VERSION", List.of(srv.getVersion(), srv.getSubVersion(), srv.getPatchLevel()));
		ret.put("CONNECTIONNR", mythreadbase.getConnectionNr());
		return ret;
	}

	/** Prepares a branched session; the next state entered goes onto it. */
	@GJSACommand
	public void openSession() {
		sts().openSession();
	}

	@GJSACommand
	public void closeSession() {
		sts().closeSession();
	}

	@GJSACommand
	public void nop() {
	}

	@GJSACommand
	public void setClientID(final String clientid) {
		mythreadbase.putData("CLIENTID", clientid);
	}

	@GJSACommand
	public void setLocale(final Locale locale) {
		mythreadbase.putData("LOCALE", locale);
	}

	@GJSACommand
	public void setBurstSize(final int size) {
		sts().setBurstSize(size);
	}

	@GJSACommand
	public void setSyncBurstSize(final int size) {
		sts().setBurstSize(size);
	}

	@GJSACommand
	public void burstNext() {
		sts().setBurstNext(true);
	}

	@GJSACommand
	public void burstAll(final boolean burst) {
		sts().setBurstAll(burst);
	}

	/** Ends any bursting set up for the next replies. */
	@GJSACommand
	public void resetBurst() {
		sts().setBurstAll(false);
		sts().setBurstNext(false);
	}

	@GJSACommand
	public ServerReply continueBurst() {
		return sts().continueSyncBurst();
	}
}
