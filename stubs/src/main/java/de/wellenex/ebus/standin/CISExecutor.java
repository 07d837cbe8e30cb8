// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the administration requests of the CIS access devices (key managers, BCKM, BCSA) and the Conni
// computers.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISEventType;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The real server sends these commands to the devices (by SMS, GPRS or TCP/IP) and reports the
 * device's answers later. The stand-in records every command as a row of table CISTASKS
 * (DEVICETABLE, DEVICE = the device's NRINORG, DEVICENAME, COMMAND = the request symbol, KIND,
 * SET = whether it sends data to the device, DATA, REQUESTID, STATE, INSERTED), answers with the
 * request number, and pushes the device's answer (reply type 5000 with RESPONSEID) a moment later:
 * STATUS with STATE 10 (in progress), then for a demand the CONTENT the device holds, built from
 * the commands recorded before (a configuration or text reads back what was last set, a list
 * what the list commands left), or for a set command STATE 11 (done). GPS demands answer with the
 * position of the place the device's vehicle stands at, which is recorded in table POSITION and
 * as the current position of the vehicle's bookees.
 */
public class CISExecutor extends CommandExecutor<StandInEnvironment> {

	/** What the kinds of data sent to a device are called in its remote data. */
	private static final Map<String,String> KINDNAMES=Map.ofEntries(Map.entry("TEXT", "texts"), Map.entry("GSMCONFIG", "GSM configuration"),
			Map.entry("IPCONFIG", "IP configuration"), Map.entry("FPCONFIG", "frame parameters"), Map.entry("TIMECONFIG", "time parameters"),
			Map.entry("BCSACARCONFIG", "car configuration"), Map.entry("KEYMANAGERCONFIG", "key manager configuration"),
			Map.entry("EVENTLIST", "event configuration"), Map.entry("LOCKLIST", "lock list"), Map.entry("REMOVEDKEYLIST", "removed key list"),
			Map.entry("CROSSUSAGELIST", "cross usage list"), Map.entry("INITUPDATE", "init/update task"));

	private final StandInStore store;
	private final StandInDevices devices;
	private final int org;

