// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the base-data requests of one organisation.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.AttributeType;
import de.wellenex.ebus.util.CSVInputReader;
import de.wellenex.ebus.util.CSVOutputWriter;
import de.wellenex.ebus.util.RemarkContentType;
import de.wellenex.ebus.util.RemarkInfoType;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Base data of one organisation: the export/import pair of every table on the generic path
 * (through {@link StandInStore}), the data-change history, the CSV table lists and CSV import
 * line by line, static remarks, holidays, bookee type alternatives, the organisation's
 * attributes and cross-usage partners, the provider properties and the dialog configurations.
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
			// The rows are the last parameter; ExplicitBilling puts a modifier before them, the
			// script list sends a single row.
			final Object last=request.getParam(request.getParamCount()-1);
			final Object rows=last instanceof Map<?,?> m?List.of(m):last;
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

	/**
	 * Imports one CSV line; the result is INSERTED, UPDATED or empty for an unchanged row. A field of a
	 * STRING, INT, FLOAT, DATE or BOOL column of the table's CSV layout is given as its text, which the store types
	 * by the layout (a booking's START and END as DATE); the others (references) and those of a table without
	 * a layout are read by their look, a date-looking text that is no date refused as error.notadate.
	 */
	@GJSACommand
	public String importCSVLine(final String line) {
		if (csvtable==null) throw new CommandException("error.nocsvimport");
		final List<String> fields=splitCSV(line==null?"":line, csvseparator);
		if (fields.size()!=csvcolumns.size()) throw new CommandException("error.csvcolumncount|"+csvcolumns.size()+"|"+fields.size());
		final Map<String,Object> row=new HashMap<>();
		final Map<String,Object> types=store.types(org, csvtable);
		for (int i=0;i<fields.size();i++) {
			final Object type=types.get(csvcolumns.get(i));
			final Object v=type!=null && List.of(CSVHandler.STRING, CSVHandler.INT, CSVHandler.FLOAT, CSVHandler.DATE, CSVHandler.BOOL).contains(type)?(fields.get(i).isBlank()?null:fields.get(i)):csvValue(csvcolumns.get(i), fields.get(i));
			if (v!=null) row.put(csvcolumns.get(i), v);
		}
		// a line of the members' CSV export changes nothing of its member, as in the client's import
		if (csvtable==TableTypeHolder.MEMBER) new MemberExecutor(myenv).dropShown(row);
		return store.importRow(org, csvtable, row, myenv.adminLogin());
	}

	/**
	 * The end of the client's CSV import of bookee places, of real bookees to bookees and of subscriptions
	 * (sent after all blocks): the stand-in stored each row as it came, so nothing is left to do.
	 */
	@GJSACommand
	public void finishImportBookeeToPlace() {
	}

	@GJSACommand
	public void finishImportRealBookeeToBookee() {
	}

	@GJSACommand
	public void finishImportSubscription() {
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

	private static Object csvValue(final String column, final String raw) {
		final String s=raw.trim();
		if (s.isEmpty()) return null;
		if (INTPATTERN.matcher(s).matches()) return Integer.valueOf(s);
		if (DECPATTERN.matcher(s).matches()) return Double.valueOf(s);
		if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) return Boolean.valueOf(s);
		if (DATEPATTERN.matcher(s).matches()) return StandInStore.date(column, s);
		return raw;
	}

	/**
	 * Stores a static remark of an object (REFTABLE its table symbol or name, REF the object's
	 * row as the screens send it, or its NRINORG or NAME; the organisation's own remarks have
	 * REFTABLE ORGANISATION and no REF). Kept with REFTABLE the table's name and REF the NRINORG. A remark with a known NRINORG is changed. The reply is the
	 * import result map (HANDLED, INSERTED, UPDATED, ERRORS, NRINORG).
	 */
	@GJSACommand
	public Map<String,Object> importRemark(final Map<?,?> remark) {
		final int reftable=tableOf(remark.get("REFTABLE"));
		if (reftable!=TableTypeHolder.BOOKEE && reftable!=TableTypeHolder.PLACE && reftable!=TableTypeHolder.REALBOOKEE
				&& reftable!=TableTypeHolder.BOOKEEPRODUCT && reftable!=TableTypeHolder.POLYGON && reftable!=TableTypeHolder.ORGANISATION) {
			throw new CommandException("error.remarkreftable|"+remark.get("REFTABLE"));
		}
		final Map<String,Object> row=new HashMap<>();
		if (reftable!=TableTypeHolder.ORGANISATION) {
			final Map<String,Object> ref=store.find(org, reftable, keyOf(remark.get("REF")));
			if (ref==null) throw new CommandException("error.remarkrefunknown|"+remark.get("REFTABLE")+"|"+keyOf(remark.get("REF")));
			row.put("REF", ref.get("NRINORG"));
		}
		row.put("REFTABLE", TableTypeHolder.instance.numericToSymbol(reftable));
		final Object contenttype=remark.get("CONTENTTYPE");
		if (contenttype!=null) row.put("CONTENTTYPE", contenttype instanceof Number?contenttype:RemarkContentType.instance.symbolToNumeric(contenttype.toString().toUpperCase()));
		final Object infotype=remark.get("INFOTYPE");
		row.put("INFOTYPE", infotype instanceof Number?infotype:0);
		final boolean exists=remark.get("NRINORG")!=null && store.find(org, TableTypeHolder.REMARK, remark.get("NRINORG"))!=null;
		if (!exists && remark.get("CONTENT")==null) throw new CommandException("error.remarknocontent");
		for (final String key:new String[] {"SUBJECT","NAME","NRINORG","STARTED","ENDED","CONTENT","SEVERITY","NOTFORWEB"}) {
			if (remark.get(key)!=null) row.put(key, remark.get(key));
		}
		final String result=store.importRow(org, TableTypeHolder.REMARK, row, myenv.adminLogin());
		final List<Map<String,Object>> remarks=store.export(org, TableTypeHolder.REMARK, null);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("HANDLED", 1);
		ret.put("INSERTED", "INSERTED".equals(result)?1:0);
		ret.put("UPDATED", "UPDATED".equals(result)?1:0);
		ret.put("ERRORS", 0);
		ret.put("NRINORG", row.containsKey("NRINORG")?row.get("NRINORG"):remarks.get(remarks.size()-1).get("NRINORG"));
		return ret;
	}

	/**
	 * The remarks of the organisation's store matching a static remark search (49760, answered in
	 * {@link BookingActionExecutor}); with ALARMLEVEL only the urgent ones, whose alert phase (INFOTYPE
	 * WARNING 2 or ALERT 4) is at least that.
	 */
	static List<Map<String,Object>> findRemarks(final StandInStore store, final int org, final Map<?,?> search) {
		final XDate now=XDate.create();
		final XDate from=search.get("STARTED") instanceof XDate x?x:null, to=search.get("ENDED") instanceof XDate x?x:null;
		final boolean validnow=Boolean.TRUE.equals(search.get("VALIDNOWONLY"));
		final int alarmlevel=StandInSettings.intOf(search.get("ALARMLEVEL"), 0);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map.Entry<?,?> e:search.entrySet()) {
			final int table=TableTypeHolder.instance.symbolToNumeric(String.valueOf(e.getKey()));
			if (table<0 || !(e.getValue() instanceof List<?> objects)) continue;
			for (final Object o:objects) {
				final Object value=o instanceof Map<?,?> m?m.get("VALUE"):o;
				final Object ref;
				if (table==TableTypeHolder.ORGANISATION) {
					ref=null;
				} else {
					final Map<String,Object> row=store.find(org, table, keyOf(value));
					if (row==null) continue;
					ref=row.get("NRINORG");
				}
				for (final Map<String,Object> remark:store.export(org, TableTypeHolder.REMARK, null)) {
					if (tableOf(remark.get("REFTABLE"))!=table || !java.util.Objects.equals(remark.get("REF"), ref)) continue;
					final XDate started=remark.get("STARTED") instanceof XDate x?x:null, ended=remark.get("ENDED") instanceof XDate x?x:null;
					if (validnow && ((started!=null && started.laterThan(now)) || (ended!=null && now.laterThan(ended)))) continue;
					if ((to!=null && started!=null && started.laterThan(to)) || (from!=null && ended!=null && from.laterThan(ended))) continue;
					final int infotype=StandInSettings.intOf(remark.get("INFOTYPE"), 0);
					if ((infotype & (RemarkInfoType.WARNING|RemarkInfoType.ALERT))<alarmlevel) continue;
					if (((infotype & RemarkInfoType.BOOKINGMESSAGE)!=0 && !Boolean.TRUE.equals(search.get("WITHBOOKINGMESSAGE")))
							|| ((infotype & RemarkInfoType.MARKETING)!=0 && !Boolean.TRUE.equals(search.get("WITHMARKETING")))
							|| ((infotype & RemarkInfoType.DAMAGESCHEMA)!=0 && !Boolean.TRUE.equals(search.get("WITHDAMAGESCHEMA")))
							|| ((infotype & RemarkInfoType.LOGO)!=0 && !Boolean.TRUE.equals(search.get("WITHLOGO")))) continue;
					remark.put("REFTABLE", table);
					ret.add(remark);
				}
			}
		}
		return ret;
	}

	/** The content of a static remark, by its CONTENTIDX. */
	@GJSACommand
	public Object getRemarkContent(final int contentidx) {
		final Map<String,Object> remark=store.find(org, TableTypeHolder.REMARK, contentidx);
		if (remark==null) throw new CommandException("error.unknownremark|"+contentidx);
		return remark.get("CONTENT");
	}

	/** A table given by its symbol number or name. */
	private static int tableOf(final Object table) {
		if (table instanceof Number n) return n.intValue();
		return table==null?-1:TableTypeHolder.instance.symbolToNumeric(table.toString().toUpperCase());
	}

	/** The key (NRINORG or NAME) of an object given by its row or directly. */
	private static Object keyOf(final Object object) {
		if (object instanceof Map<?,?> row) return row.get("NRINORG")!=null?row.get("NRINORG"):row.get("NAME");
		return object;
	}

	/**
	 * The organisation's booking attributes: the provider's "attributes" from the settings, or
	 * else every attribute type.
	 */
	@GJSACommand
	public Map<String,Object> getOrgAttributes(final int orgnr) {
		final Object configured=myenv.server.settings().getProvider(orgnr).map(p -> p.get("attributes")).orElse(null);
		final int[] attributes=configured instanceof List<?> l
				?l.stream().mapToInt(o -> StandInSettings.intOf(o, -1)).toArray()
				:Arrays.stream(AttributeType.values()).filter(a -> a!=AttributeType._UNKNOWN).mapToInt(AttributeType::id).toArray();
		final Map<String,Object> ret=new HashMap<>();
		ret.put("ATTRIBUTES", attributes);
		return ret;
	}

	/** The bookee types of the organisation (not deleted) as number and name. */
	@GJSACommand
	public List<NumberedString> getBookeeTypes() {
		return store.names(org, TableTypeHolder.BOOKEETYPE);
	}

	/** The alternatives of a bookee type (their NRINORGs), kept in the stand-in's table BTALT. */
	@GJSACommand
	public List<Integer> getBookeeTypeAlternatives(final int bookeetype) {
		final List<Integer> ret=new ArrayList<>();
		for (final Map<String,Object> alt:store.export(org, StandInStore.BTALT, null)) {
			if (StandInSettings.intOf(alt.get("BOOKEETYPE"), -1)==bookeetype) ret.add((Integer)alt.get("ALTERNATIVE"));
		}
		return ret;
	}

	/** Sets the alternatives of a bookee type: the ones not given are deleted, new ones added. */
	@GJSACommand
	public void setBookeeTypeAlternatives(final int bookeetype, final QuickIntArray alternatives) {
		if (store.find(org, TableTypeHolder.BOOKEETYPE, bookeetype)==null) throw new CommandException("error.unknownbookeetype|"+bookeetype);
		final List<Integer> wanted=new ArrayList<>();
		for (int i=0;i<(alternatives==null?0:alternatives.length());i++) wanted.add(alternatives.get(i));
		for (final Map<String,Object> alt:store.export(org, StandInStore.BTALT, Map.of("WITHDELETED", true))) {
			if (StandInSettings.intOf(alt.get("BOOKEETYPE"), -1)!=bookeetype) continue;
			final boolean keep=wanted.remove(alt.get("ALTERNATIVE"));
			if (keep==Boolean.TRUE.equals(alt.get("DELETED"))) store.importRow(org, StandInStore.BTALT, Map.of("NRINORG", alt.get("NRINORG"), "DELETED", !keep), myenv.adminLogin());
		}
		for (final Integer alt:wanted) {
			if (store.find(org, TableTypeHolder.BOOKEETYPE, alt)==null) throw new CommandException("error.unknownbookeetype|"+alt);
			store.importRow(org, StandInStore.BTALT, Map.of("BOOKEETYPE", bookeetype, "ALTERNATIVE", alt), myenv.adminLogin());
		}
	}

	/**
	 * The holidays of a holiday list (HOLIDAYLISTNRINORGORNAME), sorted by day, as NAME (the
	 * list's name) and DAY; kept in table HOLIDAY with HOLIDAYLIST the list's NRINORG.
	 */
	@GJSACommand
	public List<Map<String,Object>> exportHoliday(final Map<?,?> search) {
		final Map<String,Object> list=store.find(org, TableTypeHolder.HOLIDAYLIST, search.get("HOLIDAYLISTNRINORGORNAME"));
		if (list==null) throw new CommandException("error.unknownholidaylist|"+search.get("HOLIDAYLISTNRINORGORNAME"));
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> h:store.export(org, TableTypeHolder.HOLIDAY, null)) {
			if (!list.get("NRINORG").equals(h.get("HOLIDAYLIST"))) continue;
			final Map<String,Object> day=new HashMap<>();
			day.put("NAME", list.get("NAME"));
			day.put("DAY", h.get("DAY"));
			ret.add(day);
		}
		ret.sort(Comparator.comparing(m -> m.get("DAY").toString()));
		return ret;
	}

	/**
	 * Sets the days of holiday lists: each row names the list (NAME), the DAY and whether it is a
	 * holiday (ISHOLIDAY); a day that is no longer a holiday is deleted.
	 */
	@GJSACommand
	public Map<String,Object> importHoliday(final List<Map<?,?>> days) {
		int inserted=0, updated=0;
		for (final Map<?,?> d:days) {
			final Map<String,Object> list=store.find(org, TableTypeHolder.HOLIDAYLIST, d.get("NAME"));
			if (list==null) throw new CommandException("error.unknownholidaylist|"+d.get("NAME"));
			if (!(d.get("DAY") instanceof XDate day)) throw new CommandException("error.holidaynoday");
			final boolean holiday=Boolean.TRUE.equals(d.get("ISHOLIDAY"));
			Map<String,Object> existing=null;
			for (final Map<String,Object> h:store.export(org, TableTypeHolder.HOLIDAY, Map.of("WITHDELETED", true))) {
				if (list.get("NRINORG").equals(h.get("HOLIDAYLIST")) && h.get("DAY") instanceof XDate hd && hd.daysFrom1600()==day.daysFrom1600()) existing=h;
			}
			if (existing==null) {
				if (!holiday) continue;
				store.importRow(org, TableTypeHolder.HOLIDAY, Map.of("HOLIDAYLIST", list.get("NRINORG"), "DAY", day), myenv.adminLogin());
				inserted++;
			} else if (holiday==Boolean.TRUE.equals(existing.get("DELETED"))) {
				store.importRow(org, TableTypeHolder.HOLIDAY, Map.of("NRINORG", existing.get("NRINORG"), "DELETED", !holiday), myenv.adminLogin());
				updated++;
			}
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("HANDLED", days.size());
		ret.put("INSERTED", inserted);
		ret.put("UPDATED", updated);
		ret.put("ERRORS", 0);
		return ret;
	}

	/** The tables the CSV import reads ({@link CSVInputReader}) whose import this server answers. */
	@GJSACommand
	public List<Integer> getImportableTables() {
		final List<Integer> ret=new ArrayList<>();
		for (final int[] t:StandInStore.TABLES) {
			final Integer table=StandInStore.tableOfImport(CSVInputReader.getServerCmd(t[0]));
			if (table!=null && table==t[0]) ret.add(t[0]);
		}
		return ret;
	}

	/** The tables the CSV export writes ({@link CSVOutputWriter}) whose export this server answers. */
	@GJSACommand
	public List<Integer> getExportableTables() {
		final List<Integer> ret=new ArrayList<>();
		for (final int[] t:StandInStore.TABLES) {
			final Integer table=StandInStore.tableOfExport(CSVOutputWriter.getServerCmd(t[0]));
			if (table!=null && table==t[0]) ret.add(t[0]);
		}
		return ret;
	}

	/** The other providers as cross-usage partners: their outer number and name. */
	@GJSACommand
	public List<NumberedString> getCrossUsageOrgsForOrg(final Object from, final Object to, final Boolean all) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int nr=StandInSettings.intOf(p.get("nr"), -1);
			if (nr!=org) ret.add(new NumberedString(StandInSettings.intOf(p.get("outerNr"), nr), String.valueOf(p.get("name"))));
		}
		return ret;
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
	 * and of NRINTAB, each with TABNAME and TABLABEL of its tab; an element showing an additional
	 * property of the dialog's table carries the property's type (ATYPE) as ADTYPE.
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
			for (final Map<String,Object> ap:store.export(org, TableTypeHolder.ADDPROPTYPE, null)) {
				if (Objects.equals(ap.get("NAME"), el.get("NAME")) && Objects.equals(ap.get("ATABLE"), conf.get("BASEDATAELEMENT"))) el.put("ADTYPE", ap.get("ATYPE"));
			}
			elements.add(el);
		}
		elements.sort(Comparator.comparingInt((Map<String,Object> m) -> StandInSettings.intOf(m.get("_TABORDER"), 0))
				.thenComparingInt(m -> StandInSettings.intOf(m.get("NRINTAB"), 0)));
		elements.forEach(m -> m.remove("_TABORDER"));
		conf.put("DIACONF", elements);
		return conf;
	}
}
