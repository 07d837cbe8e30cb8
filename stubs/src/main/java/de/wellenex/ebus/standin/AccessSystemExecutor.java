// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the access-system monitor's list of the latest access-system bookings from the stored bookings;
// the states the devices would report are the ASSTATE the bookings carry. Sending a booking again
// to its device is recorded by the booking actions of the booking's organisation.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest access-system bookings of all organisations the admin works on: the bookings with an
 * access-system state (not NONE unless WITHNONE) that start within STARTADVANCE from now and did
 * not end longer than STARTDELAY ago; RUNNINGONLY keeps those running now. Each row carries the
 * keys the booking tables read (BOOKEEORGOUTERNR, SEQINORG, HISTORYLEAD, STARTUTC, ENDUTC, ...).
 */
public class AccessSystemExecutor extends CommandExecutor<StandInEnvironment> {

	private final StandInStore store;

	public AccessSystemExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	/** The options come as one list (or array) of alternating names and values. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getLatestAccessSystemBookings(final Object optionlist) {
		final List<?> options=optionlist instanceof Object[] a?List.of(a):optionlist instanceof List<?> l?l:List.of();
		final Map<String,Object> opts=new HashMap<>();
		for (int i=0;i+1<options.size();i+=2) opts.put(String.valueOf(options.get(i)), options.get(i+1));
		final boolean withnone=Boolean.TRUE.equals(opts.get("WITHNONE"));
		final boolean runningonly=Boolean.TRUE.equals(opts.get("RUNNINGONLY"));
		final long now=System.currentTimeMillis();
		final long advance=opts.get("STARTADVANCE") instanceof XDate x?x.asSeconds()*1000:0;
		final long delay=opts.get("STARTDELAY") instanceof XDate x?x.asSeconds()*1000:0;
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int org=StandInSettings.intOf(p.get("nr"), -1);
			if (!myenv.server.mayAdministrate(myenv.admin, org)) continue;
			for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKING, null)) {
				if (!(b.get("START") instanceof XDate s) || !(b.get("END") instanceof XDate e)) continue;
				final int asstate=StandInSettings.intOf(b.get("ASSTATE"), AccessSystemState.NONE);
				if (!withnone && asstate==AccessSystemState.NONE) continue;
				final long start=s.toEpoch(), end=e.toEpoch();
				if (start>now+advance || end<now-delay) continue;
				if (runningonly && (start>now || end<now)) continue;
				ret.add(row(org, p, b, asstate, start, end));
			}
		}
		ret.sort(Comparator.comparing(m -> (Long)m.get("STARTUTC")));
		return new ListBurstMaker<>(ret);
	}

	/**
	 * Sends the bookings again to their access systems: a list of [bookee org outer number, booking
	 * number]. The monitor's state works on no organisation; each booking's organisation is the
	 * one with that outer number.
	 */
	@GJSACommand
	public void resendToCIS(final List<?> bookingrefs) {
		for (final Object o:bookingrefs) {
			final int outer=o instanceof List<?> ref && !ref.isEmpty()?StandInSettings.intOf(ref.get(0), -1):-1;
			int org=-1;
			for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
				final int nr=StandInSettings.intOf(p.get("nr"), -1);
				if (StandInSettings.intOf(p.get("outerNr"), nr)==outer) org=nr;
			}
			if (!myenv.server.mayAdministrate(myenv.admin, org)) throw new CommandException("error.noorgright|"+outer);
			new BookingActionExecutor(myenv.sub(myenv.getState(), org), myenv.adminLogin(), null).resendToCIS(List.of(o));
		}
	}

	private Map<String,Object> row(final int org, final Map<String,Object> p, final Map<String,Object> b, final int asstate, final long start, final long end) {
		final Map<String,Object> r=new HashMap<>(b);
		r.put("BOOKEEORGOUTERNR", StandInSettings.intOf(p.get("outerNr"), org));
		r.put("SEQINORG", b.get("NRINORG"));
		r.put("HISTORYLEAD", Boolean.TRUE);
		r.put("BOOKINGSTATE", StandInSettings.intOf(b.get("BOOKINGSTATE"), StandInBookings.NORMAL));
		r.put("ASSTATE", asstate);
		r.put("STARTUTC", start);
		r.put("ENDUTC", end);
		// the monitor judges a booking in progress by its insertion and last change
		final List<Map<String,Object>> history=store.exportHistory(org, Map.of("TABLESYMBOL", TableTypeHolder.BOOKING, "ROWINDEX", b.get("NRINORG")));
		if (!history.isEmpty()) r.put("CHANGED", history.getLast().get("INSERTED"));
		final Map<String,Object> bookee=store.find(org, TableTypeHolder.BOOKEE, b.get("BOOKEE"));
		if (bookee!=null) r.put("BOOKEENAME", bookee.get("NAME"));
		final Map<String,Object> realbookee=store.find(org, TableTypeHolder.REALBOOKEE, b.get("REALBOOKEE"));
		if (realbookee!=null) {
			r.put("REALBOOKEENAME", realbookee.get("NAME"));
			r.put("REALBOOKEENRINORG", realbookee.get("NRINORG"));
		}
		final Map<String,Object> member=store.find(org, TableTypeHolder.MEMBER, b.get("MEMBER"));
		if (member!=null) {
			r.put("MEMBERNRINORG", member.get("NRINORG"));
			r.put("MEMBERORGINORG", org);
			r.put("MEMBERSUBNRINORG", StandInSettings.intOf(b.get("MEMBERSUBNRINORG"), -1));
			r.putIfAbsent("MEMBERNAME", member.get("NAME"));
		}
		return r;
	}
}
