// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. It keeps its data in
// memory and answers from what it was given. Start:
//   java -cp <classes>:<dependencies> de.wellenex.ebus.standin.StandInServer [settings.json]
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsaserver.GJSAServer;
import biz.wellenex.quarterback.gjsaserver.GJSAServerConfig;
import biz.wellenex.quarterback.gjsaserver.amqp.AMQPServerHandler;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.version.EBuSVersion;
import de.cyteria.quarterback.log.DetachableLogSink;
import de.cyteria.quarterback.log.LogSink;
import de.wellenex.ebus.util.EBuSClassLoader;
import de.wellenex.ebus.util.EBuSServerStates;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.PriceEngineMode;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The stand-in EBuS server: a {@link GJSAServer} with the EBuS states, listening on localhost for
 * HTTP (POST /api/collective/Command with JSON, GET /api/collective/CommandKeepAlive, session by
 * cookie) and WebSocket (/api/collective/BoSCaPBridge with BoSCaP), and, when the settings name an
 * AMQP broker, for one session over the queues &lt;prefix&gt;TOSERVER / &lt;prefix&gt;TOCLIENT (JSON). Logins, providers and stored
 * pop-up messages come from the settings file; all base data, bookings and remarks are kept in
 * memory as the clients import them.
 */
public class StandInServer extends GJSAServer {

	private final StandInSettings settings;
	private final StandInStore store=new StandInStore(org -> StandInSettings.intOf(settings().getProvider(org).map(p -> p.get("priceEngine")).orElse(null), 0));
	private final StandInDevices devices=new StandInDevices(this);
	private final List<Map<String,Object>> popupmessages=new ArrayList<>();
	/** The login tokens given out: token to admin login and organisation. */
	private final Map<String,String> logintokens=new HashMap<>();
	/** Data of the areas that keep more than base-data tables (task history, scripts, ...), by name. */
	private final Map<String,Object> areadata=new HashMap<>();
	private StandInHttpListener httplistener;
	private StandInWebSocketListener wslistener;
	private AMQPServerHandler amqphandler;

	public StandInServer(final StandInSettings settings) {
		super(new GJSAServerConfig(settings.getString("adminPassword", null), "BOSCAP", null, new DetachableLogSink(LogSink.onStdErr())));
		this.settings=settings;
		EBuSClassLoader.loadClasses();
		serverstatesymbols.add(EBuSServerStates.instance);
		setInitialExecutorAdder(new StandInInitialAdder());
		for (final Map<String,Object> m:settings.getList("popupMessages")) {
			final Map<String,Object> msg=new HashMap<>(m);
			msg.putIfAbsent("INSERTED", XDate.create(System.currentTimeMillis()));
			popupmessages.add(msg);
		}
	}

	public StandInSettings settings() {
		return settings;
	}

	public StandInStore store() {
		return store;
	}

	/** The access devices: request numbers, device answers, the simulated yoboxes. */
	public StandInDevices devices() {
		return devices;
	}

	@Override
	public String getServerName() {
		return "EBuS stand-in server";
	}

	/** The stand-in speaks the protocol of this code base's own version. */
	@Override
	public int getVersion() {
		return EBuSVersion.getVersion();
	}

	@Override
	public int getSubVersion() {
		return EBuSVersion.getSubVersion();
	}

	@Override
	public int getPatchLevel() {
		return EBuSVersion.getPatchLevel();
	}

	@Override
	public String getAddon() {
		return "standin";
	}

	@Override
	protected void startServices() {
		try {
			httplistener=new StandInHttpListener(this, settings.getHttpPort());
			wslistener=new StandInWebSocketListener(this, settings.getWsPort());
			wslistener.startAndWait();
		} catch (final IOException | InterruptedException e) {
			setGJSAState(GJSAState.BROKEN);
			throw new IllegalStateException("error.listener", e);
		}
		super.startServices();
		if (settings.getString("amqpBroker", null)!=null) {
			amqphandler=new AMQPServerHandler(this, URI.create(settings.getString("amqpBroker", null)), settings.getString("amqpQueuePrefix", "EBUS"), true, "stand-in", null);
			try {
				amqphandler.serve();
			} catch (final IOException e) {
				throw new IllegalStateException("error.amqp", e);
			}
		}
		mess.info("Stand-in EBuS server: http://localhost:"+httplistener.getPort()+"/api/collective/Command and ws://localhost:"+wslistener.getPort()+"/api/collective/BoSCaPBridge");
	}