	public CISExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
		this.devices=myenv.server.devices();
		this.org=myenv.org==null?-1:myenv.org;
	}

	// --- trip data and device events (the devices send them on to the server) ---

	/** Download trip data: the newest ones (1010), all (1000) or the last LISTSIZE (1020). */
	@GJSACommand
	public Map<String,Object> cisSendDTD(final int tabletype, final Object device, final Integer dtdtype, final Integer listsize) {
		final Map<String,Object> dev=device(tabletype, device);
		if (dtdtype==null) throw new CommandException("error.cisdemandtypemissing");
		if (dtdtype==1020 && (listsize==null || listsize<1)) throw new CommandException("error.cislistsizemissing");
		final Map<String,Object> data=new HashMap<>();
		data.put("CISDTDTYPE", dtdtype);
		if (listsize!=null) data.put("LISTSIZE", listsize);
		return accepted(record(tabletype, dev, "CISSENDDTD", "DTD", false, data, 11));
	}

	/** Demand the device's events: new ones (1010), all (1000) or those since START (1020). */
	@GJSACommand
	public Map<String,Object> cisSendDEV(final int tabletype, final Object device, final Integer demandtype, final Object event, final XDate start) {
		final Map<String,Object> dev=device(tabletype, device);
		if (demandtype==null) throw new CommandException("error.cisdemandtypemissing");
		if (demandtype==1020 && start==null) throw new CommandException("error.cisstartmissing");
		final Map<String,Object> data=new HashMap<>();
		data.put("CISDEMANDTYPE", demandtype);
		if (event!=null) data.put("CISEVENT", event);
		if (start!=null) data.put("START", start);
		return accepted(record(tabletype, dev, "CISSENDDEV", "DEV", false, data, 11));
	}

	/** Download the last COUNT trip data sets of a Conni computer (by its NRINORG). */
	@GJSACommand
	public Map<String,Object> conniSendDTD(final Object conni, final Integer count) {
		final Map<String,Object> dev=conni==null?null:store.find(org, TableTypeHolder.CONNICOMPUTER, conni);
		if (dev==null || Boolean.TRUE.equals(dev.get("DELETED"))) throw new CommandException("error.unknowncisdevice|"+conni);
		if (count==null || count<1) throw new CommandException("error.cislistsizemissing");
		return accepted(record(TableTypeHolder.CONNICOMPUTER, dev, "CONNISENDDTD", "DTD", false, Map.of("LISTSIZE", count), 11));
	}

	// --- configurations and texts: demand (device, ignorecache, tabletype, initial), set (device, properties, ignorecache, tabletype) ---

	@GJSACommand
	public Map<String,Object> cisSendDemandTextKeymanager(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDTEXTKEYMANAGER", "TEXT");
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandTextStandalone(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDTEXTSTANDALONE", "TEXT");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetTextKeymanager(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETTEXTKEYMANAGER", "TEXT", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendSetTextStandalone(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETTEXTSTANDALONE", "TEXT", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandGSMConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDGSMCONFIG", "GSMCONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetGSMConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETGSMCONFIG", "GSMCONFIG", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandIPConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDIPCONFIG", "IPCONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetIPConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETIPCONFIG", "IPCONFIG", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandFPConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDFPCONFIG", "FPCONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetFPConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETFPCONFIG", "FPCONFIG", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandTimeConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDTIMECONFIG", "TIMECONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetTimeConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETTIMECONFIG", "TIMECONFIG", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandBCSACarConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDBCSACARCONFIG", "BCSACARCONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetBCSACarConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETBCSACARCONFIG", "BCSACARCONFIG", properties);
	}

	@GJSACommand
	public Map<String,Object> cisSendDemandKeymanagerConfig(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDKEYMANAGERCONFIG", "KEYMANAGERCONFIG");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetKeymanagerConfig(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETKEYMANAGERCONFIG", "KEYMANAGERCONFIG", properties);
	}

	/** The event list: event symbol to the enable mask; a device reports every event it knows. */
	@GJSACommand
	public Map<String,Object> cisSendDemandEventList(final Object device, final boolean ignorecache, final int tabletype) {
		return demand(device, tabletype, "CISSENDDEMANDEVENTLIST", "EVENTLIST");
	}

	@GJSACommand
	public Map<String,Object> cisSendSetEventList(final Object device, final Map<?,?> properties, final boolean ignorecache, final int tabletype) {
		return set(device, tabletype, "CISSENDSETEVENTLIST", "EVENTLIST", properties);
	}

	private Map<String,Object> demand(final Object device, final int tabletype, final String command, final String kind) {
		final Map<String,Object> dev=device(tabletype, device);
		final Map<String,Object> content=new HashMap<>();
		if ("EVENTLIST".equals(kind)) {
			for (final int ev:CISEventType.instance.getAllSymbols()) content.put(CISEventType.instance.numericToSymbol(ev), "0");
		}
		final Map<String,Object> last=lastSet(tabletype, dev, kind);
		if (last!=null) {
			content.putAll((Map<String,Object>)last.get("DATA"));
			content.put("_TIMESTAMP", last.get("INSERTED"));
		}
		final Map<String,Object> task=record(tabletype, dev, command, kind, false, null, 11);
		answer(task, status(10), content(content));
		return accepted(task);
	}

	private Map<String,Object> set(final Object device, final int tabletype, final String command, final String kind, final Map<?,?> properties) {
		final Map<String,Object> dev=device(tabletype, device);
		if (properties==null) throw new CommandException("error.cisnodata");
		final Map<String,Object> data=new LinkedHashMap<>();
		properties.forEach((k,v) -> {
			if (v!=null && !"_TIMESTAMP".equals(k)) data.put(String.valueOf(k), String.valueOf(v));
		});
		final Map<String,Object> task=record(tabletype, dev, command, kind, true, data, 11);
		answer(task, status(10), status(11));
		return accepted(task);
	}

	// --- lists: demand (tabletype, device), set (tabletype, device, rows; null drops the list) ---

	/** The lock list the device holds: what the lock list commands added and did not delete. */
	@GJSACommand
	public Map<String,Object> cisSendDemandLockList(final int tabletype, final Object device) {
		final Map<String,Object> dev=device(tabletype, device);
		final List<Map<String,Object>> list=new ArrayList<>();
		for (final Map<String,Object> t:tasks(tabletype, dev, "LOCKLIST", true)) {
			if (!(t.get("DATA") instanceof List<?> rows)) {
				list.clear();
				continue;
			}
			for (final Object o:rows) {
				final Map<?,?> row=(Map<?,?>)o;
				list.removeIf(e -> sameLockEntry(e, row));
				if ("NEW".equals(row.get("ACTION"))) {
					final Map<String,Object> entry=new HashMap<>();
					entry.put("SERIALID", row.get("SERIALID"));
					entry.put("ORGACODE", row.get("ORGACODE"));
					entry.put("TYPE", row.get("TYPE"));
					list.add(entry);
				}
			}
		}
		return listAnswer(tabletype, dev, "CISSENDDEMANDLOCKLIST", "LOCKLIST", list);
	}

	@GJSACommand
	public Map<String,Object> cisSendSetLockList(final int tabletype, final Object device, final List<?> rows) {
		return listSet(tabletype, device, "CISSENDSETLOCKLIST", "LOCKLIST", rows);
	}

	private static boolean sameLockEntry(final Map<?,?> a, final Map<?,?> b) {
		return a.get("SERIALID") instanceof Number s1 && b.get("SERIALID") instanceof Number s2 && s1.longValue()==s2.longValue()
				&& Objects.equals(a.get("ORGACODE"), b.get("ORGACODE"));
	}

	/**
	 * The cross-usage list the device holds: the one sent by the last CISSENDCROSSUSELIST, empty
	 * before.
	 */
	@GJSACommand
	public Map<String,Object> cisSendDemandCrossUsageList(final int tabletype, final Object device) {
		final Map<String,Object> dev=device(tabletype, device);
		final List<Map<String,Object>> sent=tasks(tabletype, dev, "CROSSUSAGELIST", true);
		final List<Map<String,Object>> list=new ArrayList<>();
		if (!sent.isEmpty()) {
			for (final Object o:(List<?>)sent.get(sent.size()-1).get("DATA")) list.add(new HashMap<>((Map<String,Object>)o));
		}
		return listAnswer(tabletype, dev, "CISSENDDEMANDCROSSUSAGELIST", "CROSSUSAGELIST", list);
	}

	/**
	 * Sends the organisation's cross-usage list to the device: one entry per cross-using provider
	 * (CROSSUSAGEOUTERORG of table CROSSUSAGEORGTOMEMBER), with the number of its members as flags.
	 */
	@GJSACommand
	public Map<String,Object> cisSendCrossUseList(final Object device, final int tabletype) {
		final Map<String,Object> dev=device(tabletype, device);
		final Map<Object,Integer> orgs=new LinkedHashMap<>();
		for (final Map<String,Object> row:store.export(org, TableTypeHolder.CROSSUSAGEORGTOMEMBER, Map.of("CURRENTONLY", Boolean.TRUE))) {
			if (row.get("CROSSUSAGEOUTERORG")!=null) orgs.merge(row.get("CROSSUSAGEOUTERORG"), 1, Integer::sum);
		}
		final List<Map<String,Object>> list=new ArrayList<>();
		orgs.forEach((o,n) -> {
			final Map<String,Object> entry=new HashMap<>();
			entry.put("CROSSUSAGEORGACODE", o);
			entry.put("CROSSUSAGEFLAGS", n);
			list.add(entry);
		});
		return accepted(record(tabletype, dev, "CISSENDCROSSUSELIST", "CROSSUSAGELIST", true, list, 11));
	}

	/**
	 * The removed-key list of a key manager: the numeric chip ids (else serial ids) of the
	 * organisation's deleted key cards, less those the device was told to delete.
	 */
	@GJSACommand
	public Map<String,Object> cisSendDemandRemovedKeyList(final int tabletype, final Object device) {
		final Map<String,Object> dev=device(tabletype, device);
		final List<Long> dropped=new ArrayList<>();
		final List<Long> keys=new ArrayList<>();
		for (final Map<String,Object> card:store.export(org, TableTypeHolder.KEYCARD, Map.of("WITHDELETED", Boolean.TRUE))) {
			if (!Boolean.TRUE.equals(card.get("DELETED"))) continue;
			final Long key=touchKey(card);
			if (key!=null && key>0) keys.add(key);
		}
		for (final Map<String,Object> t:tasks(tabletype, dev, "REMOVEDKEYLIST", true)) {
			if (!(t.get("DATA") instanceof List<?> rows)) {
				dropped.addAll(keys);
				continue;
			}
			for (final Object o:rows) {
				if (((Map<?,?>)o).get("TOUCHKEY") instanceof Number n) dropped.add(n.longValue());
			}
		}
		final List<Map<String,Object>> list=new ArrayList<>();
		for (final Long key:keys) {
			if (dropped.contains(key)) continue;
			final Map<String,Object> entry=new HashMap<>();
			entry.put("TOUCHKEY", key);
			entry.put("TOUCHKEY_HEX", Long.toHexString(key).toUpperCase());
			list.add(entry);
		}
		return listAnswer(tabletype, dev, "CISSENDDEMANDREMOVEDKEYLIST", "REMOVEDKEYLIST", list);
	}

	@GJSACommand
	public Map<String,Object> cisSendSetRemovedKeyList(final int tabletype, final Object device, final List<?> rows) {
		return listSet(tabletype, device, "CISSENDSETREMOVEDKEYLIST", "REMOVEDKEYLIST", rows);
	}

	private static Long touchKey(final Map<String,Object> card) {
		for (final String col:new String[] {"CHIPID", "SERIALID"}) {
			final Object v=card.get(col);
			if (v instanceof Number n) return n.longValue();
			if (v!=null) {
				try {
					return Long.parseLong(v.toString().trim());
				} catch (final NumberFormatException nfe) {
					// not numeric: try the next column
				}
			}
		}
		return null;
	}

	private Map<String,Object> listAnswer(final int tabletype, final Map<String,Object> dev, final String command, final String kind, final List<Map<String,Object>> list) {
		final Map<String,Object> task=record(tabletype, dev, command, kind, false, null, 11);
		answer(task, status(10), content(list), status(11));
		return accepted(task);
	}

	private Map<String,Object> listSet(final int tabletype, final Object device, final String command, final String kind, final List<?> rows) {
		final Map<String,Object> dev=device(tabletype, device);
		final List<Map<String,Object>> data;
		if (rows==null) {
			data=null;
		} else {
			data=new ArrayList<>();
			for (final Object o:rows) {
				if (!(o instanceof Map<?,?> m) || !("NEW".equals(m.get("ACTION")) || "DELETE".equals(m.get("ACTION")))) throw new CommandException("error.cislistaction");
				final Map<String,Object> row=new HashMap<>();
				m.forEach((k,v) -> row.put(String.valueOf(k), v));
				data.add(row);
			}
		}
		final Map<String,Object> task=record(tabletype, dev, command, kind, true, data, 11);
		answer(task, status(10), status(11));
		return accepted(task);
	}

	// --- remote request, init/update, GPS ---

	/**
	 * The device's remote data: its software version and feature flags as its row holds them,
	 * and one line for each kind of data it received, with the time of the last command.
	 */
	@GJSACommand
	public Map<String,Object> cisSendRemoteRequest(final int tabletype, final Object device) {
		final Map<String,Object> dev=device(tabletype, device);
		final Map<String,XDate> last=new LinkedHashMap<>();
		for (final Map<String,Object> t:tasks(tabletype, dev, null, true)) last.put((String)t.get("KIND"), (XDate)t.get("INSERTED"));
		final Map<String,Object> task=record(tabletype, dev, "CISSENDREMOTEREQUEST", "REMOTE", false, null, 11);
		final List<Map<String,Object>> steps=new ArrayList<>();
		steps.add(status(10));
		if (last.isEmpty()) steps.add(content(Map.of("TEXT", dev.get("NAME")+": no data received yet")));
		last.forEach((kind,at) -> steps.add(content(Map.of("TEXT", dev.get("NAME")+": "+KINDNAMES.getOrDefault(kind, kind)+" received "+at.getI18NDate(false)))));
		final Map<String,Object> flags=new HashMap<>();
		flags.put("TEXT", dev.get("NAME")+": software version "+dev.getOrDefault("SOFTWAREVERSION", "?")+", feature flags "+dev.getOrDefault("ACCESSSYSTEMFEATUREFLAGS", "?"));
		if (dev.get("SOFTWAREVERSION")!=null) flags.put("SOFTWAREVERSION", String.valueOf(dev.get("SOFTWAREVERSION")));
		if (dev.get("ACCESSSYSTEMFEATUREFLAGS") instanceof Number n) flags.put("ACCESSSYSTEMFEATUREFLAGS", n.intValue());
		steps.add(content(flags));
		answer(task, steps.toArray(new Map[0]));
		return accepted(task);
	}

	/** Init or update of the device (OPTION, TRIES, ADDRESS, STARTDATE). */
	@GJSACommand
	public Map<String,Object> cisSendInitUpdate(final int tabletype, final Object device, final Map<?,?> params) {
		final Map<String,Object> dev=device(tabletype, device);
		if (params==null || params.get("OPTION")==null) throw new CommandException("error.cisnodata");
		if (!(params.get("STARTDATE") instanceof XDate)) throw new CommandException("error.cisstartmissing");
		final Map<String,Object> data=new HashMap<>();
		params.forEach((k,v) -> data.put(String.valueOf(k), v));
		final Map<String,Object> task=record(tabletype, dev, "CISSENDINITUPDATE", "INITUPDATE", true, data, 11);
		answer(task, status(10), status(11));
		return accepted(task);
	}

	/**
	 * Demands the GPS position of a device (by NRINORG or NAME): the position of the place its
	 * vehicle stands at. The answer (CONTENT GPSDATA) is recorded in table POSITION and as the
	 * current position of the bookees of the device.
	 */
	@GJSACommand
	public Map<String,Object> cisSendDemandGPSPosition(final int tabletype, final Object device) {
		final Map<String,Object> dev=device(tabletype, device);
		final List<Map<String,Object>> bookees=new ArrayList<>();
		final Map<String,Object> realbookee=new HashMap<>();
		final Map<String,Object> place=StandInPositions.placeOfDevice(store, org, tabletype, dev, bookees, realbookee);
		if (place==null) throw new CommandException("error.nogpsposition|"+dev.get("NAME"));
		final Map<String,Object> gps=StandInPositions.record(store, org, ((Number)place.get("LATITUDE")).doubleValue(), ((Number)place.get("LONGITUDE")).doubleValue(),
				XDate.create(), place.get("NRINORG"), bookees, realbookee.get("NRINORG"), String.valueOf(dev.get("NAME")), myenv.adminLogin());
		final Map<String,Object> task=record(tabletype, dev, "CISSENDDEMANDGPSPOSITION", "GPS", false, null, 11);
		answer(task, status(10), content(Map.of("GPSDATA", gps)));
		return accepted(task);
	}

	// --- helpers ---

	/** The device row of a CIS device table by NRINORG or NAME. */
	private Map<String,Object> device(final int tabletype, final Object key) {
		if (tabletype!=TableTypeHolder.CISKEYMANAGER && tabletype!=TableTypeHolder.CISBCKM && tabletype!=TableTypeHolder.CISBCSA) {
			throw new CommandException("error.nocisdevicetable|"+tabletype);
		}
		final Map<String,Object> dev=key==null?null:store.find(org, tabletype, key);
		if (dev==null || Boolean.TRUE.equals(dev.get("DELETED"))) throw new CommandException("error.unknowncisdevice|"+key);
		return dev;
	}

	/** Records a command in table CISTASKS and returns its row. */
	private Map<String,Object> record(final int tabletype, final Map<String,Object> dev, final String command, final String kind, final boolean set, final Object data, final int state) {
		final Map<String,Object> row=new HashMap<>();
		row.put("DEVICETABLE", tabletype);
		row.put("DEVICE", dev.get("NRINORG"));
		row.put("DEVICENAME", dev.get("NAME"));
		row.put("COMMAND", command);
		row.put("KIND", kind);
		row.put("SET", set);
		if (data!=null) row.put("DATA", data);
		row.put("REQUESTID", devices.nextRequestId());
		row.put("STATE", state);
		store.importRow(org, TableTypeHolder.CISTASKS, row, myenv.adminLogin());
		return row;
	}

	/** The recorded commands of a device that send data (or all), of one kind (or all), oldest first. */
	private List<Map<String,Object>> tasks(final int tabletype, final Map<String,Object> dev, final String kind, final boolean setonly) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> t:store.export(org, TableTypeHolder.CISTASKS, null)) {
			if (!Objects.equals(t.get("DEVICETABLE"), tabletype) || !Objects.equals(t.get("DEVICE"), dev.get("NRINORG"))) continue;
			if (kind!=null && !kind.equals(t.get("KIND"))) continue;
			if (setonly && !Boolean.TRUE.equals(t.get("SET"))) continue;
			ret.add(t);
		}
		ret.sort((a,b) -> Integer.compare((Integer)a.get("NRINORG"), (Integer)b.get("NRINORG")));
		return ret;
	}

	private Map<String,Object> lastSet(final int tabletype, final Map<String,Object> dev, final String kind) {
		final List<Map<String,Object>> l=tasks(tabletype, dev, kind, true);
		return l.isEmpty()?null:l.get(l.size()-1);
	}

	private static Map<String,Object> accepted(final Map<String,Object> task) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("REQUESTID", task.get("REQUESTID"));
		return ret;
	}

	private static Map<String,Object> status(final int state) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("STATE", state);
		return Map.of("STATUS", ret);
	}

	private static Map<String,Object> content(final Object content) {
		return Map.of("CONTENT", content);
	}

	/** Pushes the device's answers to a recorded command, one step after the other. */
	@SafeVarargs
	private void answer(final Map<String,Object> task, final Map<String,Object>... steps) {
		for (int i=0;i<steps.length;i++) {
			final Map<String,Object> msg=new HashMap<>(steps[i]);
			msg.put("RESPONSEID", task.get("REQUESTID"));
			devices.push(5000, msg, i+1);
		}
	}
}
