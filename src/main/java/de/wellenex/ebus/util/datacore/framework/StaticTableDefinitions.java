/*
 * Keeps one definition object per database table type in a registry keyed by the numeric table
 * type, and fills that registry once when the class is initialised. Each definition is a private
 * nested class. Its constructor chain first adds shared columns from abstract bases (a number,
 * then organisation numbering, then name and sort name, then a deleted flag), then the table's own
 * fields and its links to other table types. Callers read the registry through getTable,
 * getTableName and getAllTables. defaultFields and defaultOnlyFields follow links recursively to
 * build dotted field paths. getDotRepresentation renders every table and link as a DOT digraph,
 * which mainx writes to a file.
 */
package de.wellenex.ebus.util.datacore.framework;

import de.cyteria.ebus.util.AccessSystemGateway_I;
import de.cyteria.ebus.util.BookeeUseMode;
import de.cyteria.ebus.util.ReturnLocation;
import de.wellenex.datevexport.DatevVATKey;
import de.wellenex.ebus.util.AcademicTitleType;
import de.wellenex.ebus.util.AccessSystemSymbols;
import de.wellenex.ebus.util.AddPropSourceType;
import de.wellenex.ebus.util.AddPropTypeSymbols;
import de.wellenex.ebus.util.AdsAllowedType;
import de.wellenex.ebus.util.BookeeBookingWay;
import de.wellenex.ebus.util.BookeeCategory;
import de.wellenex.ebus.util.CISBCSAHardwareType;
import de.wellenex.ebus.util.CISCardUserType;
import de.wellenex.ebus.util.CISCommunicationSystem;
import de.wellenex.ebus.util.CISKeymanagerHardwareType;
import de.wellenex.ebus.util.CategoryTypeSymbols;
import de.wellenex.ebus.util.ChargeEstimation_I;
import de.wellenex.ebus.util.CreditRatingStatusName;
import de.wellenex.ebus.util.CreditRatingType;
import de.wellenex.ebus.util.DtaExportMode;
import de.wellenex.ebus.util.FrameContentSymbols;
import de.wellenex.ebus.util.GenderType;
import de.wellenex.ebus.util.InvoiceMode_I;
import de.wellenex.ebus.util.JythonScriptSubTypes;
import de.wellenex.ebus.util.JythonScriptTypes;
import de.wellenex.ebus.util.KeyCardType;
import de.wellenex.ebus.util.LicenceCheckInterval;
import de.wellenex.ebus.util.MemberSubscriptionMode;
import de.wellenex.ebus.util.PaymentMode;
import de.wellenex.ebus.util.PolygonType;
import de.wellenex.ebus.util.ScoreType_I;
import de.wellenex.ebus.util.ScriptEngineTypes;
import de.wellenex.ebus.util.SlotRelation;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.VoucherStates;
import de.wellenex.ebus.util.XMLTypes;
import de.wellenex.ebus.util.datacore.framework.CoreField.FieldType;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * All table definitions for all DB tables.
 */
public class StaticTableDefinitions {

	/**
	 * Registry of every table definition, keyed by its numeric table type. Only addTables fills
	 * it, from the static block, so a second definition with the same type replaces the first. As
	 * a HashMap it has no defined iteration order, so the DOT output and the name list printed by
	 * main come out in hash order, not in the order the tables were registered.
	 */
	private static final Map<Integer,StaticTable> tables = new HashMap<>();

	/**
	 * Builds the whole graph as one string in two passes over the registry. The first pass writes
	 * one node per table and the second writes one edge per link, so every edge's endpoints have
	 * already been declared as nodes. Node identifiers are the unquoted table type symbols from
	 * TableTypeHolder, and the link passes use the same symbols.
	 */
	public static String getDotRepresentation() {
		// The first line starts with '#', which DOT skips as a comment, and holds the render
		// command for the path mainx writes to. overlap=false and splines=true ask the layout to
		// keep nodes apart and to draw curved edges.
		String ret = "#Run with 'neato -Gepsilon=0.000001 -Tpdf /tmp/db.dot -o output.pdf; okular output.pdf'\n\ndigraph x\n{\noverlap=false;\nsplines=true;\n";
		// Sets the default node style for everything that follows: filled with sky blue. A
		// per-node color attribute, added below for some names, overrides it.
		ret += "node [style=filled,color=skyblue]\n;";

		for (StaticTable tbl : tables.values()) {
			// getAnnotation only sees CodeTested if that annotation is kept at runtime; otherwise
			// this is null for every class. The flag only decides the node shape further down.
			boolean tested = tbl.getClass().getAnnotation(CodeTested.class) != null;
			String name = TableTypeHolder.instance.numericToSymbol(tbl.getTableType());
			String columnnames = "";
			for (StaticField fld : tbl.getFields()) {
				// Each column name is followed by the two characters backslash and n, which DOT
				// reads as a line break inside a label. For example, columns a and b add the label
				// tail a\nb\n, so each column sits on its own line under the table name.
				columnnames += fld.getDBColumnName() + "\\n";
			}
			String color = "";
			// A plain substring test on the symbol. A symbol such as BOOKEETOPLACE contains TO and
			// turns pink, while BOOKEE stays sky blue. Any other symbol that happens to contain
			// those two letters is coloured pink as well.
			if (name.contains("TO")) color = ",color=pink";
			// Box is the default shape. Tables whose class carries CodeTested are drawn as eggs
			// instead, so the picture tells tested definitions apart from the rest.
			String shape = "shape=box,";
			if (tested) {
				shape = "shape=egg,";
			}
			// One node statement per table, for example CITY [shape=egg,label="CITY\n..."]. The
			// color attribute appears only when the pink test matched; otherwise the empty string
			// adds nothing after the closing quote.
			ret += name + " [" + shape + "label=\"" + name + "\\n" + columnnames + "\"" + color + "]\n";
		}
		// The second pass runs after all nodes are written. Each link becomes a red edge from the
		// owning table to the link's target table.
		for (StaticTable tbl : tables.values()) {
			for (StaticLink lnk : tbl.getLinks()) {
				// The target symbol comes from the linked StaticTable's own table type. The edge
				// label is the link's field name in lower case, so labels look the same whatever
				// case the link name was declared in, for example PREPAYMENTCOSTTYPE prints as
				// prepaymentcosttype.
				ret += TableTypeHolder.instance.numericToSymbol(tbl.getTableType()) + " -> " + TableTypeHolder.instance.numericToSymbol(lnk.getTargetTable().getTableType()) + " [color=red,label=\"" + lnk.getFieldName().toLowerCase() + "\"]\n;";
			}
		}

		// Closes the digraph body that the header opened.
		ret += "\n}";
		return ret;
	}


