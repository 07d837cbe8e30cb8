// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the cross usage of one provider with the other providers: the export of its customers, regions
// and bookings to a partner, and the mapping of the partners' bookee and cost types to its own.
// The real server sends the export documents to the partner; the stand-in writes each document to
// a file in the directory "crossUsageExportDir" of the settings (default: the temporary directory),
// reads it back with the project's XMLRolandHandler, records the result as the export's log and
// answers the state requests from that record.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.bill.XMLRolandHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.SAXParserFactory;

/**
 * Partners are the other providers of the settings. The export state of an admin is a queue of
 * log entries (area data "crossusagelog"), ended by the number of documents written; the bookings
 * exported to a partner are remembered with their columns at export time (area data
 * "crossusageexported"), so that new and changed ones can be told apart. Mapped types are rows of
 * the tables CROSSUSAGEBOOKEETYPE and CROSSUSAGECOSTTYPE (SOURCE: the partner's type, TARGET: the
 * own type); a partner's type is numbered partner*100000+NRINORG.
 */
public class CrossUsageExecutor extends CommandExecutor<StandInEnvironment> {

	private static final int PARTNERFACTOR=100000;

	private final int org;
	private final StandInStore store;

	public CrossUsageExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private Deque<Object> log() {
		final Map<String,Deque<Object>> logs=myenv.server.areaData("crossusagelog", HashMap::new);
		synchronized (logs) {
			return logs.computeIfAbsent(org+"/"+myenv.adminLogin(), k -> new ArrayDeque<>());
		}
	}

	private Map<Object,Map<String,Object>> exported(final int partner) {
		final Map<String,Map<Object,Map<String,Object>>> all=myenv.server.areaData("crossusageexported", HashMap::new);
		synchronized (all) {
			return all.computeIfAbsent(org+"/"+partner, k -> new HashMap<>());
		}
	}

	private Map<String,Object> provider(final int nr) {
		return myenv.server.settings().getProvider(nr).orElseThrow(() -> new CommandException("error.unknownorg|"+nr));
	}

