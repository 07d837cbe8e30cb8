// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the base-data requests of one organisation.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Base data of one organisation: the export/import pair of every table on the generic path
 * (through {@link StandInStore}), the data-change history, CSV import line by line, remark
 * import, the provider properties and the dialog configurations.
 */
public class DataExecutor extends CommandExecutor<StandInEnvironment> {

	private static final Pattern INTPATTERN=Pattern.compile("-?\\d{1,9}");
	private static final Pattern DECPATTERN=Pattern.compile("-?\\d+\\.\\d+");
	private static final Pattern DATEPATTERN=Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}([ T]\\d{1,2}:\\d{2}(:\\d{2})?)?|\\d{1,2}\\.\\d{1,2}\\.\\d{4}( \\d{1,2}:\\d{2}(:\\d{2})?)?");

	private final int org;
	private final StandInStore store;
	/** Table symbol and columns of the running CSV import, or null. */
	private Integer csvtable;
	private List<String> csvcolumns;
	private char csvseparator;

	public DataExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** The generic exports and imports; everything else goes to the annotated commands. */
	@Override
	public ServerReply query(final ServerRequest request) {
		final Integer exporttable=StandInStore.tableOfExport(request.command);
		if (exporttable!=null) {
			final Object modifiers=request.getParam(0);
			final List<Map<String,Object>> rows=store.export(org, exporttable, modifiers instanceof Map<?,?> m?m:null);
			// the server's number of a row, which the clients keep as _INR (the stand-in's is NRINORG)
			rows.forEach(r -> r.put("_NR", r.get("NRINORG")));
			return sts().initBurstableReply(new ListBurstMaker<>(rows));
		}
		final Integer importtable=StandInStore.tableOfImport(request.command);
		if (importtable!=null) {
			// The rows are the last parameter; ExplicitBilling puts a modifier before them.
			final Object rows=request.getParam(request.getParamCount()-1);
			if (!(rows instanceof List<?> l)) throw new CommandException("error.norows");
			return new ServerReply(20, store.importRows(org, importtable, l, myenv.adminLogin()));
		}
		return super.query(request);
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> exportDataChangeHistory(final Map<?,?> modifiers) {
		final Object loadinfo=modifiers==null?null:modifiers.get("LOADINFO");
		if (!(loadinfo instanceof Map<?,?> li)) throw new CommandException("error.noloadinfo");
		return new ListBurstMaker<>(store.exportHistory(org, li));
	}

	/** Starts a CSV import into the table named by its symbol; the header names the columns. */
	@GJSACommand
	public void startCSVImport(final String table, final String header) {
		final int tablenr=TableTypeHolder.instance.symbolToNumeric(table==null?"":table.toUpperCase());
		if (tablenr<0) throw new CommandException("error.tabletypeunknown|"+table);
		if (header==null || header.isBlank()) throw new CommandException("error.csvnoheader");
		csvseparator=header.indexOf(';')>=0?';':',';
		csvcolumns=new ArrayList<>();
		for (final String col:splitCSV(header, csvseparator)) csvcolumns.add(col.trim().toUpperCase());
		csvtable=tablenr;
	}

	/** Imports one CSV line; the result is INSERTED, UPDATED or empty for an unchanged row. */
	@GJSACommand
	public String importCSVLine(final String line) {
		if (csvtable==null) throw new CommandException("error.nocsvimport");
		final List<String> fields=splitCSV(line==null?"":line, csvseparator);
		if (fields.size()!=csvcolumns.size()) throw new CommandException("error.csvcolumncount|"+csvcolumns.size()+"|"+fields.size());
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<fields.size();i++) {
			final Object v=csvValue(fields.get(i));
			if (v!=null) row.put(csvcolumns.get(i), v);
		}
		return store.importRow(org, csvtable, row, myenv.adminLogin());
	}

	/** Splits a CSV line; fields may be quoted with doubled quotes inside. */
	static List<String> splitCSV(final String line, final char sep) {
		final List<String> ret=new ArrayList<>();
		final StringBuilder sb=new StringBuilder();
		boolean quoted=false;
		for (int i=0;i<line.length();i++) {
			final char c=line.charAt(i);
			if (quoted) {
				if (c=='"' && i+1<line.length() && line.charAt(i+1)=='"') { sb.append('"'); i++; }
				else if (c=='"') quoted=false;
				else sb.append(c);
			} else if (c=='"') {
				quoted=true;
			} else if (c==sep) {
				ret.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		if (quoted) throw new CommandException("error.csvunclosedquote");
		ret.add(sb.toString());
		return ret;
	}

	private static Object csvValue(final String raw) {
		final String s=raw.trim();
		if (s.isEmpty()) return null;
		if (INTPATTERN.matcher(s).matches()) return Integer.valueOf(s);
		if (DECPATTERN.matcher(s).matches()) return Double.valueOf(s);
		if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) return Boolean.valueOf(s);
		if (DATEPATTERN.matcher(s).matches()) return XDate.create(s);
		return raw;
	}

	/**
	 * Stores a remark for an object (REFTABLE BOOKEE, PLACE or REALBOOKEE, REF its NRINORG or
	 * NAME); the reply carries the remark's NRINORG.
	 */
	@GJSACommand
	public Integer importRemark(final Map<?,?> remark) {
		final Object reftable=remark.get("REFTABLE");
		final int reftablenr=reftable==null?-1:TableTypeHolder.instance.symbolToNumeric(reftable.toString().toUpperCase());
		if (reftablenr!=TableTypeHolder.BOOKEE && reftablenr!=TableTypeHolder.PLACE && reftablenr!=TableTypeHolder.REALBOOKEE) throw new CommandException("error.remarkreftable|"+reftable);
		if (store.find(org, reftablenr, remark.get("REF"))==null) throw new CommandException("error.remarkrefunknown|"+reftable+"|"+remark.get("REF"));
		if (remark.get("CONTENT")==null) throw new CommandException("error.remarknocontent");
		final Map<String,Object> row=new HashMap<>();
		for (final String key:new String[] {"REFTABLE","REF","CONTENTTYPE","INFOTYPE","SUBJECT","NAME","NRINORG","STARTED","ENDED","CONTENT","SEVERITY","NOTFORWEB"}) {
			if (remark.get(key)!=null) row.put(key, remark.get(key));
		}
		store.importRow(org, TableTypeHolder.REMARK, row, myenv.adminLogin());
		final List<Map<String,Object>> remarks=store.export(org, TableTypeHolder.REMARK, null);
		return (Integer)(row.containsKey("NRINORG")?row.get("NRINORG"):remarks.get(remarks.size()-1).get("NRINORG"));
	}

	/** A one-time login token for the web client's pages, recorded for the admin and organisation. */
	@GJSACommand
	public String prepareLoginToken() {
		return myenv.server.newLoginToken(myenv.adminLogin(), org);
	}

	/** The provider's properties from the settings file. */
	@GJSACommand
	public Properties getProviderProperties() {
		return myenv.server.getProviderProperties(org);
	}

	/**
	 * The dialog configuration with the given NRINORG (table DIALOGCONFIG): its row plus DIACONF,
	 * its elements (table CONFIGELEMENT) in the order of their tabs (table CONFIGTAB, NRINDIALOG)
	 * and of NRINTAB, each with TABNAME and TABLABEL of its tab.
	 */
	@GJSACommand
	public Map<String,Object> getDialogConfiguration(final int confignr) {
		final Map<String,Object> conf=store.find(org, TableTypeHolder.DIALOGCONFIG, confignr);
		if (conf==null) throw new CommandException("error.unknowndialogconfig|"+confignr);
		final List<Map<String,Object>> tabs=new ArrayList<>();
		for (final Map<String,Object> tab:store.export(org, TableTypeHolder.CONFIGTAB, null)) {
			if (StandInStore.matches(conf, tab.get("DIALOGCONFIG"))) tabs.add(tab);
		}
		final List<Map<String,Object>> elements=new ArrayList<>();
		for (final Map<String,Object> el:store.export(org, TableTypeHolder.CONFIGELEMENT, null)) {
			if (!StandInStore.matches(conf, el.get("DIALOGCONFIG"))) continue;
			tabs.stream().filter(t -> StandInStore.matches(t, el.get("CONFIGTAB"))).findFirst().ifPresent(t -> {
				el.put("TABNAME", t.get("NAME"));
				if (t.get("LABEL")!=null) el.put("TABLABEL", t.get("LABEL"));
				el.put("_TABORDER", t.get("NRINDIALOG"));
			});
			elements.add(el);
		}
		elements.sort(Comparator.comparingInt((Map<String,Object> m) -> StandInSettings.intOf(m.get("_TABORDER"), 0))
				.thenComparingInt(m -> StandInSettings.intOf(m.get("NRINTAB"), 0)));
		elements.forEach(m -> m.remove("_TABORDER"));
		conf.put("DIACONF", elements);
		return conf;
	}
}
