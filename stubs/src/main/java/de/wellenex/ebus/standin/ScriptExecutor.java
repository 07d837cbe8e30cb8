// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the scripts and XML documents of one provider: their source versions, the default script per
// purpose, the scripts bound to events and the run of a script. The real server runs scripts; the
// stand-in records each run (script, version, parameters, admin, time) and answers that record as
// its result. Tariff XML is checked with the project's XmlTariffParser before it is stored.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.JythonScriptTypes;
import de.wellenex.ebus.util.ScriptTriggeringEvents;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.pricing.XmlTariffParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Scripts are rows of table SCRIPT (NAME, ENGINE, TYPE, DESCRIPTION, ...), XML documents rows of
 * table XML (NAME, TYPE, ...), both on the generic path. Their sources are rows of SCRIPTSOURCE
 * and XMLSOURCE (SCRIPT or XML: the NRINORG of the script or document, VERSION, SOURCECODE,
 * COMMENT, CREATOR: the admin's number, INSERTED). The default script of a purpose is a row of
 * DEFAULTSCRIPT (TYPE, SCRIPT); the script bound to an event a row of the area data
 * "eventtoscript" (ORG, EVENT, SCRIPTNRINORG); the runs are the area data "scriptruns".
 */
public class ScriptExecutor extends CommandExecutor<StandInEnvironment> {

	/** XML type of tariff files (20), as the XML editor knows it. */
	private static final int TARIFFXML=20;

	private final int org;
	private final StandInStore store;

	public ScriptExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private Map<String,Object> row(final int table, final int nr) {
		final Map<String,Object> r=store.find(org, table, nr);
		if (r==null || Boolean.TRUE.equals(r.get("DELETED"))) throw new CommandException((table==TableTypeHolder.XML?"error.unknownxml|":"error.unknownscript|")+nr);
		return r;
	}

	/** The versions of a source, oldest first. */
	private List<Map<String,Object>> versions(final int sourcetable, final String key, final int nr) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> v:store.export(org, sourcetable, null)) {
			if (Objects.equals(v.get(key), nr)) ret.add(v);
		}
		ret.sort((a,b) -> Integer.compare((Integer)a.get("VERSION"), (Integer)b.get("VERSION")));
		return ret;
	}

	/** The source of the version (-1: the latest); an empty source as version 0 before the first save. */
	private Map<String,Object> source(final int table, final int sourcetable, final String key, final int nr, final int version) {
		row(table, nr);
		final List<Map<String,Object>> versions=versions(sourcetable, key, nr);
		if (versions.isEmpty() && version<=0) return new HashMap<>(Map.of("SOURCECODE", "", "VERSION", 0));
		final Map<String,Object> v=version<0?versions.get(versions.size()-1):versions.stream().filter(x -> Objects.equals(x.get("VERSION"), version)).findFirst()
				.orElseThrow(() -> new CommandException("error.unknownversion|"+version));
		final Map<String,Object> ret=new HashMap<>();
		ret.put("SOURCECODE", v.get("SOURCECODE"));
		ret.put("VERSION", v.get("VERSION"));
		if (v.get("COMMENT")!=null) ret.put("COMMENT", v.get("COMMENT"));
		return ret;
	}

	/** Stores the source as a new version and answers its number. */
	private Integer store(final int table, final int sourcetable, final String key, final int nr, final Map<String,Object> data) {
		row(table, nr);
		final Object code=data.get("SOURCECODE");
		if (code==null || code.toString().isEmpty()) throw new CommandException("error.nosourcecode");
		final List<Map<String,Object>> versions=versions(sourcetable, key, nr);
		final int version=versions.isEmpty()?1:(Integer)versions.get(versions.size()-1).get("VERSION")+1;
		final Map<String,Object> v=new HashMap<>();
		v.put(key, nr);
		v.put("VERSION", version);
		v.put("SOURCECODE", code.toString());
		if (data.get("COMMENT")!=null) v.put("COMMENT", data.get("COMMENT"));
		v.put("CREATOR", StandInSettings.intOf(myenv.admin.get("nr"), -1));
		store.importRow(org, sourcetable, v, myenv.adminLogin());
		return version;
	}

	/** The versions for the version list: VERSION, INSERTED, CREATORNAME, COMMENT. */
	private ListBurstMaker<Map<String,Object>> versionList(final int table, final int sourcetable, final String key, final int nr) {
		row(table, nr);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> v:versions(sourcetable, key, nr)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("VERSION", v.get("VERSION"));
			m.put("INSERTED", v.get("INSERTED"));
			myenv.server.adminByNr(StandInSettings.intOf(v.get("CREATOR"), -1)).ifPresent(a -> m.put("CREATORNAME", String.valueOf(a.get("name"))));
			if (v.get("COMMENT")!=null) m.put("COMMENT", v.get("COMMENT"));
			ret.add(m);
		}
		return new ListBurstMaker<>(ret);
	}

	@GJSACommand
	public Map<String,Object> getScript(final int nr, final int version) {
		return source(TableTypeHolder.SCRIPT, TableTypeHolder.SCRIPTSOURCE, "SCRIPT", nr, version);
	}

	@GJSACommand
	public Integer setScript(final int nr, final Map<String,Object> data) {
		return store(TableTypeHolder.SCRIPT, TableTypeHolder.SCRIPTSOURCE, "SCRIPT", nr, data);
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getScriptVersionList(final int nr) {
		return versionList(TableTypeHolder.SCRIPT, TableTypeHolder.SCRIPTSOURCE, "SCRIPT", nr);
	}

	@GJSACommand
	public Map<String,Object> getXML(final int nr, final int version) {
		return source(TableTypeHolder.XML, TableTypeHolder.XMLSOURCE, "XML", nr, version);
	}

	/** Stores a new version of the XML document; a tariff file must hold tariffs XmlTariffParser reads. */
	@GJSACommand
	public Integer setXML(final int nr, final Map<String,Object> data) {
		if (StandInSettings.intOf(row(TableTypeHolder.XML, nr).get("TYPE"), -1)==TARIFFXML && data.get("SOURCECODE")!=null) {
			final int tariffs;
			try {
				tariffs=new XmlTariffParser().parseXml(data.get("SOURCECODE").toString()).size();
			} catch (final RuntimeException re) {
				throw new CommandException("error.invalidtariffxml|"+re.getMessage());
			}
			if (tariffs==0) throw new CommandException("error.notariffinxml");
		}
		return store(TableTypeHolder.XML, TableTypeHolder.XMLSOURCE, "XML", nr, data);
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getXMLVersionList(final int nr) {
		return versionList(TableTypeHolder.XML, TableTypeHolder.XMLSOURCE, "XML", nr);
	}

	/** The scripts of the purpose (script type). */
	@GJSACommand
	public List<NumberedString> getScriptList(final int type) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> s:store.export(org, TableTypeHolder.SCRIPT, null)) {
			if (StandInSettings.intOf(s.get("TYPE"), -1)==type) ret.add(new NumberedString((Integer)s.get("NRINORG"), String.valueOf(s.get("NAME"))));
		}
		return ret;
	}

	private Map<String,Object> defaultRow(final int type) {
		for (final Map<String,Object> d:store.export(org, TableTypeHolder.DEFAULTSCRIPT, Map.of("WITHDELETED", Boolean.TRUE))) {
			if (StandInSettings.intOf(d.get("TYPE"), -1)==type) return d;
		}
		return null;
	}

	/** The default script of the purpose; number -1 if there is none. */
	@GJSACommand
	public NumberedString getDefaultScript(final int type) {
		final Map<String,Object> d=defaultRow(type);
		final int script=d==null || Boolean.TRUE.equals(d.get("DELETED"))?-1:StandInSettings.intOf(d.get("SCRIPT"), -1);
		final Map<String,Object> s=script<0?null:store.find(org, TableTypeHolder.SCRIPT, script);
		return s==null?new NumberedString(-1, ""):new NumberedString(script, String.valueOf(s.get("NAME")));
	}

	/** Sets the default script of the purpose (-1: none); it must be a script of that purpose. */
	@GJSACommand
	public void setDefaultScript(final int type, final int script) {
		if (script>-1 && StandInSettings.intOf(row(TableTypeHolder.SCRIPT, script).get("TYPE"), -1)!=type) throw new CommandException("error.scriptofotherpurpose|"+script+"|"+JythonScriptTypes.instance.numericToSymbol(type));
		final Map<String,Object> d=defaultRow(type);
		final Map<String,Object> row=new HashMap<>();
		if (d!=null) row.put("NRINORG", d.get("NRINORG"));
		row.put("TYPE", type);
		row.put("SCRIPT", script);
		row.put("DELETED", script<0);
		store.importRow(org, TableTypeHolder.DEFAULTSCRIPT, row, myenv.adminLogin());
	}

	private List<Map<String,Object>> eventToScript() {
		return myenv.server.areaData("eventtoscript", ArrayList::new);
	}

	/** The scripts bound to events: EVENT and SCRIPTNRINORG. */
	@GJSACommand
	public List<Map<String,Object>> exportEventToScript() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized (eventToScript()) {
			for (final Map<String,Object> e:eventToScript()) {
				if (Objects.equals(e.get("ORG"), org)) ret.add(new HashMap<>(Map.of("EVENT", e.get("EVENT"), "SCRIPTNRINORG", e.get("SCRIPTNRINORG"))));
			}
		}
		return ret;
	}

	/** Binds scripts to events (SCRIPTNRINORG -1: the event runs no script). */
	@GJSACommand
	public void importEventToScript(final List<Map<String,Object>> assignments) {
		for (final Map<String,Object> a:assignments) {
			final int event=StandInSettings.intOf(a.get("EVENT"), -1), script=StandInSettings.intOf(a.get("SCRIPTNRINORG"), -1);
			if (ScriptTriggeringEvents.instance.numericToSymbol(event)==null) throw new CommandException("error.unknownscriptevent|"+event);
			if (script>-1) row(TableTypeHolder.SCRIPT, script);
		}
		synchronized (eventToScript()) {
			for (final Map<String,Object> a:assignments) {
				final Object event=StandInSettings.intOf(a.get("EVENT"), -1);
				eventToScript().removeIf(e -> Objects.equals(e.get("ORG"), org) && Objects.equals(e.get("EVENT"), event));
				if (StandInSettings.intOf(a.get("SCRIPTNRINORG"), -1)>-1) eventToScript().add(new HashMap<>(Map.of("ORG", org, "EVENT", event, "SCRIPTNRINORG", a.get("SCRIPTNRINORG"))));
			}
		}
	}

	private static boolean executable(final Map<String,Object> script) {
		final int type=StandInSettings.intOf(script.get("TYPE"), -1);
		return type==JythonScriptTypes.SERVERCALLABLE || type==JythonScriptTypes.SERVERCALLABLEANDBACKGROUND;
	}

	/** The scripts an admin may run: the server callable ones (_NR, NAME, DESCRIPTION). */
	@GJSACommand
	public List<Map<String,Object>> getExecutableScriptList() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> s:store.export(org, TableTypeHolder.SCRIPT, null)) {
			if (!executable(s)) continue;
			final Map<String,Object> m=new HashMap<>();
			m.put("_NR", s.get("NRINORG"));
			m.put("NAME", String.valueOf(s.get("NAME")));
			m.put("DESCRIPTION", s.get("DESCRIPTION")==null?"":String.valueOf(s.get("DESCRIPTION")));
			ret.add(m);
		}
		return ret;
	}

	/**
	 * Runs a server callable script: the run is recorded with the script's latest source version
	 * and the parameters given; RESULT tells the run recorded, PROTOCOL lists what it was given.
	 */
	@GJSACommand
	public Map<String,Object> executeScript(final int nr, final Map<String,Object> params) {
		final Map<String,Object> script=row(TableTypeHolder.SCRIPT, nr);
		if (!executable(script)) throw new CommandException("error.scriptnotexecutable|"+script.get("NAME"));
		final List<Map<String,Object>> versions=versions(TableTypeHolder.SCRIPTSOURCE, "SCRIPT", nr);
		if (versions.isEmpty()) throw new CommandException("error.scriptwithoutsource|"+script.get("NAME"));
		final Map<String,Object> used=new TreeMap<>();
		if (params!=null) params.forEach((k,v) -> { if (v!=null && !v.toString().isEmpty()) used.put(k, v); });
		final List<Map<String,Object>> runs=myenv.server.areaData("scriptruns", ArrayList::new);
		final int run;
		final Object version=versions.get(versions.size()-1).get("VERSION");
		synchronized (runs) {
			final Map<String,Object> r=new HashMap<>();
			r.put("ORG", org);
			r.put("SCRIPT", nr);
			r.put("VERSION", version);
			r.put("PARAMS", used);
			r.put("ADMIN", myenv.adminLogin());
			r.put("INSERTED", XDate.create());
			runs.add(r);
			run=runs.size();
		}
		final StringBuilder protocol=new StringBuilder();
		protocol.append("run ").append(run).append(": ").append(script.get("NAME")).append(", version ").append(version).append(", by ").append(myenv.adminLogin());
		used.forEach((k,v) -> protocol.append('\n').append(k).append(" = ").append(v));
		final Map<String,Object> ret=new HashMap<>();
		ret.put("RESULT", "Run "+run+" of "+script.get("NAME")+" (version "+version+") recorded with "+used.size()+" parameter(s).");
		ret.put("PROTOCOL", protocol.toString());
		return ret;
	}
}
