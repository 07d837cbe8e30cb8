// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the booking requests of one member: booking list, booking form, and adding, changing,
// enlarging and cancelling bookings and estimating their price, from the stored bookings and
// base data.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingConstraints;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.BookingWorkerErrors;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.beanmaps.BookingPriceEstimationData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The booking state of one member, entered by LOGINBOOKINGUSER (an admin books for the member)
 * or by the member's own login. Every change (add, change, enlarge, cancel, end now, new owner or
 * key card) is answered with the booking as it would be (reply 30) and waits for CONFIRMED, which
 * stores it, or RETRACTED; a new booking is kept as preliminary (3100) meanwhile, so that it
 * occupies its bookee. A booking overlapping an occupying booking of the same bookee is refused
 * with OVERLAPSOTHER; an internal booking may make the overlapped bookings impossible (2100).
 */
public class MemberBookingExecutor extends CommandExecutor<StandInEnvironment> {

	private final StandInBookings bookings;
	private final Map<String,Object> member;
	/** Login of the admin or member who books. */
	private final String booker;
	private final boolean memberlogin;
	private boolean blocking, retro;
	/** The booking list constraints (STATES, WITHALLSUBMEMBERS) of the member's booking list. */
	private Map<?,?> listconstraints=Map.of();
	/** Attribute restriction of the bookee lists: wanted and unwanted attributes. */
	private List<?> wantedattributes=List.of(), unwantedattributes=List.of();
	private boolean wantand, unwantand;
	/** The change waiting for CONFIRMED or RETRACTED, or null. */
	private Pending pending;

	/** A change of bookings that CONFIRMED stores. */
	private record Pending(Map<String,Object> booking, Map<String,Object> changes, List<Map<String,Object>> toimpossible, boolean prelim) {
	}

	public MemberBookingExecutor(final StandInEnvironment myenv, final Map<String,Object> member, final String booker, final boolean memberlogin) {
		super(myenv);
		this.bookings=new StandInBookings(myenv.server, myenv.org);
		this.member=member;
		this.booker=booker;
		this.memberlogin=memberlogin;
	}

	/** The booking waiting for confirmation, or null. */
	public Integer pendingBookingNr() {
		final Pending p=pending;
		return p==null?null:StandInBookings.nr(p.booking());
	}

	private int membernr() {
		return StandInBookings.nr(member);
	}

	private int subnr() {
		return StandInSettings.intOf(member.get("SUBNRINORG"), -1);
	}

	// ----- the member's booking list

	@GJSACommand
	public void unsetBookeeGroups() {
	}

	@GJSACommand
	public void setMaxBookingListLength(final int length) {
	}

	@GJSACommand
	public void setBookingListConstraints(final Map<?,?> constraints) {
		listconstraints=constraints==null?Map.of():constraints;
	}

	/**
	 * Whether the booking is the member's (or, with WITHALLSUBMEMBERS, of the member's family): its
	 * MEMBER and MEMBERSUBNRINORG name the member's row as the store finds it (an imported booking
	 * without MEMBERSUBNRINORG names a main member too); a login of the settings file without a row
	 * owns the bookings that name its number.
	 */
	private boolean ownBooking(final Map<String,Object> b) {
		final Map<String,Object> m=bookings.memberOf(b);
		if (m==null) return StandInSettings.intOf(b.get("MEMBER"), -2)==membernr() && bookings.member(membernr(), subnr())==null;
		if (StandInBookings.nr(m)!=membernr()) return false;
		return Boolean.TRUE.equals(listconstraints.get("WITHALLSUBMEMBERS")) || StandInSettings.intOf(m.get("SUBNRINORG"), -1)==subnr();
	}

