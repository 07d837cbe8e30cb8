// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the admin's booking requests: the booking lists from the stored bookee groups, bookees and
// bookings, the choice of the member to book for, and the latest bookings.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.BookingStateHolder;
import de.wellenex.ebus.util.EBuSServerStates;
import de.wellenex.ebus.util.MemberLoginData;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Booking lists of one organisation, read from the tables BOOKEEGROUP, BOOKEE (column BOOKEEGROUP
 * references its group) and BOOKING (columns BOOKEE, START, END, BOOKINGSTATE, ASSTATE, ...).
 * The member to book for is looked up in table MEMBER; LOGINBOOKINGUSER enters the member's
 * booking state ({@link MemberBookingExecutor}).
 */
public class BookingExecutor extends CommandExecutor<StandInEnvironment> {

	private final StandInStore store;
	private int org;

	public BookingExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
		this.org=myenv.org==null?-1:myenv.org;
	}

	/** The bookee groups of the organisation, which the following requests then work on. */
	@GJSACommand
	public ListBurstMaker<NumberedString> getBookeeGroupsWithOrg(final int org) {
		if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, org)) throw new CommandException("error.noorgright|"+org);
		this.org=org;
		return new ListBurstMaker<>(store.names(org, TableTypeHolder.BOOKEEGROUP));
	}

	/** The bookees of the given groups with their place at START (as the booking screens read them), each with its NRINORG as NR. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookeesForBookeeGroups(final List<?> groups, final XDate start, final XDate end) {
		final List<Map<String,Object>> groupsrows=store.export(org, TableTypeHolder.BOOKEEGROUP, null);
		final StandInBookings bk=bookings();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKEE, null)) {
			final Object g=b.get("BOOKEEGROUP");
			final boolean ingroup=groupsrows.stream().anyMatch(gr -> StandInStore.matches(gr, g) && groups.contains(gr.get("NRINORG")));
			if (ingroup) {
				b.putAll(bk.bookeeInfo(b, start==null?XDate.create():start));
				b.put("NR", b.get("NRINORG"));
				ret.add(b);
			}
		}
		return new ListBurstMaker<>(ret);
	}

	/** The bookee groups of the organisation worked on. */
	@GJSACommand
	public ListBurstMaker<NumberedString> getBookeeGroupsWithoutOrg() {
		return getBookeeGroupsWithOrg(org);
	}

	@GJSACommand
	public Map<String,Object> getBookeeInfo(final int bookee, final XDate start, final XDate end) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BOOKEE, bookee);
		if (b==null) throw new CommandException("error.unknownbookee|"+bookee);
		b.putAll(bookings().bookeeInfo(b, start==null?XDate.create():start));
		b.put("NR", bookee);
		b.put("START", start);
		b.put("END", end);
		return b;
	}

	/**
	 * The bookings of the bookee that overlap START to END, ordered by START, as the booking
	 * screens read them (the stored columns the command-line import writes included); with
	 * WITHREMARKS the booking remarks as REMARKLIST.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookingListForBill(final int bookee, final XDate start, final XDate end, final Object searchtype,
			final boolean withprice, final boolean withremarks, final boolean withstatistics, final boolean withaddprops) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BOOKEE, bookee);
		if (b==null) throw new CommandException("error.unknownbookee|"+bookee);
		final StandInBookings bks=bookings();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (!StandInStore.matches(b, bk.get("BOOKEE"))) continue;
			if (!(bk.get("START") instanceof XDate s) || !(bk.get("END") instanceof XDate e)) continue;
			if (!end.laterThan(s) || !e.laterThan(start)) continue;
			final Map<String,Object> row=new HashMap<>(bk);
			row.putAll(bks.toClient(bk));
			row.putIfAbsent("BOOKINGSTATE", 0);
			row.put("BOOKEENAME", b.get("NAME"));
			row.put("BOOKEENRINORG", b.get("NRINORG"));
			if (withremarks && bk.get("REMARKS") instanceof List<?>) row.put("REMARKLIST", StandInBookings.remarkList(bk));
			ret.add(row);
		}
		ret.sort(Comparator.comparing(m -> (XDate)m.get("START")));
		return new ListBurstMaker<>(ret);
	}

	/**
	 * The extra columns of the statistics list: the member categories (CATEGORY rows for table
	 * MEMBER) and the cost types (COSTTYPE), each as ORGOUTERNR and NAME.
	 */
	@GJSACommand
	public Map<String,Object> getBookingListStatHeaders(final Object bookees, final XDate start, final XDate end) {
		final StandInBookings bk=bookings();
		final List<Map<String,Object>> categories=new ArrayList<>(), costtypes=new ArrayList<>();
		for (final Map<String,Object> c:bk.rows(TableTypeHolder.CATEGORY)) {
			if (StandInSettings.intOf(c.get("CATTABLE"), TableTypeHolder.MEMBER)==TableTypeHolder.MEMBER) categories.add(header(bk, c.get("NAME")));
		}
		for (final Map<String,Object> c:bk.rows(TableTypeHolder.COSTTYPE)) costtypes.add(header(bk, c.get("NAME")));
		final Map<String,Object> ret=new HashMap<>();
		ret.put("MEMBERCATEGORIES", categories);
		ret.put("COSTTYPES", costtypes);
		return ret;
	}

	/** The additional booking properties (ADDPROPTYPE rows for table BOOKING), each as ORGOUTERNR and NAME. */
	@GJSACommand
	public List<Map<String,Object>> getBookingListAddPropHeaders(final Object bookees) {
		final StandInBookings bk=bookings();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> t:bk.rows(TableTypeHolder.ADDPROPTYPE)) {
			if (StandInSettings.intOf(t.get("ATABLE"), -1)==TableTypeHolder.BOOKING) ret.add(header(bk, t.get("NAME")));
		}
		return ret;
	}

	private static Map<String,Object> header(final StandInBookings bk, final Object name) {
		final Map<String,Object> m=new HashMap<>();
		m.put("ORGOUTERNR", bk.outerNr());
		m.put("NAME", String.valueOf(name));
		return m;
	}

	// ----- choosing the member to book for

	private StandInBookings bookings() {
		return new StandInBookings(myenv.server, org);
	}

	/**
	 * The members of the organisation (ORG its NR, -1 for the one worked on) whose number
	 * ("NR" or "NR/SUB") or name or first name (part, any case) is SEARCH.
	 */
	@GJSACommand
	public List<MemberLoginData> getPossibleUsers(final Integer orgnr, final String search) {
		final StandInBookings bk=new StandInBookings(myenv.server, orgnr==null || orgnr<0?org:orgnr);
		if (orgnr!=null && orgnr>=0 && myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, orgnr)) throw new CommandException("error.noorgright|"+orgnr);
		final String s=search==null?"":search.trim().toLowerCase();
		if (s.isEmpty()) throw new CommandException("error.nosearch");
		final List<MemberLoginData> ret=new ArrayList<>();
		for (final Map<String,Object> m:bk.rows(TableTypeHolder.MEMBER)) {
			final int nr=StandInBookings.nr(m), sub=StandInSettings.intOf(m.get("SUBNRINORG"), -1);
			final boolean hit=s.matches("\\d+(/\\d+)?")
					?s.equals(String.valueOf(nr)) || s.equals(nr+"/"+sub)
					:String.valueOf(m.get("NAME")).toLowerCase().contains(s) || String.valueOf(m.get("PRENAME")).toLowerCase().contains(s);
			if (hit) ret.add(loginData(bk, m, ret.size()+1));
		}
		return ret;
	}

	private static MemberLoginData loginData(final StandInBookings bk, final Map<String,Object> m, final int nr) {
		final Map<String,Object> sup=bk.superMember(m);
		final List<NumberedString> cards=bk.keyCardsOf(m, XDate.create());
		return MemberLoginData.build(nr, bk.memberObject(m), string(m.get("NAME")), string(m.get("PRENAME")),
				sup==null?null:string(sup.get("NAME")), sup==null?null:string(sup.get("PRENAME")),
				string(bk.provider().get("name")), string(bk.provider().getOrDefault("abbrev", bk.provider().get("name"))),
				null, string(m.get("MISC")), sup==null?"":string(sup.get("MISC")), cards.isEmpty()?"":cards.getFirst().getName(),
				string(m.get("EMAIL")), null, "", "", null);
	}

	private static String string(final Object o) {
		return o==null?"":o.toString();
	}

	/**
	 * Books for the member (ORG "#outer number" or NR, the member as "org/orginorg/alph/nr/sub"):
	 * enters the member's booking state and answers (reply 30) PERSONNAME, SUBNRINORG, the booking
	 * modes the admin may use (RETROBOOKING, INTERNALBOOKING by the admin's rights; BLOCKBOOKING for
	 * members of a family), IMPERSONALMEMBER and BLOCKEDSINCE.
	 */
	@GJSACommand
	public ServerReply loginBookingUser(final String orgparam, final String memberparam) {
		final int bookorg=orgOf(orgparam);
		if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, bookorg)) throw new CommandException("error.noorgright|"+bookorg);
		final MemberObject mo;
		try {
			mo=MemberObject.fromString(memberparam);
		} catch (final IllegalArgumentException iae) {
			throw new CommandException(iae.getMessage());
		}
		final StandInBookings bk=new StandInBookings(myenv.server, bookorg);
		final Map<String,Object> member=bk.member(mo.getNrInOrg(), mo.getSubNrInOrg());
		if (member==null) throw new CommandException("error.unknownmember|"+memberparam);
		final StandInEnvironment env=myenv.sub(EBuSServerStates.DBMEMBERBOOK, bookorg);
		final MemberBookingExecutor mbe=new MemberBookingExecutor(env, member, myenv.adminLogin(), false);
		sts().newState(env, List.of(mbe, new BookingActionExecutor(env, myenv.adminLogin(), mbe::pendingBookingNr)));
		final RightHandler rights=myenv.admin==null?null:(RightHandler)myenv.server.buildAdminData(myenv.admin).get("ADMINRIGHTS");
		final Map<String,Object> ret=new HashMap<>();
		ret.put("PERSONNAME", StandInBookings.fullName(member));
		ret.put("SUBNRINORG", StandInSettings.intOf(member.get("SUBNRINORG"), -1));
		ret.put("BLOCKBOOKING", StandInSettings.intOf(member.get("SUBNRINORG"), -1)>=0);
		ret.put("RETROBOOKING", rights!=null && rights.hasRight(bookorg, RightSingle.RETROBOOK));
		ret.put("INTERNALBOOKING", rights!=null && rights.hasRight(bookorg, RightSingle.INTERNALBOOK));
		ret.put("PHANTOMBOOKING", Boolean.FALSE);
		ret.put("IMPERSONALMEMBER", Boolean.TRUE.equals(member.get("IMPERSONAL")));
		if (member.get("BLOCKEDSINCE")!=null) ret.put("BLOCKEDSINCE", member.get("BLOCKEDSINCE"));
		return new ServerReply(30, ret);
	}

	/** The organisation NR of "#outer number" (or "#NR") or NR. */
	private int orgOf(final String orgparam) {
		final String s=orgparam==null?"":orgparam.trim();
		try {
			final int n=Integer.parseInt(s.startsWith("#")?s.substring(1):s);
			if (s.startsWith("#")) {
				for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
					if (StandInSettings.intOf(p.get("outerNr"), -1)==n) return StandInSettings.intOf(p.get("nr"), -1);
				}
			}
			return n;
		} catch (final NumberFormatException nfe) {
			throw new CommandException("error.unknownorg|"+s);
		}
	}

	/** Leaving the member's booking state is done there; here there is nothing to leave. */
	@GJSACommand
	public void logoutTelUser() {
	}

	/** The latest bookings the admin made (booked or imported: BOOKERNAME as the booking lists show it), newest first. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getLatestBookingsByBooker() {
		final StandInBookings bk=bookings();
		final List<Map<String,Object>> rows=new ArrayList<>();
		for (final Map<String,Object> b:bk.rows(TableTypeHolder.BOOKING)) {
			final Map<String,Object> cb=bk.toClient(b);
			if (java.util.Objects.equals(cb.get("BOOKERNAME"), myenv.adminLogin()) && StandInBookings.state(b)!=StandInBookings.PRELIM) rows.add(cb);
		}
		rows.sort(Comparator.comparing((Map<String,Object> b) -> b.get("INSERTED") instanceof XDate d?d:StandInBookings.start(b), XDate::compareTo).reversed());
		return new ListBurstMaker<>(new ArrayList<>(rows.subList(0, Math.min(rows.size(), 50))));
	}

	/** The bookings made impossible (state 2100) that have not ended yet. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getLatestImpossibleBookings() {
		final StandInBookings bk=bookings();
		final XDate now=XDate.create();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bk.rows(TableTypeHolder.BOOKING)) {
			if (StandInBookings.state(b)==2100 && StandInBookings.end(b)!=null && StandInBookings.end(b).laterThan(now)) ret.add(bk.toClient(b));
		}
		return new ListBurstMaker<>(ret);
	}

	// ----- the booking search

	/** The member's number for the search lists: organisation, NRINORG and SUBNRINORG in one. */
	static int memberKey(final int org, final int nrinorg, final int subnrinorg) {
		return (org*100000+nrinorg)*100+subnrinorg+1;
	}

	/** The bookee's number for the search lists (_IBOOKEENR): organisation and NRINORG in one. */
	static int bookeeKey(final int org, final int nrinorg) {
		return org*100000+nrinorg;
	}

	/** The members of the organisation whose number or name (part, any case) is SEARCH. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> searchMemberByNrOrName(final String search, final Integer orgnr) {
		final int o=orgnr==null || orgnr<0?org:orgnr;
		final StandInBookings bk=new StandInBookings(myenv.server, o);
		final String s=search==null?"":search.trim().toLowerCase();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> m:bk.rows(TableTypeHolder.MEMBER)) {
			final int nr=StandInBookings.nr(m), sub=StandInSettings.intOf(m.get("SUBNRINORG"), -1);
			final boolean hit=s.isEmpty() || s.equals(String.valueOf(nr)) || s.equals(nr+"/"+sub)
					|| string(m.get("NAME")).toLowerCase().contains(s) || string(m.get("PRENAME")).toLowerCase().contains(s);
			if (!hit) continue;
			final Map<String,Object> row=new HashMap<>();
			row.put("_IMEMNR", memberKey(o, nr, sub));
			row.put("NRINORG", nr);
			row.put("SUBNRINORG", sub);
			row.put("ORGOUTERNR", bk.outerNr());
			row.put("ALPHINORG", string(m.get("ALPHINORG")));
			row.put("NAME", string(m.get("NAME")));
			row.put("PRENAME", string(m.get("PRENAME")));
			final Map<String,Object> sup=bk.superMember(m);
			if (sup!=null) row.put("SUPERMEMBERFULLNAME", StandInBookings.fullName(sup));
			ret.add(row);
		}
		return new ListBurstMaker<>(ret);
	}

	/** The bookees of the organisation whose name or place name (part, any case) is SEARCH, with their place at START, keyed by {@link #bookeeKey}. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> searchBookeeByPlace(final String search, final Integer orgnr, final XDate start, final XDate end) {
		final StandInBookings bk=new StandInBookings(myenv.server, orgnr==null || orgnr<0?org:orgnr);
		final String s=search==null?"":search.trim().toLowerCase();
		final XDate at=start==null?XDate.create():start;
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bk.rows(TableTypeHolder.BOOKEE)) {
			final Map<String,Object> info=bk.bookeeInfo(b, at);
			info.put("_IBOOKEENR", bookeeKey(bk.org, StandInBookings.nr(b)));
			if (s.isEmpty() || string(info.get("BOOKEENAME")).toLowerCase().contains(s) || string(info.get("PLACE")).toLowerCase().contains(s)) ret.add(info);
		}
		return new ListBurstMaker<>(ret);
	}

	/**
	 * The bookings of the organisations ORGS (null: of all the admin may work on) from START to
	 * END (PARTIAL: also those only partly inside) of the chosen
	 * bookees (_IBOOKEENR) and members (_IMEMNR), all if none is chosen; cancelled ones only
	 * WITHANNULLATED; filtered by bill states and booking numbers. HISTORYMODE TREE (2) gives each
	 * booking its earlier versions under HISTORY, FLAT (3) lists every version as a row.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookingList(final List<?> bookees, final List<?> members, final XDate start, final XDate end,
			final boolean partial, final Integer historymode, final boolean completeify, final List<?> orgs, final boolean withannullated,
			final QuickIntArray billingstates, final QuickIntArray seqs, final Object crossbookingstate) {
		if (start!=null && end!=null && start.laterThan(end)) throw new CommandException("error.startafterend");
		final List<StandInBookings> provs=new ArrayList<>();
		for (final Object o:orgs!=null?orgs:myenv.server.adminOrgs(myenv.admin)) {
			if (!myenv.server.mayAdministrate(myenv.admin, StandInSettings.intOf(o, -1))) throw new CommandException("error.noorgright|"+o);
			provs.add(new StandInBookings(myenv.server, StandInSettings.intOf(o, -1)));
		}
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final StandInBookings bk:provs) for (final Map<String,Object> b:bk.rows(TableTypeHolder.BOOKING)) {
			final XDate s=StandInBookings.start(b), e=StandInBookings.end(b);
			if (s==null || e==null) continue;
			if (start!=null && end!=null && (partial?!StandInBookings.overlaps(b, start, end):(start.laterThan(s) || e.laterThan(end)))) continue;
			final Map<String,Object> bookee=bk.find(TableTypeHolder.BOOKEE, b.get("BOOKEE"));
			if (bookees!=null && !bookees.isEmpty() && (bookee==null || !bookees.contains(bookeeKey(bk.org, StandInBookings.nr(bookee))))) continue;
			final Map<String,Object> member=bk.memberOf(b);
			if (members!=null && !members.isEmpty() && (member==null || !members.contains(memberKey(bk.org, StandInBookings.nr(member), StandInSettings.intOf(member.get("SUBNRINORG"), -1))))) continue;
			final int state=StandInBookings.state(b);
			if (!withannullated && state>=StandInBookings.CANCELLED && state<2500) continue;
			final Map<String,Object> cb=withStateNames(bk, bk.toClient(b));
			// the remarks go along, for the remark column and the export with remarks
			if (b.get("REMARKS") instanceof List<?> l && !l.isEmpty()) cb.put("REMARKLIST", StandInBookings.remarkList(b));
			if (billingstates!=null && !billingstates.contains((Integer)cb.get("BILLSTATE"))) continue;
			if (seqs!=null && !seqs.contains(StandInBookings.nr(b))) continue;
			final List<Map<String,Object>> versions=historymode!=null && (historymode==2 || historymode==3)?versions(bk, b):List.of();
			if (historymode!=null && historymode==3) {
				ret.addAll(versions);
			} else if (!versions.isEmpty()) {
				cb.put("HISTORY", versions);
			}
			ret.add(cb);
		}
		ret.sort(Comparator.comparing((Map<String,Object> m) -> (XDate)m.get("START"), XDate::compareTo));
		return new ListBurstMaker<>(ret);
	}

	/**
	 * Adds the names of the booking's state and access-system state (for the CSV of the search), made
	 * by the holders the booking lists' PrintByBookeeEngine names them with; a booking of another
	 * provider than this state's gets its numbers as {@link StandInBookings#key}.
	 */
	private Map<String,Object> withStateNames(final StandInBookings bk, final Map<String,Object> cb) {
		if (bk.org!=myenv.org) {
			for (final String k:new String[] {"_IBOOKINGNR", "_IPLACENR", "_IPOSITIONNR", "_IENDPOSITIONNR"}) cb.computeIfPresent(k, (x, v) -> StandInBookings.key(bk.org, (Integer)v));
		}
		final int state=(Integer)cb.get("BOOKINGSTATE");
		cb.put("BOOKINGSTATENAME", BookingStateHolder.instance.numericToI18N(state, ""));
		cb.put("BOOKINGSHORTSTATENAME", BookingStateHolder.instance.numericToI18N(state, "s"));
		cb.put("ASSTATENAME", AccessSystemState.instance.numericToI18N((Integer)cb.get("ASSTATE")));
		return cb;
	}

	/** The earlier versions of a booking, rebuilt from the data-change history of its row. */
	private List<Map<String,Object>> versions(final StandInBookings bk, final Map<String,Object> booking) {
		final List<Map<String,Object>> changes=bk.store.exportHistory(bk.org, Map.of("TABLESYMBOL", TableTypeHolder.BOOKING, "ROWINDEX", booking.get("NRINORG")));
		final List<Map<String,Object>> ret=new ArrayList<>();
		final Map<String,Object> version=new HashMap<>();
		for (int i=0;i<changes.size();i++) {
			final Map<String,Object> c=new HashMap<>(changes.get(i));
			c.remove("_PERSON");
			final XDate changed=(XDate)c.remove("INSERTED");
			if (i>0) {
				final Map<String,Object> cb=withStateNames(bk, bk.toClient(version));
				cb.put("HISTORYLEAD", Boolean.FALSE);
				cb.put("CHANGED", changed);
				ret.add(cb);
			}
			version.putAll(c);
		}
		return ret;
	}

	/** Sets the bill state of a booking of the organisation: blocked (1250) from billable or billed, billable (1300) from blocked or unbillable. */
	@GJSACommand
	public Integer switchBookingBillState(final Object orgnr, final int booking, final int target) {
		final StandInBookings bk=new StandInBookings(myenv.server, StandInSettings.intOf(orgnr, org));
		if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, bk.org)) throw new CommandException("error.noorgright|"+orgnr);
		final Map<String,Object> b=bk.booking(booking);
		final int from=(Integer)bk.toClient(b).get("BILLSTATE");
		if (!(target==BillingStates.BILLBLOCKED && (from==BillingStates.BILLABLE || from==BillingStates.BILLED) || target==BillingStates.BILLABLE && (from==BillingStates.BILLBLOCKED || from==BillingStates.UNBILLABLE))) throw new CommandException("error.bookingbillstatechange|"+from+"|"+target);
		bk.update(b, Map.of("BILLSTATE", target), myenv.adminLogin());
		return target;
	}

	/** The server's time. */
	@GJSACommand
	public XDate now() {
		return XDate.create();
	}
}
