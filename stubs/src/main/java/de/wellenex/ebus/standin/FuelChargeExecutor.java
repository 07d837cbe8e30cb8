// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the fuel charge requests of one organisation: fuel charges, their refunds and the import of
// fuel-card invoices, which it parses with the project's fuel charge importers.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.PaymentTypes;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineStatus;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.FuelChargeImporterFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Fuel charges (table FUELCHARGE) of bookees and real bookees, with the member who paid and gets
 * the charge refunded. A refund is an explicit billing item of the member (table
 * EXPLICITBILLINGDATA, a credit of the charge's price, billable), which the next bill run takes.
 * <p>
 * Fuel-card invoices (tables FUELCHARGEINVOICE and FUELCHARGEINVOICELINE) are parsed by the
 * importer that {@link FuelChargeImporterFactory} finds for the file, with the provider's fuel
 * mapping (provider properties {@code <company>-<format>.elem<article>}). Each line is matched
 * to its fuel card (table GASOLINECARD by SERIALID), the bookee the card belonged to at the line's
 * date (GASOLINECARDTOBOOKEE / GASOLINECARDTOREALBOOKEE) and that bookee's booking at that time;
 * a fuel charge paid by fuel card can then be created from the line. The import runs at once; the
 * state request answers its result.
 */
public class FuelChargeExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;
	/** The result of the last import of this session (an invoice or an error key), until asked. */
	private Object importresult;

	public FuelChargeExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private String currency() {
		return myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR");
	}

	/** The bookee or real bookee row. */
	private Map<String,Object> bookee(final Object nr, final boolean real) {
		return store.find(org, real?TableTypeHolder.REALBOOKEE:TableTypeHolder.BOOKEE, nr);
	}

	/** The booking of the bookee (by its NRINORG) at the time, preferring one of the member (-1: any). */
	private Map<String,Object> bookingAt(final int bookee, final XDate date, final int member) {
		final Map<String,Object> b=bookee(bookee, false);
		Map<String,Object> ret=null;
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (b==null || !StandInStore.matches(b, bk.get("BOOKEE"))) continue;
			if (!(bk.get("START") instanceof XDate s) || !(bk.get("END") instanceof XDate e) || s.laterThan(date) || date.laterThan(e)) continue;
			if (ret==null || member>=0 && Objects.equals(bk.get("MEMBER"), member)) ret=bk;
		}
		return ret;
	}

	/** The rows of the table whose column refers to the row with the NRINORG, valid at the time. */
	private List<Map<String,Object>> validAt(final int table, final String column, final Object nr, final XDate date) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> r:store.export(org, table, null)) {
			if (!Objects.equals(r.get(column), nr)) continue;
			if (r.get("STARTED") instanceof XDate s && s.laterThan(date)) continue;
			if (r.get("ENDED") instanceof XDate e && date.equalsOrLaterThan(e)) continue;
			ret.add(r);
		}
		return ret;
	}

	// ---- fuel charges

	/** The fuel types (table FUELTYPE): _INR, NAME, UNIT. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getFuelChargeFuelTypes() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> ft:store.export(org, TableTypeHolder.FUELTYPE, null)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("_INR", ft.get("NRINORG"));
			m.put("NAME", ft.get("NAME"));
			m.put("UNIT", ft.get("UNIT")==null?"":ft.get("UNIT"));
			ret.add(m);
		}
		return new ListBurstMaker<>(ret);
	}

	/** The cost types a refund can be booked on (table COSTTYPE). */
	@GJSACommand
	public List<NumberedString> getFuelChargeRefundCostTypes() {
		return store.names(org, TableTypeHolder.COSTTYPE);
	}

	/** The fuel card of the (real) bookee at the time: _INR, NAME, STARTED, ENDED; or null. */
	@GJSACommand
	public Map<String,Object> getFuelChargeGasolineCardForBookee(final int bookee, final boolean real, final XDate date) {
		if (date==null) return null;
		for (final Map<String,Object> r:validAt(real?TableTypeHolder.GASOLINECARDTOREALBOOKEE:TableTypeHolder.GASOLINECARDTOBOOKEE, real?"REALBOOKEE":"BOOKEE", bookee, date)) {
			final Map<String,Object> card=store.find(org, TableTypeHolder.GASOLINECARD, r.get("GASOLINECARD"));
			if (card==null) continue;
			final Map<String,Object> m=new HashMap<>();
			m.put("_INR", card.get("NRINORG"));
			m.put("NAME", card.get("NAME"));
			if (r.get("STARTED")!=null) m.put("STARTED", r.get("STARTED"));
			if (r.get("ENDED")!=null) m.put("ENDED", r.get("ENDED"));
			return m;
		}
		return null;
	}

	/** The booking of the bookee at the time (_IBOOKINGNR) and its member (_IMEMNR); or null. */
	@GJSACommand
	public Map<String,Object> findFuelChargeBooking(final int bookee, final boolean real, final XDate date, final int member) {
		if (date==null || real) return null;
		final Map<String,Object> bk=bookingAt(bookee, date, member);
		if (bk==null) return null;
		final Map<String,Object> m=new HashMap<>();
		m.put("_IBOOKINGNR", bk.get("NRINORG"));
		m.put("_IMEMNR", bk.get("MEMBER")==null?-1:bk.get("MEMBER"));
		return m;
	}

	/** The fuel charges of the (real) bookee given as BOOKEE or REALBOOKEE, from START until END. */
	@GJSACommand
	public List<Map<String,Object>> getFuelCharges(final Map<String,Object> filter) {
		final boolean real=filter.containsKey("REALBOOKEE");
		final Object bookee=real?filter.get("REALBOOKEE"):filter.get("BOOKEE");
		final XDate start=(XDate)filter.get("START"), end=(XDate)filter.get("END");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> fc:store.export(org, TableTypeHolder.FUELCHARGE, null)) {
			if (!Objects.equals(fc.get("BOOKEE"), bookee) || Boolean.TRUE.equals(fc.get("ISREALBOOKEE"))!=real) continue;
			final XDate d=(XDate)fc.get("THEDATE");
			if (start!=null && start.laterThan(d) || end!=null && d.laterThan(end)) continue;
			ret.add(clientFuelCharge(fc));
		}
		ret.sort(Comparator.comparing(m -> (XDate)m.get("THEDATE")));
		return ret;
	}

	/** Stores a new fuel charge; a charge of the same bookee, day, amount and price is refused. */
	@GJSACommand
	public ServerReply addFuelCharge(final Map<String,Object> charge) {
		final Map<String,Object> row=fuelChargeRow(charge);
		for (final Map<String,Object> fc:store.export(org, TableTypeHolder.FUELCHARGE, null)) {
			if (Objects.equals(fc.get("BOOKEE"), row.get("BOOKEE")) && Objects.equals(fc.get("ISREALBOOKEE"), row.get("ISREALBOOKEE"))
					&& ((XDate)fc.get("THEDATE")).equalsYMD((XDate)row.get("THEDATE"))
					&& Objects.equals(fc.get("AMOUNT"), row.get("AMOUNT")) && Objects.equals(fc.get("PRICE"), row.get("PRICE"))) {
				return new ServerReply(70, "error.similarfuelcharge");
			}
		}
		final int nr=store.insert(org, TableTypeHolder.FUELCHARGE, row, myenv.adminLogin());
		return new ServerReply(20, clientFuelCharge(store.find(org, TableTypeHolder.FUELCHARGE, nr)));
	}

	/** Changes the fuel charge; one already refunded on a bill cannot be changed. */
	@GJSACommand
	public Map<String,Object> changeFuelCharge(final int nr, final Map<String,Object> charge) {
		final Map<String,Object> old=store.find(org, TableTypeHolder.FUELCHARGE, nr);
		if (old==null) throw new CommandException("error.unknownfuelcharge|"+nr);
		final Map<String,Object> refund=old.get("EXPLICITBILLINGDATA")==null?null:store.find(org, TableTypeHolder.EXPLICITBILLINGDATA, old.get("EXPLICITBILLINGDATA"));
		if (refund!=null && refund.get("BILL")!=null) throw new CommandException("error.fuelchargerefundbilled|"+nr);
		final Map<String,Object> row=fuelChargeRow(charge);
		row.put("NRINORG", nr);
		store.importRow(org, TableTypeHolder.FUELCHARGE, row, myenv.adminLogin());
		return clientFuelCharge(store.find(org, TableTypeHolder.FUELCHARGE, nr));
	}

	/** The stored row of a fuel charge as the edit area sends it. */
	private Map<String,Object> fuelChargeRow(final Map<String,Object> charge) {
		if (!(charge.get("THEDATE") instanceof XDate)) throw new CommandException("error.fuelchargenodate");
		if (!(charge.get("AMOUNT") instanceof Double a) || a<=0) throw new CommandException("error.fuelchargenoamount");
		if (!(charge.get("PRICE") instanceof Double)) throw new CommandException("error.fuelchargenoprice");
		final Map<String,Object> row=new HashMap<>();
		row.put("BOOKEE", charge.get("_IBOOKEE"));
		row.put("ISREALBOOKEE", Boolean.TRUE.equals(charge.get("ISREALBOOKEE")));
		for (final String key:new String[] {"THEDATE", "AMOUNT", "FUELTYPE", "PRICE", "PAYTYPE", "FUELSTATION", "REMARK", "REFUNDCOSTTYPE"}) {
			row.put(key, charge.get(key));
		}
		row.put("CURRENCY", currency());
		for (final String[] ref:new String[][] {{"_IBOOKING", "BOOKING"}, {"_IMEMBER", "MEMBER"}, {"_IGASOLINECARD", "GASOLINECARD"}}) {
			final Object v=charge.get(ref[0]);
			row.put(ref[1], v instanceof Integer i && i>=0?i:null);
		}
		return row;
	}

	/** A stored fuel charge with the names and references the fuel charge table shows. */
	private Map<String,Object> clientFuelCharge(final Map<String,Object> fc) {
		final Map<String,Object> m=new HashMap<>(fc);
		m.put("_INR", fc.get("NRINORG"));
		m.put("_IBOOKEE", fc.get("BOOKEE"));
		final boolean real=Boolean.TRUE.equals(fc.get("ISREALBOOKEE"));
		final Map<String,Object> bookee=bookee(fc.get("BOOKEE"), real);
		if (bookee!=null) m.put(real?"REALBOOKEENAME":"BOOKEENAME", bookee.get("NAME"));
		final Map<String,Object> ft=store.find(org, TableTypeHolder.FUELTYPE, fc.get("FUELTYPE"));
		m.put("FUELTYPENAME", ft==null?"":ft.get("NAME"));
		m.put("FUELTYPEUNIT", ft==null || ft.get("UNIT")==null?"":ft.get("UNIT"));
		m.put("_IBOOKING", fc.get("BOOKING")==null?-1:fc.get("BOOKING"));
		final Map<String,Object> bk=fc.get("BOOKING")==null?null:store.find(org, TableTypeHolder.BOOKING, fc.get("BOOKING"));
		if (bk!=null) {
			m.put("BOOKINGSEQINORG", bk.get("NRINORG"));
			m.put("BOOKINGSTART", bk.get("START"));
			m.put("BOOKINGEND", bk.get("END"));
		}
		m.put("_IMEMBER", fc.get("MEMBER")==null?-1:fc.get("MEMBER"));
		final Map<String,Object> member=fc.get("MEMBER")==null?null:store.find(org, TableTypeHolder.MEMBER, fc.get("MEMBER"));
		if (member!=null) {
			m.put("MEMBEROBJECT", memberObject(myenv.server, org, member));
			m.put("MEMBERPERSONNAME", member.get("NAME"));
			if (member.get("PRENAME")!=null) m.put("MEMBERPERSONPRENAME", member.get("PRENAME"));
		}
		final Map<String,Object> card=fc.get("GASOLINECARD")==null?null:store.find(org, TableTypeHolder.GASOLINECARD, fc.get("GASOLINECARD"));
		if (card!=null) {
			m.put("_IGASOLINECARD", card.get("NRINORG"));
			m.put("GASOLINECARDNAME", card.get("NAME"));
		}
		final Map<String,Object> refund=fc.get("EXPLICITBILLINGDATA")==null?null:store.find(org, TableTypeHolder.EXPLICITBILLINGDATA, fc.get("EXPLICITBILLINGDATA"));
		if (refund!=null && !Boolean.TRUE.equals(refund.get("DELETED"))) m.put("EXPLICITBILLINGDATABILLSTATE", refund.get("BILLSTATE"));
		return m;
	}

	/** The member's number as a {@link MemberObject} of the organisation. */
	static MemberObject memberObject(final StandInServer server, final int org, final Map<String,Object> member) {
		final int outernr=server.settings().getProvider(org).map(p -> StandInSettings.intOf(p.get("outerNr"), org)).orElse(org);
		return MemberObject.build(outernr, StandInSettings.intOf(member.get("ORGINORG"), outernr), (String)member.get("ALPHINORG"), (Integer)member.get("NRINORG"), StandInSettings.intOf(member.get("SUBNRINORG"), -1));
	}

	// ---- refunds

	/** The refundable charges (those with a paying member) of the members in the period. */
	private List<Map<String,Object>> refundable(final List<?> members, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> fc:store.export(org, TableTypeHolder.FUELCHARGE, null)) {
			if (fc.get("MEMBER")==null || members!=null && !members.contains(fc.get("MEMBER"))) continue;
			final XDate d=(XDate)fc.get("THEDATE");
			if (start.laterThan(d) || d.laterThan(end)) continue;
			ret.add(fc);
		}
		return ret;
	}

	/** Per member with refundable charges in the period: how many are open and how many refunded. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getFuelChargeRefundCounts(final XDate start, final XDate end) {
		if (start==null || end==null || start.laterThan(end)) throw new CommandException("error.invalidperiod");
		final Map<Object,Map<String,Object>> counts=new HashMap<>();
		for (final Map<String,Object> fc:refundable(null, start, end)) {
			final Map<String,Object> c=counts.computeIfAbsent(fc.get("MEMBER"), mnr -> {
				final Map<String,Object> m=new HashMap<>();
				final Map<String,Object> member=store.find(org, TableTypeHolder.MEMBER, mnr);
				m.put("_IMEMBER", mnr);
				m.put("MEMBERNRINORG", mnr);
				m.put("MEMBERNAME", member==null?"":(member.get("PRENAME")==null?"":member.get("PRENAME")+" ")+member.get("NAME"));
				m.put("OPENCOUNT", 0);
				m.put("REFUNDEDCOUNT", 0);
				return m;
			});
			final String key=fc.get("EXPLICITBILLINGDATA")==null?"OPENCOUNT":"REFUNDEDCOUNT";
			c.put(key, (Integer)c.get(key)+1);
		}
		final List<Map<String,Object>> ret=new ArrayList<>(counts.values());
		ret.sort(Comparator.comparing(m -> (Integer)m.get("MEMBERNRINORG")));
		return new ListBurstMaker<>(ret);
	}

	/** Refunds the open charges of the members in the period; answers how many were refunded. */
	@GJSACommand
	public Integer addMultipleFuelChargeRefunds(final List<?> members, final XDate start, final XDate end) {
		int count=0;
		for (final Map<String,Object> fc:refundable(members, start, end)) {
			if (fc.get("EXPLICITBILLINGDATA")!=null) continue;
			final Map<String,Object> item=new HashMap<>();
			item.put("MEMBERNRINORG", fc.get("MEMBER"));
			item.put("MEMBERSUBNRINORG", -1);
			item.put("BOOKING", fc.get("BOOKING"));
			item.put("COSTTYPE", fc.get("REFUNDCOSTTYPE"));
			item.put("VALUE", -(Double)fc.get("PRICE"));
			item.put("CURRENCY", fc.get("CURRENCY"));
			item.put("THEDATE", fc.get("THEDATE"));
			item.put("COMMENT", "Fuel charge "+((XDate)fc.get("THEDATE")).getDMY()+(fc.get("FUELSTATION")==null?"":", "+fc.get("FUELSTATION")));
			item.put("BILLSTATE", BillingStates.BILLABLE);
			item.put("FUELCHARGE", fc.get("NRINORG"));
			item.put("INSERTER", myenv.adminLogin());
			final int itemnr=store.insert(org, TableTypeHolder.EXPLICITBILLINGDATA, item, myenv.adminLogin());
			final Map<String,Object> change=new HashMap<>();
			change.put("NRINORG", fc.get("NRINORG"));
			change.put("EXPLICITBILLINGDATA", itemnr);
			store.importRow(org, TableTypeHolder.FUELCHARGE, change, myenv.adminLogin());
			count++;
		}
		return count;
	}

	/** Takes back the refunds of the members' charges in the period that are on no bill yet. */
	@GJSACommand
	public Integer dropMultipleFuelChargeRefunds(final List<?> members, final XDate start, final XDate end) {
		int count=0;
		for (final Map<String,Object> fc:refundable(members, start, end)) {
			final Map<String,Object> item=fc.get("EXPLICITBILLINGDATA")==null?null:store.find(org, TableTypeHolder.EXPLICITBILLINGDATA, fc.get("EXPLICITBILLINGDATA"));
			if (item==null || item.get("BILL")!=null) continue;
			final Map<String,Object> del=new HashMap<>();
			del.put("NRINORG", item.get("NRINORG"));
			del.put("DELETED", Boolean.TRUE);
			store.importRow(org, TableTypeHolder.EXPLICITBILLINGDATA, del, myenv.adminLogin());
			final Map<String,Object> change=new HashMap<>();
			change.put("NRINORG", fc.get("NRINORG"));
			change.put("EXPLICITBILLINGDATA", null);
			store.importRow(org, TableTypeHolder.FUELCHARGE, change, myenv.adminLogin());
			count++;
		}
		return count;
	}

	// ---- fuel-card invoices

	/**
	 * Imports the invoice file: finds its importer, parses it and stores the invoice and its lines.
	 * The result is answered by the following state request.
	 */
	@GJSACommand
	public void startFuelChargeImport(final byte[] content, final String filename) {
		if (content==null || content.length==0) throw new CommandException("error.emptyfile");
		final File tmp;
		final AbstractFuelChargeImporter importer;
		final FuelChargeInvoice invoice;
		try {
			tmp=File.createTempFile("fuelchargeinvoice", ".dat");
			try {
				Files.write(tmp.toPath(), content);
				try {
					importer=FuelChargeImporterFactory.getRelevantImporter(tmp, Locale.getDefault());
				} catch (final IllegalArgumentException iae) {
					throw new CommandException("error.importernotfound");
				}
				importer.setFuelmappings(myenv.server.getProviderProperties(org));
				invoice=importer.parseFuelCharges(new ByteArrayInputStream(content), TimeZone.getDefault());
			} finally {
				Files.deleteIfExists(tmp.toPath());
			}
		} catch (final IOException ioe) {
			importresult="error.importfailed|"+ioe.getMessage();
			return;
		}
		if (invoice==null) {
			importresult="error.importnoinvoice";
			return;
		}
		for (final Map<String,Object> other:store.export(org, TableTypeHolder.FUELCHARGEINVOICE, null)) {
			if (invoice.invoiceid!=null && invoice.invoiceid.equals(other.get("INVOICEID"))) {
				importresult="error.invoicealreadyimported|"+other.get("NRINORG");
				return;
			}
		}
		invoice.inserted=XDate.create();
		invoice.handled=invoice.inserted;
		invoice.origfilename=filename==null?null:new File(filename).getName();
		invoice.insertername=myenv.adminLogin();
		final int nr=store.insert(org, TableTypeHolder.FUELCHARGEINVOICE, invoice.toObjectMap(), myenv.adminLogin());
		for (final FuelChargeInvoiceLine line:importer.getFuelChargeInvoiceLines()) {
			line.fuelchargeinvoice=nr;
			resolveLine(line);
			store.insert(org, TableTypeHolder.FUELCHARGEINVOICELINE, line.toObjectMap(false), myenv.adminLogin());
		}
		importresult=invoiceObject(store.find(org, TableTypeHolder.FUELCHARGEINVOICE, nr));
	}

	/** The result of the import: 20 with the invoice, 70 with the error; 70 when none was started. */
	@GJSACommand
	public ServerReply getFuelChargeImportState() {
		final Object res=importresult;
		importresult=null;
		if (res instanceof FuelChargeInvoice fci) return new ServerReply(20, fci.toObjectMap());
		return new ServerReply(70, res==null?"error.nofuelchargeimport":res);
	}

	/** All imported invoices. */
	@GJSACommand
	public ListBurstMaker<FuelChargeInvoice> getFuelChargeInvoices() {
		final List<FuelChargeInvoice> ret=new ArrayList<>();
		for (final Map<String,Object> row:store.export(org, TableTypeHolder.FUELCHARGEINVOICE, null)) ret.add(invoiceObject(row));
		return new ListBurstMaker<>(ret);
	}

	/**
	 * The lines of the invoice whose fields equal the filter's values (lower-case field names, e.g.
	 * linetype 20 or gasolinecard -1 for lines without a known card).
	 */
	@GJSACommand
	public ListBurstMaker<FuelChargeInvoiceLine> getFuelChargeInvoiceLines(final int invoice, final String company, final String format, final Map<String,Object> filter) {
		final List<FuelChargeInvoiceLine> ret=new ArrayList<>();
		for (final Map<String,Object> row:store.export(org, TableTypeHolder.FUELCHARGEINVOICELINE, null)) {
			if (!Objects.equals(row.get("FUELCHARGEINVOICE"), invoice)) continue;
			final FuelChargeInvoiceLine line=lineObject(row);
			boolean match=true;
			if (filter!=null) {
				for (final Map.Entry<String,Object> f:filter.entrySet()) {
					match&=String.valueOf(f.getValue()).equals(String.valueOf(line.getFieldValue(f.getKey())));
				}
			}
			if (match) ret.add(line);
		}
		ret.sort(Comparator.comparing(l -> l.linenumber==null?0:l.linenumber));
		return new ListBurstMaker<>(ret);
	}

	/** Creates a fuel charge paid by fuel card from the invoice line; answers the changed line. */
	@GJSACommand
	public Map<String,Object> createFuelChargeFromInvoiceLine(final Map<String,Object> linemap, final String company, final String format) {
		final Object nr=linemap.get("_NR");
		final Map<String,Object> row=store.find(org, TableTypeHolder.FUELCHARGEINVOICELINE, nr);
		if (row==null) throw new CommandException("error.unknowninvoiceline|"+nr);
		final FuelChargeInvoiceLine line=lineObject(row);
		if (line.fuelcharge!=-1) throw new CommandException("error.invoicelinehasfuelcharge|"+line.linenumber);
		if (line.bookee==-1) throw new CommandException("error.invoicelinenobookee|"+line.linenumber);
		if (line.fueltype==null || line.fueltype<0) throw new CommandException("error.invoicelinenofueltype|"+line.linenumber);
		final Map<String,Object> fc=new HashMap<>();
		fc.put("BOOKEE", line.bookee);
		fc.put("ISREALBOOKEE", line.isrealbookee);
		fc.put("THEDATE", line.thedate);
		fc.put("AMOUNT", line.amount==null?0.0:line.amount);
		fc.put("FUELTYPE", line.fueltype);
		fc.put("PRICE", line.price);
		fc.put("CURRENCY", line.currency==null?currency():line.currency);
		fc.put("PAYTYPE", PaymentTypes.GASOLINECARD);
		fc.put("GASOLINECARD", line.gasolinecard);
		if (line.booking!=-1) fc.put("BOOKING", line.booking);
		fc.put("FUELSTATION", line.fillingstation);
		fc.put("FUELCHARGEINVOICELINE", line.nr);
		line.fuelcharge=store.insert(org, TableTypeHolder.FUELCHARGE, fc, myenv.adminLogin());
		line.handled=XDate.create();
		final Map<String,Object> change=new HashMap<>();
		change.put("NRINORG", line.nr);
		change.put("FUELCHARGE", line.fuelcharge);
		change.put("HANDLED", line.handled);
		store.importRow(org, TableTypeHolder.FUELCHARGEINVOICELINE, change, myenv.adminLogin());
		return lineObject(store.find(org, TableTypeHolder.FUELCHARGEINVOICELINE, nr)).toObjectMap();
	}

	/** Matches the line to its fuel card, the card's bookee at the line's date and its booking. */
	private void resolveLine(final FuelChargeInvoiceLine line) {
		final List<Map<String,Object>> cards=new ArrayList<>();
		for (final Map<String,Object> c:store.export(org, TableTypeHolder.GASOLINECARD, null)) {
			if (line.serialnumber!=null && line.serialnumber.equals(String.valueOf(c.get("SERIALID")))) cards.add(c);
		}
		if (cards.size()!=1) {
			line.status=cards.isEmpty()?FuelChargeInvoiceLineStatus.NOGASOLINECARD:FuelChargeInvoiceLineStatus.DUPLICATEGASOLINECARD;
			return;
		}
		line.gasolinecard=(Integer)cards.getFirst().get("NRINORG");
		if (line.thedate==null) {
			line.status=FuelChargeInvoiceLineStatus.UNPARSEABLE;
			return;
		}
		List<Map<String,Object>> assigned=validAt(TableTypeHolder.GASOLINECARDTOBOOKEE, "GASOLINECARD", line.gasolinecard, line.thedate);
		line.isrealbookee=assigned.isEmpty();
		if (line.isrealbookee) assigned=validAt(TableTypeHolder.GASOLINECARDTOREALBOOKEE, "GASOLINECARD", line.gasolinecard, line.thedate);
		if (assigned.isEmpty()) {
			line.isrealbookee=false;
			line.status=FuelChargeInvoiceLineStatus.NOBOOKEE;
			return;
		}
		line.bookee=StandInSettings.intOf(assigned.getFirst().get(line.isrealbookee?"REALBOOKEE":"BOOKEE"), -1);
		final Map<String,Object> bk=line.isrealbookee?null:bookingAt(line.bookee, line.thedate, -1);
		if (bk==null) {
			line.status=FuelChargeInvoiceLineStatus.NOBOOKING;
			return;
		}
		line.booking=(Integer)bk.get("NRINORG");
		line.member=StandInSettings.intOf(bk.get("MEMBER"), -1);
		line.status=FuelChargeInvoiceLineStatus.NOPROBLEM;
	}

	private FuelChargeInvoice invoiceObject(final Map<String,Object> row) {
		final Map<String,Object> m=new HashMap<>(row);
		m.put("_NR", row.get("NRINORG"));
		m.put("_ORGNR", org);
		try {
			return (FuelChargeInvoice)new FuelChargeInvoice().newFromObjectMap(m);
		} catch (final IllegalAccessException iae) {
			throw new CommandException(iae);
		}
	}

	/** A stored line with the names its table shows (card, bookee, booking, fuel type assignment). */
	private FuelChargeInvoiceLine lineObject(final Map<String,Object> row) {
		final Map<String,Object> m=new HashMap<>(row);
		m.put("_NR", row.get("NRINORG"));
		final FuelChargeInvoiceLine line;
		try {
			line=(FuelChargeInvoiceLine)new FuelChargeInvoiceLine().newFromObjectMap(m);
		} catch (final IllegalAccessException iae) {
			throw new CommandException(iae);
		}
		final Map<String,Object> card=line.gasolinecard==-1?null:store.find(org, TableTypeHolder.GASOLINECARD, line.gasolinecard);
		if (card!=null) line.gasolinecardstring=String.valueOf(card.get("NAME"));
		final Map<String,Object> bookee=line.bookee==-1?null:bookee(line.bookee, line.isrealbookee);
		if (bookee!=null) {
			line.bookeestring=String.valueOf(bookee.get("NAME"));
			for (final Map<String,Object> bf:store.export(org, line.isrealbookee?TableTypeHolder.REALBOOKEETOFUELTYPE:TableTypeHolder.BOOKEETOFUELTYPE, null)) {
				if (Objects.equals(bf.get(line.isrealbookee?"REALBOOKEE":"BOOKEE"), line.bookee)) {
					line.bookeefueltype=StandInSettings.intOf(bf.get("FUELTYPE"), -1);
					line.bookeemaxfuelamount=StandInSettings.intOf(bf.get("MAXFUELAMOUNT"), 0);
					break;
				}
			}
		}
		if (line.booking!=-1) {
			line.bookingseqinorg=line.booking;
			line.bookingstring=String.valueOf(line.booking);
		}
		return line;
	}
}
