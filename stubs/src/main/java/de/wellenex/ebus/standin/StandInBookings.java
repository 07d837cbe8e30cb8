// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is the
// bookings part of its store, shared by the booking executors.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.IntervalBookingModel;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.pool.PoolAllocationModel;
import de.wellenex.ebus.util.pool.PoolElement;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The bookings of one organisation (table BOOKING) together with the base data they refer to:
 * bookee, its place at the booking's start (BOOKEETOPLACE), district and city, real bookees
 * (REALBOOKEETOBOOKEE), member (MEMBER) and key card (KEYCARD). Builds the booking maps the
 * clients read, the allocation of a bookee (with the project's {@link PoolAllocationModel}) and
 * its booking model ({@link IntervalBookingModel}, from the provider's "bookingModels" setting).
 * A booking in a state from 3100 up (preliminary, booked, blocking, retro, internal) occupies its
 * bookee from START to END.
 */
public class StandInBookings {

	/** Booking states of the pending and booked bookings. */
	public static final int PRELIM=3100, NORMAL=3200, BLOCKING=3210, RETRO=3270, INTERNAL=3300, CANCELLED=2000, ADMINCANCELLED=2200;
	/** Bill state of a booking without trip data yet (BillingStates; a missing or 0 BILLSTATE). */
	public static final int WAITINGFORRIDEDATA=1200;
	/**
	 * The booking search lists the bookings of several providers in one session: there another
	 * provider's booking, its place and positions are numbered {@link #key}, which the requests on
	 * them take (see {@link #orgOf}).
	 */
	public static final int KEY=1000000;

	final StandInServer server;
	final StandInStore store;
	final int org;

	public StandInBookings(final StandInServer server, final int org) {
		this.server=server;
		this.store=server.store();
		this.org=org;
	}

	public Map<String,Object> provider() {
		return server.settings().getProvider(org).orElseThrow(() -> new CommandException("error.unknownorg|"+org));
	}

	public int outerNr() {
		return StandInSettings.intOf(provider().get("outerNr"), org);
	}

	/** The capabilities of this organisation alone, from the provider's settings. */
	public OrgCapabilities orgCapabilities() {
		final Map<String,Object> p=provider();
		final Map<String,Object> capsmap=new HashMap<>();
		capsmap.put("ORGS", new ArrayList<>(List.of(org)));
		capsmap.put("CAPS", new ArrayList<>(List.of(p.get("caps") instanceof List<?> l?new ArrayList<>(l):new ArrayList<>())));
		capsmap.put("OUTERNR", new ArrayList<>(List.of(outerNr())));
		capsmap.put("SERVERSTATE", new ArrayList<>(List.of(StandInSettings.intOf(p.get("serverState"), 0))));
		capsmap.put("PRICEENGINE", new ArrayList<>(List.of(StandInSettings.intOf(p.get("priceEngine"), 0))));
		capsmap.put("ABBREV", new ArrayList<>(List.of(String.valueOf(p.getOrDefault("abbrev", p.get("name"))))));
		capsmap.put("WEBINVOICE", new ArrayList<>(List.of(0)));
		return new OrgCapabilities(capsmap);
	}

	public List<Map<String,Object>> rows(final int table) {
		return store.export(org, table, null);
	}

	public Map<String,Object> find(final int table, final Object key) {
		return store.find(org, table, key);
	}

	public static int key(final int org, final int nr) {
		return org*KEY+nr;
	}

	/** The provider of a number: the one a {@link #key} names, else ORG. */
	public static int orgOf(final int org, final int nr) {
		return nr>=KEY?nr/KEY:org;
	}

	/** The booking with the number (NRINORG, or its {@link #key}). */
	public Map<String,Object> booking(final Object nr) {
		final Map<String,Object> b=nr instanceof Number n && orgOf(org, n.intValue())==org?find(TableTypeHolder.BOOKING, n.intValue()%KEY):null;
		if (b==null) throw new CommandException("error.unknownbooking|"+nr);
		return b;
	}

	public Map<String,Object> bookee(final Object key) {
		final Map<String,Object> b=find(TableTypeHolder.BOOKEE, key);
		if (b==null) throw new CommandException("error.unknownbookee|"+key);
		return b;
	}

	/** Stores the changed columns of a booking. */
	public void update(final Map<String,Object> booking, final Map<String,Object> changes, final String person) {
		final Map<String,Object> row=new HashMap<>(changes);
		row.put("NRINORG", booking.get("NRINORG"));
		store.importRow(org, TableTypeHolder.BOOKING, row, person);
	}

	/** Inserts a booking and returns it with its new NRINORG. */
	public Map<String,Object> insert(final Map<String,Object> booking, final String person) {
		final Map<String,Object> row=new HashMap<>(booking);
		row.remove("NRINORG");
		store.importRow(org, TableTypeHolder.BOOKING, row, person);
		return rows(TableTypeHolder.BOOKING).stream().max(Comparator.comparingInt(m -> (Integer)m.get("NRINORG"))).orElseThrow();
	}

	public static int state(final Map<String,Object> booking) {
		return StandInSettings.intOf(booking.get("BOOKINGSTATE"), NORMAL);
	}

	/** Whether the booking occupies its bookee. */
	public static boolean occupies(final Map<String,Object> booking) {
		return state(booking)>=PRELIM;
	}

	public static XDate start(final Map<String,Object> b) {
		return (XDate)b.get("START");
	}

	public static XDate end(final Map<String,Object> b) {
		return (XDate)b.get("END");
	}

	public static boolean overlaps(final Map<String,Object> b, final XDate start, final XDate end) {
		return start(b)!=null && end(b)!=null && end.laterThan(start(b)) && end(b).laterThan(start);
	}

	/** The bookings of the bookee (NRINORG or NAME as stored) overlapping START to END. */
	public List<Map<String,Object>> bookingsOf(final Map<String,Object> bookee, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:rows(TableTypeHolder.BOOKING)) {
			if (StandInStore.matches(bookee, b.get("BOOKEE")) && overlaps(b, start, end)) ret.add(b);
		}
		ret.sort(Comparator.comparing(StandInBookings::start, XDate::compareTo));
		return ret;
	}

	/** The occupying bookings of the bookee that overlap START to END, except booking "except". */
	public List<Map<String,Object>> conflicts(final Map<String,Object> bookee, final XDate start, final XDate end, final Object except) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bookingsOf(bookee, start, end)) {
			if (occupies(b) && !Objects.equals(b.get("NRINORG"), except)) ret.add(b);
		}
		return ret;
	}

	/** Whether a row of a ...TO... table holds at the time: STARTED not later, ENDED later or unset. */
	public static boolean current(final Map<String,Object> row, final XDate at) {
		if (row.get("STARTED") instanceof XDate s && s.laterThan(at)) return false;
		return !(row.get("ENDED") instanceof XDate e) || e.laterThan(at);
	}

	/** The place of the bookee at the time (BOOKEETOPLACE), or null. */
	public Map<String,Object> placeOf(final Map<String,Object> bookee, final XDate at) {
		Map<String,Object> found=null;
		for (final Map<String,Object> bp:rows(TableTypeHolder.BOOKEETOPLACE)) {
			if (StandInStore.matches(bookee, bp.get("BOOKEE")) && current(bp, at)) found=bp;
		}
		return found==null?null:find(TableTypeHolder.PLACE, found.get("PLACE"));
	}

	public Map<String,Object> districtOf(final Map<String,Object> place) {
		return place==null?null:find(TableTypeHolder.DISTRICT, place.get("DISTRICT"));
	}

	public Map<String,Object> cityOf(final Map<String,Object> district) {
		return district==null?null:find(TableTypeHolder.CITY, district.get("CITY"));
	}

	/** The bookees placed at the place at the time. */
	public List<Map<String,Object>> bookeesAt(final Map<String,Object> place, final XDate at) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:rows(TableTypeHolder.BOOKEE)) {
			final Map<String,Object> p=placeOf(b, at);
			if (p!=null && Objects.equals(p.get("NRINORG"), place.get("NRINORG"))) ret.add(b);
		}
		return ret;
	}

	/** The real bookees assigned to the bookee during START to END (REALBOOKEETOBOOKEE). */
	public List<Map<String,Object>> realBookeesOf(final Map<String,Object> bookee, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> rb:rows(TableTypeHolder.REALBOOKEETOBOOKEE)) {
			if (!StandInStore.matches(bookee, rb.get("BOOKEE"))) continue;
			if (rb.get("STARTED") instanceof XDate s && s.laterThan(end)) continue;
			if (rb.get("ENDED") instanceof XDate e && start.laterThan(e)) continue;
			final Map<String,Object> real=find(TableTypeHolder.REALBOOKEE, rb.get("REALBOOKEE"));
			if (real!=null) {
				real.put("STARTED", rb.get("STARTED"));
				real.put("ENDED", rb.get("ENDED"));
				ret.add(real);
			}
		}
		return ret;
	}

	public static String name(final Map<String,Object> row) {
		return row==null || row.get("NAME")==null?null:row.get("NAME").toString();
	}

	private String nameIn(final int table, final Object key) {
		return key==null?null:name(find(table, key));
	}

	public static int nr(final Map<String,Object> row) {
		return StandInSettings.intOf(row.get("NRINORG"), -1);
	}

	/** The member row with NRINORG and SUBNRINORG (-1 and 0 both match a row without SUBNRINORG). */
	public Map<String,Object> member(final int nrinorg, final int subnrinorg) {
		Map<String,Object> found=null;
		for (final Map<String,Object> m:rows(TableTypeHolder.MEMBER)) {
			if (nr(m)!=nrinorg) continue;
			final int sub=StandInSettings.intOf(m.get("SUBNRINORG"), -1);
			if (sub==subnrinorg) return m;
			if (found==null && sub<=0 && subnrinorg<=0) found=m;
		}
		return found;
	}

	/** The member row a booking names by MEMBER and MEMBERSUBNRINORG (see {@link #member}), or null. */
	public Map<String,Object> memberOf(final Map<String,Object> booking) {
		return booking.get("MEMBER") instanceof Number n?member(n.intValue(), StandInSettings.intOf(booking.get("MEMBERSUBNRINORG"), -1)):null;
	}

	/** The member object of a member row of this organisation. */
	public MemberObject memberObject(final Map<String,Object> member) {
		return MemberObject.build(outerNr(), StandInSettings.intOf(member.get("ORGINORG"), outerNr()),
				member.get("ALPHINORG")==null?"":member.get("ALPHINORG").toString(), nr(member), StandInSettings.intOf(member.get("SUBNRINORG"), -1));
	}

	/** "Prename Name" of a member row. */
	public static String fullName(final Map<String,Object> member) {
		final Object pre=member.get("PRENAME");
		return (pre==null?"":pre+" ")+Objects.toString(member.get("NAME"), "");
	}

	/** The main member of a sub-member (same NRINORG, SUBNRINORG 0), or null. */
	public Map<String,Object> superMember(final Map<String,Object> member) {
		return StandInSettings.intOf(member.get("SUBNRINORG"), -1)>0?member(nr(member), 0):null;
	}

	/** The key cards given to the member at the time (KEYCARDTOMEMBER), as NumberedString NRINORG/NAME. */
	public List<NumberedString> keyCardsOf(final Map<String,Object> member, final XDate at) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> km:rows(TableTypeHolder.KEYCARDTOMEMBER)) {
			if (StandInSettings.intOf(km.get("MEMBERNRINORG"), -2)!=nr(member)) continue;
			if (StandInSettings.intOf(km.get("MEMBERSUBNRINORG"), -1)!=StandInSettings.intOf(member.get("SUBNRINORG"), -1)) continue;
			if (!current(km, at)) continue;
			final Map<String,Object> card=find(TableTypeHolder.KEYCARD, km.get("KEYCARD"));
			if (card!=null) ret.add(new NumberedString(nr(card), name(card)));
		}
		return ret;
	}

	/**
	 * The access device the bookee is assigned to at the time, as [device table symbol, feature
	 * flags, device NRINORG]: a CIS box (CISBCSATOBOOKEE), a Conni computer (CONNITOBOOKEE), a
	 * yobox (YOBOXTOBOOKEE) or a CIS key manager at the bookee's place (CISKEYMANAGERTOPLACE); null
	 * when there is none.
	 */
	public int[] accessDeviceOf(final Map<String,Object> bookee, final XDate at) {
		final int[][] links={{TableTypeHolder.CISBCSATOBOOKEE, TableTypeHolder.CISBCSA}, {TableTypeHolder.CONNITOBOOKEE, TableTypeHolder.CONNICOMPUTER},
				{TableTypeHolder.YOBOXTOBOOKEE, TableTypeHolder.YOBOX}};
		final String[] columns={"CISBCSA", "CONNICOMPUTER", "YOBOX"};
		for (int i=0;i<links.length;i++) {
			for (final Map<String,Object> l:rows(links[i][0])) {
				if (!StandInStore.matches(bookee, l.get("BOOKEE")) || !current(l, at)) continue;
				final Map<String,Object> dev=find(links[i][1], l.get(columns[i]));
				if (dev!=null) return new int[] {links[i][1], StandInSettings.intOf(dev.get("ACCESSSYSTEMFEATUREFLAGS"), 0), nr(dev)};
			}
		}
		final Map<String,Object> place=placeOf(bookee, at);
		for (final Map<String,Object> l:rows(TableTypeHolder.CISKEYMANAGERTOPLACE)) {
			if (place==null || !StandInStore.matches(place, l.get("PLACE")) || !current(l, at)) continue;
			final Map<String,Object> dev=find(TableTypeHolder.CISKEYMANAGER, l.get("CISKEYMANAGER"));
			if (dev!=null) return new int[] {TableTypeHolder.CISKEYMANAGER, StandInSettings.intOf(dev.get("ACCESSSYSTEMFEATUREFLAGS"), 0), nr(dev)};
		}
		return null;
	}

	/**
	 * The least state of the tasks bound to the booking (area data "taskbindings" kept by {@link TaskExecutor}: ORG,
	 * TASK, TABLETYPE, ROWINDEX, REMOVED; task rows in TASKS), -1 without one.
	 */
	int leastTaskState(final Map<String,Object> booking) {
		final List<Map<String,Object>> bindings=server.areaData("taskbindings", ArrayList::new);
		int least=-1;
		synchronized (bindings) {
			for (final Map<String,Object> b:bindings) {
				if (!Objects.equals(b.get("ORG"), org) || !Objects.equals(b.get("TABLETYPE"), TableTypeHolder.BOOKING)
						|| !Objects.equals(b.get("ROWINDEX"), booking.get("NRINORG")) || b.get("REMOVED")!=null) continue;
				final Map<String,Object> task=find(TableTypeHolder.TASKS, b.get("TASK"));
				final int state=task==null?-1:StandInSettings.intOf(task.get("STATE"), -1);
				if (state>=0 && (least<0 || state<least)) least=state;
			}
		}
		return least;
	}

	/**
	 * The booking's remarks as the booking lists and their printers read them (REMARKLIST): REMARK,
	 * TYPE (BookingRemarkType bits), INSERTED, UPDATED (last change), INSERTERNAME, NRINORG.
	 */
	public static List<Map<String,Object>> remarkList(final Map<String,Object> booking) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (!(booking.get("REMARKS") instanceof List<?> l)) return ret;
		for (final Object o:l) {
			if (!(o instanceof Map<?,?> r)) continue;
			final Map<String,Object> m=new HashMap<>();
			m.put("NRINORG", r.get("NRINORG"));
			m.put("REMARK", r.get("REMARK"));
			m.put("TYPE", StandInSettings.intOf(r.get("TYPE"), 0));
			putIfNotNull(m, "INSERTED", r.get("INSERTED"));
			putIfNotNull(m, "UPDATED", r.get("CHANGED")!=null?r.get("CHANGED"):r.get("INSERTED"));
			putIfNotNull(m, "INSERTERNAME", r.get("INSERTERNAME"));
			ret.add(m);
		}
		return ret;
	}

	/**
	 * The bookee's data as the booking screens read it: BOOKEENAME, BOOKEENRINORG, _IBOOKEENR,
	 * BOOKEETYPE, BOOKEEPRODUCT (names), USESREALBOOKEE, BOOKEEGROUP and its place at the time
	 * (CITY, CITYABBREV, DISTRICT, PLACE names, _IPLACENR).
	 */
	public Map<String,Object> bookeeInfo(final Map<String,Object> bookee, final XDate at) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("BOOKEENAME", name(bookee));
		ret.put("BOOKEENRINORG", nr(bookee));
		ret.put("_IBOOKEENR", nr(bookee));
		putIfNotNull(ret, "BOOKEETYPE", nameIn(TableTypeHolder.BOOKEETYPE, bookee.get("BOOKEETYPE")));
		putIfNotNull(ret, "BOOKEEPRODUCT", nameIn(TableTypeHolder.BOOKEEPRODUCT, bookee.get("BOOKEEPRODUCT")));
		ret.put("USESREALBOOKEE", Boolean.TRUE.equals(bookee.get("USESREALBOOKEE")));
		putIfNotNull(ret, "BOOKEEGROUP", bookee.get("BOOKEEGROUP"));
		final Map<String,Object> place=placeOf(bookee, at);
		final Map<String,Object> district=districtOf(place);
		final Map<String,Object> city=cityOf(district);
		if (place!=null) {
			ret.put("PLACE", name(place));
			ret.put("_IPLACENR", nr(place));
		}
		putIfNotNull(ret, "DISTRICT", name(district));
		putIfNotNull(ret, "CITY", name(city));
		if (city!=null) putIfNotNull(ret, "CITYABBREV", city.get("ABBREV"));
		return ret;
	}

	static void putIfNotNull(final Map<String,Object> m, final String key, final Object value) {
		if (value!=null) m.put(key, value);
	}

	/**
	 * The booking as the booking tables and confirm panels read it: the stored columns under the
	 * clients' names plus the bookee, place, member and key-card data and the flags of what may be
	 * done with it now (CHANGEABLE, STOPABLE, ENLARGEABLE, ADMIN..., STARTABLE, ENDABLE, PAUSABLE,
	 * CONTINUABLE, REOPENABLE).
	 */
	public Map<String,Object> toClient(final Map<String,Object> booking) {
		final XDate now=XDate.create();
		final XDate start=start(booking), end=end(booking);
		final int nr=nr(booking);
		final int state=state(booking);
		final Map<String,Object> bookee=find(TableTypeHolder.BOOKEE, booking.get("BOOKEE"));
		final Map<String,Object> ret=bookee!=null?bookeeInfo(bookee, start):new HashMap<>();
		if (bookee==null) putIfNotNull(ret, "BOOKEENAME", booking.get("BOOKEE"));
		for (final String key:new String[] {"START","END","INSERTED","BOOKERNAME","USESTART","USEEND","ADMINSTARTKM","ADMINENDKM","RELEVANCETYPE","CANCELLED","TRIPSTATE","CLIENTHOST"}) {
			putIfNotNull(ret, key, booking.get(key));
		}
		putIfNotNull(ret, "BOOKEETYPE", booking.get("BOOKEETYPE"));
		if (!ret.containsKey("BOOKERNAME")) {
			// a booking written by the command-line import: its booker is the person of the first entry of its history
			final List<Map<String,Object>> history=store.exportHistory(org, Map.of("TABLESYMBOL", TableTypeHolder.BOOKING, "ROWINDEX", nr));
			if (!history.isEmpty()) ret.put("BOOKERNAME", history.getFirst().get("_PERSON"));
		}
		if (start!=null) ret.put("STARTUTC", start.toEpoch());
		if (end!=null) ret.put("ENDUTC", end.toEpoch());
		ret.put("NRINORG", nr);
		ret.put("SEQINORG", nr);
		ret.put("BOOKINGINDEX", nr);
		ret.put("_IBOOKINGNR", nr);
		ret.put("BOOKINGSTATE", state);
		ret.put("ASSTATE", StandInSettings.intOf(booking.get("ASSTATE"), 0));
		final int billstate=StandInSettings.intOf(booking.get("BILLSTATE"), 0);
		ret.put("BILLSTATE", billstate==0?WAITINGFORRIDEDATA:billstate);
		ret.put("HISTORYLEAD", Boolean.TRUE);
		final boolean finished="ENDED".equals(booking.get("TRIPSTATE")) || (end!=null && now.laterThan(end));
		ret.put("ISFINISHED", finished);
		ret.put("_IORGNR", org);
		ret.put("_IBORG", org);
		ret.put("_IMEMORG", org);
		ret.put("BOOKEEORGOUTERNR", outerNr());
		ret.put("PROVIDER", provider().get("name"));
		final Object realbookee=booking.get("REALBOOKEE");
		final Map<String,Object> real=realbookee==null?null:find(TableTypeHolder.REALBOOKEE, realbookee);
		ret.put("_IREALBOOKEENR", real==null?-1:nr(real));
		if (real!=null) {
			ret.put("REALBOOKEENAME", name(real));
			ret.put("REALBOOKEENRINORG", nr(real));
		}
		final Map<String,Object> member=memberOf(booking);
		if (member!=null) {
			ret.put("MEMBERNRINORG", nr(member));
			ret.put("MEMBERSUBNRINORG", StandInSettings.intOf(member.get("SUBNRINORG"), -1));
			ret.put("MEMBERALPHINORG", Objects.toString(member.get("ALPHINORG"), ""));
			ret.put("MEMBERORGINORG", StandInSettings.intOf(member.get("ORGINORG"), outerNr()));
			ret.put("MEMBERORGOUTERNR", outerNr());
			ret.put("MEMBERNAME", fullName(member));
			final Map<String,Object> sup=superMember(member);
			if (sup!=null) ret.put("SUPERMEMBERNAME", fullName(sup));
		} else {
			putIfNotNull(ret, "MEMBERNAME", booking.get("MEMBERNAME"));
			putIfNotNull(ret, "MEMBERNRINORG", booking.get("MEMBER"));
			ret.put("MEMBERSUBNRINORG", StandInSettings.intOf(booking.get("MEMBERSUBNRINORG"), -1));
			// the booking lists show the member's name only with the member's organisation
			ret.put("MEMBERORGINORG", outerNr());
		}
		if (booking.get("ADDPROPS") instanceof Map<?,?> props) {
			final List<Map<String,Object>> l=new ArrayList<>();
			props.forEach((k, v) -> {
				final Map<String,Object> m=new HashMap<>();
				m.put("TYPENAME", String.valueOf(k));
				m.put("VALUE", v);
				l.add(m);
			});
			ret.put("ADDPROPS", l);
		}
		final Map<String,Object> card=booking.get("KEYCARD")==null?null:find(TableTypeHolder.KEYCARD, booking.get("KEYCARD"));
		if (card!=null) ret.put("KEYCARDNAME", name(card));
		if (booking.get("ENDPLACE")!=null) {
			final Map<String,Object> ep=find(TableTypeHolder.PLACE, booking.get("ENDPLACE"));
			final Map<String,Object> ed=districtOf(ep), ec=cityOf(ed);
			if (ep!=null && ed!=null && ec!=null) {
				ret.put("ENDPLACE", name(ep));
				ret.put("ENDDISTRICT", name(ed));
				ret.put("ENDCITY", name(ec));
			}
		}
		final List<?> remarks=booking.get("REMARKS") instanceof List<?> l?l:List.of();
		ret.put("REMARKCOUNT", remarks.size());
		final int tasks=leastTaskState(booking);
		if (tasks>=0) ret.put("LEASTTASKSTATE", tasks);
		if (bookee!=null) {
			final int[] device=accessDeviceOf(bookee, start);
			if (device!=null) {
				ret.put("ACCESSSYSTEMDEVICETYPE", device[0]);
				ret.put("ACCESSSYSTEMFEATUREFLAGS", device[1]);
				if (device[0]==TableTypeHolder.YOBOX) {
					// a yobox answers trip information (72110) and opens its door through the yosi
					final Map<String,Object> box=find(TableTypeHolder.YOBOX, device[2]);
					ret.put("YOBOXNRINORG", device[2]);
					ret.put("_IYOBOX", device[2]);
					ret.put("TRIP_INFO_ENABLED", box==null || !Boolean.FALSE.equals(box.get("TRIP_INFO_ENABLED")));
					ret.put("LOCK_ACCESS_TEMPORARILY", box!=null && Boolean.TRUE.equals(box.get("LOCK_ACCESS_TEMPORARILY")));
				}
			}
		}
		// the positions the bookee's devices reported during the use: the first one, and the last once the trip is over
		final XDate from=booking.get("USESTART") instanceof XDate us?us:start, until=booking.get("USEEND") instanceof XDate ue?ue:end;
		final List<Map<String,Object>> positions=bookee==null || from==null || until==null?List.of():rows(TableTypeHolder.POSITION).stream()
				.filter(p -> StandInStore.matches(bookee, p.get("BOOKEE")) && p.get("POSTIMESTAMP") instanceof XDate t && t.equalsOrLaterThan(from) && !t.laterThan(until)).toList();
		if (!positions.isEmpty()) {
			ret.put("_IPOSITIONNR", nr(positions.getFirst()));
			ret.put("POSTIMESTAMP", positions.getFirst().get("POSTIMESTAMP"));
			if (finished) {
				ret.put("_IENDPOSITIONNR", nr(positions.getLast()));
				ret.put("ENDPOSTIMESTAMP", positions.getLast().get("POSTIMESTAMP"));
			}
		}
		final boolean booked=state>=NORMAL;
		final boolean future=start!=null && start.laterThan(now);
		final boolean running=start!=null && end!=null && !future && end.laterThan(now);
		final Object trip=booking.get("TRIPSTATE");
		ret.put("CHANGEABLE", booked && future && trip==null);
		ret.put("STOPABLE", booked && running && trip==null);
		ret.put("ENLARGEABLE", booked && running);
		ret.put("ADMINCHANGEABLE", booked && !finished && trip==null);
		ret.put("ADMINCANCELABLE", booked && !finished && trip==null);
		ret.put("STARTABLE", booked && !finished && trip==null);
		ret.put("ENDABLE", booked && ("STARTED".equals(trip) || "PAUSED".equals(trip)));
		ret.put("PAUSABLE", booked && "STARTED".equals(trip));
		ret.put("CONTINUABLE", booked && "PAUSED".equals(trip));
		ret.put("REOPENABLE", booked && "STARTED".equals(trip));
		return ret;
	}

	/**
	 * The provider's booking model for the bookee: the entry of the provider's "bookingModels"
	 * setting whose "nr" is the bookee's BOOKINGMODEL (else the first entry), with the durations
	 * in minutes (interval, minBooking, maxBooking, minAdvance, maxAdvance, maxEnlarge); without
	 * the setting a 15-minute grid.
	 */
	public BookingModel bookingModel(final Map<String,Object> bookee) {
		Map<?,?> conf=Map.of();
		if (provider().get("bookingModels") instanceof List<?> l && !l.isEmpty()) {
			conf=(Map<?,?>)l.getFirst();
			for (final Object o:l) {
				if (o instanceof Map<?,?> m && bookee!=null && Objects.equals(m.get("nr"), bookee.get("BOOKINGMODEL"))) conf=m;
			}
		}
		final IntervalBookingModel bm=new IntervalBookingModel(minutes(conf, "interval", 15), minutes(conf, "minBooking", 15),
				minutes(conf, "maxBooking", 7*24*60), minutes(conf, "minAdvance", 0), minutes(conf, "maxAdvance", 365*24*60),
				minutes(conf, "maxEnlarge", 3*24*60), false, false, false);
		bm.setNow(XDate.create());
		return bm;
	}

	private static XDate minutes(final Map<?,?> conf, final String key, final int dflt) {
		return XDate.create(Duration.ofMinutes(StandInSettings.intOf(conf.get(key), dflt)));
	}

	/** Adds minutes to a date. */
	public static XDate plus(final XDate d, final long minutes) {
		return XDate.create(d.toLocalDateTime().plusMinutes(minutes));
	}

	/** The current time rounded up to the booking model's grid. */
	public static XDate nextOnGrid(final BookingModel bm) {
		return XDate.immutable(bm.thisOrNextLater(XDate.create(LocalDateTime.now().withSecond(0))));
	}

	/**
	 * The allocation of the bookee from START to END for the member: one pool element per
	 * assigned real bookee (or the bookee itself), the occupying bookings as raw bookings.
	 */
	public PoolAllocationModel allocation(final Map<String,Object> bookee, final XDate start, final XDate end, final int member) {
		final PoolAllocationModel am=new PoolAllocationModel(start, end, member, null, false, 0);
		final List<PoolElement> elements=new ArrayList<>();
		if (Boolean.TRUE.equals(bookee.get("USESREALBOOKEE"))) {
			for (final Map<String,Object> real:realBookeesOf(bookee, start, end)) {
				elements.add(new PoolElement(nr(real), name(real), real.get("STARTED") instanceof XDate s?s:start, real.get("ENDED") instanceof XDate e?e:null, null));
			}
		} else {
			elements.add(new PoolElement(nr(bookee), name(bookee), start, null, null));
		}
		final Set<Booking> raw=new HashSet<>();
		for (final Map<String,Object> b:conflicts(bookee, start, end, null)) raw.add(toBooking(b));
		am.load(elements, raw, false);
		return am;
	}

	public Booking toBooking(final Map<String,Object> b) {
		return new Booking(nr(b), start(b), end(b), state(b), StandInSettings.intOf(b.get("ASSTATE"), 0),
				StandInSettings.intOf(find(TableTypeHolder.BOOKEE, b.get("BOOKEE"))==null?-1:nr(find(TableTypeHolder.BOOKEE, b.get("BOOKEE"))), -1),
				StandInSettings.intOf(b.get("REALBOOKEE"), -1), StandInSettings.intOf(b.get("MEMBER"), -1), null);
	}
}
