// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the administration of the telephony (GAcSI/Cocos CUCM) servers. The stand-in talks to no
// telephony server: it keeps the server list (first the one of the settings), the providers
// assigned to the servers and the commands it was given (restart) in its records and answers from
// them; the messages the access devices would get by SMS are counted from the stored bookings.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISModemState;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Telephony servers: record CUCMS (_INR, NAME, CUCMSERVER, CUCMPORT, ACTIVE, CAPABILITIES, CLIENTID,
 * CLIENTNAME, RETURNPROTOCOL, RETURNPATH, RETURNPORT, TIMEZONE, HTTPPORT), ORGTOCUCM (CUCM,
 * ORGANISATION, DELETED) and TELEPHONYCOMMANDS (COMMAND, SUBSYSTEM, INSERTED, PERSON). The modem
 * channels (capability bits P1, G1, G2, G3, T1) of an active server are reported available with
 * empty queues; a client subscribing to the telephony info gets them as free-floating 5100. The SMS data of a period: one message to an access device (the ADDRESS of the
 * CIS BCSA assigned to the bookee) for every booking made in the period and for every access
 * system request of a booking in the period, counted per receiver.
 */
public class TelephonyExecutor extends CommandExecutor<StandInEnvironment> {

	static final String CUCMS="CUCMS", ORGTOCUCM="ORGTOCUCM", TELEPHONYCOMMANDS="TELEPHONYCOMMANDS";

	private static final String[] FIELDS={"NAME", "CUCMSERVER", "CUCMPORT", "ACTIVE", "CAPABILITIES", "CLIENTID", "CLIENTNAME",
		"RETURNPROTOCOL", "RETURNPATH", "RETURNPORT", "TIMEZONE", "HTTPPORT"};
	private static final String[] CHANNELS={"P1", "G1", "G2", "G3", "T1"};

	private final StandInStore store;

	public TelephonyExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	/** The server list; at first use the one of the settings. */
	private List<Map<String,Object>> servers() {
		synchronized(store) {
			final List<Map<String,Object>> record=store.records(CUCMS);
			if (record.isEmpty() && store.records(TELEPHONYCOMMANDS).isEmpty()
					&& myenv.server.settings().getMap("telephony").get("servers") instanceof List<?> l) {
				for (final Object o:l) {
					final Map<String,Object> server=entry((Map<?,?>)o);
					server.put("_INR", record.size()+1);
					record.add(server);
				}
				// the settings are taken once only, even when all servers are dropped later
				store.records(TELEPHONYCOMMANDS).add(Map.of("COMMAND", "LOADSETTINGS", "INSERTED", XDate.create()));
			}
			return record;
		}
	}

	/** The known fields of an entry, CAPABILITIES 0 and ACTIVE false where missing. */
	private static Map<String,Object> entry(final Map<?,?> m) {
		final Map<String,Object> ret=new HashMap<>();
		for (final String f:FIELDS) {
			if (m.get(f)!=null) ret.put(f, m.get(f));
		}
		ret.putIfAbsent("CAPABILITIES", 0);
		ret.putIfAbsent("ACTIVE", Boolean.FALSE);
		return ret;
	}

	private static void check(final Map<String,Object> entry, final List<Map<String,Object>> servers, final Object inr) {
		final Object name=entry.get("NAME");
		if (name==null || name.toString().isBlank()) throw new CommandException("error.cucmnoname");
		if (entry.get("CUCMSERVER")==null || entry.get("CUCMSERVER").toString().isBlank() || !(entry.get("CUCMPORT") instanceof Integer))
			throw new CommandException("error.cucmnoaddress|"+name);
		if (servers.stream().anyMatch(s -> name.equals(s.get("NAME")) && !Objects.equals(s.get("_INR"), inr))) throw new CommandException("error.cucmnameexists|"+name);
	}

	private Map<String,Object> server(final int inr) {
		return servers().stream().filter(s -> Objects.equals(s.get("_INR"), inr)).findFirst()
				.orElseThrow(() -> new CommandException("error.unknowncucm|"+inr));
	}

	@GJSACommand
	public Map<String,Object> getDefaultGacsiCocosCucmSettings() {
		final Map<String,Object> ret=new HashMap<>();
		if (myenv.server.settings().getMap("telephony").get("defaults") instanceof Map<?,?> d) d.forEach((k, v) -> ret.put(String.valueOf(k), v));
		return ret;
	}

