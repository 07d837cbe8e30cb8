// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is its
// generic in-memory store of the base-data tables.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVReader;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BookeeCategory;
import de.wellenex.ebus.util.CSVInputReader;
import de.wellenex.ebus.util.TableTypeHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

/**
 * One generic store for every base-data table, per organisation. Rows are maps of column name to
 * value, identified by NRINORG. Importing a row without a known NRINORG inserts it with a new
 * NRINORG, importing a known one updates its columns; deleting means storing DELETED=true.
 * Every change is kept in the data-change history.
 */
public class StandInStore {

	/** Table symbol, export request, import request of every table on the generic path. */
	static final int[][] TABLES={
		{3400,92560,92550}, {3410,92580,92570}, {1191,50000,50010}, {1062,42090,42100}, {1650,74510,74500},
		{1660,74530,74520}, {1670,74550,74540}, {3030,92260,92270}, {6300,52000,52010}, {1030,46090,46100},
		{1000,47040,47050}, {1350,46260,46270}, {5010,77040,77000}, {1020,44060,44070}, {1072,46121,46122},
		{1130,45070,45080}, {1590,46430,46440}, {1070,46110,46120}, {5015,77110,77100}, {1010,43070,43080},
		{1600,95010,95000}, {2710,92030,92020}, {2740,92090,92080}, {2750,92110,92100}, {2720,92050,92040},
		{2760,92130,92120}, {2770,92150,92140}, {2700,92010,92000}, {2730,92070,92060}, {1192,51000,51010},
		{1194,51040,51050}, {1193,51020,51030}, {1040,40090,40100}, {3500,92710,92700}, {3510,92730,92720},
		{1320,46240,46250}, {1310,46220,46230}, {2500,91010,91000}, {2510,91030,91020}, {2520,91050,91040},
		{6110,51640,51650}, {6000,51500,51510}, {1380,77310,77300}, {1300,46200,46210}, {1050,41050,41060},
		{3050,92610,92600}, {6010,72260,72250}, {3200,92510,92500}, {3210,92530,92520}, {1410,46300,46310},
		{1420,46330,46340}, {6090,72290,72291}, {6020,51540,51550}, {6050,51580,51590}, {2900,94205,94200},
		{2910,94215,94210}, {1640,74100,74110}, {1580,74070,74060}, {1540,74010,74000}, {1550,74030,74020},
		{1560,74050,74040}, {1135,49850,49840}, {6310,52020,52030}, {6340,120010,120040}, {2400,49270,49260},
		{2410,49290,49280}, {1090,49140,49130}, {5000,77050,77010}, {6320,120020,120050}, {6040,51560,51570},
		{8000,49310,49300}, {1100,49160,49150}, {5005,77090,77080}, {3300,132210,132200}, {3310,132230,132220},
		{3100,92410,92400}, {3110,92430,92420}, {1060,42070,42080}, {1680,42210,42200}, {5020,77060,77020},
		{5030,77070,77030}, {8100,120210,120200}, {1150,46140,46150}, {1360,46280,46290}, {1170,45090,45100},
		{1160,46160,46170}, {1610,46450,46460}, {1460,57000,57010}, {6370,120000,120030}, {1066,42310,42300},
		{1110,49810,49800}, {1200,82010,82000}, {1220,82090,82080}, {6060,51600,51610}, {6070,51620,51630},
		{7020,166250,166200}, {7000,166050,166000}, {7030,166150,166100}, {1520,59000,59010}, {3000,92210,92200},
		{3040,92290,92280}, {3060,92310,92300}, {3010,92230,92220}, {3020,92250,92240}
	};

	/**
	 * The alternatives of bookee types (BOOKEETYPE, ALTERNATIVE: NRINORGs of bookee types). The
	 * table has no table symbol; it is kept under the number of its export request (EXPORTBTALT).
	 */
	public static final int BTALT=43090;

	private static final Map<Integer,Integer> EXPORTS=new HashMap<>();
	private static final Map<Integer,Integer> IMPORTS=new HashMap<>();
	static {
		for (final int[] t:TABLES) {
			EXPORTS.put(t[1], t[0]);
			IMPORTS.put(t[2], t[0]);
		}
	}

	/**
	 * Key columns of the tables whose rows NRINORG alone does not identify: a member and its
	 * sub-members share NRINORG (SUBNRINORG -1 or missing: singular member).
	 */
	static final Map<Integer,List<String>> KEYCOLUMNS=Map.of(TableTypeHolder.MEMBER, List.of("NRINORG", "SUBNRINORG"));

