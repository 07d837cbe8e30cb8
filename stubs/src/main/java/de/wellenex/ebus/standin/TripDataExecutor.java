// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the trip data requests of one organisation from the stored bookings.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.Trip;
import de.wellenex.ebus.util.TripEditBookees;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Trip data of the bookings (table BOOKING): the bookees with bookings in a period, their
 * bookings, and the trip data an admin enters (times of use, odometer readings, which readings
 * count). A booking without a BILLSTATE waits for its trip data (1200); saved trip data makes it
 * billable (1300) when the project's {@link Trip} finds the readings consistent, otherwise
 * inconsistent (1225). Blocked bookings (1250) stay blocked; billed ones (1400 and up) are not
 * changed any more.
 */
public class TripDataExecutor extends CommandExecutor<StandInEnvironment> {

	/** The trip data columns of a booking that an admin sets. */
	private static final String[] TRIPKEYS={"USESTART", "USEEND", "ADMINSTARTKM", "ADMINENDKM", "RELEVANCETYPE"};

	private final int org;
	private final StandInStore store;

	public TripDataExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** The bill state of a stored booking: its BILLSTATE, or 1200 while it waits for trip data (none or 0). */
	static int billState(final Map<String,Object> booking) {
		final int state=StandInSettings.intOf(booking.get("BILLSTATE"), 0);
		return state>0?state:BillingStates.WAITINGFORRIDEDATA;
	}

	/** The member a member-owned row names: MEMBERNRINORG, else MEMBER (both the member's NRINORG). */
	static Object memberOf(final Map<String,Object> row) {
		return row.get("MEMBERNRINORG")!=null?row.get("MEMBERNRINORG"):row.get("MEMBER");
	}

	/** Whether the booking (START, END) overlaps the period; a missing bound is open. */
	static boolean overlaps(final Map<String,Object> booking, final XDate start, final XDate end) {
		if (!(booking.get("START") instanceof XDate s) || !(booking.get("END") instanceof XDate e)) return false;
		return (end==null || end.laterThan(s)) && (start==null || e.laterThan(start));
	}

	/**
	 * A stored booking as the clients' booking tables read it: the row with _IBOOKINGNR, _IORGNR
	 * and SEQINORG (all its NRINORG), BOOKEEORGOUTERNR, its bill state, the bookee's name and
	 * product and the member's number.
	 */
	static Map<String,Object> clientBooking(final StandInServer server, final int org, final Map<String,Object> booking) {
		final StandInStore store=server.store();
		final Map<String,Object> ret=new HashMap<>(booking);
		ret.remove("IMPLICITBILLINGDATA");
		ret.remove("ADDPROPS");
		final Object nr=booking.get("NRINORG");
		ret.put("_IBOOKINGNR", nr);
		ret.put("_IORGNR", org);
		ret.put("SEQINORG", nr);
		ret.put("BOOKEEORGOUTERNR", server.settings().getProvider(org).map(p -> StandInSettings.intOf(p.get("outerNr"), org)).orElse(org));
		ret.put("HISTORYLEAD", Boolean.TRUE);
		ret.putIfAbsent("BOOKINGSTATE", StandInBookings.NORMAL);
		ret.put("BILLSTATE", billState(booking));
		final Map<String,Object> bookee=store.find(org, TableTypeHolder.BOOKEE, booking.get("BOOKEE"));
		if (bookee!=null) {
			ret.put("BOOKEENAME", bookee.get("NAME"));
			ret.put("BOOKEENRINORG", bookee.get("NRINORG"));
			final Map<String,Object> product=bookee.get("BOOKEEPRODUCT")==null?null:store.find(org, TableTypeHolder.BOOKEEPRODUCT, bookee.get("BOOKEEPRODUCT"));
			if (product!=null) ret.put("BOOKEEPRODUCT", product.get("NAME"));
		}
		final Map<String,Object> member=booking.get("MEMBER")==null?null:store.find(org, TableTypeHolder.MEMBER, booking.get("MEMBER"));
		if (member!=null) {
			ret.put("MEMBERNRINORG", member.get("NRINORG"));
			ret.put("MEMBERSUBNRINORG", StandInSettings.intOf(member.get("SUBNRINORG"), -1));
			ret.put("MEMBERORGINORG", "");
			ret.putIfAbsent("MEMBERNAME", member.get("NAME"));
		}
		return ret;
	}