	@Override
	protected void stopServices() {
		if (httplistener!=null) httplistener.stop();
		if (wslistener!=null) wslistener.stopListener();
		if (amqphandler!=null) amqphandler.close();
	}

	public int getHttpPort() {
		return httplistener.getPort();
	}

	public int getWsPort() {
		return wslistener.getPort();
	}

	/** Records a new one-time login token of the admin for the organisation and returns it. */
	public synchronized String newLoginToken(final String login, final int org) {
		final String token=UUID.randomUUID().toString();
		logintokens.put(token, login+"/"+org);
		return token;
	}

	/** The data an area keeps under the name, created by init on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T areaData(final String name, final Supplier<T> init) {
		return (T)areadata.computeIfAbsent(name, n -> init.get());
	}

	/**
	 * The member stored under the login name (column LOGIN of table MEMBER) in one of the
	 * providers, with its organisation, if any.
	 */
	public Optional<Map.Entry<Integer,Map<String,Object>>> memberByLogin(final String login) {
		for (final Map<String,Object> p:settings.getProviders()) {
			final int org=StandInSettings.intOf(p.get("nr"), -1);
			for (final Map<String,Object> m:store.export(org, TableTypeHolder.MEMBER, null)) {
				if (login!=null && login.equals(m.get("LOGIN"))) return Optional.of(Map.entry(org, m));
			}
		}
		return Optional.empty();
	}

	public synchronized List<Map<String,Object>> getStoredPopupMessages() {
		return new ArrayList<>(popupmessages);
	}

	public synchronized void dropStoredPopupMessages() {
		popupmessages.clear();
	}

	/** Whether the admin may work on the organisation: one of his orgs, or a global admin. */
	public boolean mayAdministrate(final Map<String,Object> admin, final int org) {
		return settings.getProvider(org).isPresent() && adminOrgs(admin).contains(org);
	}

	private static boolean isGlobalAdmin(final Map<String,Object> admin) {
		return admin.get("rights") instanceof List<?> l && l.contains("GLOBALADMIN");
	}

	List<Integer> adminOrgs(final Map<String,Object> admin) {
		final List<Integer> ret=new ArrayList<>();
		for (final Map<String,Object> p:settings.getProviders()) {
			final int nr=StandInSettings.intOf(p.get("nr"), -1);
			if (isGlobalAdmin(admin) || (admin.get("orgs") instanceof List<?> l && l.contains(nr))) ret.add(nr);
		}
		return ret;
	}

	public Properties getProviderProperties(final int org) {
		final Properties ret=new Properties();
		settings.getProvider(org).map(p -> p.get("properties")).filter(Map.class::isInstance)
				.ifPresent(m -> ((Map<?,?>)m).forEach((k,v) -> ret.setProperty(String.valueOf(k), String.valueOf(v))));
		return ret;
	}