	/** The key of a row: the values of the key columns of its table (NRINORG by default). */
	static List<Object> keyOf(final int table, final Map<?,?> row) {
		final List<Object> ret=new ArrayList<>();
		for (final String col:KEYCOLUMNS.getOrDefault(table, List.of("NRINORG"))) {
			final Object v=row.get(col);
			ret.add(v instanceof Number n?Integer.valueOf(n.intValue()):v==null && "SUBNRINORG".equals(col)?Integer.valueOf(-1):v);
		}
		return ret;
	}

	/** @return the table symbol exported by the request, or null */
	public static Integer tableOfExport(final int command) {
		return EXPORTS.get(command);
	}

	/** @return the table symbol imported by the request, or null */
	public static Integer tableOfImport(final int command) {
		return IMPORTS.get(command);
	}

	/** The price engine of an organisation (its provider's priceEngine), by which the price rules are laid out. */
	private final IntUnaryOperator engines;
	private final Map<Integer,Map<Integer,List<Map<String,Object>>>> tables=new HashMap<>();
	private final List<Map<String,Object>> history=new ArrayList<>();
	private final Map<String,Map<String,Object>> orgrecords=new HashMap<>();
	/** The stand-in's records of what the real server keeps outside the base-data tables, by kind. */
	private final Map<String,List<Map<String,Object>>> records=new HashMap<>();

	public StandInStore(final IntUnaryOperator engines) {
		this.engines=engines;
	}

	private List<Map<String,Object>> table(final int org, final int table) {
		return tables.computeIfAbsent(org, o -> new HashMap<>()).computeIfAbsent(table, t -> new ArrayList<>());
	}