	private List<Map<String,Object>> partners() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			if (StandInSettings.intOf(p.get("nr"), -1)!=org) ret.add(p);
		}
		return ret;
	}

	/** The partners a provider can export to. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getCrossUsageProviders() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> p:partners()) ret.add(new HashMap<>(Map.of("_NR", StandInSettings.intOf(p.get("nr"), -1), "NAME", String.valueOf(p.get("name")))));
		return new ListBurstMaker<>(ret);
	}

	private int partner(final Map<String,Object> command) {
		final int partner=StandInSettings.intOf(command.get("TARGETORGNR"), -1);
		if (partners().stream().noneMatch(p -> StandInSettings.intOf(p.get("nr"), -1)==partner)) throw ended("error.nocrossusagepartner|"+partner);
		return partner;
	}

	/** Exports the customer (member) CUSTNRINORG, or all members without one, to the partner. */
	@GJSACommand
	public void exportRolandCustomers(final Map<String,Object> command) {
		final int partner=partner(command);
		final int custnr=StandInSettings.intOf(command.get("CUSTNRINORG"), -1);
		final List<Map<String,Object>> members=new ArrayList<>();
		for (final Map<String,Object> m:store.export(org, TableTypeHolder.MEMBER, null)) {
			if (custnr<=0 || Objects.equals(m.get("NRINORG"), custnr)) members.add(m);
		}
		if (members.isEmpty()) throw ended("error.nocustomertoexport|"+custnr);
		final StringBuilder sb=new StringBuilder("<customerdata eurocode=\"").append(outerNr(org)).append("\" content=\"").append(custnr<=0?"complete":"partial").append("\">\n");
		for (final Map<String,Object> m:members) {
			final String validfrom=m.get("INSERTED") instanceof XDate x?x.toString():XDate.create().toString();
			sb.append(" <customer disabled=\"no\">");
			element(sb, "customerid", m.get("NRINORG"));
			element(sb, "name", m.get("NAME"));
			element(sb, "firstname", m.get("PRENAME"));
			element(sb, "street", m.get("STREET"));
			element(sb, "zipcode", m.get("POSTALCODE"));
			element(sb, "city", m.get("CITY"));
			element(sb, "validfrom", validfrom);
			sb.append("<contact>");
			element(sb, "email", m.get("EMAIL"));
			element(sb, "phone", m.get("TELNR"));
			sb.append("</contact><drivers><driver disabled=\"no\">");
			element(sb, "driverid", 1);
			element(sb, "name", m.get("NAME"));
			element(sb, "firstname", m.get("PRENAME"));
			element(sb, "validfrom", validfrom);
			sb.append("<contact/><access chipcard=\"yes\" remote=\"no\" remoteaccess=\"no\"/></driver></drivers></customer>\n");
		}
		sb.append("</customerdata>\n");
		send(partner, "customerdata", sb.toString(), h -> h.getCustomers().size());
	}

	/** Exports the provider's cities as regions to the partner. */
	@GJSACommand
	public void exportRolandRegions(final Map<String,Object> command) {
		final int partner=partner(command);
		final StringBuilder sb=new StringBuilder("<masterdata eurocode=\"").append(outerNr(org)).append("\">\n");
		for (final Map<String,Object> c:store.export(org, TableTypeHolder.CITY, null)) {
			sb.append(" <region>");
			element(sb, "regionid", c.get("NRINORG"));
			element(sb, "regionname", c.get("NAME"));
			sb.append("</region>\n");
		}
		sb.append("</masterdata>\n");
		send(partner, "masterdata", sb.toString(), h -> h.getRegions().size());
	}

	/** The bookings not yet exported to the partner and those changed since their export. */
	@GJSACommand
	public Map<String,Integer> getRolandExportableBookings(final int partner) {
		partner(Map.of("TARGETORGNR", partner));
		int fresh=0, updates=0;
		final Map<Object,Map<String,Object>> exported=exported(partner);
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKING, null)) {
			final Map<String,Object> before=exported.get(b.get("NRINORG"));
			if (before==null) fresh++;
			else if (!before.equals(b)) updates++;
		}
		return new HashMap<>(Map.of("NEWENTRIES", fresh, "UPDATES", updates));
	}

	/** Exports the new and changed bookings to the partner. */
	@GJSACommand
	public void exportRolandBookings(final Map<String,Object> command) {
		final int partner=partner(command);
		final Map<Object,Map<String,Object>> exported=exported(partner);
		final List<Map<String,Object>> toexport=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (!b.equals(exported.get(b.get("NRINORG")))) toexport.add(b);
		}
		if (toexport.isEmpty()) throw ended("error.nobookingtoexport");
		final StringBuilder sb=new StringBuilder("<bookingdata><fleetprovider eurocode=\"").append(outerNr(org)).append("\"/><customerprovider eurocode=\"").append(outerNr(partner)).append("\"/>\n<bookings>\n");
		for (final Map<String,Object> b:toexport) {
			sb.append(" <booking>");
			element(sb, "id", b.get("NRINORG"));
			element(sb, "drivername", b.get("MEMBERNAME"));
			element(sb, "bookingobject", b.get("BOOKEE"));
			element(sb, "comment", (b.get("START") instanceof XDate s?s.getI18NDate(false):"")+" - "+(b.get("END") instanceof XDate e?e.getI18NDate(false):""));
			sb.append("</booking>\n");
		}
		sb.append("</bookings></bookingdata>\n");
		if (send(partner, "bookingdata", sb.toString(), h -> h.getBookings().size())) {
			for (final Map<String,Object> b:toexport) exported.put(b.get("NRINORG"), b);
		}
	}

	private interface Counter {
		int count(XMLRolandHandler handler);
	}

	/**
	 * Writes the document to its file, reads it back with XMLRolandHandler and logs the result
	 * (OK, DATE, DOCTYPE, SENDER, RECEIVER, RECORDS and CODE/REASON/RESPONSEBODY or EXCEPTION),
	 * then the end of the export.
	 */
	private boolean send(final int partner, final String doctype, final String document, final Counter counter) {
		final Map<String,Object> entry=new HashMap<>();
		entry.put("DATE", XDate.create());
		entry.put("DOCTYPE", doctype);
		entry.put("SENDER", String.valueOf(provider(org).get("name")));
		entry.put("RECEIVER", String.valueOf(provider(partner).get("name")));
		boolean ok;
		try {
			final File dir=new File(myenv.server.settings().getString("crossUsageExportDir", System.getProperty("java.io.tmpdir")+File.separator+"ebus-crossusage"));
			Files.createDirectories(dir.toPath());
			final File file=new File(dir, doctype+"-"+outerNr(org)+"-to-"+outerNr(partner)+"-"+System.currentTimeMillis()+".xml");
			final String xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+document;
			Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
			final XMLRolandHandler handler=new XMLRolandHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
			entry.put("RECORDS", counter.count(handler));
			entry.put("CODE", 200);
			entry.put("REASON", "written");
			entry.put("RESPONSEBODY", file.getPath());
			ok=true;
		} catch (final IOException | RuntimeException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException ex) {
			entry.put("RECORDS", 0);
			entry.put("EXCEPTION", new IllegalStateException(ex.getMessage()));
			ok=false;
		}
		entry.put("OK", ok);
		final Deque<Object> log=log();
		synchronized (log) {
			log.clear();
			log.add(entry);
			log.add(1);
		}
		return ok;
	}

	/** An export that cannot start: its log ends with no document written. */
	private CommandException ended(final String message) {
		final Deque<Object> log=log();
		synchronized (log) {
			log.clear();
			log.add(0);
		}
		return new CommandException(message);
	}

	private static void element(final StringBuilder sb, final String name, final Object value) {
		if (value==null) return;
		sb.append('<').append(name).append('>').append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</").append(name).append('>');
	}

	private int outerNr(final int nr) {
		return StandInSettings.intOf(provider(nr).get("outerNr"), nr);
	}

	/** The next entry of the admin's export log; the number of documents once it ended. */
	@GJSACommand
	public Object getRolandExportState() {
		final Deque<Object> log=log();
		synchronized (log) {
			return log.poll();
		}
	}

	/** Stops the admin's export: its log is dropped. */
	@GJSACommand
	public void abortRolandThread() {
		final Deque<Object> log=log();
		synchronized (log) {
			log.clear();
		}
	}

	/** The provider's bookee groups (for the cross usage properties). */
	@GJSACommand
	public List<Map<String,Object>> getProviderCrossUsageGroups() {
		return store.nrNames(org, TableTypeHolder.BOOKEEGROUP);
	}

	/** The provider's cost types: _NR, NAME, DEPOSIT, NOVAT and COSTCATEGORY. */
	@GJSACommand
	public List<Map<String,Object>> getProviderCrossUsageCostTypes() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> c:store.export(org, TableTypeHolder.COSTTYPE, null)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("_NR", c.get("NRINORG"));
			m.put("NAME", String.valueOf(c.get("NAME")));
			m.put("DEPOSIT", Boolean.TRUE.equals(c.get("DEPOSIT")));
			m.put("NOVAT", Boolean.TRUE.equals(c.get("NOVAT")));
			m.put("COSTCATEGORY", StandInSettings.intOf(c.get("COSTCATEGORY"), 0));
			ret.add(m);
		}
		return ret;
	}

	/** The partners' types of the table, each partner followed by the list of its types. */
	private List<Object> sources(final int table) {
		final List<Object> ret=new ArrayList<>();
		for (final Map<String,Object> p:partners()) {
			final int partner=StandInSettings.intOf(p.get("nr"), -1);
			ret.add(new NumberedString(partner, String.valueOf(p.get("name"))));
			final List<NumberedString> types=new ArrayList<>();
			for (final Map<String,Object> t:store.export(partner, table, null)) types.add(new NumberedString(partner*PARTNERFACTOR+(Integer)t.get("NRINORG"), String.valueOf(t.get("NAME"))));
			ret.add(types);
		}
		return ret;
	}

	private QuickIntArray pairs(final int table) {
		final QuickIntArray ret=new QuickIntArray(false, false);
		for (final Map<String,Object> r:store.export(org, table, null)) {
			ret.insert(StandInSettings.intOf(r.get("SOURCE"), -1));
			ret.insert(StandInSettings.intOf(r.get("TARGET"), -1));
		}
		return ret;
	}

	/** Stores the pairs of partner type and own type (-1: none); the answer is their number. */
	private Integer setPairs(final int table, final int targettable, final QuickIntArray pairs) {
		final List<Map<String,Object>> rows=store.export(org, table, Map.of("WITHDELETED", Boolean.TRUE));
		for (int i=0;i+1<pairs.length();i+=2) {
			final int source=pairs.get(i), target=pairs.get(i+1);
			if (store.find(source/PARTNERFACTOR, targettable==TableTypeHolder.COSTTYPE?TableTypeHolder.COSTTYPE:TableTypeHolder.BOOKEETYPE, source%PARTNERFACTOR)==null) throw new CommandException("error.unknowncrossusagesource|"+source);
			if (target>-1 && store.find(org, targettable, target)==null) throw new CommandException("error.unknowncrossusagetarget|"+target);
			final Map<String,Object> row=new HashMap<>();
			rows.stream().filter(r -> Objects.equals(r.get("SOURCE"), source)).findFirst().ifPresent(r -> row.put("NRINORG", r.get("NRINORG")));
			row.put("SOURCE", source);
			row.put("TARGET", target);
			row.put("DELETED", target<0);
			store.importRow(org, table, row, myenv.adminLogin());
		}
		return pairs.length()/2;
	}

	private List<Map<String,Object>> history(final int table) {
		return store.exportHistory(org, Map.of("TABLESYMBOL", table));
	}

	@GJSACommand
	public List<Object> getCrossUsageBookeeTypeSources() {
		return sources(TableTypeHolder.BOOKEETYPE);
	}

	@GJSACommand
	public QuickIntArray getCrossUsageBookeeTypePairs() {
		return pairs(TableTypeHolder.CROSSUSAGEBOOKEETYPE);
	}

	@GJSACommand
	public Integer setCrossUsageBookeeTypePairs(final QuickIntArray pairs) {
		return setPairs(TableTypeHolder.CROSSUSAGEBOOKEETYPE, TableTypeHolder.BOOKEETYPE, pairs);
	}

	@GJSACommand
	public List<Map<String,Object>> getCrossUsageBookeeTypeHistory() {
		return history(TableTypeHolder.CROSSUSAGEBOOKEETYPE);
	}

	@GJSACommand
	public List<Object> getCrossUsageCostTypeSources() {
		return sources(TableTypeHolder.COSTTYPE);
	}

	@GJSACommand
	public QuickIntArray getCrossUsageCostTypePairs() {
		return pairs(TableTypeHolder.CROSSUSAGECOSTTYPE);
	}

	@GJSACommand
	public Integer setCrossUsageCostTypePairs(final QuickIntArray pairs) {
		return setPairs(TableTypeHolder.CROSSUSAGECOSTTYPE, TableTypeHolder.COSTTYPE, pairs);
	}

	@GJSACommand
	public List<Map<String,Object>> getCrossUsageCostTypeHistory() {
		return history(TableTypeHolder.CROSSUSAGECOSTTYPE);
	}
}