	/** The admin data the clients read after the login (ADMINNAME, the orgs, capabilities, rights). */
	public Map<String,Object> buildAdminData(final Map<String,Object> admin) {
		final int adminnr=StandInSettings.intOf(admin.get("nr"), 1);
		final int homeorg=StandInSettings.intOf(admin.get("homeOrg"), -1);
		final List<NumberedString> orgdata=new ArrayList<>();
		final List<Map<String,Object>> fullorgdata=new ArrayList<>();
		final List<Integer> orgs=new ArrayList<>(), outernrs=new ArrayList<>(), serverstates=new ArrayList<>(), priceengines=new ArrayList<>(), webinvoice=new ArrayList<>();
		final List<Object> caps=new ArrayList<>();
		final List<String> abbrevs=new ArrayList<>();
		final List<ProviderInformation> provinf=new ArrayList<>();
		for (final int org:adminOrgs(admin)) {
			final Map<String,Object> p=settings.getProvider(org).orElseThrow();
			final String name=String.valueOf(p.get("name"));
			final int outernr=StandInSettings.intOf(p.get("outerNr"), org);
			final String abbrev=String.valueOf(p.getOrDefault("abbrev", name));
			final int serverstate=StandInSettings.intOf(p.get("serverState"), 0);
			orgdata.add(new NumberedString(org, name, outernr));
			final Map<String,Object> full=new HashMap<>();
			full.put("NR", org);
			full.put("NAME", name);
			full.put("OUTERNR", outernr);
			full.put("ABBREV", abbrev);
			full.put("SERVERSTATE", serverstate);
			full.put("WITHBOOKEES", ProviderExecutor.flag(p, "WITHBOOKEES", true));
			full.put("WITHMEMBERS", ProviderExecutor.flag(p, "WITHMEMBERS", true));
			full.put("STATISTICS", Boolean.TRUE);
			// the name of its price engine: with one, Billing -> Trip data saves with 72002 and shows the bill state it answers
			final String engine=PriceEngineMode.instance.numericToSymbol(StandInSettings.intOf(p.get("priceEngine"), 0));
			if (engine!=null && !"NOTSET".equals(engine)) full.put("PRICEENGINENAME", engine);
			full.put("PROVIDERPROPERTIES", getProviderProperties(org));
			final List<NumberedString> dialogconfig=new ArrayList<>();
			for (final Map<String,Object> dc:store.export(org, TableTypeHolder.DIALOGCONFIG, null)) {
				dialogconfig.add(new NumberedString((Integer)dc.get("NRINORG"), String.valueOf(dc.get("NAME")), StandInSettings.intOf(dc.get("BASEDATAELEMENT"), -1)));
			}
			full.put("DIALOGCONFIG", dialogconfig);
			fullorgdata.add(full);
			orgs.add(org);
			outernrs.add(outernr);
			serverstates.add(serverstate);
			priceengines.add(StandInSettings.intOf(p.get("priceEngine"), 0));
			webinvoice.add(0);
			abbrevs.add(abbrev);
			provinf.add(providerInformation(p));
			caps.add(p.get("caps") instanceof List<?> l?new ArrayList<>(l):new ArrayList<>());
		}
		final RightHandler rights=adminRights(admin);
		final Map<String,Object> capsmap=new HashMap<>();
		capsmap.put("ORGS", orgs);
		capsmap.put("CAPS", caps);
		capsmap.put("OUTERNR", outernrs);
		capsmap.put("SERVERSTATE", serverstates);
		capsmap.put("PRICEENGINE", priceengines);
		capsmap.put("ABBREV", abbrevs);
		capsmap.put("WEBINVOICE", webinvoice);
		capsmap.put("PROVINF", provinf);
		final List<NumberedString> subadmins=new ArrayList<>();
		for (final Map<String,Object> a:settings.getList("admins")) {
			if (a!=admin) subadmins.add(new NumberedString(StandInSettings.intOf(a.get("nr"), -1), String.valueOf(a.get("name"))));
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("ADMINNAME", String.valueOf(admin.getOrDefault("name", admin.get("login"))));
		ret.put("ADMINLOGIN", String.valueOf(admin.get("login")));
		ret.put("ADMINNR", adminnr);
		ret.put("HOMEORG", homeorg);
		ret.put("ADMINORGDATA", orgdata);
		ret.put("FULLADMINORGDATA", fullorgdata);
		ret.put("SUBADMINS", subadmins);
		ret.put("ORGCAPABILITIES", new OrgCapabilities(capsmap));
		ret.put("ADMINRIGHTS", rights);
		ret.put("TASKQUEUES", new TaskQueueHandler(adminnr, adminTaskQueues(admin)));
		return ret;
	}

	/**
	 * The provider's access system and handling flags from its settings entry
	 * "providerInformation" (flea, pironex, simulas, gpsDrivenKm; all false if not given).
	 */
	private static ProviderInformation providerInformation(final Map<String,Object> provider) {
		final Map<?,?> flags=provider.get("providerInformation") instanceof Map<?,?> m?m:Map.of();
		return new ProviderInformation.Factory().setFlea(Boolean.TRUE.equals(flags.get("flea")))
				.setPironex(Boolean.TRUE.equals(flags.get("pironex"))).setSimulas(Boolean.TRUE.equals(flags.get("simulas")))
				.setGpsDrivenKm(Boolean.TRUE.equals(flags.get("gpsDrivenKm"))).build();
	}

	/**
	 * The admin's rights: the groups of "rights" in every organisation of the admin, where
	 * "orgRights" (organisation to groups, set by SETADMINRIGHTS) replaces them for an organisation;
	 * the global groups of "rights" once. Home organisation, template and master admin from
	 * "homeOrg", "templateAdmin" and "masterAdmin".
	 */
	public RightHandler adminRights(final Map<String,Object> admin) {
		final RightHandler rights=new RightHandler(StandInSettings.intOf(admin.get("nr"), 1));
		rights.setHomeOrg(StandInSettings.intOf(admin.get("homeOrg"), -1));
		rights.setTemplateAdmin(StandInSettings.intOf(admin.get("templateAdmin"), -1));
		rights.setMasterAdmin(StandInSettings.intOf(admin.get("masterAdmin"), -1));
		final List<?> global=admin.get("rights") instanceof List<?> l?l:List.of();
		final Map<?,?> orgrights=admin.get("orgRights") instanceof Map<?,?> m?m:Map.of();
		for (final Object r:global) {
			if (RightHandler.isGlobalRightGroup(RightGroup.valueOf(r.toString()))) rights.setRightGroup(RightGroup.valueOf(r.toString()));
		}
		for (final int org:adminOrgs(admin)) {
			final Object own=orgrights.get(String.valueOf(org));
			for (final Object r:own instanceof List<?> l?l:global) {
				final RightGroup rg=RightGroup.valueOf(r.toString());
				if (!RightHandler.isGlobalRightGroup(rg)) rights.setRightGroup(org, rg);
			}
		}
		return rights;
	}

	/**
	 * The admin's task queues ("taskQueues": org, queue (NRINORG in table TASKQUEUE) and state), in
	 * the form of TaskQueueHandler: NR, NAME, ORGNR, STATE.
	 */
	public List<Map<String,Object>> adminTaskQueues(final Map<String,Object> admin) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (!(admin.get("taskQueues") instanceof List<?> l)) return ret;
		for (final Object o:l) {
			final Map<?,?> tq=(Map<?,?>)o;
			final int org=StandInSettings.intOf(tq.get("org"), -1);
			final Map<String,Object> queue=store.find(org, TableTypeHolder.TASKQUEUE, StandInSettings.intOf(tq.get("queue"), -1));
			if (queue==null || Boolean.TRUE.equals(queue.get("DELETED"))) continue;
			final Map<String,Object> m=new HashMap<>();
			m.put("NR", queue.get("NRINORG"));
			m.put("NAME", String.valueOf(queue.get("NAME")));
			m.put("ORGNR", org);
			m.put("STATE", StandInSettings.intOf(tq.get("state"), 10));
			ret.add(m);
		}
		ret.sort(Comparator.comparing(m -> m.get("NAME").toString()));
		return ret;
	}

	/** The admin of the settings with the given number, if any. */
	public Optional<Map<String,Object>> adminByNr(final int nr) {
		return settings.getList("admins").stream().filter(a -> StandInSettings.intOf(a.get("nr"), -1)==nr).findFirst();
	}

	/** Starts the stand-in with the settings file given (default stubs/standin-settings.json). */
	public static void main(final String[] args) throws IOException {
		final File settingsfile=new File(args.length>0?args[0]:"stubs/standin-settings.json");
		final StandInServer server=new StandInServer(StandInSettings.load(settingsfile));
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::close, "stand-in shutdown"));
	}
}