	/**
	 * Rows of a table. DELETED rows only with WITHDELETED; with CURRENTONLY only the rows whose
	 * STARTED/ENDED range holds the current time.
	 */
	public synchronized List<Map<String,Object>> export(final int org, final int table, final Map<?,?> modifiers) {
		final boolean withdeleted=modifiers!=null && Boolean.TRUE.equals(modifiers.get("WITHDELETED"));
		final boolean currentonly=modifiers!=null && Boolean.TRUE.equals(modifiers.get("CURRENTONLY"));
		final XDate now=XDate.create();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> row:table(org, table)) {
			if (!withdeleted && Boolean.TRUE.equals(row.get("DELETED"))) continue;
			if (currentonly) {
				if (row.get("STARTED") instanceof XDate s && s.laterThan(now)) continue;
				if (row.get("ENDED") instanceof XDate e && now.laterThan(e)) continue;
			}
			final Map<String,Object> copy=new HashMap<>(row);
			// the server's own number of a row, which screens read as _NR (the stand-in's is NRINORG)
			copy.put("_NR", row.get("NRINORG"));
			for (final String col:rawInrColumns(table)) {
				if (copy.containsKey(col)) copy.put(col+"_INR", copy.get(col));
			}
			ALIASES.getOrDefault(table, Map.of()).forEach((imp, exp) -> {
				if (copy.containsKey(imp)) copy.put(exp, copy.get(imp));
			});
			addReferenceNames(org, table, copy);
			// a link of a CIS device carries the device's address (its phone number)
			final List<String> link=DEVICEADDRESSES.get(table);
			final Map<String,Object> device=link==null?null:find(org, TableTypeHolder.instance.symbolToNumeric(link.get(0)), row.get(link.get(0)));
			if (device!=null && device.get("ADDRESS")!=null) copy.put(link.get(1), device.get("ADDRESS"));
			// the phone bill evaluation reads a key manager's link with the key manager as KEYMANAGER and KEYMANAGERNAME
			if (device!=null && table==TableTypeHolder.CISKEYMANAGERTOPLACE) {
				copy.put("KEYMANAGER", device.get("NRINORG"));
				if (device.get("NAME")!=null) copy.put("KEYMANAGERNAME", device.get("NAME"));
			}
			// a row not deleted says so (the screens unbox DELETED)
			if (layout(table).containsKey("DELETED")) copy.putIfAbsent("DELETED", Boolean.FALSE);
			ret.add(copy);
		}
		return ret;
	}

	/** Per link table of a CIS device: the reference to the device and the column of its address. */
	private static final Map<Integer,List<String>> DEVICEADDRESSES=Map.of(
			TableTypeHolder.CISBCSATOBOOKEE, List.of("CISBCSA", "BCSAADDRESS"),
			TableTypeHolder.CISBCSATOREALBOOKEE, List.of("CISBCSA", "BCSAADDRESS"),
			TableTypeHolder.CISKEYMANAGERTOPLACE, List.of("CISKEYMANAGER", "KEYMANAGERADDRESS"));

	/** The rows of a table (not deleted) as their number (NRINORG) and NAME. */
	public List<NumberedString> names(final int org, final int table) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> r:export(org, table, null)) ret.add(new NumberedString((Integer)r.get("NRINORG"), String.valueOf(r.get("NAME"))));
		return ret;
	}

	/** The rows of a table (not deleted) as maps of their number (_NR) and NAME. */
	public List<Map<String,Object>> nrNames(final int org, final int table) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> r:export(org, table, null)) ret.add(new HashMap<>(Map.of("_NR", r.get("NRINORG"), "NAME", String.valueOf(r.get("NAME")))));
		return ret;
	}

	/**
	 * Adds XNAME, the referenced row's NAME, for every reference column X of the table (as the
	 * exports carry it), and XNRINORG, its NRINORG, where the table's CSV layout has that column;
	 * a reference the row does not hold itself is taken from a row it refers to (a place's city
	 * through its district).
	 */
	private void addReferenceNames(final int org, final int table, final Map<String,Object> row) {
		final Map<String,Integer> refs=references(table);
		for (final Map.Entry<String,Integer> ref:refs.entrySet()) {
			Object key=row.get(ref.getKey());
			for (final Map.Entry<String,Integer> via:refs.entrySet()) {
				if (key!=null) break;
				final Map<String,Object> other=row.get(via.getKey())==null?null:find(org, via.getValue(), row.get(via.getKey()));
				if (other!=null) key=other.get(ref.getKey());
			}
			final Map<String,Object> referenced=key==null?null:find(org, ref.getValue(), key);
			if (referenced==null) continue;
			if (referenced.get("NAME")!=null) row.putIfAbsent(ref.getKey()+"NAME", referenced.get("NAME"));
			if (layout(table).containsKey(ref.getKey()+"NRINORG")) row.put(ref.getKey()+"NRINORG", referenced.get("NRINORG"));
		}
	}

	/** The row with the given NRINORG or NAME, or null. */
	public synchronized Map<String,Object> find(final int org, final int table, final Object key) {
		for (final Map<String,Object> row:table(org, table)) {
			if (matches(row, key)) return new HashMap<>(row);
		}
		return null;
	}

	/** Whether the row is the one referenced by key (its NRINORG or its NAME). */
	public static boolean matches(final Map<String,Object> row, final Object key) {
		if (key==null) return false;
		if (key instanceof Number n) return Objects.equals(row.get("NRINORG"), n.intValue());
		return key.toString().equals(row.get("NAME"));
	}

	/**
	 * Imports rows as the GUI's data models send them and answers the result map they read:
	 * HANDLED, INSERTED, UPDATED, ERRORS, RESULTS (one per row, an exception for a failed row),
	 * PASSWORDHANDLING and NRINORGS (the new NRINORG of an inserted row, otherwise -1).
	 */
	public synchronized Map<String,Object> importRows(final int org, final int table, final List<?> rows, final String person) {
		return importRows(org, table, rows, person, row -> row);
	}

	/**
	 * Imports rows as {@link #importRows(int, int, List, String)} does, each row first given to
	 * check, which refuses it by throwing or gives the row to store.
	 */
	public synchronized Map<String,Object> importRows(final int org, final int table, final List<?> rows, final String person,
			final Function<Map<?,?>,Map<?,?>> check) {
		int inserted=0, updated=0, errors=0;
		final List<Object> results=new ArrayList<>();
		final List<Integer> nrinorgs=new ArrayList<>();
		for (final Object o:rows) {
			try {
				if (!(o instanceof Map<?,?> row)) throw new CommandException("error.rownomap");
				final int before=table(org, table).size();
				final String res=importRow(org, table, check.apply(row), person);
				if ("INSERTED".equals(res)) {
					inserted++;
					nrinorgs.add((Integer)table(org, table).get(before).get("NRINORG"));
				} else {
					if ("UPDATED".equals(res)) updated++;
					nrinorgs.add(-1);
				}
				results.add(res);
			} catch (final RuntimeException re) {
				errors++;
				results.add(re instanceof CommandException?re:new CommandException(re.toString()));
				nrinorgs.add(-1);
			}
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("HANDLED", rows.size());
		ret.put("INSERTED", inserted);
		ret.put("UPDATED", updated);
		ret.put("ERRORS", errors);
		ret.put("RESULTS", results);
		ret.put("PASSWORDHANDLING", new ArrayList<>());
		ret.put("NRINORGS", nrinorgs);
		return ret;
	}

	/**
	 * Columns a new row must have (the server's mandatory columns the screens rely on): an
	 * additional property names its table and type, an attribute assignment its object and
	 * attribute, an explicit billing item has its amount (the member's table sends none for an
	 * amount cell left red), a booking its START and END.
	 */
	private static final Map<Integer,List<String>> REQUIRED=Map.of(
			TableTypeHolder.ADDPROPTYPE, List.of("NAME", "ATABLE", "ATYPE"),
			TableTypeHolder.ATTRIBUTETOBOOKEE, List.of("BOOKEE", "ATTRIBUTE"),
			TableTypeHolder.ATTRIBUTETOREALBOOKEE, List.of("REALBOOKEE", "ATTRIBUTE"),
			TableTypeHolder.EXPLICITBILLINGDATA, List.of("VALUE"),
			TableTypeHolder.BOOKING, List.of("START", "END"));

	/**
	 * The mandatory columns of a table: those of {@link #REQUIRED}, and of an assignment table
	 * (named A TO B, e.g. REALBOOKEETOBOOKEE) the references to both sides that it holds.
	 */
	private static List<String> required(final int table) {
		final List<String> ret=new ArrayList<>(REQUIRED.getOrDefault(table, List.of()));
		final String name=TableTypeHolder.instance.numericToSymbol(table);
		final Map<String,Integer> refs=references(table);
		for (int i=name!=null?name.indexOf("TO"):-1; i>0; i=name.indexOf("TO", i+1)) {
			final String a=name.substring(0, i), b=name.substring(i+2);
			if (refs.containsKey(a) && refs.containsKey(b)) {
				ret.add(a);
				ret.add(b);
			}
		}
		return ret;
	}

	/**
	 * Columns whose values together no other row of the table may hold: an additional property
	 * is a column of its table, so its name is taken once per table.
	 */
	private static final Map<Integer,List<String>> UNIQUE=Map.of(
			TableTypeHolder.ADDPROPTYPE, List.of("NAME", "ATABLE"));

	/**
	 * Values a new row gets when it has none (the server's column defaults the screens rely on);
	 * a dialog element without a field (remarks, a table) has an empty field name, one without a
	 * subtype SUBTYPE 0 (as the screen Dialog configuration sends it), a booking remark phrase
	 * without types TYPEFLAGS 0 (as its screen sends one with no type ticked), a CIS device uses no ICS.
	 */
	private static final Map<Integer,Map<String,Object>> DEFAULTS=Map.of(
			TableTypeHolder.BOOKEEPRODUCT, Map.of("BOOKEECATEGORY", BookeeCategory.NONE),
			TableTypeHolder.CONFIGELEMENT, Map.of("NAME", "", "SUBTYPE", 0),
			TableTypeHolder.BOOKINGREMARKPHRASE, Map.of("TYPEFLAGS", 0),
			TableTypeHolder.SUBSCRIPTION, Map.of("MEMBERSUBNRINORG", -1),
			TableTypeHolder.COSTTYPE, Map.of("USAGEFLAGS", 0),
			TableTypeHolder.CISKEYMANAGER, Map.of("USEICS", Boolean.FALSE),
			TableTypeHolder.CISBCSA, Map.of("USEICS", Boolean.FALSE));

	/**
	 * Columns that a table's import names differently from its export: price rule assignments
	 * are imported with the names of their price groups and rule in MEMBER, BOOKEE and RULE (as
	 * the screens and the CSV layout send them) and read back by the screens under the tables'
	 * names; a bookee's or member's price group assignment names its group in PRICEGROUP (the CSV
	 * layout's column, which the screens send along). Stored under the import name, exported under both.
	 */
	private static final Map<Integer,Map<String,String>> ALIASES=Map.of(
			TableTypeHolder.PRICEGROUPTORULE, Map.of("MEMBER", "MEMBERPRICEGROUP", "BOOKEE", "BOOKEEPRICEGROUP", "RULE", "PRICERULE"),
			TableTypeHolder.BOOKEETOPRICEGROUP, Map.of("PRICEGROUP", "BOOKEEPRICEGROUP"),
			TableTypeHolder.MEMBERTOPRICEGROUP, Map.of("PRICEGROUP", "MEMBERPRICEGROUP"));

	/** The columns of each table's CSV layout ({@link CSVInputReader}) with their CSV types, by table and price engine. */
	private static final Map<List<Integer>,Map<String,Object>> LAYOUTS=new HashMap<>();

	private static Map<String,Object> layout(final int table) {
		return layout(table, 100);
	}

	/** The CSV layout of a table for a price engine (which only the price rules' layout depends on). */
	private static synchronized Map<String,Object> layout(final int table, final int engine) {
		return LAYOUTS.computeIfAbsent(List.of(table, engine), t -> {
			final Map<String,Object> ret=new LinkedHashMap<>();
			final CSVInputReader reader=new CSVInputReader();
			reader.setPricingEngine(engine);
			try {
				reader.initCSVHandler(new CSVHandler() {
					@Override
					protected void putInValueType(final String column, final Map<String,Object> typeinformation) {
						ret.put(column, typeinformation.get("TYPE"));
					}

					@Override
					protected void removeValueType(final String column) {
						ret.remove(column);
					}

					@Override
					public void removeKeyValues() {
						ret.clear();
					}
				}, table);
			} catch (final IllegalStateException unknowntable) {
				// a table without a CSV layout; a booking's START and END are dates
				if (table==TableTypeHolder.BOOKING) ret.putAll(Map.of("START", CSVHandler.DATE, "END", CSVHandler.DATE));
			}
			return ret;
		});
	}

	/** The CSV types of the columns of the organisation's table (the price rules': of its price engine's layout). */
	Map<String,Object> types(final int org, final int table) {
		return layout(table, table==TableTypeHolder.PRICERULE?engines.applyAsInt(org):100);
	}

	/** Reference columns of tables without a CSV layout: a booking's bookee. */
	private static final Map<Integer,Map<String,Integer>> REFERENCES=Map.of(TableTypeHolder.BOOKING, Map.of("BOOKEE", TableTypeHolder.BOOKEE));

	/**
	 * Reference columns per table: the columns X of the table's CSV layout that hold a reference
	 * (number or name) and are named after a table kept here (or have an export name that is),
	 * or that its columns XNAME and XNRINORG name so (a dialog tab's DIALOGCONFIGNAME and
	 * DIALOGCONFIGNRINORG: DIALOGCONFIG), and those of {@link #REFERENCES}.
	 */
	private static Map<String,Integer> references(final int table) {
		final Map<String,Integer> ret=new HashMap<>(REFERENCES.getOrDefault(table, Map.of()));
		layout(table).forEach((column, type) -> {
			final String x=CSVHandler.STRINT.equals(type)?column:column.replaceFirst("(?<=.)(NAME|NRINORG)$", "");
			final int ref=TableTypeHolder.instance.symbolToNumeric(ALIASES.getOrDefault(table, Map.of()).getOrDefault(x, x));
			if ((CSVHandler.STRINT.equals(type) || !x.equals(column)) && ref!=TableTypeHolder.MEMBER && EXPORTS.containsValue(ref)) ret.put(x, ref);
		});
		return ret;
	}

	/**
	 * Columns per table that the screens send and read as X_INR holding the value itself (a
	 * choice from a fixed list, e.g. ATTRIBUTE_INR): they are stored as X and exported as both.
	 */
	private final Map<Integer,Set<String>> rawinrcolumns=new HashMap<>();

	/**
	 * The columns of {@link #rawinrcolumns}: those of the table's CSV layout named after a table not
	 * kept here (ATTRIBUTE, a fixed list), and those a screen sent as X_INR alone.
	 */
	private Set<String> rawInrColumns(final int table) {
		return rawinrcolumns.computeIfAbsent(table, t -> {
			final Set<String> ret=new HashSet<>();
			layout(t).forEach((column, type) -> {
				final int symbol=TableTypeHolder.instance.symbolToNumeric(column);
				if (CSVHandler.STRINT.equals(type) && symbol>=0 && !EXPORTS.containsValue(symbol)) ret.add(column);
			});
			return ret;
		});
	}

	/**
	 * The number typed as text in a column: with decimals a Double (a comma may stand for the point),
	 * else an Integer; other text is refused as error.notanumber.
	 */
	static Number number(final String column, final String text, final boolean decimals) {
		try {
			return decimals?(Number)new BigDecimal(text.trim().replace(',', '.')).doubleValue():Integer.valueOf(text.trim());
		} catch (final NumberFormatException notanumber) {
			throw new CommandException("error.notanumber|"+column+"|"+text);
		}
	}

	/**
	 * The date typed as text in a column, as XDate reads it (2026-03-05 10:00, or 5.3.2026 10:00:00 as the CSV export
	 * writes it); other text is refused as error.notadate.
	 */
	static XDate date(final String column, final String text) {
		try {
			return XDate.create(text.trim());
		} catch (final IllegalArgumentException notadate) {
			throw new CommandException("error.notadate|"+column+"|"+text);
		}
	}

	/**
	 * Inserts or updates one row. A key X_INR is the screens' own row number of a reference to
	 * table X, or of one carried as X (which the screens send along); for X naming no table kept
	 * here (e.g. ATTRIBUTE, a fixed list) it is the value of column X that the screen edited (-1:
	 * none), and X, where sent along, only the export's copy of the value stored before.
	 * A reference column must name an existing row of its table (a number of 0 or less names none);
	 * a row without it, or a CSV line (to which the client copies XNAME as X), may name it by XNRINORG or XNAME
	 * instead.
	 * @return "INSERTED", "UPDATED" or "" when nothing changed
	 */
	public synchronized String importRow(final int org, final int table, final Map<?,?> row, final String person) {
		final Map<String,Object> values=new LinkedHashMap<>();
		final Set<String> raw=rawInrColumns(table);
		for (final Map.Entry<?,?> e:row.entrySet()) {
			final String key=String.valueOf(e.getKey());
			if (key.endsWith("_INR") && !key.startsWith("_")) {
				final String col=key.substring(0, key.length()-4);
				if (row.containsKey(col) && !raw.contains(col) || EXPORTS.containsValue(TableTypeHolder.instance.symbolToNumeric(col))) continue;
				raw.add(col);
				values.put(col, e.getValue() instanceof Number n && n.intValue()<0?null:e.getValue());
				continue;
			}
			if (isClientKey(key) || raw.contains(key) && row.containsKey(key+"_INR")) continue;
			// an empty cell is no value (the screens send "" for a cell left empty)
			values.put(key, e.getValue() instanceof Null || "".equals(e.getValue())?null:e.getValue());
		}
		// the values of the INT and FLOAT columns of the table's CSV layout (e.g. a dialog tab's NRINDIALOG, an explicit billing
		// item's VALUE, a price rule's PERHOUR) and the parts of a member's number are numbers, which a CSV line and a screen's
		// plain text cell send as text; a STRING column keeps its text (a phone number 046155501), a DATE column takes a date,
		// a BOOL column (ACCOUNTING, DELETED) yes or no as the client's CSVReader reads it (1 or true: yes)
		final Map<String,Object> types=types(org, table);
		for (final Map.Entry<String,Object> v:values.entrySet()) {
			final Object type=types.get(v.getKey());
			final boolean amount=CSVHandler.FLOAT.equals(type);
			if (v.getValue() instanceof String s && (amount || CSVHandler.INT.equals(type) || List.of("MEMBERORGINORG", "MEMBERNRINORG", "MEMBERSUBNRINORG").contains(v.getKey()))) {
				v.setValue(number(v.getKey(), s, amount));
			}
			if (v.getValue() instanceof String s && CSVHandler.DATE.equals(type)) v.setValue(date(v.getKey(), s));
			if (v.getValue() instanceof String s && CSVHandler.BOOL.equals(type)) v.setValue(CSVReader.makeBool(s));
		}
		// a number of 0 or less is none (a frame sends -1 for an empty number field): a new row gets the next free one
		if (values.get("NRINORG") instanceof Number n && n.intValue()<=0) values.remove("NRINORG");
		final Object nrobj=values.get("NRINORG");
		if (nrobj!=null && !(nrobj instanceof Number)) throw new CommandException("error.nrinorgnotanumber|"+nrobj);
		final Map<String,Integer> refs=references(table);
		final Set<String> byname=new HashSet<>();
		for (final String x:refs.keySet()) {
			// the referenced row's name and number are the export's; the reference itself is kept. A row
			// without it, or with the one the client took from XNAME (a CSV line), names it by XNRINORG, else by XNAME
			final Object name=values.remove(x+"NAME"), nr=values.remove(x+"NRINORG");
			if ((!row.containsKey(x) || name!=null && name.equals(row.get(x))) && (nr!=null || name!=null)) values.put(x, nr!=null?nr:name);
			if (nr==null && name!=null && name.equals(values.get(x))) byname.add(x);
		}
		for (final Map.Entry<String,Integer> ref:refs.entrySet()) {
			// a name so given names the row of that name that agrees with the row's other references (a tab of
			// the element's dialog configuration, as tab names repeat in a copied configuration), else it is
			// unknown; an unknown other reference agrees with any (its own check names it)
			if (byname.contains(ref.getKey())) values.put(ref.getKey(), table(org, ref.getValue()).stream().filter(r -> matches(r, values.get(ref.getKey()))
					&& refs.keySet().stream().allMatch(o -> r.get(o)==null || find(org, refs.get(o), values.get(o))==null || Objects.equals(find(org, refs.get(o), r.get(o)), find(org, refs.get(o), values.get(o)))))
					.findFirst().map(r -> r.get("NRINORG")).orElseThrow(() -> new CommandException("error.referenceunknown|"+ref.getKey()+"|"+values.get(ref.getKey()))));
			final Object v=values.get(ref.getKey());
			if ((v instanceof Number n && n.intValue()>0 || v instanceof String s && !s.isEmpty()) && find(org, ref.getValue(), v)==null) {
				throw new CommandException("error.referenceunknown|"+ref.getKey()+"|"+v);
			}
		}
		final List<Map<String,Object>> rows=table(org, table);
		Map<String,Object> existing=null;
		if (nrobj!=null) {
			final List<Object> key=keyOf(table, values);
			for (final Map<String,Object> r:rows) {
				if (key.equals(keyOf(table, r))) existing=r;
			}
		}
		final List<String> unique=UNIQUE.getOrDefault(table, List.of());
		if (!unique.isEmpty()) {
			final Map<String,Object> merged=new HashMap<>(existing!=null?existing:Map.of());
			values.forEach((k, v) -> { if (v!=null) merged.put(k, v); });
			for (final Map<String,Object> r:rows) {
				if (r==existing || Boolean.TRUE.equals(r.get("DELETED"))) continue;
				if (unique.stream().allMatch(c -> merged.get(c)!=null && merged.get(c).equals(r.get(c)))) {
					throw new CommandException("error.valueexists|"+unique.get(0)+"|"+merged.get(unique.get(0)));
				}
			}
		}
		final Map<String,Object> changes=new LinkedHashMap<>();
		final String result;
		if (existing==null) {
			for (final Map.Entry<String,Object> d:DEFAULTS.getOrDefault(table, Map.of()).entrySet()) {
				if (values.get(d.getKey())==null) values.put(d.getKey(), d.getValue());
			}
			// every member has an internal (person) number, however it came in
			if (table==TableTypeHolder.MEMBER && values.get("INR")==null) values.put("INR", rows.stream().mapToInt(r -> r.get("INR") instanceof Number n?n.intValue():0).max().orElse(0)+1);
			for (final String col:required(table)) {
				if (values.get(col)==null || "".equals(values.get(col))) throw new CommandException("error.valuemissing|"+col);
			}
			final int nr=(nrobj!=null?((Number)nrobj).intValue():rows.stream().mapToInt(r -> (Integer)r.get("NRINORG")).max().orElse(0)+1);
			values.put("NRINORG", nr);
			// the server stamps every row it inserts, however it came in
			final XDate now=XDate.create();
			values.put("INSERTED", now);
			values.put("CHANGED", now);
			values.values().removeIf(Objects::isNull);
			rows.add(new HashMap<>(values));
			changes.putAll(values);
			result="INSERTED";
		} else {
			// the insertion's stamp is the server's: what a client sends for it (a CSV line's text) is not taken
			values.remove("INSERTED");
			for (final Map.Entry<String,Object> d:DEFAULTS.getOrDefault(table, Map.of()).entrySet()) {
				if (values.containsKey(d.getKey()) && values.get(d.getKey())==null) values.put(d.getKey(), d.getValue());
			}
			for (final Map.Entry<String,Object> e:values.entrySet()) {
				if (!Objects.equals(existing.get(e.getKey()), e.getValue())) changes.put(e.getKey(), e.getValue());
			}
			for (final String col:required(table)) {
				if (changes.containsKey(col) && (changes.get(col)==null || "".equals(changes.get(col)))) throw new CommandException("error.valuemissing|"+col);
			}
			for (final Map.Entry<String,Object> e:changes.entrySet()) {
				if (e.getValue()==null) existing.remove(e.getKey());
				else existing.put(e.getKey(), e.getValue());
			}
			result=changes.isEmpty()?"":"UPDATED";
		}
		if (!changes.isEmpty()) {
			final Map<String,Object> h=new HashMap<>(changes);
			h.values().removeIf(Objects::isNull);
			h.put("_PERSON", person);
			h.put("INSERTED", XDate.create());
			h.put("_ORG", org);
			h.put("_TABLESYMBOL", table);
			h.put("_ROW", values.get("NRINORG")!=null?values.get("NRINORG"):existing.get("NRINORG"));
			h.put("_NAME", existing!=null?existing.get("NAME"):values.get("NAME"));
			h.put("_KEY", keyOf(table, existing!=null?existing:values));
			history.add(h);
		}
		return result;
	}

	/** Inserts the row with a new NRINORG and returns that NRINORG. */
	public synchronized int insert(final int org, final int table, final Map<String,?> row, final String person) {
		final Map<String,Object> values=new HashMap<>(row);
		values.remove("NRINORG");
		importRow(org, table, values, person);
		final List<Map<String,Object>> rows=table(org, table);
		return (Integer)rows.get(rows.size()-1).get("NRINORG");
	}

	/**
	 * What the server keeps besides the tables (e.g. the state of a run), by organisation and
	 * name: a map the caller changes while holding its lock.
	 */
	public synchronized Map<String,Object> record(final int org, final String name) {
		return orgrecords.computeIfAbsent(org+"/"+name, k -> new HashMap<>());
	}

	/**
	 * Sets a key column of the row with the given key (a singular member becoming a main member
	 * and back); the change is kept in the history of the row.
	 * @return whether the row was found
	 */
	public synchronized boolean changeKey(final int org, final int table, final List<Object> key, final String column, final Object value, final String person) {
		for (final Map<String,Object> r:table(org, table)) {
			if (!key.equals(keyOf(table, r))) continue;
			r.put(column, value);
			final Map<String,Object> h=new HashMap<>();
			h.put(column, value);
			h.put("_PERSON", person);
			h.put("INSERTED", XDate.create());
			h.put("_ORG", org);
			h.put("_TABLESYMBOL", table);
			h.put("_ROW", r.get("NRINORG"));
			h.put("_NAME", r.get("NAME"));
			h.put("_KEY", keyOf(table, r));
			history.add(h);
			return true;
		}
		return false;
	}

	/** Keys the clients add to their rows; they are not stored. */
	private static boolean isClientKey(final String key) {
		return key.startsWith("_") || key.contains("!$&") || key.endsWith("SORTREPLACE") || "COOKEDNAME".equals(key);
	}

	/**
	 * The data-change history of one row: LOADINFO holds TABLESYMBOL, the row as ROWINDEX or
	 * DISTOBJECT (NRINORG or NAME, or the row itself as the screens and the configurable frames
	 * send it) and optionally COLNAME, the column whose changes are wanted. A value of a column named after a table (a
	 * reference such as BOOKEEGROUP) is repeated as X_INR with the referenced row's NAME, the
	 * column the screens show.
	 */
	public synchronized List<Map<String,Object>> exportHistory(final int org, final Map<?,?> loadinfo) {
		final Object tablesymbol=loadinfo.get("TABLESYMBOL");
		final Object rowindex=loadinfo.get("ROWINDEX")!=null?loadinfo.get("ROWINDEX"):loadinfo.get("DISTOBJECT");
		final Object colname=loadinfo.get("COLNAME");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> h:history) {
			if (!Objects.equals(h.get("_ORG"), org)) continue;
			if (tablesymbol instanceof Number n && !Objects.equals(h.get("_TABLESYMBOL"), n.intValue())) continue;
			if (rowindex instanceof Map<?,?> m) {
				if (!keyOf((Integer)h.get("_TABLESYMBOL"), m).equals(h.get("_KEY"))) continue;
			} else if (rowindex!=null && !(rowindex instanceof Number n?Objects.equals(h.get("_ROW"), n.intValue()):rowindex.toString().equals(h.get("_NAME")))) continue;
			if (colname!=null && !h.containsKey(colname.toString())) continue;
			final Map<String,Object> entry=new HashMap<>(h);
			entry.keySet().removeIf(k -> k.startsWith("_") && !"_PERSON".equals(k));
			for (final Map.Entry<String,Object> e:new ArrayList<>(entry.entrySet())) {
				final int reftable=TableTypeHolder.instance.symbolToNumeric(e.getKey());
				if (reftable<0 || e.getValue() instanceof Map || e.getValue() instanceof List) continue;
				final Map<String,Object> ref=find(org, reftable, e.getValue());
				entry.put(e.getKey()+"_INR", ref!=null && ref.get("NAME")!=null?ref.get("NAME"):e.getValue());
			}
			ret.add(entry);
		}
		return ret;
	}

	/**
	 * The live list of the stand-in's records of one kind (server-wide, not per organisation), e.g.
	 * the bank codes read from an upload or the commands sent to a telephony server. Callers that
	 * change it synchronize on this store.
	 */
	public synchronized List<Map<String,Object>> records(final String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}
}