	private List<Map<String,Object>> ownBookings(final Predicate<Map<String,Object>> filter) {
		final QuickIntArray states=listconstraints.get("STATES") instanceof QuickIntArray q?q:null;
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bookings.rows(TableTypeHolder.BOOKING)) {
			if (!ownBooking(b) || (states!=null && !states.contains(StandInBookings.state(b)))) continue;
			final Map<String,Object> cb=bookings.toClient(b);
			if (filter.test(cb)) ret.add(cb);
		}
		ret.sort(Comparator.comparing((Map<String,Object> m) -> (XDate)m.get("START"), XDate::compareTo));
		return ret;
	}

	private static boolean flag(final Map<String,Object> m, final String key) {
		return Boolean.TRUE.equals(m.get(key));
	}

	private static boolean changeable(final Map<String,Object> cb) {
		return flag(cb, "CHANGEABLE") || flag(cb, "STOPABLE") || flag(cb, "ENLARGEABLE");
	}

	/**
	 * Counts of the member's bookings: all not finished, changeable, history (finished), with
	 * remarks, running, future, and as last entry whether the list is complete (true).
	 */
	@GJSACommand
	public List<Object> getAllBookingCounters() {
		final List<Map<String,Object>> all=ownBookings(b -> true);
		final XDate now=XDate.create();
		final List<Object> ret=new ArrayList<>();
		ret.add((int)all.stream().filter(b -> !flag(b, "ISFINISHED")).count());
		ret.add((int)all.stream().filter(MemberBookingExecutor::changeable).count());
		ret.add((int)all.stream().filter(b -> flag(b, "ISFINISHED")).count());
		ret.add((int)all.stream().filter(b -> (Integer)b.get("REMARKCOUNT")>0).count());
		ret.add((int)all.stream().filter(b -> flag(b, "STOPABLE")).count());
		ret.add((int)all.stream().filter(b -> ((XDate)b.get("START")).laterThan(now)).count());
		ret.add(Boolean.TRUE);
		return ret;
	}

	/** The member's bookings not yet finished (all) or only those that may still be changed. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAllBookings(final int max, final boolean all) {
		return new ListBurstMaker<>(ownBookings(b -> all?!flag(b, "ISFINISHED"):changeable(b)));
	}

	/** The member's finished bookings (history list). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getRemarkOnlyBookings() {
		return new ListBurstMaker<>(ownBookings(b -> flag(b, "ISFINISHED")));
	}

	/** Ends booking for the member: an admin returns to the booking state he came from. */
	@GJSACommand
	public void logoutTelUser() {
		retractPending();
		if (!memberlogin) sts().leaveState();
	}

	// ----- member settings, organisations, capabilities

	@SuppressWarnings("unchecked")
	private Map<String,Object> settings() {
		return member.get("MEMBERSETTINGS") instanceof Map<?,?> m?new HashMap<>((Map<String,Object>)m):new HashMap<>();
	}

	@GJSACommand
	public Map<String,Object> getMemberSettings(final List<?> keys) {
		final Map<String,Object> s=settings();
		final Map<String,Object> ret=new HashMap<>();
		for (final Object k:keys) {
			if (s.containsKey(String.valueOf(k))) ret.put(String.valueOf(k), s.get(String.valueOf(k)));
		}
		return ret;
	}

	/**
	 * Stores one setting of the member in its MEMBER row (column MEMBERSETTINGS); a login of the
	 * settings file without a row keeps it for the session (a row made here would have no name).
	 */
	@GJSACommand
	public void setMemberSetting(final String key, final String value) {
		final Map<String,Object> s=settings();
		if (value==null) s.remove(key);
		else s.put(key, value);
		member.put("MEMBERSETTINGS", s);
		if (bookings.member(membernr(), subnr())==null) return;
		final Map<String,Object> row=new HashMap<>();
		row.put("NRINORG", member.get("NRINORG"));
		row.put("SUBNRINORG", subnr());
		row.put("MEMBERSETTINGS", s);
		bookings.store.importRow(bookings.org, TableTypeHolder.MEMBER, row, booker);
	}

	/** Whether the member still has to confirm the terms (MEMBER column TACCONFIRMED unset). */
	@GJSACommand
	public Map<String,Object> checkTACConfirmation() {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("TACCONFIRMATIONREQUIRED", memberlogin && member.get("TACCONFIRMED")==null && member.containsKey("TACREQUIRED"));
		return ret;
	}

	/** The organisations the member may book in: the own one (cross usage is not kept). */
	@GJSACommand
	public List<NumberedString> getCrossUsageOrgs() {
		return new ArrayList<>(List.of(new NumberedString(bookings.org, String.valueOf(bookings.provider().get("name")), bookings.outerNr())));
	}

	@GJSACommand
	public void setCrossUsageOrg(final int org) {
		if (org!=bookings.org && org!=-1) throw new CommandException("error.unknownorg|"+org);
	}

	@GJSACommand
	public List<Map<String,Object>> getRemoteCrossUsageCities() {
		return new ArrayList<>();
	}

	@GJSACommand
	public Object getOrgCapabilities() {
		return bookings.orgCapabilities();
	}

	/** Whether a member sees all bookings of the family (MEMBER column SHOWALLMEMBERBOOKINGS). */
	@GJSACommand
	public Boolean getShowAllMemberBookings() {
		final Map<String,Object> main=subnr()>0?bookings.member(membernr(), 0):member;
		return main!=null && Boolean.TRUE.equals(main.get("SHOWALLMEMBERBOOKINGS"));
	}

	// ----- the booking form

	@GJSACommand
	public void setBlocking(final boolean b) {
		blocking=b;
	}

	@GJSACommand
	public void setRetro(final boolean r) {
		retro=r;
	}

	@GJSACommand
	public void setHandledBooking(final int nr) {
	}

	@GJSACommand
	public void setNoHandledBooking() {
	}

	@GJSACommand(yesNoReply=true)
	public boolean mayBookTooLong() {
		return !memberlogin;
	}

	private BookingModel defaultModel() {
		return bookings.bookingModel(null);
	}

	/** The earliest date the form shows (now on the booking grid) and the proposed start (next grid point). */
	@GJSACommand
	public List<XDate> getInitBookingTimes() {
		final BookingModel bm=defaultModel();
		final XDate now=XDate.create();
		return new ArrayList<>(List.of(XDate.immutable(bm.thisOrNextEarlier(now)), StandInBookings.nextOnGrid(bm)));
	}

	/** The earliest start: now plus the model's minimal advance, on the grid. */
	@GJSACommand
	public XDate getMinBookingTimeOrNow() {
		final BookingModel bm=defaultModel();
		return XDate.immutable(bm.thisOrNextLater(StandInBookings.plus(XDate.create(), bm.getMinAdvance().asSeconds()/60)));
	}

	/** The latest end: now plus the model's maximal advance. */
	@GJSACommand
	public XDate getMaxBookingTime() {
		return StandInBookings.plus(XDate.create(), defaultModel().getMaxAdvance().asSeconds()/60);
	}

	/** Whether a price estimate can be had: only with a price engine of the provider. */
	@GJSACommand
	public Boolean isBookingPriceEstimatable() {
		return StandInSettings.intOf(bookings.provider().get("priceEngine"), 0)>0;
	}

	/** Whether the booking's price can be computed: only with a price engine of the provider. */
	@GJSACommand(yesNoReply=true)
	public boolean isBookingPriceComputable() {
		return StandInSettings.intOf(bookings.provider().get("priceEngine"), 0)>0;
	}

	/**
	 * A price estimate by the price rules, as a price run prices (PricingExecutor), the trip length
	 * taken as driven km. The confirm page sends the trip length alone and reads the price items of
	 * the booking waiting for confirmation; the bookee choice sends bookee, booking and trip length
	 * and reads the items with the booking and the protocol (without a price rule: no items, and
	 * the protocol says so).
	 */
	@GJSACommand
	public Object estimateBookingPrice(final int bookeeorkm, final Booking bkn, final int km) {
		final PricingExecutor pricing=new PricingExecutor(myenv);
		final Pending p=pending;
		if (bkn==null) {
			if (p==null) throw new CommandException("error.nobooking");
			final Map<String,Object> b=new HashMap<>(p.booking());
			b.putAll(p.changes());
			return pricing.priceBooking(b, Math.max(0, bookeeorkm), false, new ArrayList<>());
		}
		final Map<String,Object> bookee=bookings.bookee(bookeeorkm);
		final Map<String,Object> b=bookings.bookeeInfo(bookee, bkn.getStart());
		b.put("BOOKEE", StandInBookings.nr(bookee));
		b.put("MEMBER", membernr());
		b.put("START", XDate.immutable(bkn.getStart()));
		b.put("END", XDate.immutable(bkn.getEnd()));
		final BookingPriceEstimationData ret=new BookingPriceEstimationData();
		final List<String> protocol=new ArrayList<>();
		try {
			ret.setImplicitBillingData(pricing.priceBooking(b, Math.max(0, km), false, protocol));
		} catch (final CommandException ce) {
			// no price rule (the protocol says so), or a rule value that is no number: no items
		}
		ret.setEstimatedBooking(b);
		ret.setEstimationProtocol(protocol);
		return ret;
	}

	@GJSACommand
	public void bookingTryTimeRange(final XDate start, final XDate end) {
	}

	/** Attribute numbers of a bookee at the time (ATTRIBUTETOBOOKEE). */
	private List<Integer> attributesOf(final Map<String,Object> bookee, final XDate at) {
		final List<Integer> ret=new ArrayList<>();
		for (final Map<String,Object> a:bookings.rows(TableTypeHolder.ATTRIBUTETOBOOKEE)) {
			if (StandInStore.matches(bookee, a.get("BOOKEE")) && StandInBookings.current(a, at) && a.get("ATTRIBUTE") instanceof Integer i) ret.add(i);
		}
		return ret;
	}

	/** Whether the bookee passes the attribute restriction. */
	private boolean wanted(final Map<String,Object> bookee, final XDate at) {
		final List<Integer> attrs=attributesOf(bookee, at);
		if (!wantedattributes.isEmpty()) {
			final boolean ok=wantand?attrs.containsAll(wantedattributes):wantedattributes.stream().anyMatch(attrs::contains);
			if (!ok) return false;
		}
		if (!unwantedattributes.isEmpty()) {
			final boolean bad=unwantand?attrs.containsAll(unwantedattributes):unwantedattributes.stream().anyMatch(attrs::contains);
			if (bad) return false;
		}
		return true;
	}

	/** Sets the attribute restriction and answers how many bookees pass it now. */
	@GJSACommand
	public Integer restrictTypesAndAttributes(final List<?> places, final List<?> wanted, final List<?> unwanted, final boolean wantand, final boolean unwantand) {
		this.wantedattributes=wanted==null?List.of():wanted;
		this.unwantedattributes=unwanted==null?List.of():unwanted;
		this.wantand=wantand;
		this.unwantand=unwantand;
		final XDate now=XDate.create();
		return (int)bookings.rows(TableTypeHolder.BOOKEE).stream().filter(b -> bookings.placeOf(b, now)!=null && wanted(b, now)).count();
	}

	/** The attributes of the bookees placed at START, as NumberedString number/symbol. */
	@GJSACommand
	public List<NumberedString> getApplicableAttributes(final XDate start, final XDate end) {
		final List<NumberedString> ret=new ArrayList<>();
		final XDate at=start==null?XDate.create():start;
		for (final Map<String,Object> b:bookings.rows(TableTypeHolder.BOOKEE)) {
			for (final Integer a:attributesOf(b, at)) {
				if (ret.stream().noneMatch(ns -> ns.getNr()==a)) ret.add(new NumberedString(a, attributeName(a)));
			}
		}
		return ret;
	}

	private static String attributeName(final int a) {
		return de.wellenex.ebus.util.AttributeType.forId(a).getI18nName();
	}

	/** The bookees placed somewhere at the time that pass the attribute restriction. */
	private List<Map<String,Object>> bookableBookees(final XDate at) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bookings.rows(TableTypeHolder.BOOKEE)) {
			if (bookings.placeOf(b, at)!=null && wanted(b, at)) ret.add(b);
		}
		return ret;
	}

	private List<NumberedString> sorted(final Map<Integer,NumberedString> m) {
		final List<NumberedString> ret=new ArrayList<>(m.values());
		ret.sort(Comparator.comparing(ns -> ns.getName()));
		return ret;
	}

	/** The cities with a bookable bookee at START. */
	@GJSACommand
	public List<NumberedString> getCities(final XDate start, final XDate end) {
		final Map<Integer,NumberedString> ret=new LinkedHashMap<>();
		for (final Map<String,Object> b:bookableBookees(start)) {
			final Map<String,Object> city=bookings.cityOf(bookings.districtOf(bookings.placeOf(b, start)));
			if (city!=null) ret.put(StandInBookings.nr(city), new NumberedString(StandInBookings.nr(city), StandInBookings.name(city)));
		}
		return sorted(ret);
	}

	/** The districts of the city with a bookable bookee at START. */
	@GJSACommand
	public List<NumberedString> getDistricts(final int city, final XDate start, final XDate end) {
		final Map<Integer,NumberedString> ret=new LinkedHashMap<>();
		final Map<String,Object> c=bookings.find(TableTypeHolder.CITY, city);
		for (final Map<String,Object> b:bookableBookees(start)) {
			final Map<String,Object> d=bookings.districtOf(bookings.placeOf(b, start));
			if (d!=null && c!=null && StandInStore.matches(c, d.get("CITY"))) ret.put(StandInBookings.nr(d), new NumberedString(StandInBookings.nr(d), StandInBookings.name(d), city));
		}
		return sorted(ret);
	}

	private List<NumberedString> places(final Predicate<Map<String,Object>> districtfilter, final XDate start) {
		final Map<Integer,NumberedString> ret=new LinkedHashMap<>();
		for (final Map<String,Object> b:bookableBookees(start)) {
			final Map<String,Object> p=bookings.placeOf(b, start);
			final Map<String,Object> d=bookings.districtOf(p);
			if (d!=null && districtfilter.test(d)) ret.put(StandInBookings.nr(p), new NumberedString(StandInBookings.nr(p), StandInBookings.name(p), StandInBookings.nr(d)));
		}
		return sorted(ret);
	}

	/** The places of the district with a bookable bookee at START; the district as ADDNR. */
	@GJSACommand
	public List<NumberedString> getDistrictPlaces(final int district, final XDate start, final XDate end) {
		return places(d -> StandInBookings.nr(d)==district, start);
	}

	/** The places of the city with a bookable bookee at START; the district as ADDNR. */
	@GJSACommand
	public List<NumberedString> getCityPlaces(final int city, final XDate start, final XDate end) {
		final Map<String,Object> c=bookings.find(TableTypeHolder.CITY, city);
		return places(d -> c!=null && StandInStore.matches(c, d.get("CITY")), start);
	}

	/** The bookable bookees placed at the place at START. */
	@GJSACommand
	public List<Map<String,Object>> getBookees(final int place, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final Map<String,Object> p=bookings.find(TableTypeHolder.PLACE, place);
		if (p==null) throw new CommandException("error.unknownplace|"+place);
		for (final Map<String,Object> b:bookings.bookeesAt(p, start)) {
			if (wanted(b, start)) ret.add(bookings.bookeeInfo(b, start));
		}
		return ret;
	}

	/** City, district and place of the bookee at START. */
	@GJSACommand
	public Map<String,Object> getPlaceDataForBookee(final int bookee, final XDate start, final XDate end) {
		final Map<String,Object> p=bookings.placeOf(bookings.bookee(bookee), start);
		if (p==null) throw new CommandException("error.bookeenotplaced|"+bookee);
		final Map<String,Object> d=bookings.districtOf(p);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("PLACE", StandInBookings.nr(p));
		ret.put("DISTRICT", StandInBookings.nr(d));
		final Map<String,Object> c=bookings.cityOf(d);
		ret.put("CITY", c==null?-1:StandInBookings.nr(c));
		return ret;
	}

	/**
	 * The nearest changes of the bookees' places (BOOKEETOPLACE STARTED/ENDED) around START and
	 * END: BEFORESTART, AFTERSTART, BEFOREEND, AFTEREND. Within them the selection lists stay valid.
	 */
	@GJSACommand
	public Map<String,Object> getNoPlaceChangeTimeRange(final XDate start, final XDate end) {
		final List<XDate> changes=new ArrayList<>();
		for (final Map<String,Object> bp:bookings.rows(TableTypeHolder.BOOKEETOPLACE)) {
			for (final String k:new String[] {"STARTED","ENDED"}) {
				if (bp.get(k) instanceof XDate d) changes.add(d);
			}
		}
		final Map<String,Object> ret=new HashMap<>();
		for (final XDate d:changes) {
			putNearest(ret, "BEFORESTART", d, !d.laterThan(start), true);
			putNearest(ret, "AFTERSTART", d, d.laterThan(start), false);
			putNearest(ret, "BEFOREEND", d, !d.laterThan(end), true);
			putNearest(ret, "AFTEREND", d, d.laterThan(end), false);
		}
		return ret;
	}

	private static void putNearest(final Map<String,Object> m, final String key, final XDate d, final boolean applies, final boolean latest) {
		if (!applies) return;
		final XDate old=(XDate)m.get(key);
		if (old==null || (latest?d.laterThan(old):old.laterThan(d))) m.put(key, d);
	}

	/** The selection lists again after the time range changed, keeping the old choices where they are still there. */
	@GJSACommand
	public Map<String,Object> getReworkedSelection(final Integer city, final Integer district, final Integer place, final Integer bookee, final boolean districtchosen,
			final XDate olds, final XDate olde, final XDate start, final XDate end) {
		final Map<String,Object> ret=new HashMap<>();
		final List<NumberedString> cities=getCities(start, end);
		ret.put("CITYLIST", cities);
		if (city==null || cities.stream().noneMatch(ns -> ns.getNr()==city)) return ret;
		ret.put("CITY", city);
		final List<NumberedString> districts=getDistricts(city, start, end);
		ret.put("DISTRICTLIST", districts);
		if (district!=null && districts.stream().anyMatch(ns -> ns.getNr()==district)) ret.put("DISTRICT", district);
		final List<NumberedString> places=districtchosen && district!=null?getDistrictPlaces(district, start, end):getCityPlaces(city, start, end);
		ret.put("PLACELIST", places);
		if (place==null || places.stream().noneMatch(ns -> ns.getNr()==place)) return ret;
		ret.put("PLACE", place);
		final List<Map<String,Object>> bookees=getBookees(place, start, end);
		ret.put("BOOKEELIST", bookees);
		if (bookee!=null && bookees.stream().anyMatch(b -> bookee.equals(b.get("_IBOOKEENR")))) ret.put("BOOKEE", bookee);
		return ret;
	}

	/** The allocation of the bookee from START to END. */
	@GJSACommand
	public Object getBookingInfo(final int bookee, final XDate start, final XDate end) {
		return bookings.allocation(bookings.bookee(bookee), start, end, membernr());
	}

	/**
	 * Per bookee: BOOKEEINFO (its data and place, START/END of its placement), BOOKINGMODEL and
	 * BOOKINGINFO (its allocation from VIEWSTART to VIEWEND).
	 */
	@GJSACommand
	public List<Map<String,Object>> getAllBookeeInfo(final List<?> bookees, final XDate bookstart, final XDate bookend, final XDate viewstart, final XDate viewend) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Object o:bookees) {
			final Map<String,Object> b=bookings.bookee(o);
			final Map<String,Object> info=bookings.bookeeInfo(b, bookstart);
			for (final Map<String,Object> bp:bookings.rows(TableTypeHolder.BOOKEETOPLACE)) {
				if (StandInStore.matches(b, bp.get("BOOKEE")) && StandInBookings.current(bp, bookstart)) {
					StandInBookings.putIfNotNull(info, "START", bp.get("STARTED"));
					StandInBookings.putIfNotNull(info, "END", bp.get("ENDED"));
				}
			}
			final Map<String,Object> m=new HashMap<>();
			m.put("BOOKEEINFO", info);
			m.put("BOOKINGMODEL", bookings.bookingModel(b));
			m.put("BOOKINGINFO", bookings.allocation(b, viewstart, viewend, membernr()));
			ret.add(m);
		}
		return ret;
	}

	/** The real bookees of the bookee during START to END. */
	@GJSACommand
	public List<Map<String,Object>> getRealBookeesForBookee(final int bookee, final XDate start, final XDate end) {
		final Map<String,Object> b=bookings.bookee(bookee);
		final Map<String,Object> info=bookings.bookeeInfo(b, start);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> real:bookings.realBookeesOf(b, start, end)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("NRINORG", StandInBookings.nr(real));
			m.put("_IREALBOOKEENR", StandInBookings.nr(real));
			m.put("NAME", StandInBookings.name(real));
			m.put("BOOKEETYPE", info.get("BOOKEETYPE"));
			m.put("BOOKEEPRODUCT", info.get("BOOKEEPRODUCT"));
			ret.add(m);
		}
		return ret;
	}

	/** All bookee types as NumberedString NRINORG/NAME. */
	@GJSACommand
	public List<NumberedString> getAlternativesBookeeTypes(final XDate start, final XDate end) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> t:bookings.rows(TableTypeHolder.BOOKEETYPE)) ret.add(new NumberedString(StandInBookings.nr(t), StandInBookings.name(t)));
		return ret;
	}

	/** The bookee's own type as the default alternative type. */
	@GJSACommand
	public List<Integer> getDefaultAltBookeeTypes(final int bookee) {
		final Map<String,Object> t=bookings.find(TableTypeHolder.BOOKEETYPE, bookings.bookee(bookee).get("BOOKEETYPE"));
		return t==null?new ArrayList<>():new ArrayList<>(List.of(StandInBookings.nr(t)));
	}

	/** Up to COUNT other bookees of the given types in the bookee's city, free from START to END if FREEONLY. */
	@GJSACommand
	public List<Integer> getExtendedAlternatives(final int bookee, final int count, final List<?> types, final boolean freeonly, final XDate start, final XDate end) {
		final Map<String,Object> city=bookings.cityOf(bookings.districtOf(bookings.placeOf(bookings.bookee(bookee), start)));
		final List<Integer> ret=new ArrayList<>();
		for (final Map<String,Object> b:bookableBookees(start)) {
			if (ret.size()>=count || StandInBookings.nr(b)==bookee) continue;
			if (types!=null && !types.contains(b.get("BOOKEETYPE"))) continue;
			if (city!=null && !Objects.equals(bookings.cityOf(bookings.districtOf(bookings.placeOf(b, start))), city)) continue;
			if (freeonly && !bookings.conflicts(b, start, end, null).isEmpty()) continue;
			ret.add(StandInBookings.nr(b));
		}
		return ret;
	}

	// ----- adding, changing, cancelling

	/** The booking state a new booking gets in the current mode. */
	private int targetState(final int request) {
		return switch (request) {
			case 30237 -> StandInBookings.BLOCKING;
			case 30231 -> StandInBookings.RETRO;
			case 30232 -> StandInBookings.INTERNAL;
			default -> blocking?StandInBookings.BLOCKING:retro?StandInBookings.RETRO:StandInBookings.NORMAL;
		};
	}

	private static ServerReply refused(final int error) {
		return new ServerReply(40, BookingWorkerErrors.instance.numericToSymbol(error));
	}

	/**
	 * Checks a booking of the bookee from START to END: the booking model (unless an admin
	 * changes it), then the overlaps. Returns a refusal or null; overlapped bookings are added to
	 * "overlapped" when the constraints allow making them impossible.
	 */
	private ServerReply check(final Map<String,Object> bookee, final XDate start, final XDate end, final Object except, final boolean modelcheck,
			final BookingConstraints bc, final boolean mayimpossible, final List<Map<String,Object>> overlapped) {
		if (!end.laterThan(start)) return refused(BookingWorkerErrors.STARTLATERTHANEND);
		if (modelcheck) {
			final BookingModel bm=bookings.bookingModel(bookee);
			bm.setPastAllowed(retro || !memberlogin && except!=null);
			final NumberedString res=bm.checkBooking(new Booking(start, end, 0), !memberlogin);
			if (res.getNr()==BookingModel.NOTOK) return new ServerReply(70, res.getName());
		}
		final List<Map<String,Object>> conflicts=bookings.conflicts(bookee, start, end, except);
		if (!conflicts.isEmpty()) {
			if (!mayimpossible || bc==null || !bc.isImpossiblizeOverlapping()) return refused(BookingWorkerErrors.OVERLAPSOTHER);
			overlapped.addAll(conflicts);
		}
		return null;
	}

	private void retractPending() {
		if (pending!=null && pending.prelim()) {
			bookings.update(pending.booking(), Map.of("DELETED", Boolean.TRUE), booker);
		}
		pending=null;
	}

	/** A new booking of the bookee for BKN; kept as preliminary until CONFIRMED. */
	private ServerReply add(final int request, final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		retractPending();
		final Map<String,Object> b=bookings.bookee(bookee);
		final List<Map<String,Object>> overlapped=new ArrayList<>();
		final int target=targetState(request);
		final ServerReply refusal=check(b, bkn.getStart(), bkn.getEnd(), null, target!=StandInBookings.RETRO && target!=StandInBookings.INTERNAL, bc, target==StandInBookings.INTERNAL, overlapped);
		if (refusal!=null) return refusal;
		final Map<String,Object> row=new HashMap<>();
		row.put("BOOKEE", StandInBookings.nr(b));
		if (realbookee>=0) row.put("REALBOOKEE", realbookee);
		row.put("START", XDate.immutable(bkn.getStart()));
		row.put("END", XDate.immutable(bkn.getEnd()));
		row.put("BOOKINGSTATE", StandInBookings.PRELIM);
		row.put("ASSTATE", 0);
		row.put("MEMBER", membernr());
		row.put("MEMBERSUBNRINORG", subnr());
		row.put("MEMBERNAME", StandInBookings.fullName(member));
		row.put("BOOKERNAME", booker);
		final List<NumberedString> cards=bookings.keyCardsOf(member, XDate.create());
		if (!cards.isEmpty()) row.put("KEYCARD", cards.getFirst().getNr());
		final Map<String,Object> stored=bookings.insert(row, booker);
		pending=new Pending(stored, Map.of("BOOKINGSTATE", target), overlapped, true);
		return new ServerReply(30, bookings.toClient(stored));
	}

	@GJSACommand
	public ServerReply addBooking(final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return add(30230, bookee, bkn, place, realbookee, bc);
	}

	@GJSACommand
	public ServerReply addRetroBooking(final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return add(30231, bookee, bkn, place, realbookee, bc);
	}

	@GJSACommand
	public ServerReply addInternalBooking(final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return add(30232, bookee, bkn, place, realbookee, bc);
	}

	@GJSACommand
	public ServerReply addBlockingBooking(final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return add(30237, bookee, bkn, place, realbookee, bc);
	}

	/** The member's own booking (an admin may work on any booking of the organisation). */
	private Map<String,Object> ownBooking(final Object nr) {
		final Map<String,Object> b=bookings.booking(nr);
		if (memberlogin && StandInSettings.intOf(b.get("MEMBER"), -2)!=membernr()) throw new CommandException("error.notyourbooking|"+nr);
		return b;
	}

	/** The booking as it is and as it would be after the changes, as the confirm panel shows them. */
	private ServerReply changed(final Map<String,Object> old, final Map<String,Object> changes, final List<Map<String,Object>> overlapped) {
		retractPending();
		pending=new Pending(old, changes, overlapped, false);
		final Map<String,Object> nw=new HashMap<>(old);
		nw.putAll(changes);
		return new ServerReply(30, new ArrayList<>(List.of(bookings.toClient(old), bookings.toClient(nw))));
	}

	private ServerReply change(final int oldnr, final int bookee, final Booking bkn, final int realbookee, final BookingConstraints bc, final boolean admin) {
		final Map<String,Object> old=ownBooking(oldnr);
		if (!admin && !Boolean.TRUE.equals(bookings.toClient(old).get("CHANGEABLE"))) return refused(BookingWorkerErrors.WRONGSTATE);
		final Map<String,Object> b=bookings.bookee(bookee);
		final List<Map<String,Object>> overlapped=new ArrayList<>();
		final ServerReply refusal=check(b, bkn.getStart(), bkn.getEnd(), old.get("NRINORG"), !admin, bc, StandInBookings.state(old)==StandInBookings.INTERNAL, overlapped);
		if (refusal!=null) return refusal;
		final Map<String,Object> changes=new HashMap<>();
		changes.put("BOOKEE", StandInBookings.nr(b));
		changes.put("START", XDate.immutable(bkn.getStart()));
		changes.put("END", XDate.immutable(bkn.getEnd()));
		if (realbookee>=0) changes.put("REALBOOKEE", realbookee);
		return changed(old, changes, overlapped);
	}

	@GJSACommand
	public ServerReply changeBooking(final int oldnr, final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return change(oldnr, bookee, bkn, realbookee, bc, false);
	}

	@GJSACommand
	public ServerReply changeBlockingBooking(final int oldnr, final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return change(oldnr, bookee, bkn, realbookee, bc, false);
	}

	@GJSACommand
	public ServerReply changeInternalBooking(final int oldnr, final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		return change(oldnr, bookee, bkn, realbookee, bc, false);
	}

	/** An admin's change: no booking-model check, also of running bookings. */
	@GJSACommand
	public ServerReply adminChangeBooking(final int oldnr, final int bookee, final Booking bkn, final int place, final int realbookee, final BookingConstraints bc) {
		if (memberlogin) throw new CommandException("error.noright");
		return change(oldnr, bookee, bkn, realbookee, bc, true);
	}

	/** A later end for a running or future booking; the added time must be free. */
	private ServerReply enlarge(final int oldnr, final XDate newend, final BookingConstraints bc) {
		final Map<String,Object> old=ownBooking(oldnr);
		final XDate oldend=StandInBookings.end(old);
		if (!newend.laterThan(oldend)) return refused(BookingWorkerErrors.ENLARGEMENTNOTALLOWED);
		final Map<String,Object> b=bookings.bookee(old.get("BOOKEE"));
		if (!bookings.conflicts(b, oldend, newend, old.get("NRINORG")).isEmpty()) return refused(BookingWorkerErrors.OVERLAPSOTHER);
		return changed(old, Map.of("END", XDate.immutable(newend)), List.of());
	}

	@GJSACommand
	public ServerReply enlargeBooking(final int oldnr, final XDate newend, final BookingConstraints bc) {
		return enlarge(oldnr, newend, bc);
	}

	@GJSACommand
	public ServerReply enlargeBlockingBooking(final int oldnr, final XDate newend, final BookingConstraints bc) {
		return enlarge(oldnr, newend, bc);
	}

	@GJSACommand
	public ServerReply enlargeRetroBooking(final int oldnr, final XDate newend, final BookingConstraints bc) {
		return enlarge(oldnr, newend, bc);
	}

	@GJSACommand
	public ServerReply enlargeInternalBooking(final int oldnr, final XDate newend, final BookingConstraints bc) {
		return enlarge(oldnr, newend, bc);
	}

	/** The overlapped bookings that the confirmed internal booking would make impossible (at most MAX). */
	@GJSACommand
	public List<Map<String,Object>> getNewlyImpossibleBookings(final int max) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (pending!=null) {
			for (final Map<String,Object> b:pending.toimpossible()) {
				if (ret.size()<max) ret.add(bookings.toClient(b));
			}
		}
		return ret;
	}

	@GJSACommand
	public BookingConstraints getBookingResultConstraints() {
		return BookingConstraints.empty();
	}

	private ServerReply cancel(final int nr, final Map<String,Object> changes, final String flag) {
		final Map<String,Object> old=ownBooking(nr);
		if (!Boolean.TRUE.equals(bookings.toClient(old).get(flag))) return refused(BookingWorkerErrors.WRONGSTATE);
		retractPending();
		pending=new Pending(old, changes, List.of(), false);
		final Map<String,Object> nw=new HashMap<>(old);
		nw.putAll(changes);
		return new ServerReply(30, bookings.toClient(nw));
	}

	@GJSACommand
	public ServerReply cancelBooking(final int nr) {
		return cancel(nr, Map.of("BOOKINGSTATE", StandInBookings.CANCELLED, "CANCELLED", XDate.create()), "CHANGEABLE");
	}

	/** Ends a running booking now (on the booking grid). */
	@GJSACommand
	public ServerReply cancelBookingFromNow(final int nr) {
		final Map<String,Object> old=ownBooking(nr);
		return cancel(nr, Map.of("END", XDate.immutable(bookings.bookingModel(bookings.find(TableTypeHolder.BOOKEE, old.get("BOOKEE"))).thisOrNextLater(XDate.create()))), "STOPABLE");
	}

	@GJSACommand
	public ServerReply adminCancelBooking(final int nr) {
		if (memberlogin) throw new CommandException("error.noright");
		return cancel(nr, Map.of("BOOKINGSTATE", StandInBookings.ADMINCANCELLED, "CANCELLED", XDate.create()), "ADMINCANCELABLE");
	}

	/** Drops a preliminary booking (left over from an unconfirmed booking). */
	@GJSACommand
	public Boolean removePrelimBooking(final int nr) {
		final Map<String,Object> b=bookings.booking(nr);
		if (StandInBookings.state(b)!=StandInBookings.PRELIM) return Boolean.FALSE;
		bookings.update(b, Map.of("DELETED", Boolean.TRUE), booker);
		return Boolean.TRUE;
	}

	/** The other members of the booking member's family (same NRINORG, SUBNRINORG above 0), as NumberedString SUBNRINORG/name. */
	@GJSACommand
	public List<NumberedString> getBookingOwnerSiblings(final Object org, final Object orginorg, final Object alph, final int nrinorg, final int subnrinorg,
			final Object bookeegroup, final XDate start, final XDate end) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> m:bookings.rows(TableTypeHolder.MEMBER)) {
			final int sub=StandInSettings.intOf(m.get("SUBNRINORG"), -1);
			if (StandInBookings.nr(m)==nrinorg && sub>0 && sub!=subnrinorg) ret.add(new NumberedString(sub, StandInBookings.fullName(m)));
		}
		return ret;
	}

	@GJSACommand
	public ServerReply changeBookingMember(final int nr, final int subnrinorg) {
		final Map<String,Object> old=ownBooking(nr);
		final Map<String,Object> nm=bookings.member(StandInSettings.intOf(old.get("MEMBER"), -1), subnrinorg);
		if (nm==null) throw new CommandException("error.unknownmember|"+old.get("MEMBER")+"/"+subnrinorg);
		final Map<String,Object> changes=new HashMap<>();
		changes.put("MEMBERSUBNRINORG", subnrinorg);
		changes.put("MEMBERNAME", StandInBookings.fullName(nm));
		return changed(old, changes, List.of()).getResult() instanceof List<?> l?new ServerReply(30, l.get(1)):null;
	}

	/** The key cards the member holds now. */
	@GJSACommand
	public List<NumberedString> getAvailableCards() {
		return bookings.keyCardsOf(member, XDate.create());
	}

	@GJSACommand
	public ServerReply changeBookingCard(final int nr, final NumberedString card) {
		final Map<String,Object> old=ownBooking(nr);
		if (bookings.find(TableTypeHolder.KEYCARD, card.getNr())==null) throw new CommandException("error.unknownkeycard|"+card.getNr());
		return new ServerReply(30, ((List<?>)changed(old, Map.of("KEYCARD", card.getNr()), List.of()).getResult()).get(1));
	}

	/** Stores the changes waiting for confirmation; overlapped bookings become impossible. */
	@GJSACommand
	public void confirmed(final int subadmin, final boolean costfree) {
		if (pending==null) throw new CommandException("error.nothingtoconfirm");
		final Pending p=pending;
		if (p.changes().containsKey("START") || p.changes().containsKey("END")) {
			final Map<String,Object> nw=new HashMap<>(p.booking());
			nw.putAll(p.changes());
			final Map<String,Object> b=bookings.find(TableTypeHolder.BOOKEE, nw.get("BOOKEE"));
			final List<Map<String,Object>> conflicts=bookings.conflicts(b, StandInBookings.start(nw), StandInBookings.end(nw), nw.get("NRINORG"));
			conflicts.removeIf(c -> p.toimpossible().stream().anyMatch(t -> Objects.equals(t.get("NRINORG"), c.get("NRINORG"))));
			if (!conflicts.isEmpty()) throw new CommandException(BookingWorkerErrors.instance.numericToSymbol(BookingWorkerErrors.OVERLAPSOTHER));
		}
		final Map<String,Object> changes=new HashMap<>(p.changes());
		if (costfree) changes.put("COSTFREE", Boolean.TRUE);
		bookings.update(p.booking(), changes, booker);
		for (final Map<String,Object> t:p.toimpossible()) bookings.update(t, Map.of("BOOKINGSTATE", 2100), booker);
		pending=null;
	}

	@GJSACommand
	public void retracted() {
		retractPending();
	}

	/** The additional booking properties: the ADDPROPTYPE rows for table BOOKING. */
	@GJSACommand
	public List<Map<String,Object>> getBookingAddPropTypes(final int bookee, final Object membernr, final Object bookingnr) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> t:bookings.rows(TableTypeHolder.ADDPROPTYPE)) {
			if (StandInSettings.intOf(t.get("ATABLE"), -1)==TableTypeHolder.BOOKING) ret.add(t);
		}
		return ret;
	}

	/** Stores the booking's additional properties (maps TYPENAME, VALUE) in its ADDPROPS column, name to value. */
	@GJSACommand
	public void setBookingAddProps(final int nr, final List<?> props) {
		final Map<String,Object> b=bookings.booking(nr);
		final Map<String,Object> values=new HashMap<>();
		if (b.get("ADDPROPS") instanceof Map<?,?> old) old.forEach((k, v) -> values.put(String.valueOf(k), v));
		for (final Object o:props) {
			if (o instanceof Map<?,?> m && m.get("TYPENAME")!=null) values.put(m.get("TYPENAME").toString(), m.get("VALUE"));
		}
		bookings.update(b, Map.of("ADDPROPS", values), booker);
	}

	/** Leaving the state drops a change that was not confirmed. */
	@Override
	public void leavingActions() {
		retractPending();
	}
}