	/** The servers, each with the state of its modem channels. */
	@GJSACommand
	public List<Map<String,Object>> getGacsiCocosCucmList() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized(store) {
			for (final Map<String,Object> s:servers()) ret.add(withChannels(new HashMap<>(s)));
		}
		return ret;
	}

	private static Map<String,Object> withChannels(final Map<String,Object> s) {
		final int caps=StandInSettings.intOf(s.get("CAPABILITIES"), 0);
		final boolean active=Boolean.TRUE.equals(s.get("ACTIVE"));
		for (int i=0;i<CHANNELS.length;i++) {
			if (!active || (caps&(1<<i))==0) continue;
			s.put(CHANNELS[i]+"_GACSIQUEUESIZE", 0);
			s.put(CHANNELS[i]+"_ERRORCOUNT", 0);
			if ("T1".equals(CHANNELS[i])) s.put("T1_CUCMGPRSCONNECTIONS", 0);
			else {
				s.put(CHANNELS[i]+"_CUCMQUEUESIZE", 0);
				s.put(CHANNELS[i]+"_MODEMSTATE", CISModemState.ISAVAILABLE);
			}
		}
		return s;
	}

	@GJSACommand
	public Integer addGacsiCocosCucm(final Map<String,Object> m) {
		final Map<String,Object> entry=entry(m);
		synchronized(store) {
			final List<Map<String,Object>> servers=servers();
			check(entry, servers, null);
			final int inr=servers.stream().mapToInt(s -> (Integer)s.get("_INR")).max().orElse(0)+1;
			entry.put("_INR", inr);
			servers.add(entry);
			return inr;
		}
	}

	@GJSACommand
	public void changeGacsiCocosCucm(final int inr, final Map<String,Object> m) {
		final Map<String,Object> entry=entry(m);
		synchronized(store) {
			final Map<String,Object> server=server(inr);
			check(entry, servers(), inr);
			server.keySet().retainAll(List.of("_INR"));
			server.putAll(entry);
		}
	}

	/** Drops the server; its provider assignments are dropped with it. */
	@GJSACommand
	public void dropGacsiCocosCucm(final int inr) {
		synchronized(store) {
			servers().remove(server(inr));
			store.records(ORGTOCUCM).removeIf(l -> Objects.equals(l.get("CUCM"), inr));
		}
	}

	/** Records the restart of the subsystem (e.g. CIS) for all telephony servers. */
	@GJSACommand
	public void restartGacsiSubsystem(final String subsystem) {
		if (!"CIS".equals(subsystem)) throw new CommandException("error.unknownsubsystem|"+subsystem);
		final Map<String,Object> c=new HashMap<>();
		c.put("COMMAND", "RESTARTGACSISUBSYSTEM");
		c.put("SUBSYSTEM", subsystem);
		c.put("INSERTED", XDate.create());
		c.put("PERSON", myenv.adminLogin());
		synchronized(store) {
			store.records(TELEPHONYCOMMANDS).add(c);
		}
	}

	/** Subscribes to the telephony info; the current state of every server follows as free-floating 5100. */
	@GJSACommand
	public void addToCUCMInfoLogger() {
		mythreadbase.putData("CUCMINFOLOGGER", Boolean.TRUE);
		final List<Map<String,Object>> states=new ArrayList<>();
		synchronized(store) {
			for (final Map<String,Object> s:servers()) {
				final Map<String,Object> state=withChannels(new HashMap<>(s));
				state.keySet().removeAll(List.of(FIELDS));
				state.put("CUCM", s.get("_INR"));
				states.add(state);
			}
		}
		for (final Map<String,Object> state:states) myenv.server.getAdminMessageHub().send(new ServerReply(5100, state));
	}

	@GJSACommand
	public void removeFromCUCMInfoLogger() {
		mythreadbase.putData("CUCMINFOLOGGER", Boolean.FALSE);
	}

	/** The provider assignments; without WITHDELETED the dropped ones are left out. */
	@GJSACommand
	public List<Map<String,Object>> getOrganisationToCucm(final boolean withdeleted) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized(store) {
			for (final Map<String,Object> l:store.records(ORGTOCUCM)) {
				if (withdeleted || !Boolean.TRUE.equals(l.get("DELETED"))) ret.add(new HashMap<>(l));
			}
		}
		return ret;
	}

	/**
	 * Applies the new (_NEW) and changed assignments (found by their loaded values _CUCM and
	 * _ORGANISATION) and answers the list. An assignment needs a known server and provider and may
	 * exist once.
	 */
	@GJSACommand
	public List<Map<String,Object>> setOrganisationToCucm(final List<?> tasks, final boolean withdeleted) {
		synchronized(store) {
			final List<Map<String,Object>> links=store.records(ORGTOCUCM);
			for (final Object o:tasks) {
				final Map<?,?> task=(Map<?,?>)o;
				final int cucm=StandInSettings.intOf(task.get("CUCM"), -1);
				final int org=StandInSettings.intOf(task.get("ORGANISATION"), -1);
				final boolean deleted=Boolean.TRUE.equals(task.get("DELETED"));
				server(cucm);
				if (myenv.server.settings().getProvider(org).isEmpty()) throw new CommandException("error.unknownorg|"+org);
				Map<String,Object> link=null;
				if (task.get("_NEW")==null) {
					link=links.stream().filter(l -> Objects.equals(l.get("CUCM"), task.get("_CUCM")) && Objects.equals(l.get("ORGANISATION"), task.get("_ORGANISATION")))
							.findFirst().orElseThrow(() -> new CommandException("error.unknownorgtocucm|"+task.get("_CUCM")+"|"+task.get("_ORGANISATION")));
				}
				final Map<String,Object> self=link;
				if (links.stream().anyMatch(l -> l!=self && Objects.equals(l.get("CUCM"), cucm) && Objects.equals(l.get("ORGANISATION"), org)))
					throw new CommandException("error.orgtocucmexists|"+cucm+"|"+org);
				final Map<String,Object> values=new HashMap<>();
				values.put("CUCM", cucm);
				values.put("ORGANISATION", org);
				values.put("DELETED", deleted);
				if (link==null) links.add(values);
				else link.putAll(values);
			}
		}
		return getOrganisationToCucm(withdeleted);
	}

	/**
	 * The SMS of the period per receiver: a booking made in the period, and an access-system
	 * request of a booking in the period, each send one to the device of the bookee.
	 */
	@GJSACommand
	public List<Map<String,Object>> getGacsiData(final XDate start, final XDate end) {
		if (start==null || end==null) throw new CommandException("error.datesmustbeset");
		final Map<String,Integer> counts=new TreeMap<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int org=StandInSettings.intOf(p.get("nr"), -1);
			final List<Map<String,Object>> bookings=store.export(org, TableTypeHolder.BOOKING, null);
			for (final Map<String,Object> b:bookings) {
				if (inPeriod(b.get("INSERTED"), start, end) && StandInSettings.intOf(b.get("BOOKINGSTATE"), StandInBookings.NORMAL)>=StandInBookings.PRELIM) count(org, b, counts);
			}
			for (final Map<String,Object> r:store.export(org, TableTypeHolder.ACCESSSYSTEMREQUEST, null)) {
				if (!inPeriod(r.get("INSERTED"), start, end)) continue;
				bookings.stream().filter(b -> Objects.equals(b.get("NRINORG"), r.get("BOOKING"))).findFirst().ifPresent(b -> count(org, b, counts));
			}
		}
		final List<Map<String,Object>> ret=new ArrayList<>();
		counts.forEach((receiver, count) -> {
			final Map<String,Object> m=new HashMap<>();
			m.put("RECEIVER", receiver);
			m.put("COUNT", count);
			ret.add(m);
		});
		return ret;
	}

	private static boolean inPeriod(final Object date, final XDate start, final XDate end) {
		return date instanceof XDate d && d.equalsOrLaterThan(start) && !d.laterThan(end);
	}

	/** Counts one SMS to the device assigned to the booking's bookee at the booking's start. */
	private void count(final int org, final Map<String,Object> booking, final Map<String,Integer> counts) {
		final Map<String,Object> bookee=store.find(org, TableTypeHolder.BOOKEE, booking.get("BOOKEE"));
		if (bookee==null || !(booking.get("START") instanceof XDate at)) return;
		for (final Map<String,Object> a:store.export(org, TableTypeHolder.CISBCSATOBOOKEE, null)) {
			if (!StandInStore.matches(bookee, a.get("BOOKEE"))) continue;
			if (a.get("STARTED") instanceof XDate s && s.laterThan(at)) continue;
			if (a.get("ENDED") instanceof XDate e && at.laterThan(e)) continue;
			final Object address=a.get("BCSAADDRESS");
			if (address!=null) counts.merge(address.toString().trim(), 1, Integer::sum);
			return;
		}
	}
}
