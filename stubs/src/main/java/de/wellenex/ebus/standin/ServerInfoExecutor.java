// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the requests available in every state.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsaserver.BoSCaPEnvironment;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.wellenex.ebus.util.EBuSRequestSymbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Server information, stored pop-up messages and the logger subscriptions, in every state. */
public class ServerInfoExecutor extends CommandExecutor<BoSCaPEnvironment<?>> {

	private final Set<String> loggers=new TreeSet<>();

	public ServerInfoExecutor(final BoSCaPEnvironment<?> myenv) {
		super(myenv);
	}

	private StandInServer server() {
		return (StandInServer)mythreadbase.getGJSAServer();
	}

	@GJSACommand
	public Map<String,Object> getServerInformation() {
		final StandInServer srv=server();
		final Map<String,Object> ret=new HashMap<>();
		ret.put("VERSION", new ArrayList<>(List.of(srv.getVersion(), srv.getSubVersion(), srv.getPatchLevel())));
		ret.put("ADDON", srv.getAddon());
		ret.put("PROTOCOLVERSION", new ArrayList<>(new EBuSRequestSymbols().getSymbolSetVersionV()));
		ret.put("DESCRIPTION", srv.settings().getString("description", srv.getServerName()));
		ret.put("NICKNAME", srv.settings().getString("nickname", srv.getServerName()));
		// the access systems the server is set up with (NAME, STATE, INFO, ADMINONLY) from the settings
		final List<Map<String,Object>> accesssystems=new ArrayList<>();
		for (final Map<String,Object> as:srv.settings().getList("accessSystems")) accesssystems.add(new HashMap<>(as));
		ret.put("ACCESSSYS", accesssystems);
		final String urlbase=srv.settings().getString("playServerUrlBase", null);
		if (urlbase!=null) ret.put("PLAYSERVERURLBASE", urlbase);
		return ret;
	}

	@GJSACommand
	public List<Map<String,Object>> getStoredPopupMessages() {
		return server().getStoredPopupMessages();
	}

	@GJSACommand
	public void dropStoredPopupMessages() {
		server().dropStoredPopupMessages();
	}

	private void subscribe(final String logger) {
		loggers.add(logger);
		mythreadbase.putData("LOGGERS", new ArrayList<>(loggers));
	}

	@GJSACommand
	public void addToASInfoLogger() {
		subscribe("ASINFO");
	}

	@GJSACommand
	public void addToBookingLogger() {
		subscribe("BOOKING");
	}

	@GJSACommand
	public void addToPreBookingLogger() {
		subscribe("PREBOOKING");
	}

	@GJSACommand
	public void addToTaskLogger() {
		subscribe("TASK");
	}

	@GJSACommand
	public void addToBackgroundLogger() {
		subscribe("BACKGROUND");
	}

	@GJSACommand
	public void addToBaseLogger(final int org) {
		subscribe("BASE "+org);
	}
}