	/**
	 * The name keeps the JVM from using this as an entry point, so it runs only when called
	 * explicitly. It overwrites the fixed path named in the header's render line.
	 */
	public static void mainx(String[] args) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter("/tmp/db.dot"));
			// println adds a line separator after the closing brace of the graph.
			pw.println(getDotRepresentation());
			// Closing flushes the buffered text. PrintWriter does not throw on write errors, so
			// only opening the FileWriter can raise the caught IOException, which is printed and
			// not passed on.
			pw.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prints every registered table name to standard error, upper-cased, quoted and followed by a
	 * comma, all on one line with no final newline, for example "CITY","AREA", in hash order. The
	 * output reads like the body of a string array literal.
	 */
	public static void main(String[] args) {
		for (StaticTable tbl : tables.values()) {
			// getTableName lowercases the symbol and toUpperCase reverses that here, so the
			// printed text is the symbol in upper case whatever its case in TableTypeHolder.
			System.err.print("\"" + getTableName(tbl.getTableType()).toUpperCase() + "\",");
		}
	}

	/**
	 * Creates the default field set of a table type, recursing into linked tables.
	 *
	 * @return A Set of Maps holding "fieldname" and "type" of each field.
	 */
	public static Set<Map<String,Object>> defaultFields(int tabletype) {
		// Starts the recursion with an empty prefix, so the table's own fields keep their bare
		// names.
		return defaultFields(tabletype, "");
	}

	/**
	 * Returns one map per field of tabletype and of every table reachable through links, each name
	 * prefixed by the dotted chain of link names that led there. With an empty prefix, field nr
	 * stays nr; through a link named x it becomes x.nr, and through a further link y it becomes
	 * x.y.nr. No visited set is kept, so the walk ends only when the links reachable from
	 * tabletype form no cycle. A table reached along several link paths is added once per path,
	 * each time with a different prefix.
	 */
	private static Set<Map<String,Object>> defaultFields(int tabletype, String name) {
		// An unregistered type gives null here, and the loop below then throws
		// NullPointerException. The same happens for any link target whose type is not in the
		// registry.
		var def = tables.get(tabletype);
		Set<Map<String, Object>> res = new HashSet<>();
		for (StaticField fld : def.getFields()) {
			// A fresh map per field. The result is a HashSet and map equality compares contents,
			// so two entries with the same prefixed name and the same type collapse into one. An
			// example is Category's name STRING, which both its base class and Category itself
			// add.
			Map<String, Object> map = new HashMap<>();
			map.put("fieldname", name + fld.getFieldName());
			// The type is stored exactly as getFieldType returns it. VIRTUAL and ATTRIBUTE fields
			// are kept here, unlike in defaultOnlyFields, so callers must expect those types too.
			map.put("type", fld.getFieldType());
			res.add(map);
		}
		for (StaticLink stl : def.getLinks()) {
			// The recursive call builds the target's complete set under the extended prefix, and
			// addAll merges it in. BookeeToPlace reaches BOOKEE through its plain link and through
			// successorbookee, so it gets two separately prefixed groups of Bookee fields, as long
			// as the two link names differ.
			res.addAll(defaultFields(stl.getTargetTable().getTableType(), name + stl.getFieldName() + "."));
		}
		return res;
	}

	/**
	 * A low end version of defaultFields, returning only the field names
	 * and skipping virtual and attribute fields.
	 */
	public static Set<String> defaultOnlyFields(int tabletype) {
		// Same empty-prefix start as defaultFields.
		return defaultOnlyFields(tabletype, "");
	}

	/**
	 * Mirrors the private defaultFields walk but collects only prefixed names. The same no-cycle
	 * requirement applies, and so does the NullPointerException for unregistered types.
	 */
	private static Set<String> defaultOnlyFields(int tabletype, String name) {
		var def = tables.get(tabletype);
		Set<String> res = new HashSet<>();
		for (StaticField fld : def.getFields()) {
			// VIRTUAL and ATTRIBUTE fields are dropped at every depth. RealBookee keeps vincol but
			// loses gpsns, odometer and attributes, and so does any path reached through a link to
			// RealBookee. Names are plain set elements, so a name declared twice with different
			// types appears once here, while defaultFields keeps one map for each type.
			if (fld.getFieldType() != CoreField.FieldType.VIRTUAL && fld.getFieldType() != CoreField.FieldType.ATTRIBUTE) {
				res.add(name + fld.getFieldName());
			}
		}
		for (StaticLink stl : def.getLinks()) {
			// Links are followed whatever the filter above dropped, so a table whose own fields
			// were all filtered out still contributes the fields of the tables it links to.
			res.addAll(defaultOnlyFields(stl.getTargetTable().getTableType(), name + stl.getFieldName() + "."));
		}
		return res;
	}

	/**
	 * No instances are made: every member is static and the registry is shared by the whole class.
	 */
	private StaticTableDefinitions() {
	}

	/**
	 * Registers each definition under its own table type. HashMap.put replaces an existing entry,
	 * so when one type is passed twice the later object is kept and no error is raised.
	 */
	private static void addTables(StaticTable... tbls) {
		for (var st : tbls) tables.put(st.getTableType(), st);
	}

	/**
	 * Returns null for a type that has no registered definition.
	 */
	public static StaticTable getTable(int tabletype) {
		return tables.get(tabletype);
	}

	/**
	 * Gives the lower-cased symbol from TableTypeHolder. Unlike getTable it does not read the
	 * registry, so it also names types that have no definition here.
	 */
	public static String getTableName(int tabletype) {
		return TableTypeHolder.instance.numericToSymbol(tabletype).toLowerCase();
	}

	/**
	 * Returns the registry map itself, not a copy. Anything a caller puts into or removes from it
	 * changes what getTable, the field walks and the DOT output see for the rest of the run.
	 */
	public static Map<Integer, StaticTable> getAllTables() {
		return tables;
	}

	static {
		// Runs once when the class is initialised. It runs after the tables initializer because
		// static initializers execute in textual order, so the map already exists when definitions
		// are put into it. Building each definition here runs its whole constructor chain, so
		// field lists are complete before any public method can read them. A type listed twice
		// ends up registered once, as the later object.
		addTables(
				new AccessSystemMockup(),
				new AccessSystemMockupToRealBookee(),
				new AddPropType(),
				new Area(),
				new Attribute(),
				new AttributeToBookee(),
				new AttributeToRealBookee(),
				new Battery(),
				new BatteryToBookee(),
				new BatteryToRealBookee(),
				new Beacon(),
				new Billtype(),
				new Bookee(),
				new BookeeGroup(),
				new BookeeOdometer(),
				new BookeeProduct(),
				new BookeeToArea(),
				new BookeeToFueltype(),
				new BookeeToPlace(),
				new BookeeType(),
				new BookingRemarkPhrase(),
				new Category(),
				new CategoryToCatValue(),
				new Catvalue(),
				new CISBCKM(),
				new CISBCKMToBookee(),
				new CISBCKMToRealBookee(),
				new CISBCSA(),
				new CISBCSAToBookee(),
				new CISBCSAToRealBookee(),
				new CISKeyManager(),
				new CISKeyManagerToPlace(),
				new City(),
				new Cloudbox(),
				new CloudboxToRealBookee(),
				new ConfigElement(),
				new ConfigTab(),
				new ConniComputer(),
				new ConniToBookee(),
				new ConniToRealBookee(),
				new Costtype(),
				new CosttypeAccount(),
				new CrossUsageOrgToMember(),
				new DialogConfig(),
				new District(),
				new Entrance(),
				new ExportTableTemplate(),
				new FallbackAS(),
				new FallbackASToRealBookee(),
				new Filter(),
				new FilterVariable(),
				new FixcostRule(),
				new FixcostRuleValue(),
				new FleaUnit(),
				new FleaUnitToRealBookee(),
				new FuelCardProvider(),
				new Fueltype(),
				new GasolineCard(),
				new GasolineCardToBookee(),
				new GasolineCardToRealBookee(),
				new Holiday(),
				new HolidayList(),
				new InvoiceBankAccount(),
				new InvoiceBankAccountSepaAccount(),
				new Keycard(),
				new Mailing(),
				new Member(),
				new MemberSepaAccount(),
				new MemberToBillItemReceiver(),
				new MemberToBookeeGroup(),
				new MemberToSupportRealm(),
				new Mobilock(),
				new MobilockToRealBookee(),
				new Organisation(),
				new OrphanedTripData(),
				new Person(),
				new Pironex(),
				new PironexToRealBookee(),
				new Place(),
				new Polygon(),
				new PromotionCode(),
				new RealBookee(),
				new RealBookeeOdometer(),
				new RealBookeeToBookee(),
				new RealBookeeToFueltype(),
				new Script(),
				new SepaMandate(),
				new Slot(),
				new SupportRealm(),
				new TaskQueue(),
				new Tasktype(),
				new Tasktype(),
				new Vat(),
				new VATValue(),
				new Voucher(),
				new Vouchertype(),
				new VouchertypeToCosttype(),
				new XML(),
				new XMLToExportTableTemplate(),
				new Yobox(),
				new YoboxToBookee(),
				new YoboxToPlace(),
				new YoboxToRealBookee(),
				new YoboxToSlot()
		);
	}

	/**
	 * Root of the shared column chain. Every subclass starts with an INT nr field, which comes
	 * before any subclass field because the super constructor runs first.
	 */
	private static abstract class AbstractNrFieldTable extends StaticTable {

		protected AbstractNrFieldTable(int tabletype) {
			super(tabletype);
			addField(mkField("nr", FieldType.INT));
		}

	}

	/**
	 * Adds the organisation numbering pair on top of nr, both as POSITIVEINT. Tables that derive
	 * straight from AbstractNrFieldTable and declare orgnr and nrinorg themselves use INT instead.
	 */
	private static abstract class AbstractNrInOrgFieldTable extends AbstractNrFieldTable {

		protected AbstractNrInOrgFieldTable(int tabletype) {
			super(tabletype);
			addField(
					mkField("nrinorg", FieldType.POSITIVEINT),
					mkField("orgnr", FieldType.POSITIVEINT)
			);
		}

	}

	/**
	 * Adds name and sortname, so after this constructor a table has five fields: nr, nrinorg,
	 * orgnr, name and sortname.
	 */
	private static abstract class AbstractMinimalEntityTable extends AbstractNrInOrgFieldTable {

		protected AbstractMinimalEntityTable(int tabletype) {
			super(tabletype);
			addField(
					mkField("name", FieldType.STRING),
					mkField("sortname", FieldType.STRING)
			);
		}

	}

	/**
	 * Adds the deleted flag as the sixth inherited field. This is the base for most concrete
	 * tables below.
	 */
	private static abstract class AbstractEntityTable extends AbstractMinimalEntityTable {

		protected AbstractEntityTable(int tabletype) {
			super(tabletype);
			addField(
					mkField("deleted", FieldType.BOOL)
			);
		}

	}

	/**
	 * Base for assignment tables. Besides the numbering fields it adds a started and an ended date
	 * and exactly two links made with the one-argument mkLink, in the order the subclass passes
	 * them. Subclasses choose that order themselves: BookeeToPlace passes PLACE first and BOOKEE
	 * second, while BookeeToArea passes BOOKEE first and AREA second.
	 */
	private static abstract class AbstractTempAssignmentTable extends AbstractNrInOrgFieldTable {

		protected AbstractTempAssignmentTable(int tabletype, int origintype, int linktype) {
			super(tabletype);
			addField(
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE)
			);
			// Links come after the fields. Subclasses can still add more links or fields once this
			// constructor returns, as YoboxToBookee and BookeeToPlace do.
			addLink(
					mkLink(origintype),
					mkLink(linktype)
			);
		}

	}

	@CodeTested
	private static final class City extends AbstractEntityTable {

		public City() {
			// With the six inherited fields City has eleven: an abbrev string and four DOUBLE
			// fields come on top. Its only link goes to SUPPORTREALM.
			super(TableTypeHolder.CITY);
			addField(
					mkField("abbrev", FieldType.STRING),
					mkField("northlatitude", FieldType.DOUBLE),
					mkField("southlatitude", FieldType.DOUBLE),
					mkField("westlongitude", FieldType.DOUBLE),
					mkField("eastlongitude", FieldType.DOUBLE)
			);
			addLink(mkLink(TableTypeHolder.SUPPORTREALM));
			// In each constructor that calls finishInit, it comes after all addField and addLink
			// calls, so any new field or link belongs before it.
			finishInit();
		}
	}

	@CodeTested
	private static final class Polygon extends AbstractMinimalEntityTable {

		public Polygon() {
			// AbstractMinimalEntityTable adds no deleted flag, so Polygon declares deleted itself,
			// along with a second name entry. type uses the PolygonType symbol set instead of a
			// FieldType value.
			super(TableTypeHolder.POLYGON);
			addField(
					mkField("name", FieldType.STRING),
					mkField("showtitle", FieldType.STRING),
					mkField("data", FieldType.STRING),
					mkField("deleted", FieldType.BOOL),
					mkField("type", PolygonType.instance),
					mkField("internalusage", FieldType.BOOL),
					mkField("colorhexalpha", FieldType.STRING)
			);
			// Area in turn links SUPPORTREALM, so defaultFields(POLYGON) goes two levels deep:
			// first into Area, then into SupportRealm.
			addLink(mkLink(TableTypeHolder.AREA));
			finishInit();
		}
	}

	private static final class PromotionCode extends AbstractNrInOrgFieldTable {

		public PromotionCode() {
			// Builds only on the numbering base, so it has no name or sortname, and deleted is
			// declared here. value is a DOUBLE paired with a currency string.
			super(TableTypeHolder.PROMOTIONCODE);
			addField(
					mkField("code", FieldType.STRING),
					mkField("validfrom", FieldType.DATE),
					mkField("validto", FieldType.DATE),
					mkField("value", FieldType.DOUBLE),
					mkField("currency", FieldType.STRING),
					mkField("deleted", FieldType.BOOL),
					mkField("multiple", FieldType.BOOL),
					mkField("newcustomeronly", FieldType.BOOL)
			);
			// Vouchertype links on to COSTTYPE, so a walk from here continues into the cost type
			// fields.
			addLink(mkLink(TableTypeHolder.VOUCHERTYPE));
			finishInit();
		}
	}

	@CodeTested
	private static final class Category extends AbstractEntityTable {

		public Category() {
			// atable is typed by TableTypeHolder.instance, the same holder that turns table types
			// into symbols, and atype by CategoryTypeSymbols.instance.
			super(TableTypeHolder.CATEGORY);
			addField(
					mkField("name", FieldType.STRING),
					mkField("atable", TableTypeHolder.instance),
					mkField("atype", CategoryTypeSymbols.instance)
			);
			finishInit();
		}
	}

	private static final class Catvalue extends AbstractEntityTable {

		public Catvalue() {
			// Redeclares name as STRING beside the inherited name. The field walks keep only one
			// of them, because both the name and the type match.
			super(TableTypeHolder.CATVALUE);
			addField(
					mkField("name", FieldType.STRING),
					mkField("catvalue", FieldType.STRING)
			);
			// Each catvalue row links back to one CATEGORY.
			addLink(mkLink(TableTypeHolder.CATEGORY)
			);
			finishInit();
		}
	}

	private static final class CategoryToCatValue extends AbstractNrInOrgFieldTable {

		public CategoryToCatValue() {
			// Has its own started and ended dates and a rowindex, but derives from the numbering
			// base rather than the assignment base, so its only link is the single CATEGORY link.
			super(TableTypeHolder.CATEGORYTOCATVALUE);
			addField(
					mkField("rowindex", FieldType.INT),
					mkField("value", FieldType.STRING),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE)
			);
			// Both this table and Catvalue link to CATEGORY, but nothing here links this table to
			// Catvalue.
			addLink(mkLink(TableTypeHolder.CATEGORY)
			);
			finishInit();
		}
	}

	private static final class AddPropType extends AbstractEntityTable {

		public AddPropType() {
			// Names are declared in mixed case (Name, aTable, aType). The walks pass names through
			// as getFieldName gives them, so Name and the inherited name stay two different
			// strings.
			super(TableTypeHolder.ADDPROPTYPE);
			addField(
					mkField("Name", FieldType.STRING),
					mkField("aTable", TableTypeHolder.instance),
					mkField("aType", AddPropTypeSymbols.instance),
					mkField("label", FieldType.STRING),
					mkField("sourcetype", AddPropSourceType.instance),
					mkField("nrinlist", FieldType.INT),
					mkField("description", FieldType.STRING),
					mkField("billrelevant", FieldType.BOOL),
					mkField("category", FieldType.POSITIVEINT)
			);
			finishInit();
		}
	}

	/**
	 * A mailing sent to the recipients of a filter, initiated by a person.
	 */
	private static final class Mailing extends AbstractEntityTable {

		public Mailing() {
			// Adds three string fields on top of the six inherited ones.
			super(TableTypeHolder.MAILING);
			addField(
					mkField("body", FieldType.STRING),
					mkField("subject", FieldType.STRING),
					mkField("replyto", FieldType.STRING)
			);
			// The PERSON link has the explicit name initiator, while the FILTER link uses the
			// one-argument mkLink, so Person fields reached this way are prefixed with initiator.
			addLink(
					mkLink(TableTypeHolder.FILTER),
					mkLink("initiator", TableTypeHolder.PERSON)
			);
			finishInit();
		}
	}

	/**
	 * A group of bookees.
	 */
	private static final class BookeeGroup extends AbstractEntityTable {

		public BookeeGroup() {
			// No links. Besides the six inherited fields it declares five BOOL fields and one
			// POSITIVEINT.
			super(TableTypeHolder.BOOKEEGROUP);
			addField(
					mkField("crossusage", FieldType.BOOL),
					mkField("primarystatistics", FieldType.BOOL),
					mkField("instantbookingtime", FieldType.POSITIVEINT),
					mkField("addhistory", FieldType.BOOL),
					mkField("ixsipublic", FieldType.BOOL),
					mkField("scheduletaskonbooking", FieldType.BOOL)
			);
			finishInit();
		}
	}

	/**
	 * A bookee product, referencing one bookee type.
	 */
	private static final class BookeeProduct extends AbstractEntityTable {

		public BookeeProduct() {
			// bookeecategory is typed by the BookeeCategory symbol set, not by a FieldType value.
			super(TableTypeHolder.BOOKEEPRODUCT);

			addField(
					mkField("bookeecategory", BookeeCategory.instance)
			);

			// Through this link, defaultFields(BOOKEEPRODUCT) also returns the BookeeType fields
			// under the link's prefix.
			addLink(mkLink(TableTypeHolder.BOOKEETYPE)
			);
			finishInit();
		}
	}

	/**
	 * A bookee type is a more detailed way of specifying main categories
	 * such as car or cycle. Bookee products will reference to one of them.
	 */
	private static final class BookeeType extends AbstractEntityTable {

		public BookeeType() {
			// Has no links, so the field walks stop here. Both BookeeProduct and Bookee reach it.
			super(TableTypeHolder.BOOKEETYPE);

			addField(
					mkField("ixsitype", FieldType.STRING),
					mkField("securitypackage", FieldType.BOOL)
			);
			finishInit();
		}
	}

	/**
	 * A bookable entity, linked to its bookee group, product and type.
	 */
	private static final class Bookee extends AbstractEntityTable {

		public Bookee() {
			// attributes is declared as ATTRIBUTE, so defaultOnlyFields leaves it out while
			// defaultFields keeps it with that type. usemode and returnlocation take symbol sets
			// instead of FieldType values.
			super(TableTypeHolder.BOOKEE);

			addField(
					mkField("bookingmodel", FieldType.INT),
					mkField("bookingway", BookeeBookingWay.instance),
					mkField("attributes", FieldType.ATTRIBUTE),
					mkField("usesrealbookee", FieldType.BOOL),
					mkField("usesarea", FieldType.BOOL),
					mkField("poolbookee", FieldType.BOOL),
					mkField("skipridedata", FieldType.BOOL),
					mkField("membersubscribe", FieldType.BOOL),
					mkField("cleaningbookings", FieldType.INT),
					mkField("cleaningdistance", FieldType.INT),
					mkField("cleaningdays", FieldType.INT),
					mkField("capacity", FieldType.INT),
					mkField("renteremail", FieldType.STRING),
					mkField("usemode", BookeeUseMode.instance),
					mkField("returnlocation", ReturnLocation.instance),
					mkField("poolfixminutes", FieldType.INT),
					mkField("simulas", FieldType.BOOL),
					mkField("positioncheck", FieldType.BOOL)
			);

			// BOOKEEGROUP uses the one-argument mkLink, while the product and type links pass
			// false. Bookee reaches BOOKEETYPE both directly and through BOOKEEPRODUCT, so a
			// recursive walk returns BookeeType's fields under two different prefixes.
			addLink(
					mkLink(TableTypeHolder.BOOKEEGROUP),
					mkLink(TableTypeHolder.BOOKEEPRODUCT,false),
					mkLink(TableTypeHolder.BOOKEETYPE,false)
			);
			finishInit();
		}
	}

	/**
	 * An area, belonging to a support realm.
	 */
	@CodeTested
	private static final class Area extends AbstractEntityTable {

		public Area() {
			// Declares no fields of its own beyond the six inherited ones. Its only link goes to
			// SUPPORTREALM, and Polygon links here.
			super(TableTypeHolder.AREA);
			addLink(mkLink(TableTypeHolder.SUPPORTREALM)
			);
			finishInit();
		}
	}

	/**
	 * Filters, e.g. for selecting the recipients of a mailing.
	 */
	private static final class Filter extends AbstractEntityTable {

		public Filter() {
			// tabletype here is a plain INT, not typed by TableTypeHolder.instance as the
			// tabletype of ExportTableTemplate and Category's atable are.
			super(TableTypeHolder.FILTER);
			addField(
					mkField("inserted", FieldType.DATE),
					mkField("changed", FieldType.DATE),
					mkField("membermode", FieldType.INT),
					mkField("tabletype", FieldType.INT),
					mkField("content", FieldType.STRING)
			);
			finishInit();
		}
	}

	private static final class FilterVariable extends AbstractEntityTable {

		public FilterVariable() {
			// Redeclares name as STRING, matching the inherited field, and adds a plain INT type
			// field.
			super(TableTypeHolder.FILTERVARIABLE);
			addField(mkField("name", FieldType.STRING),
					mkField("value", FieldType.STRING),
					mkField("type", FieldType.INT)
			);
			finishInit();
		}
	}

	@CodeTested
	private static final class Tasktype extends AbstractEntityTable {

		/**
		 * Declares nothing beyond the six inherited fields and has no links, like TaskQueue and
		 * Vat.
		 */
		public Tasktype() {
			super(TableTypeHolder.TASKTYPE);
		}
	}

	@CodeTested
	private static final class TaskQueue extends AbstractEntityTable {

		/**
		 * Same inherited-only shape as Tasktype.
		 */
		public TaskQueue() {
			super(TableTypeHolder.TASKQUEUE);
		}
	}

	@CodeTested
	private static final class Vat extends AbstractEntityTable {

		public Vat() {
			// Vat declares no value of its own. VATValue links to VAT and holds a DOUBLE value
			// with started and ended dates.
			super(TableTypeHolder.VAT);
		}
	}

	/**
	 * A battery for the bookee charge management.
	 */
	private static final class Battery extends AbstractNrInOrgFieldTable {

		public Battery() {
			// Derives only from the numbering base, so deleted, name and a sort name are declared
			// here. The sort name is spelled SORTNAME in upper case, a different string from the
			// lower-case sortname that AbstractMinimalEntityTable adds. The loadseconds INT fields
			// carry the suffixes 0, 20, 40, 60, 80 and 90.
			super(TableTypeHolder.BATTERY);
			addField(
					mkField("deleted", FieldType.BOOL),
					mkField("name", FieldType.STRING),
					mkField("SORTNAME", FieldType.STRING),
					mkField("fullpercent", FieldType.INT),
					mkField("loadsecondsfrom0", FieldType.INT),
					mkField("loadsecondsfrom20", FieldType.INT),
					mkField("minimalchargeforbooking", FieldType.INT),
					mkField("estimatedreturnvalue", FieldType.INT),
					mkField("loadsecondsfrom40", FieldType.INT),
					mkField("loadsecondsfrom60", FieldType.INT),
					mkField("loadsecondsfrom80", FieldType.INT),
					mkField("loadsecondsfrom90", FieldType.INT),
					mkField("chargeestimation", ChargeEstimation_I.instance)
			);
			finishInit();
		}
	}

	/**
	 * A fuel type for the bookee tank contents management.
	 */
	private static final class Fueltype extends AbstractNrInOrgFieldTable {

		public Fueltype() {
			// Numbering base plus its own deleted, name and unit fields. It has no sortname and no
			// links, so walks from BookeeToFueltype or RealBookeeToFueltype end here.
			super(TableTypeHolder.FUELTYPE);
			addField(
					mkField("deleted", FieldType.BOOL),
					mkField("name", FieldType.STRING),
					mkField("unit", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * A district of a city.
	 */
	@CodeTested
	private static final class District extends AbstractEntityTable {

		public District() {
			// The four DOUBLE fields are made with mkDeprecatedField, while City makes fields with
			// the same names through mkField. The walks in this class check only the field type,
			// not which factory made the field.
			super(TableTypeHolder.DISTRICT);
			addField(
					mkDeprecatedField("northlatitude", FieldType.DOUBLE),
					mkDeprecatedField("southlatitude", FieldType.DOUBLE),
					mkDeprecatedField("westlongitude", FieldType.DOUBLE),
					mkDeprecatedField("eastlongitude", FieldType.DOUBLE)
			);
			// Links to CITY with the one-argument mkLink and to SUPPORTREALM with false. City also
			// links SUPPORTREALM, so a walk from DISTRICT reaches SupportRealm along two paths.
			addLink(
					mkLink(TableTypeHolder.CITY),
					mkLink(TableTypeHolder.SUPPORTREALM, false)
			);
			finishInit();
		}
	}

	private static final class Place extends AbstractEntityTable {

		public Place() {
			// wgs84coord and the four latitude and longitude bounds are made as deprecated fields,
			// while longitude and latitude are regular DOUBLE fields. The declaration order mixes
			// both kinds, so a field's position says nothing about its kind.
			super(TableTypeHolder.PLACE);
			addField(mkDeprecatedField("wgs84coord", FieldType.STRING),
					mkField("longitude", FieldType.DOUBLE),
					mkField("latitude", FieldType.DOUBLE),
					mkDeprecatedField("northlatitude", FieldType.DOUBLE),
					mkField("street", FieldType.STRING),
					mkField("streetnr", FieldType.STRING),
					mkField("country", FieldType.STRING),
					mkField("postalcode", FieldType.STRING),
					mkField("addrcity", FieldType.STRING),
					mkField("polygon", FieldType.STRING),
					mkDeprecatedField("southlatitude", FieldType.DOUBLE),
					mkDeprecatedField("westlongitude", FieldType.DOUBLE),
					mkDeprecatedField("eastlongitude", FieldType.DOUBLE));
			// Through DISTRICT a walk continues to CITY and SUPPORTREALM, and the direct
			// SUPPORTREALM link adds a third path. defaultFields(PLACE) therefore returns
			// SupportRealm's fields under three different prefixes.
			addLink(mkLink(TableTypeHolder.DISTRICT),
					mkLink(TableTypeHolder.SUPPORTREALM, false)
			);
			finishInit();
		}
	}

	private static final class SupportRealm extends AbstractEntityTable {

		public SupportRealm() {
			// A leaf table with no fields or links of its own, so every walk that reaches it ends
			// here with its six inherited fields.
			super(TableTypeHolder.SUPPORTREALM);
			finishInit();
		}
	}

	/**
	 * Assigns bookees to places, with optional successor bookee and place.
	 */
	private static final class BookeeToPlace extends AbstractTempAssignmentTable {

		public BookeeToPlace() {
			// PLACE is the first and BOOKEE the second of the two inherited links.
			super(TableTypeHolder.BOOKEETOPLACE, TableTypeHolder.PLACE, TableTypeHolder.BOOKEE);

			// The two named links bring the total to four, two to each table. The explicit names
			// keep the successor links apart from the plain ones, so each gets its own prefix in
			// the field walks.
			addLink(mkLink("successorbookee", TableTypeHolder.BOOKEE),
					mkLink("successorplace", TableTypeHolder.PLACE)
			);
			finishInit();
		}
	}

	/**
	 * Assigns bookees to areas.
	 */
	private static final class BookeeToArea extends AbstractTempAssignmentTable {

		public BookeeToArea() {
			// Only the inherited shape: numbering, started and ended, and links to BOOKEE and then
			// AREA.
			super(TableTypeHolder.BOOKEETOAREA, TableTypeHolder.BOOKEE, TableTypeHolder.AREA);
			finishInit();
		}
	}

	/**
	 * A natural person, not necessarily connected to a member.
	 */
	private static final class Person extends AbstractEntityTable {

		public Person() {
			// Redeclares name, sortname and deleted with the same types as the inherited fields,
			// next to the address and contact strings. It has no links, so it is a leaf for walks
			// that arrive from Member or from Mailing's initiator link.
			super(TableTypeHolder.PERSON);
			addField(
					mkField("prename", FieldType.STRING),
					mkField("name", FieldType.STRING),
					mkField("belongs", FieldType.STRING),
					mkField("street", FieldType.STRING),
					mkField("streetnr", FieldType.STRING),
					mkField("country", FieldType.STRING),
					mkField("postalcode", FieldType.STRING),
					mkField("city", FieldType.STRING),
					mkField("telnr", FieldType.STRING),
					mkField("telnr2", FieldType.STRING),
					mkField("telnr3", FieldType.STRING),
					mkField("faxnr", FieldType.STRING),
					mkField("faxnr2", FieldType.STRING),
					mkField("email", FieldType.STRING),
					mkField("automail", FieldType.STRING),
					mkField("htmlmail", FieldType.BOOL),
					mkField("sortname", FieldType.STRING),
					mkField("misc", FieldType.STRING),
					mkField("language", FieldType.STRING),
					mkField("deleted", FieldType.BOOL),
					mkField("addresslongitude", FieldType.DOUBLE),
					mkField("addresslatitude", FieldType.DOUBLE),
					mkField("nationality", FieldType.STRING),
					mkField("academictitle", AcademicTitleType.instance),
					mkField("licencecheckmail", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * An organisation.
	 */
	private static final class Organisation extends AbstractNrFieldTable {

		public Organisation() {
			// Builds only on nr, so it has no organisation numbering pair, name or deleted flag.
			// Its three fields are nr, abbrev and outernr. CrossUsageOrgToMember links here under
			// the name crossusageorg.
			super(TableTypeHolder.ORGANISATION);
			addField(mkField("abbrev", FieldType.STRING),
					mkField("outernr", FieldType.INT)
			);
		}
	}

	private static final class FixcostRuleValue extends AbstractNrInOrgFieldTable {

		public FixcostRuleValue() {
			// Dated DOUBLE values with a currency string. started and ended are declared here
			// because the class does not use the assignment base.
			super(TableTypeHolder.FIXCOSTRULEVALUE);
			addField(
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("value", FieldType.DOUBLE),
					mkField("currency", FieldType.STRING)
			);
			// Each value row belongs to one FIXCOSTRULE. FixcostRule has no links, so walks from
			// here stop one level down.
			addLink(mkLink(TableTypeHolder.FIXCOSTRULE));
		}
	}

	private static final class FixcostRule extends AbstractEntityTable {

		public FixcostRule() {
			// Most settings are plain INT or BOOL fields. costtype and vat are stored as INT
			// fields rather than links, so the walks do not go into Costtype or Vat from here.
			super(TableTypeHolder.FIXCOSTRULE);
			addField(
					mkField("duestart", FieldType.INT),
					mkField("duedelayed", FieldType.BOOL),
					mkField("duemode", FieldType.INT),
					mkField("paystart", FieldType.INT),
					mkField("paydelayed", FieldType.BOOL),
					mkField("paymode", FieldType.INT),
					mkField("payday", FieldType.INT),
					mkField("startmodemode", FieldType.INT),
					mkField("startmode", FieldType.INT),
					mkField("startdatetcap", FieldType.INT),
					mkField("costtype", FieldType.INT),
					mkField("vat", FieldType.INT),
					mkField("partialmode", FieldType.BOOL),
					mkField("algorithmic", FieldType.BOOL),
					mkField("discounttcap", FieldType.INT),
					mkField("valuetcap", FieldType.INT),
					mkField("paystarttcap", FieldType.INT),
					mkField("paystarttcapvalue", FieldType.INT),
					mkField("comment", FieldType.STRING)
			);
		}
	}

	/**
	 * Frequently used booking remarks with type flags.
	 */
	private static final class BookingRemarkPhrase extends AbstractEntityTable {

		public BookingRemarkPhrase() {
			// phrase and the INT typeflags sit beside the inherited name and sortname. The table
			// has no links.
			super(TableTypeHolder.BOOKINGREMARKPHRASE);
			addField(mkField("phrase", FieldType.STRING),
					mkField("typeflags", FieldType.INT));
		}
	}

	private static final class ConfigElement extends AbstractEntityTable {

		public ConfigElement() {
			// type uses the FrameContentSymbols set and subtype uses TableTypeHolder.instance, so
			// a config element can refer to a table type by its symbol.
			super(TableTypeHolder.CONFIGELEMENT);
			addField(
					mkField("type", FrameContentSymbols.instance),
					mkField("subtype", TableTypeHolder.instance),
					mkField("nrintab", FieldType.INT),
					mkField("label", FieldType.STRING)
			);
			// Links to both DIALOGCONFIG and CONFIGTAB, and ConfigTab also links DIALOGCONFIG, so
			// a walk from here reaches DialogConfig along two paths.
			addLink(
					mkLink(TableTypeHolder.DIALOGCONFIG),
					mkLink(TableTypeHolder.CONFIGTAB)
			);
			finishInit();
		}
	}

	/**
	 * Tab descriptors for configurable dialogs.
	 */
	private static final class ConfigTab extends AbstractEntityTable {

		public ConfigTab() {
			// Redeclares name and adds nrindialog and label. Its single DIALOGCONFIG link is its
			// only connection to the dialog table.
			super(TableTypeHolder.CONFIGTAB);
			addField(
					mkField("nrindialog", FieldType.INT),
					mkField("name", FieldType.STRING),
					mkField("label", FieldType.STRING)
			);
			addLink(
					mkLink(TableTypeHolder.DIALOGCONFIG)
			);
			finishInit();
		}
	}

	/**
	 * Configurable dialog and popup definitions.
	 */
	private static final class DialogConfig extends AbstractEntityTable {

		public DialogConfig() {
			// Declares one INT field and no links. ConfigTab and ConfigElement both link to it, so
			// walks that arrive here stop.
			super(TableTypeHolder.DIALOGCONFIG);
			addField(
					mkField("basedataelement", FieldType.INT)
			);
		}
	}

	/**
	 * Additional account information for a cost type per organisation,
	 * valid within an interval.
	 */
	private static final class CosttypeAccount extends AbstractNrInOrgFieldTable {

		/**
		 * The constructor is protected, but the class is private, so only the enclosing class can
		 * construct it, as the static block does.
		 */
		protected CosttypeAccount() {
			super(TableTypeHolder.COSTTYPEACCOUNT);
			// costtype appears both as an INT field and as the COSTTYPE link below. datevkey is
			// typed by a symbol set, and started and ended are declared here because the class
			// derives from the numbering base.
			addField(
					mkField("costtype", FieldType.INT),
					mkField("accountnr", FieldType.INT),
					mkField("datevkey", DatevVATKey.instance),
					mkField("accountingkey", FieldType.STRING),
					mkField("taxkey", FieldType.STRING),
					mkField("additionalaccounting", FieldType.STRING),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE)
			);
			addLink(mkLink(TableTypeHolder.COSTTYPE));
			finishInit();
		}
	}

	/**
	 * A member of an organisation, linked to a person.
	 */
	private static final class Member extends AbstractNrInOrgFieldTable {

		public Member() {
			// The largest definition. deleted, started and ended are declared here because Member
			// does not derive from the entity bases. Several fields take symbol sets instead of
			// FieldType values, among them creditratingstatus, creditratingtype, gender,
			// adsallowed, paymentmode, subscriptionmode, licencecheckinterval, score and
			// invoicemode.
			super(TableTypeHolder.MEMBER);
			addField(
					mkField("subnrinorg", FieldType.INT),
					mkField("orgouternr", FieldType.INT),
					mkField("deleted", FieldType.BOOL),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("alphinorg", FieldType.STRING),
					mkField("orginorg", FieldType.INT),
					mkField("membergroup", FieldType.INT),
					mkField("peekbookings", FieldType.BOOL),
					mkField("connicardid", FieldType.STRING),
					mkField("connicardpin", FieldType.STRING),
					mkField("connicardstarted", FieldType.DATE),
					mkField("connicardended", FieldType.DATE),
					mkField("connidefinediacard", FieldType.BOOL),
					mkField("handleinorg", FieldType.INT),
					mkField("hidden", FieldType.BOOL),
					mkField("invoiceaccess", FieldType.BOOL),
					mkField("memberlogin", FieldType.DATE),
					mkField("dismissed", FieldType.DATE),
					mkField("contractend", FieldType.DATE),
					mkField("person", FieldType.INT),
					mkField("datevdebitoraccount", FieldType.INT),
					mkField("blockmisc", FieldType.STRING),
					mkField("datevcreditoraccount", FieldType.INT),
					mkField("driverlicensevaliduntil", FieldType.DATE),
					mkField("blockedsince", FieldType.DATE),
					mkField("legalentitytype", FieldType.INT),
					mkField("impersonal", FieldType.BOOL),
					mkField("creditratingstatus", CreditRatingStatusName.instance),
					mkField("creditratingallowed", FieldType.BOOL),
					mkField("creditratinginserter", FieldType.INT),
					mkField("creditratingdate", FieldType.DATE),
					mkField("creditratingtype", CreditRatingType.instance),
					mkField("contractstart", FieldType.DATE),
					mkField("contractsigned", FieldType.DATE),
					mkField("birthdatecol", FieldType.DATE),
					mkField("birthplacecol", FieldType.STRING),
					mkField("gender", GenderType.instance),
					mkField("salutationcol", FieldType.STRING),
					mkField("driverlicensenumber", FieldType.STRING),
					mkField("driverlicenseissued", FieldType.STRING),
					mkField("driverlicenseissuedplace", FieldType.STRING),
					mkField("driverlicenseagency", FieldType.STRING),
					mkField("driverlicenseclassesallowed", FieldType.STRING),
					mkField("adsallowed", AdsAllowedType.instance),
					mkField("paymentmode", PaymentMode.instance),
					mkField("subscriptionmode", MemberSubscriptionMode.instance),
					mkField("fbacostlocation", FieldType.BOOL),
					mkField("fbaridetype", FieldType.BOOL),
					mkField("invoicecsvexport", FieldType.BOOL),
					mkField("licencecheckinterval", LicenceCheckInterval.instance),
					mkField("licenceescalationmail", FieldType.STRING),
					mkField("licenceescalationmail2", FieldType.STRING),
					mkField("identitynumber", FieldType.STRING),
					mkField("addcomment", FieldType.STRING),
					mkField("publictransportpartner", FieldType.STRING),
					mkField("publictransportcustomernumber", FieldType.STRING),
					mkField("overbookallowed", FieldType.BOOL),
					mkField("ccexpirydate", FieldType.DATE),
					mkField("ccbrand", FieldType.STRING),
					mkField("vcsdenied", FieldType.BOOL),
					mkField("parallelbookings", FieldType.INT),
					mkField("driverlicensevalidfrom", FieldType.DATE),
					mkField("creationdate", FieldType.DATE),
					mkField("createdby", FieldType.INT),
					mkField("verificationdate", FieldType.DATE),
					mkField("verifiedby", FieldType.INT),
					mkField("tacconfirmed", FieldType.BOOL),
					mkField("privacyconfirmed", FieldType.BOOL),
					mkField("score", ScoreType_I.instance),
					mkField("turnoverlimit", FieldType.INT),
					mkField("invoiceemailaddress", FieldType.STRING),
					mkField("notificationemailaddress", FieldType.STRING),
					mkField("undeletable", FieldType.BOOL),
					mkField("routingcode", FieldType.STRING),
					mkField("invoicemode", InvoiceMode_I.instance),
					mkField("previousid", FieldType.STRING),
					mkField("identitycardvalidity", FieldType.DATE),
					mkField("winlinedebitoraccount", FieldType.STRING),
					mkField("winlinecreditoraccount", FieldType.STRING),
					mkField("latestlicencecheck", FieldType.DATE),
					mkField("driverlicenseinfomail", FieldType.BOOL)
			);
			// person appears both as an INT field and as this PERSON link made with true.
			// defaultFields(MEMBER) therefore returns the plain number and, under the link's
			// prefix, the Person fields.
			addLink(mkLink(TableTypeHolder.PERSON, true));
			finishInit();
		}
	}

	/**
	 * Assigns bookee groups to members.
	 */
	private static final class MemberToBookeeGroup extends AbstractTempAssignmentTable {

		public MemberToBookeeGroup() {
			// MEMBER is the first and BOOKEEGROUP the second link. The dated fields come only from
			// the assignment base.
			super(TableTypeHolder.MEMBERTOBOOKEEGROUP, TableTypeHolder.MEMBER, TableTypeHolder.BOOKEEGROUP);
			finishInit();
		}
	}

	/**
	 * Assigns support realms to members.
	 */
	private static final class MemberToSupportRealm extends AbstractTempAssignmentTable {

		public MemberToSupportRealm() {
			// Same shape as MemberToBookeeGroup, with SUPPORTREALM as the second link.
			super(TableTypeHolder.MEMBERTOSUPPORTREALM, TableTypeHolder.MEMBER, TableTypeHolder.SUPPORTREALM);
			finishInit();
		}
	}

	/**
	 * Assigns receiver members of bill items to members.
	 */
	private static final class MemberToBillItemReceiver extends AbstractNrInOrgFieldTable {

		public MemberToBillItemReceiver() {
			// The COSTTYPE link is added before the fields, and each field is added with its own
			// addField call. deleted is declared as INT. member and receivermember are INT fields
			// rather than links, so the walks go only into Costtype.
			super(TableTypeHolder.MEMBERTOBILLITEMRECEIVER);
			addLink(mkLink(TableTypeHolder.COSTTYPE));
			addField(mkField("deleted", FieldType.INT));
			addField(mkField("member", FieldType.INT));
			addField(mkField("receivermember", FieldType.INT));
			finishInit();
		}
	}

	/**
	 * A SEPA mandate.
	 */
	private static final class SepaMandate extends AbstractNrFieldTable {

		public SepaMandate() {
			// Built on nr only, so orgnr and nrinorg are declared here as INT, not the POSITIVEINT
			// the numbering base would use. id is a STRING field, separate from nr.
			super(TableTypeHolder.SEPAMANDATE);
			addField(mkField("orgnr", FieldType.INT),
					mkField("nrinorg", FieldType.INT),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("expirydate", FieldType.DATE),
					mkField("id", FieldType.STRING),
					mkField("dateofsignature", FieldType.DATE)
			);
			// The mandate links both the INVOICEBANKACCOUNT and the MEMBER, so a walk from here
			// reaches Member and, through it, Person.
			addLink(
					mkLink(TableTypeHolder.INVOICEBANKACCOUNT),
					mkLink(TableTypeHolder.MEMBER)
			);
			finishInit();
		}
	}

	/**
	 * SEPA account data of an invoice bank account, valid within an interval.
	 */
	private static final class InvoiceBankAccountSepaAccount extends AbstractNrFieldTable {

		public InvoiceBankAccountSepaAccount() {
			// Same pattern as SepaMandate: its own INT numbering pair, dated iban and bic strings,
			// and one link to INVOICEBANKACCOUNT.
			super(TableTypeHolder.INVOICEBANKACCOUNTSEPAACCOUNT);
			addField(mkField("orgnr", FieldType.INT),
					mkField("nrinorg", FieldType.INT),
					mkField("iban", FieldType.STRING),
					mkField("bic", FieldType.STRING),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("accountholder", FieldType.STRING),
					mkField("bankname", FieldType.STRING)
			);
			addLink(mkLink(TableTypeHolder.INVOICEBANKACCOUNT)
			);
			finishInit();
		}
	}

	/**
	 * A SEPA bank account of a member, valid within an interval.
	 */
	private static final class MemberSepaAccount extends AbstractNrFieldTable {

		public MemberSepaAccount() {
			// Has the same field set as InvoiceBankAccountSepaAccount with bankname placed
			// earlier. The link goes to MEMBER instead of INVOICEBANKACCOUNT.
			super(TableTypeHolder.MEMBERSEPAACCOUNT);
			addField(mkField("orgnr", FieldType.INT),
					mkField("nrinorg", FieldType.INT),
					mkField("iban", FieldType.STRING),
					mkField("bic", FieldType.STRING),
					mkField("bankname", FieldType.STRING),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("accountholder", FieldType.STRING)
			);
			addLink(mkLink(TableTypeHolder.MEMBER)
			);
			finishInit();
		}
	}

	/**
	 * A corporate bank account used for invoices.
	 */
	@CodeTested
	private static final class InvoiceBankAccount extends AbstractEntityTable {

		public InvoiceBankAccount() {
			// Field names are declared in upper case. The walks return names as getFieldName
			// reports them, so callers comparing against lower-case names must allow for the case.
			super(TableTypeHolder.INVOICEBANKACCOUNT);

			// ACCOUNTNR is POSITIVEINT while DATEVBANKNR is a plain INT. AUTOOPENEXPORT is the
			// only BOOL field here.
			addField(
					mkField("OWNER", FieldType.STRING),
					mkField("NUMBER", FieldType.STRING),
					mkField("BANKCODE", FieldType.STRING),
					mkField("PREFIX", FieldType.STRING),
					mkField("BANKNAME", FieldType.STRING),
					mkField("ACCOUNTNR", FieldType.POSITIVEINT),
					mkField("CREDITORID", FieldType.STRING),
					mkField("CREDITORNIB", FieldType.STRING),
					mkField("DATEVBANKNR", FieldType.INT),
					mkField("AUTOOPENEXPORT", FieldType.BOOL),
					mkField("STREET", FieldType.STRING),
					mkField("POSTALCODE", FieldType.STRING),
					mkField("CITY", FieldType.STRING),
					mkField("COUNTRY", FieldType.STRING),
					mkField("CONTACT", FieldType.STRING),
					mkField("CONTACTPHONE", FieldType.STRING),
					mkField("CONTACTEMAIL", FieldType.STRING),
					mkField("VATID", FieldType.STRING)
			);

			finishInit();
		}
	}

	/**
	 * A VAT value, valid within an interval.
	 */
	@CodeTested
	private static final class VATValue extends AbstractNrInOrgFieldTable {

		public VATValue() {
			// Each row is one dated DOUBLE value.
			super(TableTypeHolder.VATVALUE);
			addField(
					mkField("value", FieldType.DOUBLE),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE)
			);

			// Vat has no links, so a walk from VATVALUE reaches Vat's six inherited fields and
			// stops.
			addLink(mkLink(TableTypeHolder.VAT));

			finishInit();
		}
	}

	/**
	 * Delivery specification for invoice export.
	 */
	private static final class Billtype extends AbstractEntityTable {

		public Billtype() {
			// DTAEXPORTMODE takes the DtaExportMode symbol set, and the other fields are
			// upper-case BOOL, INT and STRING fields.
			super(TableTypeHolder.BILLTYPE);

			addField(
					mkField("ACCOUNTING", FieldType.BOOL),
					mkField("DEFAULTPROMPT", FieldType.INT),
					mkField("DTAEXPORTMODE", DtaExportMode.instance),
					mkField("PREFIX", FieldType.STRING),
					mkField("PAIDTIME", FieldType.INT)
			);

			// Links to INVOICEBANKACCOUNT with the default name and to COSTTYPE under the explicit
			// name PREPAYMENTCOSTTYPE.
			addLink(mkLink(TableTypeHolder.INVOICEBANKACCOUNT),
					mkLink("PREPAYMENTCOSTTYPE", TableTypeHolder.COSTTYPE)
			);
			finishInit();
		}
	}

	/**
	 * A generalized cost type for a purchase summation with optional link to an
	 * VAT entity.
	 */
	private static final class Costtype extends AbstractEntityTable {

		public Costtype() {
			// Seven upper-case fields: six BOOL flags and the INT USAGEFLAGS.
			super(TableTypeHolder.COSTTYPE);

			addField(
					mkField("USAGEFLAGS", FieldType.INT),
					mkField("OWNBILLTRANSACTION", FieldType.BOOL),
					mkField("RECEIVERREDIRECTION", FieldType.BOOL),
					mkField("IGNOREDATEVEXPORT", FieldType.BOOL),
					mkField("DEPOSIT", FieldType.BOOL),
					mkField("ROLANDEXPORT", FieldType.BOOL),
					mkField("ALWAYSHANDLEDBYVOUCHER", FieldType.BOOL)
			);

			// Both links pass false. The BILLTYPE target's PREPAYMENTCOSTTYPE link points back to
			// COSTTYPE, so these two tables reference each other.
			addLink(mkLink(TableTypeHolder.VAT, false),
					mkLink(TableTypeHolder.BILLTYPE, false)
			);
			finishInit();
		}

	}

	/**
	 * XML export definitions.
	 */
	@CodeTested
	private static final class XML extends AbstractEntityTable {

		public XML() {
			// type uses the XMLTypes symbol set. The table has no links; XMLToExportTableTemplate
			// connects it to export templates.
			super(TableTypeHolder.XML);
			addField(
					mkField("type", XMLTypes.instance),
					mkField("description", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * A holiday entry of a holiday list.
	 */
	@CodeTested
	private static final class Holiday extends StaticTable {

		public Holiday() {
			// Extends StaticTable directly, so none of the shared fields are added. The table has
			// only the HOLIDAYLIST link and the day field, here added in that order.
			super(TableTypeHolder.HOLIDAY);
			addLink(mkLink(TableTypeHolder.HOLIDAYLIST));
			addField(mkField("day", FieldType.DATE)
			);
			finishInit();
		}
	}

	/**
	 * A list of holidays.
	 */
	@CodeTested
	private static final class HolidayList extends AbstractEntityTable {

		public HolidayList() {
			// inserted and changed are DATE fields on top of the six inherited ones. Holidays link
			// here, and this table links nowhere.
			super(TableTypeHolder.HOLIDAYLIST);
			addField(
					mkField("inserted", FieldType.DATE),
					mkField("changed", FieldType.DATE)
			);
			finishInit();
		}
	}

	/**
	 * A script database entry.
	 */
	@CodeTested
	private static final class Script extends AbstractEntityTable {

		public Script() {
			// engine, type, subtype and resulttype each use a symbol set; resulttype reuses
			// AddPropTypeSymbols from AddPropType. executeuser is a plain INT, not a link.
			super(TableTypeHolder.SCRIPT);

			addField(
					mkField("engine", ScriptEngineTypes.instance),
					mkField("type", JythonScriptTypes.instance),
					mkField("subtype", JythonScriptSubTypes.instance),
					mkField("resulttype", AddPropTypeSymbols.instance),
					mkField("description", FieldType.STRING),
					mkField("accessconstraint", FieldType.STRING),
					mkField("executeuser", FieldType.INT),
					mkField("executeschedule", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * A voucher type declaration.
	 */
	private static final class Vouchertype extends AbstractEntityTable {

		public Vouchertype() {
			// Three POSITIVEINT fields and a validto date, plus a BOOL flag. The COSTTYPE link
			// passes false.
			super(TableTypeHolder.VOUCHERTYPE);
			addField(
					mkField("ordinalnumber", FieldType.POSITIVEINT),
					mkField("validitydays", FieldType.POSITIVEINT),
					mkField("validitymonths", FieldType.POSITIVEINT),
					mkField("validto", FieldType.DATE),
					mkField("useforimplicitbillingdata", FieldType.BOOL)
			);

			addLink(mkLink(TableTypeHolder.COSTTYPE, false)
			);
			finishInit();
		}
	}

	/**
	 * Assigns cost types to voucher types.
	 */
	private static final class VouchertypeToCosttype extends AbstractNrInOrgFieldTable {

		public VouchertypeToCosttype() {
			// Pairs voucher types with cost types and has a deleted flag. Because it builds on the
			// numbering base rather than the assignment base, it has no started or ended dates.
			super(TableTypeHolder.VOUCHERTYPETOCOSTTYPE);
			addField(
					mkField("deleted", FieldType.BOOL)
			);
			addLink(mkLink(TableTypeHolder.VOUCHERTYPE),
					mkLink(TableTypeHolder.COSTTYPE)
			);
			finishInit();
		}
	}

	/**
	 * Fuel types of a bookee, with the maximum fuel amount.
	 */
	private static final class BookeeToFueltype extends AbstractNrInOrgFieldTable {

		public BookeeToFueltype() {
			// Both links pass false. maxfuelamount is the only value field besides the deleted
			// flag.
			super(TableTypeHolder.BOOKEETOFUELTYPE);
			addField(
					mkField("deleted", FieldType.BOOL),
					mkField("maxfuelamount", FieldType.INT)
			);
			addLink(mkLink(TableTypeHolder.BOOKEE, false),
					mkLink(TableTypeHolder.FUELTYPE, false)
			);
			finishInit();
		}
	}

	/**
	 * Assigns batteries to bookees.
	 */
	private static final class BatteryToBookee extends AbstractNrInOrgFieldTable {

		public BatteryToBookee() {
			// A join with a deleted flag and no dates. It differs from BatteryToRealBookee only in
			// its second link target.
			super(TableTypeHolder.BATTERYTOBOOKEE);
			addField(
					mkField("deleted", FieldType.BOOL)
			);
			addLink(mkLink(TableTypeHolder.BATTERY),
					mkLink(TableTypeHolder.BOOKEE)
			);
			finishInit();
		}
	}

	/**
	 * Assigns batteries to real bookees.
	 */
	private static final class BatteryToRealBookee extends AbstractNrInOrgFieldTable {

		public BatteryToRealBookee() {
			// Same columns as BatteryToBookee, linking BATTERY to REALBOOKEE.
			super(TableTypeHolder.BATTERYTOREALBOOKEE);
			addField(
					mkField("deleted", FieldType.BOOL)
			);
			addLink(mkLink(TableTypeHolder.BATTERY),
					mkLink(TableTypeHolder.REALBOOKEE)
			);
			finishInit();
		}
	}

	/**
	 * Fuel types of a real bookee, with the maximum fuel amount.
	 */
	private static final class RealBookeeToFueltype extends AbstractNrInOrgFieldTable {

		public RealBookeeToFueltype() {
			// Same fields as BookeeToFueltype, but both links here use the one-argument mkLink.
			super(TableTypeHolder.REALBOOKEETOFUELTYPE);
			addField(
					mkField("deleted", FieldType.BOOL),
					mkField("maxfuelamount", FieldType.INT)
			);
			addLink(mkLink(TableTypeHolder.REALBOOKEE),
					mkLink(TableTypeHolder.FUELTYPE)
			);
			finishInit();
		}
	}

	/**
	 * Odometer readings of bookees.
	 */
	private static final class BookeeOdometer extends AbstractNrInOrgFieldTable {

		public BookeeOdometer() {
			// Upper-case ATDATE and ODOMETER fields. It is identical to RealBookeeOdometer except
			// for the table it links to.
			super(TableTypeHolder.BOOKEEODOMETER);
			addField(
					mkField("ATDATE", FieldType.DATE),
					mkField("ODOMETER", FieldType.INT)
			);
			addLink(mkLink(TableTypeHolder.BOOKEE)
			);
			finishInit();
		}
	}

	/**
	 * Odometer readings of real bookees.
	 */
	private static final class RealBookeeOdometer extends AbstractNrInOrgFieldTable {

		public RealBookeeOdometer() {
			// Mirrors BookeeOdometer with the link pointing at REALBOOKEE.
			super(TableTypeHolder.REALBOOKEEODOMETER);
			addField(mkField("ATDATE", FieldType.DATE),
					mkField("ODOMETER", FieldType.INT)
			);
			addLink(mkLink(TableTypeHolder.REALBOOKEE)
			);
			finishInit();
		}
	}

	/**
	 * A voucher of a member, typed by a voucher type.
	 */
	private static final class Voucher extends AbstractNrInOrgFieldTable {

		public Voucher() {
			// value is a DOUBLE with a currency string, as in PromotionCode. state uses the
			// VoucherStates symbol set.
			super(TableTypeHolder.VOUCHER);

			addField(
					mkField("value", FieldType.DOUBLE),
					mkField("currency", FieldType.STRING),
					mkField("validitydate", FieldType.DATE),
					mkField("state", VoucherStates.instance),
					mkField("deleted", FieldType.BOOL),
					mkField("info", FieldType.STRING)
			);

			// Linking MEMBER and VOUCHERTYPE means a walk from here reaches Person through Member
			// and Costtype through Vouchertype.
			addLink(mkLink(TableTypeHolder.MEMBER),
					mkLink(TableTypeHolder.VOUCHERTYPE)
			);
			finishInit();
		}
	}

	/**
	 * Access system configuration entry for a CIS key manager.
	 */
	@CodeTested
	private static final class CISKeyManager extends AbstractEntityTable {

		public CISKeyManager() {
			// QNR is LONG and SERIALNUMBER is INT. GATEWAY uses the AccessSystemGateway_I symbol
			// set, which CISBCSA, Yobox and ConniComputer share.
			super(TableTypeHolder.CISKEYMANAGER);
			addField(
					mkField("HARDWARETYPE", CISKeymanagerHardwareType.instance),
					mkField("SOFTWAREVERSION", FieldType.STRING),
					mkField("COMMSYS", CISCommunicationSystem.instance),
					mkField("ADDRESS", FieldType.STRING),
					mkField("DISABLED", FieldType.BOOL),
					mkField("ORGACODE", FieldType.POSITIVEINT),
					mkField("TRANSMITTER", FieldType.STRING),
					mkField("USEICS", FieldType.BOOL),
					mkField("QNR", FieldType.LONG),
					mkField("SERIALNUMBER", FieldType.INT),
					mkField("CHECKHEARTBEAT", FieldType.BOOL),
					mkField("GATEWAY", AccessSystemGateway_I.instance)
			);
			finishInit();
		}
	}

	/**
	 * Assigns CIS key managers to places.
	 */
	private static final class CISKeyManagerToPlace extends AbstractTempAssignmentTable {

		public CISKeyManagerToPlace() {
			// CISKEYMANAGER is the first link and PLACE the second.
			super(TableTypeHolder.CISKEYMANAGERTOPLACE,
					TableTypeHolder.CISKEYMANAGER,
					TableTypeHolder.PLACE);
			finishInit();
		}
	}

	private static final class CISBCKM extends AbstractEntityTable {

		public CISBCKM() {
			// OPTIONFLAGS is made with mkDeprecatedField, while TOUCHKEYID and DISABLED are
			// regular fields.
			super(TableTypeHolder.CISBCKM);
			addField(
					mkField("TOUCHKEYID", FieldType.STRING),
					mkDeprecatedField("OPTIONFLAGS", FieldType.INT),
					mkField("DISABLED", FieldType.BOOL)
			);
			finishInit();
		}
	}

	private static final class CISBCKMToBookee extends AbstractTempAssignmentTable {

		public CISBCKMToBookee() {
			// CISBCKM is the first link and BOOKEE the second.
			super(TableTypeHolder.CISBCKMTOBOOKEE,
					TableTypeHolder.CISBCKM,
					TableTypeHolder.BOOKEE);
			finishInit();
		}
	}

	private static final class CISBCKMToRealBookee extends AbstractTempAssignmentTable {

		public CISBCKMToRealBookee() {
			// Same as CISBCKMToBookee but with REALBOOKEE as the second link.
			super(TableTypeHolder.CISBCKMTOREALBOOKEE,
					TableTypeHolder.CISBCKM,
					TableTypeHolder.REALBOOKEE);
			finishInit();
		}
	}

	/**
	 * Assigns CIS BCSA units to bookees.
	 */
	private static final class CISBCSAToBookee extends AbstractTempAssignmentTable {

		public CISBCSAToBookee() {
			// CISBCSA is the first link and BOOKEE the second.
			super(TableTypeHolder.CISBCSATOBOOKEE,
					TableTypeHolder.CISBCSA,
					TableTypeHolder.BOOKEE);
			finishInit();
		}
	}

	/**
	 * Assigns CIS BCSA units to real bookees.
	 */
	private static final class CISBCSAToRealBookee extends AbstractTempAssignmentTable {

		public CISBCSAToRealBookee() {
			// CISBCSA is the first link and REALBOOKEE the second.
			super(TableTypeHolder.CISBCSATOREALBOOKEE,
					TableTypeHolder.CISBCSA,
					TableTypeHolder.REALBOOKEE);
			finishInit();
		}
	}

	/**
	 * Access system configuration entry for a CIS BCSA unit.
	 */
	@CodeTested
	private static final class CISBCSA extends AbstractEntityTable {

		public CISBCSA() {
			// Shares most field names with CISKeyManager. It has TOUCHKEYID and checklicence where
			// CISKeyManager has CHECKHEARTBEAT, and it uses a different hardware type symbol set.
			super(TableTypeHolder.CISBCSA);
			addField(
					mkField("HARDWARETYPE", CISBCSAHardwareType.instance),
					mkField("SOFTWAREVERSION", FieldType.STRING),
					mkField("COMMSYS", CISCommunicationSystem.instance),
					mkField("ADDRESS", FieldType.STRING),
					mkField("DISABLED", FieldType.BOOL),
					mkField("TOUCHKEYID", FieldType.STRING),
					mkField("ORGACODE", FieldType.POSITIVEINT),
					mkField("TRANSMITTER", FieldType.STRING),
					mkField("USEICS", FieldType.BOOL),
					mkField("QNR", FieldType.LONG),
					mkField("SERIALNUMBER", FieldType.INT),
					mkField("checklicence", FieldType.BOOL),
					mkField("GATEWAY", AccessSystemGateway_I.instance)
			);
			finishInit();
		}
	}

	/**
	 * A Yobox access system unit.
	 */
	private static final class Yobox extends AbstractEntityTable {

		public Yobox() {
			// Declares 21 fields on top of the six inherited ones. GATEWAY is upper-case among
			// otherwise lower-case names. The revision fields are INT and the identifiers are
			// STRING.
			super(TableTypeHolder.YOBOX);
			addField(
					mkField("identifier", FieldType.STRING),
					mkField("serialnumber", FieldType.STRING),
					mkField("encryptionkey", FieldType.STRING),
					mkField("fieldstrenghtindicator", FieldType.INT),
					mkField("hwrevision", FieldType.INT),
					mkField("fwrevision", FieldType.INT),
					mkField("bootloaderrevision", FieldType.INT),
					mkField("cardreaderhwrevision", FieldType.INT),
					mkField("cardreaderfwrevision", FieldType.INT),
					mkField("keyholderhwrevision", FieldType.INT),
					mkField("keyholderfwrevision", FieldType.INT),
					mkField("bluetoothhwrevision", FieldType.INT),
					mkField("bluetoothfwrevision", FieldType.INT),
					mkField("imsi", FieldType.STRING),
					mkField("phonenumber", FieldType.STRING),
					mkField("apn", FieldType.STRING),
					mkField("pin", FieldType.STRING),
					mkField("thresholdlowbattery", FieldType.INT),
					mkField("checklicence", FieldType.BOOL),
					mkField("GATEWAY", AccessSystemGateway_I.instance),
					mkField("trippausable", FieldType.BOOL)
			);
			finishInit();
		}
	}

	/**
	 * Assigns Yoboxes to bookees.
	 */
	private static final class YoboxToBookee extends AbstractTempAssignmentTable {

		public YoboxToBookee() {
			// YOBOX is the first link and BOOKEE the second.
			super(TableTypeHolder.YOBOXTOBOOKEE,
					TableTypeHolder.YOBOX,
					TableTypeHolder.BOOKEE
			);
			// These two BOOL fields come after the inherited assignment fields and links, and
			// before finishInit.
			addField(
					mkField("withasstate", FieldType.BOOL),
					mkField("withinstantaccess", FieldType.BOOL)
			);
			finishInit();
		}
	}

	/**
	 * Assigns Yoboxes to places.
	 */
	private static final class YoboxToPlace extends AbstractTempAssignmentTable {

		public YoboxToPlace() {
			// YOBOX is the first link and PLACE the second.
			super(TableTypeHolder.YOBOXTOPLACE,
					TableTypeHolder.YOBOX,
					TableTypeHolder.PLACE
			);
			finishInit();
		}
	}

	/**
	 * Assigns Yoboxes to real bookees.
	 */
	private static final class YoboxToRealBookee extends AbstractTempAssignmentTable {

		public YoboxToRealBookee() {
			// YOBOX is the first link and REALBOOKEE the second.
			super(TableTypeHolder.YOBOXTOREALBOOKEE,
					TableTypeHolder.YOBOX,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	/**
	 * A slot, linked to a real bookee and a place.
	 */
	private static final class Slot extends AbstractEntityTable {

		public Slot() {
			// Has no fields of its own. It links REALBOOKEE and PLACE, and YoboxToSlot points at
			// it.
			super(TableTypeHolder.SLOT);
			addLink(
					mkLink(TableTypeHolder.REALBOOKEE),
					mkLink(TableTypeHolder.PLACE)
			);
			finishInit();
		}
	}

	/**
	 * Assigns Yoboxes to slots.
	 */
	private static final class YoboxToSlot extends AbstractTempAssignmentTable {

		public YoboxToSlot() {
			// The second link goes to SLOT, whose own links continue to RealBookee and Place.
			super(TableTypeHolder.YOBOXTOSLOT,
					TableTypeHolder.YOBOX,
					TableTypeHolder.SLOT
			);
			finishInit();
		}
	}

	/**
	 * A beacon attached to a real bookee.
	 */
	private static final class Beacon extends AbstractEntityTable {

		public Beacon() {
			// A single STRING identifier field and one REALBOOKEE link.
			super(TableTypeHolder.BEACON);
			addField(mkField("identifier", FieldType.STRING));
			addLink(mkLink(TableTypeHolder.REALBOOKEE)
			);
			finishInit();
		}
	}

	/**
	 * A fallback access system.
	 */
	private static final class FallbackAS extends AbstractEntityTable {

		public FallbackAS() {
			// addField returns an object on which addField can be called again, which chains the
			// comment field after pin.
			super(TableTypeHolder.FALLBACKAS);
			addField(mkField("pin", FieldType.STRING))
					.addField(mkField("comment", FieldType.STRING));
			finishInit();
		}
	}

	/**
	 * Assigns fallback access systems to real bookees.
	 */
	private static final class FallbackASToRealBookee extends AbstractTempAssignmentTable {

		public FallbackASToRealBookee() {
			// FALLBACKAS is the first link and REALBOOKEE the second.
			super(TableTypeHolder.FALLBACKASTOREALBOOKEE,
					TableTypeHolder.FALLBACKAS,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	/**
	 * A Conni computer access system.
	 */
	@CodeTested
	private static final class ConniComputer extends AbstractEntityTable {

		public ConniComputer() {
			// id is an INT here, while Pironex declares ID as a STRING. GATEWAY again uses the
			// shared gateway symbol set.
			super(TableTypeHolder.CONNICOMPUTER);
			addField(
					mkField("id", FieldType.INT),
					mkField("phonenumber", FieldType.STRING),
					mkField("confirmation", FieldType.BOOL),
					mkField("drivercheckterminal", FieldType.BOOL),
					mkField("GATEWAY", AccessSystemGateway_I.instance)
			);
			finishInit();
		}
	}

	private static final class ConniToBookee extends AbstractTempAssignmentTable {

		/**
		 * Passes BOOKEE as the first link and CONNICOMPUTER as the second, the reverse of the
		 * unit-first order YoboxToBookee uses.
		 */
		public ConniToBookee() {
			super(TableTypeHolder.CONNITOBOOKEE,
					TableTypeHolder.BOOKEE,
					TableTypeHolder.CONNICOMPUTER);
		}
	}

	/**
	 * Assigns Conni computers to real bookees.
	 */
	private static final class ConniToRealBookee extends AbstractTempAssignmentTable {

		public ConniToRealBookee() {
			// Same reversed order as ConniToBookee, with REALBOOKEE first.
			super(TableTypeHolder.CONNITOREALBOOKEE,
					TableTypeHolder.REALBOOKEE,
					TableTypeHolder.CONNICOMPUTER);
		}
	}

	/**
	 * A FleaUnit access system unit.
	 */
	private static final class FleaUnit extends AbstractEntityTable {

		public FleaUnit() {
			// HARDWARETYPE is a POSITIVEINT here, not a symbol set as in the CIS tables.
			super(TableTypeHolder.FLEAUNIT);
			addField(
					mkField("HARDWARETYPE", FieldType.POSITIVEINT),
					mkField("VIN", FieldType.STRING),
					mkField("OBU", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * Assigns FleaUnits to real bookees.
	 */
	private static final class FleaUnitToRealBookee extends AbstractTempAssignmentTable {

		public FleaUnitToRealBookee() {
			// FLEAUNIT is the first link and REALBOOKEE the second.
			super(TableTypeHolder.FLEAUNITTOREALBOOKEE,
					TableTypeHolder.FLEAUNIT,
					TableTypeHolder.REALBOOKEE);
			finishInit();
		}
	}

	/**
	 * A Pironex unit.
	 */
	private static final class Pironex extends AbstractEntityTable {

		public Pironex() {
			// A single upper-case STRING ID field.
			super(TableTypeHolder.PIRONEX);
			addField(
					mkField("ID", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * Pironex to RealBookee
	 */
	private static final class PironexToRealBookee extends AbstractTempAssignmentTable {

		public PironexToRealBookee() {
			// PIRONEX is the first link and REALBOOKEE the second.
			super(TableTypeHolder.PIRONEXTOREALBOOKEE,
					TableTypeHolder.PIRONEX,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	/**
	 * An entrance of a Yobox.
	 */
	private static final class Entrance extends AbstractEntityTable {

		public Entrance() {
			// LABEL and WITHTRIP are upper-case fields. The only link goes to YOBOX.
			super(TableTypeHolder.ENTRANCE);
			addField(
					mkField("LABEL", FieldType.STRING),
					mkField("WITHTRIP", FieldType.BOOL)
			);
			addLink(mkLink(TableTypeHolder.YOBOX)
			);
			finishInit();
		}
	}

	/**
	 * A mockup access system.
	 */
	private static final class AccessSystemMockup extends AbstractEntityTable {

		public AccessSystemMockup() {
			// Only the six inherited fields and no links.
			super(TableTypeHolder.ACCESSSYSTEMMOCKUP);
		}
	}

	/**
	 * Assigns mockup access systems to real bookees.
	 */
	private static final class AccessSystemMockupToRealBookee extends AbstractTempAssignmentTable {

		public AccessSystemMockupToRealBookee() {
			// ACCESSSYSTEMMOCKUP is the first link and REALBOOKEE the second.
			super(TableTypeHolder.ACCESSSYSTEMMOCKUPTOREALBOOKEE,
					TableTypeHolder.ACCESSSYSTEMMOCKUP,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	/**
	 * A Cloudbox access system unit.
	 */
	private static final class Cloudbox extends AbstractEntityTable {

		public Cloudbox() {
			// Identifier is capitalised, unlike Yobox's identifier, so the two are different
			// strings in the field walks.
			super(TableTypeHolder.CLOUDBOX);
			addField(mkField("Identifier", FieldType.STRING),
					mkField("cardreader", FieldType.BOOL)
			);
			finishInit();
		}
	}



	/**
	 * A cloudbox to real bookee mapping.
	 */
	private static final class CloudboxToRealBookee extends AbstractTempAssignmentTable {

		public CloudboxToRealBookee() {
			// CLOUDBOX is the first link and REALBOOKEE the second.
			super(TableTypeHolder.CLOUDBOXTOREALBOOKEE,
					TableTypeHolder.CLOUDBOX,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	/**
	 * A fuel card provider.
	 */
	@CodeTested
	private static class FuelCardProvider extends AbstractEntityTable {

		protected FuelCardProvider() {
			// Only inherited fields. GasolineCard links here.
			super(TableTypeHolder.FUELCARDPROVIDER);
		}
	}

	/**
	 * A gasoline card of a fuel card provider.
	 */
	private static class GasolineCard extends AbstractEntityTable {

		protected GasolineCard() {
			// Three STRING fields and a link to FUELCARDPROVIDER, which has no links, so walks
			// stop one level down.
			super(TableTypeHolder.GASOLINECARD);
			addField(
					mkField("serialid", FieldType.STRING),
					mkField("pin", FieldType.STRING),
					mkField("comment", FieldType.STRING)
			);
			addLink(mkLink(TableTypeHolder.FUELCARDPROVIDER)
			);
			finishInit();
		}
	}

	/**
	 * A Gasoline card to bookee mapping.
	 */
	private static class GasolineCardToBookee extends AbstractTempAssignmentTable {

		protected GasolineCardToBookee() {
			// GASOLINECARD is the first link and BOOKEE the second, so walks continue into
			// FuelCardProvider and into Bookee's links.
			super(TableTypeHolder.GASOLINECARDTOBOOKEE,
					TableTypeHolder.GASOLINECARD,
					TableTypeHolder.BOOKEE
			);
			finishInit();
		}
	}

	/**
	 * A Gasoline card to real bookee mapping.
	 */
	private static class GasolineCardToRealBookee extends AbstractTempAssignmentTable {

		protected GasolineCardToRealBookee() {
			// GASOLINECARD is the first link and REALBOOKEE the second.
			super(TableTypeHolder.GASOLINECARDTOREALBOOKEE,
					TableTypeHolder.GASOLINECARD,
					TableTypeHolder.REALBOOKEE
			);
			finishInit();
		}
	}

	private static class RealBookee extends AbstractEntityTable {

		protected RealBookee() {
			// The list opens with six VIRTUAL fields. defaultOnlyFields skips those and the
			// ATTRIBUTE field attributes, while defaultFields returns all of them with their
			// types. slotrelation takes the SlotRelation symbol set, and the remaining fields are
			// plain FieldType values.
			super(TableTypeHolder.REALBOOKEE);
			addField(
					mkField("gpsns", FieldType.VIRTUAL),
					mkField("gpswe", FieldType.VIRTUAL),
					mkField("fueltypes", FieldType.VIRTUAL),
					mkField("odometer", FieldType.VIRTUAL),
					mkField("odometertime", FieldType.VIRTUAL),
					mkField("gasolinecards", FieldType.VIRTUAL),
					mkField("vincol", FieldType.STRING),
					mkField("enginepowercol", FieldType.POSITIVEINT),
					mkField("enginecapacitycol", FieldType.POSITIVEINT),
					mkField("carbondioxideemissioncol", FieldType.POSITIVEINT),
					mkField("exhaustemissionstandartcol", FieldType.STRING),
					mkField("doorscol", FieldType.POSITIVEINT),
					mkField("seatscol", FieldType.POSITIVEINT),
					mkField("radiocodecol", FieldType.STRING),
					mkField("hsncol", FieldType.STRING),
					mkField("tsncol", FieldType.STRING),
					mkField("maxdeadweightcol", FieldType.POSITIVEINT),
					mkField("maxpayloadcol", FieldType.POSITIVEINT),
					mkField("brakedtowingcapacitycol", FieldType.POSITIVEINT),
					mkField("towingcapacitycol", FieldType.POSITIVEINT),
					mkField("trailerbearingloadcol", FieldType.POSITIVEINT),
					mkField("overalldimensioncol", FieldType.STRING),
					mkField("loadbaydimensioncol", FieldType.STRING),
					mkField("tyresizecol", FieldType.STRING),
					mkField("lastchangesummerwintercol", FieldType.DATE),
					mkField("tyresstoredatcol", FieldType.STRING),
					mkField("registrationdatecol", FieldType.DATE),
					mkField("purchasedatecol", FieldType.DATE),
					mkField("purchasepricecol", FieldType.DOUBLE),
					mkField("odometeratpurchasecol", FieldType.POSITIVEINT),
					mkField("endofusagecol", FieldType.DATE),
					mkField("saledatecol", FieldType.DATE),
					mkField("salepricecol", FieldType.DOUBLE),
					mkField("odometeratsalecol", FieldType.POSITIVEINT),
					mkField("nextserviceodometercol", FieldType.POSITIVEINT),
					mkField("nextservicedatecol", FieldType.DATE),
					mkField("nextgidatecol", FieldType.DATE),
					mkField("maintenanceintervalodometercol", FieldType.POSITIVEINT),
					mkField("maintenanceintervalyearscol", FieldType.POSITIVEINT),
					mkField("latestservicedatecol", FieldType.DATE),
					mkField("latestserviceodometercol", FieldType.POSITIVEINT),
					mkField("latestcheckcol", FieldType.DATE),
					mkField("latestcheckodometercol", FieldType.POSITIVEINT),
					mkField("latestinteriorcleaningcol", FieldType.DATE),
					mkField("commentcol", FieldType.STRING),
					mkField("attributes", FieldType.ATTRIBUTE),
					mkField("engine", FieldType.STRING),
					mkField("latestinteriorcleaningodometercol", FieldType.POSITIVEINT),
					mkField("ignorekmdiff", FieldType.BOOL),
					mkField("usegpsdistance", FieldType.BOOL),
					mkField("slotrelation", SlotRelation.instance),
					mkField("ignorefuellevel", FieldType.BOOL),
					mkField("color", FieldType.STRING),
					mkField("insurancenr", FieldType.STRING),
					mkField("parkingcardkey", FieldType.STRING),
					mkField("tankcaplocation", FieldType.STRING),
					mkField("fuelconsumption", FieldType.STRING),
					mkField("warrantyuntil", FieldType.DATE),
					mkField("assistancecover", FieldType.STRING),
					mkField("tyrepressurefront", FieldType.STRING),
					mkField("tyrepressurerear", FieldType.STRING),
					mkField("ownershipstatus", FieldType.STRING),
					mkField("simulas", FieldType.BOOL),
					mkField("oiltype", FieldType.STRING)
			);
			// The single link goes to BOOKEEPRODUCT, through which walks continue to BOOKEETYPE.
			addLink(mkLink(TableTypeHolder.BOOKEEPRODUCT)
			);
			finishInit();
		}
	}

	private static class RealBookeeToBookee extends AbstractTempAssignmentTable {

		protected RealBookeeToBookee() {
			// REALBOOKEE is the first link and BOOKEE the second.
			super(TableTypeHolder.REALBOOKEETOBOOKEE,
					TableTypeHolder.REALBOOKEE,
					TableTypeHolder.BOOKEE);
		}
	}

	private static class Attribute extends AbstractEntityTable {

		protected Attribute() {
			// Only the six inherited fields and no links. The two attribute assignment tables
			// point here.
			super(TableTypeHolder.ATTRIBUTE);
		}
	}

	private static class AttributeToBookee extends AbstractTempAssignmentTable {

		protected AttributeToBookee() {
			// BOOKEE is the first link and ATTRIBUTE the second.
			super(TableTypeHolder.ATTRIBUTETOBOOKEE,
					TableTypeHolder.BOOKEE,
					TableTypeHolder.ATTRIBUTE);
		}
	}

	private static class AttributeToRealBookee extends AbstractTempAssignmentTable {

		protected AttributeToRealBookee() {
			// REALBOOKEE is the first link and ATTRIBUTE the second.
			super(TableTypeHolder.ATTRIBUTETOREALBOOKEE,
					TableTypeHolder.REALBOOKEE,
					TableTypeHolder.ATTRIBUTE);
		}
	}

	private static class Keycard extends AbstractEntityTable {

		protected Keycard() {
			// ciscustid is the only POSITIVELONG field among these definitions, serialid is LONG
			// and cisorgnr is POSITIVEINT. cardtype and cisusertype use symbol sets.
			super(TableTypeHolder.KEYCARD);
			addField(
					mkField("uid", FieldType.STRING),
					mkField("scrambled_id", FieldType.STRING),
					mkField("invers_scrambled_id", FieldType.STRING),
					mkField("cardtype", KeyCardType.instance),
					mkField("pin", FieldType.STRING),
					mkField("cisorgnr", FieldType.POSITIVEINT),
					mkField("ciscustid", FieldType.POSITIVELONG),
					mkField("cisext", FieldType.STRING),
					mkField("cisusertype", CISCardUserType.instance),
					mkField("cispin", FieldType.STRING),
					mkField("chipid", FieldType.STRING),
					mkField("serialid", FieldType.LONG),
					mkField("isvirtual", FieldType.BOOL)
			);
			finishInit();
		}
	}

	/**
	 * Templates for table exports.
	 */
	private static class ExportTableTemplate extends AbstractEntityTable {

		protected ExportTableTemplate() {
			// tabletype is typed by TableTypeHolder.instance, like Category's atable. fields is a
			// single STRING field.
			super(TableTypeHolder.EXPORTTABLETEMPLATE);
			addField(
					mkField("tabletype", TableTypeHolder.instance),
					mkField("fields", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * Assigns export table templates to XML definitions.
	 */
	private static final class XMLToExportTableTemplate extends AbstractNrInOrgFieldTable {

		protected XMLToExportTableTemplate() {
			// Adds an INT orgnr on top of the inherited POSITIVEINT orgnr. defaultOnlyFields
			// returns the name once, while defaultFields keeps two maps because the types differ.
			super(TableTypeHolder.XMLTOEXPORTTABLETEMPLATE);
			addField(
					mkField("deleted", FieldType.BOOL),
					mkField("orgnr", FieldType.INT)
			);
			// Links the XML definition and the export template, so a walk from here covers both
			// leaf tables.
			addLink(mkLink(TableTypeHolder.XML),
					mkLink(TableTypeHolder.EXPORTTABLETEMPLATE)
			);
			finishInit();
		}
	}


	/**
	 * Orphaned trip data.
	 */
	private static final class OrphanedTripData extends AbstractNrFieldTable {

		protected OrphanedTripData() {
			// Built on nr only, with its own INT orgnr and deleted flag. subsystem uses the
			// AccessSystemSymbols set.
			super(TableTypeHolder.ORPHANEDTRIPDATA);
			addField(
					mkField("usestart", FieldType.DATE),
					mkField("useend", FieldType.DATE),
					mkField("startkm", FieldType.INT),
					mkField("endkm", FieldType.INT),
					mkField("drivenkm", FieldType.INT),
					mkField("message", FieldType.STRING),
					mkField("misc", FieldType.STRING),
					mkField("assignedat", FieldType.DATE),
					mkField("inserted", FieldType.DATE),
					mkField("assignedby", FieldType.INT),
					mkField("assignedtoseq", FieldType.INT),
					mkField("subsystem", AccessSystemSymbols.instance),
					mkField("deleted", FieldType.BOOL),
					mkField("orgnr", FieldType.INT)
			);

			// With four links, a walk from here reaches Person through MEMBER, the Place chain up
			// to SupportRealm, and BookeeType through both the BOOKEE and the REALBOOKEE links.
			addLink(
					mkLink(TableTypeHolder.PLACE),
					mkLink(TableTypeHolder.BOOKEE),
					mkLink(TableTypeHolder.REALBOOKEE),
					mkLink(TableTypeHolder.MEMBER)
			);
			finishInit();
		}
	}

	private static final class CrossUsageOrgToMember extends AbstractNrInOrgFieldTable {

		protected CrossUsageOrgToMember() {
			// member is an INT field, not a link, and started and ended are declared here rather
			// than taken from the assignment base.
			super(TableTypeHolder.CROSSUSAGEORGTOMEMBER);
			addField(
					mkField("changed", FieldType.DATE),
					mkField("started", FieldType.DATE),
					mkField("ended", FieldType.DATE),
					mkField("member", FieldType.INT),
					mkField("inserted", FieldType.DATE)
			);

			// The only link is named crossusageorg and points at ORGANISATION, which has no links
			// of its own, so walks stop there.
			addLink(
					mkLink("crossusageorg", TableTypeHolder.ORGANISATION)
			);
			finishInit();
		}
	}

	/**
	 * A Mobilock Bluetooth lock.
	 */
	private static final class Mobilock extends AbstractEntityTable {

		public Mobilock() {
			// Two STRING fields and no links.
			super(TableTypeHolder.MOBILOCK);
			addField(
					mkField("bluetoothid", FieldType.STRING),
					mkField("masterkey", FieldType.STRING)
			);
			finishInit();
		}
	}

	/**
	 * Assigns Mobilocks to real bookees.
	 */
	private static class MobilockToRealBookee extends AbstractTempAssignmentTable {

		protected MobilockToRealBookee() {
			// MOBILOCK is the first link and REALBOOKEE the second.
			super(TableTypeHolder.MOBILOCKTOREALBOOKEE,
					TableTypeHolder.MOBILOCK,
					TableTypeHolder.REALBOOKEE
			);
		}
	}
}
