// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the pricing requests of one organisation: price runs on the stored bookings, the price test and
// the fix cost items. The real server runs its price engine and scripts; the stand-in records
// each run (its bookings, count and errors, record PRICING) and prices a booking by the simplest
// rule from the stored price rules, rounding as the project's BookingCalculationEngine does.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.BookingStateHolder;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.Trip;
import de.wellenex.ebus.util.VikingRuleSymbols;
import de.wellenex.ebus.util.pricing.BookingCalculationEngine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Prices of bookings from the price rules (table PRICERULE: PERHOUR, MAXHOURPERDAY, PER24HOURS,
 * KMSPLIT, PERSMALLKM, PERLARGEKM, CANCELCOST, CURRENCY). The rule of a booking is the one of
 * PRICEGROUPTORULE valid at its start whose bookee price group (BOOKEETOPRICEGROUP of the bookee)
 * and member price group (MEMBERTOPRICEGROUP of the member, column MEMBER) match; a row without a
 * group matches any, a row matching both groups wins. The booked time is charged by started
 * hours, at most MAXHOURPERDAY hours and at most PER24HOURS a day; the relevant distance (the
 * project's {@link Trip}) up to KMSPLIT at PERSMALLKM, above it at PERLARGEKM.
 * <p>
 * A price run prices the billable bookings (1300) that start in its period: they become billed
 * (1400) with PRICE and their price items (IMPLICITBILLINGDATA); a booking without a price rule
 * becomes unbillable (1100) and its error is kept for the run's error list.
 */
public class PricingExecutor extends CommandExecutor<StandInEnvironment> {

	private static final String ENGINE="Price rules";

	private final int org;
	private final StandInStore store;
	/** The protocol of the last price test of this session. */
	private List<String> protocol=new ArrayList<>();

	public PricingExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** Whether the row's STARTED/ENDED range holds the time. */
	private static boolean validAt(final Map<String,Object> row, final XDate t) {
		return !(row.get("STARTED") instanceof XDate s && s.laterThan(t)) && !(row.get("ENDED") instanceof XDate e && t.equalsOrLaterThan(e));
	}

	/** The NRINORG of the row of the table that a reference (its number or name) names, or null. */
	private Object nrOf(final int table, final Object ref) {
		final Map<String,Object> row=ref==null?null:store.find(org, table, ref);
		return row==null?null:row.get("NRINORG");
	}

	/**
	 * The price groups (NRINORGs) the rows of the table give the object at the time: the bookee in
	 * column BOOKEE, the member in the member columns. Rows name bookee and group by number (CSV
	 * import) or by name (the screens, or CSV with names).
	 */
	private List<Object> groupsOf(final int table, final String column, final Object nr, final String groupcolumn, final XDate t) {
		final List<Object> ret=new ArrayList<>();
		for (final Map<String,Object> r:store.export(org, table, null)) {
			final Object ref="MEMBER".equals(column)?TripDataExecutor.memberOf(r):nrOf(TableTypeHolder.BOOKEE, r.get(column));
			final Object group=nrOf(TableTypeHolder.instance.symbolToNumeric(groupcolumn), r.get(groupcolumn));
			if (Objects.equals(ref, nr) && validAt(r, t) && group!=null) ret.add(group);
		}
		return ret;
	}

	/**
	 * The price rule for the price groups at the time, or null. An assignment names its rule and
	 * groups by number (CSV import) or by name (the Price Rule To Group tab).
	 */
	private Map<String,Object> ruleFor(final List<Object> bookeegroups, final List<Object> membergroups, final XDate t) {
		Map<String,Object> best=null;
		int bestscore=-1;
		for (final Map<String,Object> r:store.export(org, TableTypeHolder.PRICEGROUPTORULE, null)) {
			if (!validAt(r, t)) continue;
			final Object bg=r.get("BOOKEEPRICEGROUP"), mg=r.get("MEMBERPRICEGROUP");
			if (bg!=null && !bookeegroups.contains(nrOf(TableTypeHolder.BOOKEEPRICEGROUP, bg))
					|| mg!=null && !membergroups.contains(nrOf(TableTypeHolder.MEMBERPRICEGROUP, mg))) continue;
			final int score=(bg==null?0:1)+(mg==null?0:1);
			if (score>bestscore) {
				best=r;
				bestscore=score;
			}
		}
		return best==null?null:store.find(org, TableTypeHolder.PRICERULE, best.get("PRICERULE"));
	}

	/**
	 * A number of the rule: stored as a number (CSV import, Price Rule tab: by the layout of the
	 * provider's price engine) or, where that layout lacks the column, as the text typed; none is 0,
	 * other text is refused.
	 */
	private static double num(final Map<String,Object> rule, final String column) {
		final Object o=rule.get(column);
		if (o instanceof Number n) return n.doubleValue();
		if (o==null || o.toString().isBlank()) return 0.0;
		return StandInStore.number(column, o.toString(), true).doubleValue();
	}

	private static double price(final double v) {
		return BookingCalculationEngine.createPrice(v).doubleValue();
	}

	private Map<String,Object> item(final Map<String,Object> rule, final int type, final int subtype, final double value, final double calcbase, final String comment, final String currency) {
		final Map<String,Object> m=new HashMap<>();
		m.put("ENGINE", ENGINE);
		m.put("RULENAME", rule.get("NAME"));
		m.put("TYPE", type);
		m.put("SUBTYPE", subtype);
		m.put("VALUE", price(value));
		m.put("CALCBASE", calcbase);
		m.put("CURRENCY", currency);
		m.put("COMMENT", comment);
		return m;
	}

	/**
	 * The price items of a booking by the rule: time (days and started hours of START to END),
	 * distance (km) and, for a cancelled booking, the cancellation cost alone.
	 */
	private List<Map<String,Object>> priceItems(final Map<String,Object> rule, final XDate start, final XDate end, final int km, final boolean cancelled, final List<String> lines) {
		final String currency=rule.get("CURRENCY")!=null?rule.get("CURRENCY").toString():myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR");
		final List<Map<String,Object>> ret=new ArrayList<>();
		lines.add("Price rule "+rule.get("NAME"));
		if (cancelled) {
			ret.add(item(rule, VikingRuleSymbols.CANCEL, VikingRuleSymbols.CANCEL, num(rule, "CANCELCOST"), 1, "cancelled", currency));
			lines.add("Cancelled booking: "+price(num(rule, "CANCELCOST"))+" "+currency);
			return ret;
		}
		final long minutes=Math.max(0, (end.toEpoch()-start.toEpoch())/60000);
		final long hours=(minutes+59)/60;
		final long days=hours/24;
		final long resthours=hours%24;
		lines.add("Time: "+minutes+" minutes = "+days+" day(s) and "+resthours+" started hour(s)");
		if (days>0) {
			ret.add(item(rule, VikingRuleSymbols.TIME, VikingRuleSymbols.DAY, days*num(rule, "PER24HOURS"), days, days+" x "+num(rule, "PER24HOURS"), currency));
		}
		if (resthours>0) {
			final double maxhours=num(rule, "MAXHOURPERDAY");
			final long charged=maxhours>0?Math.min(resthours, (long)maxhours):resthours;
			double cost=charged*num(rule, "PERHOUR");
			if (num(rule, "PER24HOURS")>0) cost=Math.min(cost, num(rule, "PER24HOURS"));
			ret.add(item(rule, VikingRuleSymbols.TIME, VikingRuleSymbols.HOUR, cost, charged, charged+" x "+num(rule, "PERHOUR"), currency));
		}
		if (km>0) {
			final int split=(int)num(rule, "KMSPLIT");
			lines.add("Distance: "+km+" km, split at "+split+" km");
			if (split>0 && km>split) {
				ret.add(item(rule, VikingRuleSymbols.DISTANCE, VikingRuleSymbols.BELOWSPLIT, split*num(rule, "PERSMALLKM"), split, split+" km x "+num(rule, "PERSMALLKM"), currency));
				ret.add(item(rule, VikingRuleSymbols.DISTANCE, VikingRuleSymbols.ABOVESPLIT, (km-split)*num(rule, "PERLARGEKM"), km-split, (km-split)+" km x "+num(rule, "PERLARGEKM"), currency));
			} else {
				ret.add(item(rule, VikingRuleSymbols.DISTANCE, split>0?VikingRuleSymbols.BELOWSPLIT:VikingRuleSymbols.DISTANCE, km*num(rule, "PERSMALLKM"), km, km+" km x "+num(rule, "PERSMALLKM"), currency));
			}
		}
		lines.add("Price: "+price(ret.stream().mapToDouble(m -> (Double)m.get("VALUE")).sum())+" "+currency);
		return ret;
	}

	/** The price items of a stored booking; a booking without price rule is refused. */
	private List<Map<String,Object>> priceBooking(final Map<String,Object> bk, final List<String> lines) {
		final int state=StandInSettings.intOf(bk.get("BOOKINGSTATE"), 0);
		return priceBooking(bk, Math.max(0, new Trip(bk).getRelevantDrivenKm()), state==BookingStateHolder.CANCELLED, lines);
	}

	/**
	 * The price items of a booking (BOOKEE, MEMBER, START, END; also one not stored, as a price
	 * estimate) driven km; a booking without price rule is refused.
	 */
	List<Map<String,Object>> priceBooking(final Map<String,Object> bk, final int km, final boolean cancelled, final List<String> lines) {
		final XDate start=(XDate)bk.get("START");
		final Map<String,Object> bookee=store.find(org, TableTypeHolder.BOOKEE, bk.get("BOOKEE"));
		final List<Object> bookeegroups=bookee==null?List.of():groupsOf(TableTypeHolder.BOOKEETOPRICEGROUP, "BOOKEE", bookee.get("NRINORG"), "BOOKEEPRICEGROUP", start);
		final List<Object> membergroups=groupsOf(TableTypeHolder.MEMBERTOPRICEGROUP, "MEMBER", bk.get("MEMBER"), "MEMBERPRICEGROUP", start);
		final Map<String,Object> rule=ruleFor(bookeegroups, membergroups, start);
		if (rule==null) {
			lines.add("No price rule found");
			throw new CommandException("error.nopricerule|"+bk.get("NRINORG"));
		}
		return priceItems(rule, start, (XDate)bk.get("END"), km, cancelled, lines);
	}

	/** The bookings that start in the period given as START and END. */
	private List<Map<String,Object>> bookingsIn(final Map<String,Object> period) {
		final XDate start=period==null?null:(XDate)period.get("START"), end=period==null?null:(XDate)period.get("END");
		if (start==null || end==null || start.laterThan(end)) throw new CommandException("error.invalidperiod");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (bk.get("START") instanceof XDate s && s.equalsOrLaterThan(start) && end.laterThan(s)) ret.add(bk);
		}
		ret.sort(Comparator.comparing(m -> (XDate)m.get("START")));
		return ret;
	}

	private void setBooking(final Object nr, final Map<String,Object> changes) {
		final Map<String,Object> row=new HashMap<>(changes);
		row.put("NRINORG", nr);
		store.importRow(org, TableTypeHolder.BOOKING, row, myenv.adminLogin());
	}

	// ---- price runs

	/** How many bookings starting in the period are in each bill state. */
	@GJSACommand
	public List<Map<String,Object>> getPricingOverview(final Map<String,Object> period) {
		final Map<Integer,Integer> counts=new TreeMap<>();
		for (final Map<String,Object> bk:bookingsIn(period)) counts.merge(TripDataExecutor.billState(bk), 1, Integer::sum);
		final List<Map<String,Object>> ret=new ArrayList<>();
		counts.forEach((state, count) -> {
			final Map<String,Object> m=new HashMap<>();
			m.put("BILLSTATE", state);
			m.put("COUNT", count);
			ret.add(m);
		});
		return ret;
	}

	/** Prices the billable bookings of the period and records the run; answers how many. */
	@GJSACommand
	public Integer startComputePrices(final Map<String,Object> period) {
		final List<Map<String,Object>> bookings=bookingsIn(period);
		bookings.removeIf(bk -> TripDataExecutor.billState(bk)!=BillingStates.BILLABLE);
		final List<Map<String,Object>> errors=new ArrayList<>();
		for (final Map<String,Object> bk:bookings) {
			final Map<String,Object> change=new HashMap<>();
			try {
				final List<Map<String,Object>> items=priceBooking(bk, new ArrayList<>());
				change.put("IMPLICITBILLINGDATA", items);
				change.put("PRICE", price(items.stream().mapToDouble(m -> (Double)m.get("VALUE")).sum()));
				change.put("CURRENCY", items.isEmpty()?myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR"):items.getFirst().get("CURRENCY"));
				change.put("BILLSTATE", BillingStates.BILLED);
				change.put("PRICINGERROR", null);
			} catch (final CommandException ce) {
				change.put("BILLSTATE", BillingStates.UNBILLABLE);
				change.put("PRICINGERROR", ce.getMessage());
				final Map<String,Object> err=new HashMap<>();
				err.put("SEQINORG", bk.get("NRINORG"));
				err.put("ERROR", ce.getMessage());
				errors.add(err);
			}
			setBooking(bk.get("NRINORG"), change);
		}
		final Map<String,Object> run=store.record(org, "PRICING");
		synchronized (run) {
			run.put("PERIOD", period);
			run.put("TOTAL", bookings.size());
			run.put("DONE", bookings.size());
			run.put("ERRORS", errors);
			run.put("STARTER", myenv.adminLogin());
			run.put("STARTED", XDate.create());
		}
		return bookings.size();
	}

	/** How many bookings the last run has priced. */
	@GJSACommand
	public Integer getPriceCompState() {
		final Map<String,Object> run=store.record(org, "PRICING");
		synchronized (run) {
			if (!run.containsKey("DONE")) throw new CommandException("error.nopricing");
			return (Integer)run.get("DONE");
		}
	}

	/** Stops the price run; the stand-in's runs are already finished, the stop is recorded. */
	@GJSACommand
	public void stopComputePrices() {
		final Map<String,Object> run=store.record(org, "PRICING");
		synchronized (run) {
			run.put("STOPPED", XDate.create());
		}
	}

	/** The errors of the last run: SEQINORG and ERROR. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getPricingErrors() {
		final Map<String,Object> run=store.record(org, "PRICING");
		synchronized (run) {
			return new ListBurstMaker<>(run.get("ERRORS") instanceof List<?> l?new ArrayList<>((List<Map<String,Object>>)l):new ArrayList<>());
		}
	}

	/** Drops the prices of the billed bookings of the period that are on no bill; answers how many. */
	@GJSACommand
	public Integer dropComputedPrices(final Map<String,Object> period) {
		int count=0;
		for (final Map<String,Object> bk:bookingsIn(period)) {
			final int state=TripDataExecutor.billState(bk);
			if (state!=BillingStates.BILLED && state!=BillingStates.IRRELEVANT || bk.get("BILL")!=null) continue;
			final Map<String,Object> change=new HashMap<>();
			change.put("BILLSTATE", BillingStates.BILLABLE);
			change.put("PRICE", null);
			change.put("IMPLICITBILLINGDATA", null);
			setBooking(bk.get("NRINORG"), change);
			count++;
		}
		return count;
	}

	/** Makes the unbillable bookings of the period billable again; answers how many. */
	@GJSACommand
	public Integer resurrectUnbillable(final Map<String,Object> period) {
		int count=0;
		for (final Map<String,Object> bk:bookingsIn(period)) {
			if (TripDataExecutor.billState(bk)!=BillingStates.UNBILLABLE) continue;
			final Map<String,Object> change=new HashMap<>();
			change.put("BILLSTATE", BillingStates.BILLABLE);
			change.put("PRICINGERROR", null);
			setBooking(bk.get("NRINORG"), change);
			count++;
		}
		return count;
	}

	/** The price items of a priced booking; the booking search's price panel reads a failure as a key of its bundle. */
	@GJSACommand
	public List<Object> getImplicitBillingData(final int booking) {
		final int o=StandInBookings.orgOf(org, booking);
		if (o!=org) return new PricingExecutor(myenv.sub(myenv.getState(), o)).getImplicitBillingData(booking);
		final Map<String,Object> bk=store.find(org, TableTypeHolder.BOOKING, booking%StandInBookings.KEY);
		if (bk==null) throw new CommandException("error.unknownbooking");
		if (!(bk.get("IMPLICITBILLINGDATA") instanceof List<?> l)) throw new CommandException("error.notpriced");
		return new ArrayList<>(l);
	}

	// ---- price test

	@GJSACommand
	public List<NumberedString> getMemberPriceGroups() {
		return store.names(org, TableTypeHolder.MEMBERPRICEGROUP);
	}

	@GJSACommand
	public List<NumberedString> getBookeePriceGroups() {
		return store.names(org, TableTypeHolder.BOOKEEPRICEGROUP);
	}

	/** The organisations members can belong to: this one. */
	@GJSACommand
	public List<NumberedString> getMemberOrgs() {
		final Map<String,Object> p=myenv.server.settings().getProvider(org).orElseThrow();
		return new ArrayList<>(List.of(new NumberedString(org, String.valueOf(p.get("name")), StandInSettings.intOf(p.get("outerNr"), org))));
	}

	/** The member with the number: _INR, NAME and MEMBEROBJECT. */
	@GJSACommand
	public Map<String,Object> getMemberData(final String nr) {
		final Map<String,Object> member;
		try {
			member=store.find(org, TableTypeHolder.MEMBER, Integer.parseInt(nr.trim()));
		} catch (final NumberFormatException nfe) {
			throw new CommandException("error.unknownmember|"+nr);
		}
		if (member==null) throw new CommandException("error.unknownmember|"+nr);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("_INR", member.get("NRINORG"));
		ret.put("NAME", (member.get("PRENAME")==null?"":member.get("PRENAME")+" ")+member.get("NAME"));
		ret.put("MEMBEROBJECT", FuelChargeExecutor.memberObject(myenv.server, org, member));
		return ret;
	}

	/** All bookees with product, type and place names. */
	@GJSACommand
	public List<Map<String,Object>> getCompleteBookeeInfo() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKEE, null)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("_IBOOKEE", b.get("NRINORG"));
			m.put("BOOKEE", b.get("NRINORG"));
			m.put("BOOKEENAME", b.get("NAME"));
			final Map<String,Object> product=b.get("BOOKEEPRODUCT")==null?null:store.find(org, TableTypeHolder.BOOKEEPRODUCT, b.get("BOOKEEPRODUCT"));
			if (product!=null) m.put("BOOKEEPRODUCT", product.get("NAME"));
			final Object typeref=b.get("BOOKEETYPE")!=null?b.get("BOOKEETYPE"):product==null?null:product.get("BOOKEETYPE");
			final Map<String,Object> type=typeref==null?null:store.find(org, TableTypeHolder.BOOKEETYPE, typeref);
			if (type!=null) m.put("BOOKEETYPE", type.get("NAME"));
			m.put("CITYABBREV", "");
			m.put("PLACE", "");
			m.put("DISTRICT", "");
			for (final Map<String,Object> bp:store.export(org, TableTypeHolder.BOOKEETOPLACE, null)) {
				if (!StandInStore.matches(b, bp.get("BOOKEE"))) continue;
				final Map<String,Object> place=store.find(org, TableTypeHolder.PLACE, bp.get("PLACE"));
				if (place==null) continue;
				m.put("PLACE", place.get("NAME"));
				final Map<String,Object> district=store.find(org, TableTypeHolder.DISTRICT, place.get("DISTRICT"));
				if (district!=null) m.put("DISTRICT", district.get("NAME"));
				final Map<String,Object> city=district==null?null:store.find(org, TableTypeHolder.CITY, district.get("CITY"));
				if (city!=null) m.put("CITYABBREV", city.get("ABBREV")!=null?city.get("ABBREV"):city.get("NAME"));
			}
			ret.add(m);
		}
		return ret;
	}

	/**
	 * Prices a test ride: the last entry of the list is the booking (bookee or bookee price group,
	 * member or member price group, START/END, DRIVENKM); an entry with a cancelled state makes it
	 * a cancellation. The booking search sends (organisation, booking number, mode, options)
	 * instead: the stored booking of that organisation is priced as a price run does. Both screens
	 * read a failure as a key of their bundle. The protocol of the computation is kept for the next
	 * request.
	 */
	@GJSACommand
	public List<Map<String,Object>> computeRidePrice(final Object bookinglist, final int modeorbooking) {
		protocol=new ArrayList<>();
		if (!(bookinglist instanceof List<?>) && StandInSettings.intOf(bookinglist, org)!=org) {
			final PricingExecutor pe=new PricingExecutor(myenv.sub(myenv.getState(), StandInSettings.intOf(bookinglist, org)));
			try {
				return pe.computeRidePrice(bookinglist, modeorbooking);
			} finally {
				protocol=pe.protocol;
			}
		}
		if (!(bookinglist instanceof List<?>)) {
			final Map<String,Object> stored=store.find(org, TableTypeHolder.BOOKING, modeorbooking);
			if (stored==null) throw new CommandException("error.unknownbooking");
			try {
				return priceBooking(stored, protocol);
			} catch (final CommandException ce) {
				throw new CommandException("error.nopricerule");
			}
		}
		@SuppressWarnings("unchecked")
		final List<Map<String,Object>> bookings=(List<Map<String,Object>>)bookinglist;
		if (bookings.isEmpty()) throw new CommandException("error.nobooking");
		final Map<String,Object> bk=bookings.getLast();
		final XDate start=(XDate)bk.get("START"), end=(XDate)bk.get("END");
		if (start==null || end==null || !end.laterThan(start)) throw new CommandException("error.invalidperiod");
		final List<Object> bookeegroups=bk.get("_IBOOKEEPRICEGROUP")!=null?List.of(bk.get("_IBOOKEEPRICEGROUP"))
				:groupsOf(TableTypeHolder.BOOKEETOPRICEGROUP, "BOOKEE", bk.get("_IBOOKEE"), "BOOKEEPRICEGROUP", start);
		final List<Object> membergroups=bk.get("_IMEMBERPRICEGROUP")!=null?List.of(bk.get("_IMEMBERPRICEGROUP"))
				:groupsOf(TableTypeHolder.MEMBERTOPRICEGROUP, "MEMBER", bk.get("_IMEMNR"), "MEMBERPRICEGROUP", start);
		protocol.add("Bookee price groups "+bookeegroups+", member price groups "+membergroups);
		final Map<String,Object> rule=ruleFor(bookeegroups, membergroups, start);
		if (rule==null) {
			protocol.add("No price rule found");
			throw new CommandException("error.nopricerule.test");
		}
		final boolean cancelled=bookings.stream().anyMatch(b -> StandInSettings.intOf(b.get("BOOKINGSTATE"), 0)==BookingStateHolder.CANCELLED);
		final int km=bk.get("DRIVENKM") instanceof Integer i?Math.max(0, i):0;
		return priceItems(rule, start, end, km, cancelled, protocol);
	}

	/** The protocol of the last price test. */
	@GJSACommand
	public List<String> getComputationProtocol() {
		return new ArrayList<>(protocol);
	}

	// ---- fix cost items

	/** A stored fix cost item with the names its table shows. */
	private Map<String,Object> clientFixcostItem(final Map<String,Object> item) {
		final Map<String,Object> m=new HashMap<>(item);
		m.put("_NR", item.get("NRINORG"));
		final Map<String,Object> rule=item.get("FIXCOSTRULE")==null?null:store.find(org, TableTypeHolder.FIXCOSTRULE, item.get("FIXCOSTRULE"));
		if (rule!=null) m.put("RULENAME", rule.get("NAME"));
		final Object membernr=TripDataExecutor.memberOf(item);
		final Map<String,Object> member=membernr==null?null:store.find(org, TableTypeHolder.MEMBER, membernr);
		if (member!=null) {
			m.put("RECEIVER", member.get("NRINORG"));
			m.put("RECEIVERNAME", (member.get("PRENAME")==null?"":member.get("PRENAME")+" ")+member.get("NAME"));
		}
		final Map<String,Object> billtype=BillExecutor.billTypeOf(store, org, item.get("COSTTYPE"));
		if (billtype!=null) {
			m.put("BILLTYPENAME", billtype.get("NAME"));
			final Map<String,Object> account=billtype.get("INVOICEBANKACCOUNT")==null?null:store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, billtype.get("INVOICEBANKACCOUNT"));
			if (account!=null) m.put("INVOICEBANKACCOUNTNAME", account.get("NAME"));
		}
		return m;
	}

	/**
	 * The fix cost items whose pay day lies in START to END (each bound optional) that are not
	 * removed (REMOVEDMODE 10) and not yet on a bill (BILLSTATE up to the one given).
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getFixcostItems(final Map<String,Object> params) {
		final XDate start=(XDate)params.get("START"), end=(XDate)params.get("END");
		final int maxstate=StandInSettings.intOf(params.get("BILLSTATE"), BillingStates.BILLED);
		final boolean withremoved=StandInSettings.intOf(params.get("REMOVEDMODE"), 10)!=10;
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> item:store.export(org, TableTypeHolder.FIXCOSTBILLINGITEM, null)) {
			final XDate payday=(XDate)item.get("PAYDAY");
			if (start!=null && (payday==null || start.laterThan(payday)) || end!=null && payday!=null && payday.laterThan(end)) continue;
			if (!withremoved && item.get("REMOVED")!=null) continue;
			if (StandInSettings.intOf(item.get("BILLSTATE"), BillingStates.BILLABLE)>maxstate || item.get("BILL")!=null) continue;
			ret.add(clientFixcostItem(item));
		}
		ret.sort(Comparator.comparing(m -> m.get("PAYDAY") instanceof XDate d?d.toEpoch():0L));
		return new ListBurstMaker<>(ret);
	}

	/** Removes the fix cost item (it is marked removed and leaves the list); one on a bill stays. */
	@GJSACommand
	public Map<String,Object> removeFixcostItem(final int nr) {
		final Map<String,Object> item=store.find(org, TableTypeHolder.FIXCOSTBILLINGITEM, nr);
		if (item==null) throw new CommandException("error.unknownfixcostitem|"+nr);
		if (item.get("BILL")!=null) throw new CommandException("error.fixcostitembilled|"+nr);
		final Map<String,Object> change=new HashMap<>();
		change.put("NRINORG", nr);
		change.put("REMOVED", XDate.create());
		change.put("REMOVERNAME", myenv.admin==null?null:String.valueOf(myenv.admin.getOrDefault("name", myenv.adminLogin())));
		store.importRow(org, TableTypeHolder.FIXCOSTBILLINGITEM, change, myenv.adminLogin());
		final Map<String,Object> ret=clientFixcostItem(store.find(org, TableTypeHolder.FIXCOSTBILLINGITEM, nr));
		ret.put("_DELETED", Boolean.TRUE);
		return ret;
	}
}
