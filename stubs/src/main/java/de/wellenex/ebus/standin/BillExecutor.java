// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the bill run requests of one organisation. The real server gathers the bills in a run of its
// own; the stand-in does the run at once when it is started, records its counts and result
// (record BILLGATHERING) and answers the state and result requests from that record.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.BillingAccountSubType;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.pricing.BookingCalculationEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Bill gathering: the priced bookings (1400, ended before the billing-before date), the billable
 * explicit billing items (EXPLICITBILLINGDATA, e.g. fuel charge refunds; due before the date) and
 * the fix cost items (FIXCOSTBILLINGITEM, pay day before the date) that are on no bill yet go onto
 * one bill (table BILL) per member and bill type. An item's bill type is its cost type's BILLTYPE,
 * otherwise the provider's first bill type. New bills are billed (1400); finishing makes them
 * deliverable (1500), the state the exports take them in. The items on a bill get its NRINORG as
 * BILL and the state 1500. A bill carries the number of its bill type's invoice bank account (named
 * there by number or name; the sender of its exports, the account its reminders go by); a run with
 * items of a bill type without a known one is refused.
 * <p>
 * A bill row, in the form of the member's billing account (store.md): MEMBERINR and RECEIVERNR
 * (the member's INR), MEMBER (its NRINORG), NUMBERSTRING, TYPE (bill), BILLTYPE, BILLTYPENAME,
 * BILLSTATE, VALUE (positive: the member owes), CURRENCY, DATE and BILLDATE, BILLINGACCOUNTTYPE
 * (transaction account), INVOICEBANKACCOUNT and ITEMS (TEXT, VALUE, COUNT, VAT (percent), COSTTYPE,
 * COSTTYPENAME, BOOKING). Its balance is its VALUE plus the payment items on it (table PAYMENTITEM).
 */
public class BillExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;

	public BillExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** The bill type of items of the cost type: its BILLTYPE, otherwise the first bill type. */
	static Map<String,Object> billTypeOf(final StandInStore store, final int org, final Object costtype) {
		final Map<String,Object> ct=costtype==null?null:store.find(org, TableTypeHolder.COSTTYPE, costtype);
		final Map<String,Object> bt=ct==null || ct.get("BILLTYPE")==null?null:store.find(org, TableTypeHolder.BILLTYPE, ct.get("BILLTYPE"));
		if (bt!=null) return bt;
		final List<Map<String,Object>> all=store.export(org, TableTypeHolder.BILLTYPE, null);
		return all.isEmpty()?null:all.getFirst();
	}

	/** A bill's number: its bill type's PREFIX, the year of its date and its NRINORG (QN-2026-00001). */
	static String numberString(final Map<String,Object> billtype, final XDate date, final int nr) {
		return (billtype==null || billtype.get("PREFIX")==null?"":billtype.get("PREFIX").toString())+date.getYear()+"-"+String.format("%05d", nr);
	}

	/** The billing-before date: the one set, or the start of the current month. */
	private XDate billingBefore() {
		final Map<String,Object> rec=store.record(org, "BILLING");
		synchronized (rec) {
			if (rec.get("BILLINGBEFORE") instanceof XDate d) return d;
		}
		final XDate now=XDate.create();
		return XDate.create(now.getYear(), now.getMonth(), 1, 0, 0, 0);
	}

	/**
	 * The VAT percent of a bill item on its date: the VAT of its row, else of its cost type, else
	 * (a priced booking) of its price rule, at that VAT's value (VATVALUE) valid on the date; 0
	 * without one.
	 */
	static double vatPercent(final StandInStore store, final int org, final Map<?,?> row, final XDate date) {
		final Map<String,Object> ct=row.get("COSTTYPE")==null?null:store.find(org, TableTypeHolder.COSTTYPE, row.get("COSTTYPE"));
		final Map<String,Object> rule=row.get("IMPLICITBILLINGDATA") instanceof List<?> l && !l.isEmpty() && l.getFirst() instanceof Map<?,?> m
				?store.find(org, TableTypeHolder.PRICERULE, m.get("RULENAME")):null;
		final Object vatref=row.get("VAT")!=null?row.get("VAT"):ct!=null?ct.get("VAT"):rule!=null?rule.get("VAT"):null;
		final Map<String,Object> vat=vatref==null?null:store.find(org, TableTypeHolder.VAT, vatref);
		for (final Map<String,Object> v:vat==null?List.<Map<String,Object>>of():store.export(org, TableTypeHolder.VATVALUE, null)) {
			if (!StandInStore.matches(vat, v.get("VAT")) || Boolean.TRUE.equals(v.get("ISNOTAPPLICABLE"))) continue;
			if (v.get("STARTED") instanceof XDate s && s.laterThan(date) || v.get("ENDED") instanceof XDate e && date.equalsOrLaterThan(e)) continue;
			if (v.get("VALUE") instanceof Number n) return n.doubleValue();
		}
		return 0;
	}

	/** An item that can go onto a bill: its table, row, member, bill type, value, text and date. */
	private record Item(int table, Map<String,Object> row, Object member, Map<String,Object> billtype, double value, String text, XDate date) {
	}

	/** The items the run takes under the options (BILLTYPE, BILLINGBEFORE, ENTITYREFERENCE). */
	private List<Item> gatherable(final Map<String,Object> options) {
		final Object filterbilltype=options==null?null:options.get("BILLTYPE");
		final XDate before=options!=null && options.get("BILLINGBEFORE") instanceof XDate d?d:billingBefore();
		final Object member=options!=null && options.get("ENTITYREFERENCE") instanceof EntityReference er && er.getTableType()==TableTypeHolder.MEMBER?er.getRowIndex():null;
		final List<Item> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (TripDataExecutor.billState(bk)!=BillingStates.BILLED || bk.get("BILL")!=null || bk.get("MEMBER")==null) continue;
			if (!(bk.get("END") instanceof XDate end) || end.laterThan(before)) continue;
			final Map<String,Object> bookee=store.find(org, TableTypeHolder.BOOKEE, bk.get("BOOKEE"));
			ret.add(new Item(TableTypeHolder.BOOKING, bk, bk.get("MEMBER"), billTypeOf(store, org, null), ((Number)bk.get("PRICE")).doubleValue(),
					"Booking "+bk.get("NRINORG")+" "+(bookee==null?"":bookee.get("NAME")+" ")+((XDate)bk.get("START")).getDMY(), end));
		}
		for (final Map<String,Object> e:store.export(org, TableTypeHolder.EXPLICITBILLINGDATA, null)) {
			final int state=StandInSettings.intOf(e.get("BILLSTATE"), BillingStates.BILLABLE);
			if (state!=BillingStates.BILLABLE && state!=BillingStates.BILLED || e.get("BILL")!=null || TripDataExecutor.memberOf(e)==null) continue;
			// its date: the one it is due on (AUTODUE, the screen's "Due automatically"), else the fuel charge's, else its insertion
			final XDate date=e.get("AUTODUE") instanceof XDate d?d:e.get("THEDATE") instanceof XDate d?d:(XDate)e.get("INSERTED");
			if (date.laterThan(before)) continue;
			ret.add(new Item(TableTypeHolder.EXPLICITBILLINGDATA, e, TripDataExecutor.memberOf(e), billTypeOf(store, org, e.get("COSTTYPE")), ((Number)e.get("VALUE")).doubleValue(),
					e.get("COMMENT")==null?"Item "+e.get("NRINORG"):e.get("COMMENT").toString(), date));
		}
		for (final Map<String,Object> f:store.export(org, TableTypeHolder.FIXCOSTBILLINGITEM, null)) {
			if (f.get("REMOVED")!=null || f.get("BILL")!=null || TripDataExecutor.memberOf(f)==null) continue;
			if (f.get("PAYDAY") instanceof XDate payday && payday.laterThan(before)) continue;
			final Map<String,Object> rule=f.get("FIXCOSTRULE")==null?null:store.find(org, TableTypeHolder.FIXCOSTRULE, f.get("FIXCOSTRULE"));
			ret.add(new Item(TableTypeHolder.FIXCOSTBILLINGITEM, f, TripDataExecutor.memberOf(f), billTypeOf(store, org, f.get("COSTTYPE")), ((Number)f.get("VALUE")).doubleValue(),
					f.get("COMMENT")!=null?f.get("COMMENT").toString():rule!=null?String.valueOf(rule.get("NAME")):"Fix cost "+f.get("NRINORG"),
					f.get("PAYDAY") instanceof XDate payday?payday:(XDate)f.get("INSERTED")));
		}
		ret.removeIf(i -> i.billtype()==null
				|| filterbilltype instanceof Integer bt && bt>=0 && !Objects.equals(i.billtype().get("NRINORG"), bt)
				|| member!=null && !Objects.equals(i.member(), member));
		return ret;
	}

	private static Map<String,Object> counts(final List<Item> items, final String suffix) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("IMPLICIT"+suffix, (int)items.stream().filter(i -> i.table()==TableTypeHolder.BOOKING).count());
		ret.put("EXPLICIT"+suffix, (int)items.stream().filter(i -> i.table()==TableTypeHolder.EXPLICITBILLINGDATA).count());
		ret.put("FIXCOST"+suffix, (int)items.stream().filter(i -> i.table()==TableTypeHolder.FIXCOSTBILLINGITEM).count());
		return ret;
	}

	/**
	 * The bill types (table BILLTYPE); each also under NR, the number the provider properties name
	 * a bill type by (a stored NR, else its NRINORG).
	 */
	@GJSACommand
	public List<Map<String,Object>> getBillTypes() {
		final List<Map<String,Object>> ret=store.export(org, TableTypeHolder.BILLTYPE, null);
		for (final Map<String,Object> t:ret) t.putIfAbsent("NR", t.get("NRINORG"));
		return ret;
	}

	@GJSACommand
	public XDate getBillingBefore() {
		return billingBefore();
	}

	@GJSACommand
	public void setBillingBefore(final XDate date) {
		if (date==null) throw new CommandException("error.nodate");
		final Map<String,Object> rec=store.record(org, "BILLING");
		synchronized (rec) {
			rec.put("BILLINGBEFORE", date);
		}
	}

	/** How many implicit, explicit and fix cost items a run would take. */
	@GJSACommand
	public Map<String,Object> getBillGatheringOverview(final Map<String,Object> options) {
		return counts(gatherable(options), "COUNT");
	}

	/** Gathers the items into bills at once and records the result. */
	@GJSACommand
	public void startBillGathering(final Map<String,Object> options) {
		final List<Item> items=gatherable(options);
		final Map<String,List<Item>> perbill=new LinkedHashMap<>();
		for (final Item i:items) perbill.computeIfAbsent(i.member()+"/"+i.billtype().get("NRINORG"), k -> new ArrayList<>()).add(i);
		for (final Item i:items) if (store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, i.billtype().get("INVOICEBANKACCOUNT"))==null) throw new CommandException("error.billtypenobankaccount|"+i.billtype().get("NAME"));
		final String currency=myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR");
		final XDate now=XDate.create();
		final Map<Object,Map<String,Object>> statistics=new LinkedHashMap<>();
		for (final List<Item> billitems:perbill.values()) {
			final Map<String,Object> billtype=billitems.getFirst().billtype();
			final List<Map<String,Object>> lines=new ArrayList<>();
			double sum=0;
			for (final Item i:billitems) {
				final Map<String,Object> line=new HashMap<>();
				line.put("TEXT", i.text());
				line.put("VALUE", i.value());
				line.put("COUNT", 1);
				line.put("VAT", vatPercent(store, org, i.row(), i.date()));
				final Map<String,Object> costtype=i.row().get("COSTTYPE")==null?null:store.find(org, TableTypeHolder.COSTTYPE, i.row().get("COSTTYPE"));
				if (costtype!=null) {
					line.put("COSTTYPE", costtype.get("NRINORG"));
					line.put("COSTTYPENAME", costtype.get("NAME"));
				}
				if (i.table()==TableTypeHolder.BOOKING) line.put("BOOKING", i.row().get("NRINORG"));
				lines.add(line);
				sum+=i.value();
			}
			final double value=BookingCalculationEngine.createPrice(sum).doubleValue();
			final Map<String,Object> bill=new HashMap<>();
			final Object member=billitems.getFirst().member();
			final Map<String,Object> memberrow=store.find(org, TableTypeHolder.MEMBER, member);
			bill.put("MEMBER", member);
			if (memberrow!=null && memberrow.get("INR")!=null) {
				bill.put("MEMBERINR", memberrow.get("INR"));
				bill.put("RECEIVERNR", memberrow.get("INR"));
			}
			bill.put("TYPE", BillTypes.BILL);
			bill.put("BILLTYPE", billtype.get("NRINORG"));
			bill.put("BILLTYPENAME", billtype.get("NAME"));
			bill.put("BILLSTATE", BillingStates.BILLED);
			bill.put("VALUE", value);
			bill.put("CURRENCY", currency);
			bill.put("DATE", now);
			bill.put("BILLDATE", now);
			bill.put("BILLINGACCOUNTTYPE", BillingAccountSubType.TRANSACTION);
			bill.put("INVOICEBANKACCOUNT", store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, billtype.get("INVOICEBANKACCOUNT")).get("NRINORG"));
			bill.put("ITEMS", lines);
			final int nr=store.insert(org, TableTypeHolder.BILL, bill, myenv.adminLogin());
			final Map<String,Object> numbered=new HashMap<>();
			numbered.put("NRINORG", nr);
			numbered.put("NUMBERSTRING", numberString(billtype, now, nr));
			store.importRow(org, TableTypeHolder.BILL, numbered, myenv.adminLogin());
			for (final Item i:billitems) {
				final Map<String,Object> change=new HashMap<>();
				change.put("NRINORG", i.row().get("NRINORG"));
				change.put("BILL", nr);
				change.put("BILLSTATE", BillingStates.DELIVERABLE);
				if (i.table()==TableTypeHolder.FIXCOSTBILLINGITEM) change.put("BILLDATE", now);
				store.importRow(org, i.table(), change, myenv.adminLogin());
			}
			final Map<String,Object> stat=statistics.computeIfAbsent(billtype.get("NRINORG"), k -> {
				final Map<String,Object> m=new HashMap<>();
				m.put("BILLTYPENAME", billtype.get("NAME"));
				m.put("COUNT", 0);
				m.put("SUM", 0.0);
				m.put("CURRENCY", currency);
				return m;
			});
			stat.put("COUNT", (Integer)stat.get("COUNT")+1);
			stat.put("SUM", BookingCalculationEngine.createPrice((Double)stat.get("SUM")+value).doubleValue());
			stat.put("VALUE", String.format(Locale.ROOT, "%.2f", (Double)stat.get("SUM")));
		}
		final Map<String,Object> result=counts(items, "COUNT");
		result.putAll(counts(items, "HANDLED"));
		result.put("BILLTYPES", new ArrayList<>(statistics.values()));
		result.put("PROTOCOL", perbill.size()+" bill(s) created");
		final Map<String,Object> rec=store.record(org, "BILLGATHERING");
		synchronized (rec) {
			rec.clear();
			rec.putAll(result);
			rec.put("STARTER", myenv.adminLogin());
			rec.put("STARTED", now);
		}
	}

	/** Stops the gathering; the stand-in's runs are already finished, the stop is recorded. */
	@GJSACommand
	public void stopBillGathering() {
		final Map<String,Object> rec=store.record(org, "BILLGATHERING");
		synchronized (rec) {
			rec.put("STOPPED", XDate.create());
		}
	}

	/** The state of a running gathering; none is running once the stand-in answers. */
	@GJSACommand
	public Map<String,Object> getBillGatheringState() {
		throw new CommandException("error.nobillgatheringrunning");
	}

	/** The counts, bill statistics and protocol of the last gathering. */
	@GJSACommand
	public Map<String,Object> getBillGatheringResult() {
		final Map<String,Object> rec=store.record(org, "BILLGATHERING");
		synchronized (rec) {
			if (rec.isEmpty()) throw new CommandException("error.nobillgathering");
			return new HashMap<>(rec);
		}
	}

	/** Changes the state of a bill: a billed bill becomes deliverable (finished). */
	@GJSACommand
	public Integer changeBillState(final int bill, final int state) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, bill);
		if (b==null) throw new CommandException("error.unknownbill|"+bill);
		final int old=StandInSettings.intOf(b.get("BILLSTATE"), -1);
		if (old!=BillingStates.BILLED || state!=BillingStates.DELIVERABLE) throw new CommandException("error.billstatechange|"+b.get("NUMBERSTRING")+"|"+old+"|"+state);
		final Map<String,Object> change=new HashMap<>();
		change.put("NRINORG", bill);
		change.put("BILLSTATE", state);
		store.importRow(org, TableTypeHolder.BILL, change, myenv.adminLogin());
		return state;
	}
}