	/** The stored bookings of the bookee (its NRINORG) that overlap the period, by START. */
	private List<Map<String,Object>> bookingsOf(final Map<String,Object> bookee, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (StandInStore.matches(bookee, bk.get("BOOKEE")) && overlaps(bk, start, end)) ret.add(bk);
		}
		ret.sort(Comparator.comparing(m -> (XDate)m.get("START")));
		return ret;
	}

	/**
	 * The bookees with bookings in the period, in the compact form of the bookee bursts (BK, BKN,
	 * BKNO): with mode EMPTY only those with bookings still waiting for trip data.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getTripDataBookees(final XDate start, final XDate end, final int mode) {
		if (start==null || end==null || start.laterThan(end)) throw new CommandException("error.invalidperiod");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKEE, null)) {
			final List<Map<String,Object>> bookings=bookingsOf(b, start, end);
			if (mode==TripEditBookees.EMPTY) bookings.removeIf(bk -> billState(bk)!=BillingStates.WAITINGFORRIDEDATA);
			if (bookings.isEmpty()) continue;
			final Map<String,Object> m=new LinkedHashMap<>();
			m.put("BK", b.get("NRINORG"));
			m.put("BKN", b.get("NAME"));
			m.put("BKNO", b.get("NRINORG"));
			final Map<String,Object> product=b.get("BOOKEEPRODUCT")==null?null:store.find(org, TableTypeHolder.BOOKEEPRODUCT, b.get("BOOKEEPRODUCT"));
			if (product!=null) {
				m.put("BP", product.get("NRINORG"));
				m.put("BPN", product.get("NAME"));
			}
			ret.add(m);
		}
		return new ListBurstMaker<>(ret);
	}

	/** The bookings of the bookee (its NRINORG) in the period. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getTrippableBookings(final XDate start, final XDate end, final Object bookee) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BOOKEE, bookee);
		if (b==null) throw new CommandException("error.unknownbookee|"+bookee);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:bookingsOf(b, start, end)) ret.add(clientBooking(myenv.server, org, bk));
		return new ListBurstMaker<>(ret);
	}

	/** Stores the trip data of the booking. */
	@GJSACommand
	public void setTripData(final int booking, final Map<String,Object> trip) {
		storeTripData(booking, trip);
	}

	/** Stores the trip data of the booking and answers its new bill state. */
	@GJSACommand
	public Integer setTripDataAndGetBillState(final int booking, final Map<String,Object> trip) {
		return storeTripData(booking, trip);
	}

	private int storeTripData(final int booking, final Map<String,Object> trip) {
		final Map<String,Object> bk=new StandInBookings(myenv.server, org).booking(booking);
		final int billstate=billState(bk);
		if (billstate>=BillingStates.BILLED) throw new CommandException("error.bookingalreadybilled|"+booking);
		final Map<String,Object> row=new HashMap<>();
		row.put("NRINORG", bk.get("NRINORG"));
		for (final String key:TRIPKEYS) row.put(key, trip==null?null:trip.get(key));
		if (row.get("ADMINSTARTKM") instanceof Integer s && row.get("ADMINENDKM") instanceof Integer e) {
			if (e<s) throw new CommandException("error.tripdata.endkmbeforestartkm|"+s+"|"+e);
			row.put("ADMINDRIVENKM", e-s);
		} else {
			row.put("ADMINDRIVENKM", null);
		}
		if (row.get("USESTART") instanceof XDate s && row.get("USEEND") instanceof XDate e && s.laterThan(e)) {
			throw new CommandException("error.tripdata.useendbeforeusestart");
		}
		final Map<String,Object> merged=new HashMap<>(bk);
		merged.putAll(row);
		merged.values().removeIf(v -> v==null);
		final int newstate=billstate==BillingStates.BILLBLOCKED?billstate
				:new Trip(merged).isConsistent()?BillingStates.BILLABLE:BillingStates.INCONSISTENT;
		row.put("BILLSTATE", newstate);
		store.importRow(org, TableTypeHolder.BOOKING, row, myenv.adminLogin());
		return newstate;
	}

	/** The additional property types of bookings: the ADDPROPTYPE rows whose ATABLE is BOOKING. */
	@GJSACommand
	public List<Map<String,Object>> exportBookingAddProp() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> t:store.export(org, TableTypeHolder.ADDPROPTYPE, null)) {
			final Object atable=t.get("ATABLE");
			if (Integer.valueOf(TableTypeHolder.BOOKING).equals(atable) || "BOOKING".equals(atable)) ret.add(t);
		}
		return ret;
	}

	/** The booking's additional properties (column ADDPROPS, name to value) as TYPENAME/VALUE maps. */
	@GJSACommand
	public List<Map<String,Object>> getBookingAddProps(final int booking) {
		final Map<String,Object> bk=new StandInBookings(myenv.server, org).booking(booking);
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (bk.get("ADDPROPS") instanceof Map<?,?> props) {
			props.forEach((k, v) -> {
				final Map<String,Object> m=new HashMap<>();
				m.put("TYPENAME", String.valueOf(k));
				if (v!=null) m.put("VALUE", v);
				ret.add(m);
			});
		}
		return ret;
	}
}
