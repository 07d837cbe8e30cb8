// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the booking-list requests from the stored bookee groups, bookees and bookings.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Booking lists of one organisation, read from the tables BOOKEEGROUP, BOOKEE (column BOOKEEGROUP
 * references its group) and BOOKING (columns BOOKEE, START, END, BOOKINGSTATE, ASSTATE, ...).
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
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> g:store.export(org, TableTypeHolder.BOOKEEGROUP, null)) {
			ret.add(new NumberedString((Integer)g.get("NRINORG"), String.valueOf(g.get("NAME"))));
		}
		return new ListBurstMaker<>(ret);
	}

	/** The bookees of the given groups, each row with its NRINORG as NR. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookeesForBookeeGroups(final List<?> groups, final XDate start, final XDate end) {
		final List<Map<String,Object>> groupsrows=store.export(org, TableTypeHolder.BOOKEEGROUP, null);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKEE, null)) {
			final Object g=b.get("BOOKEEGROUP");
			final boolean ingroup=groupsrows.stream().anyMatch(gr -> StandInStore.matches(gr, g) && groups.contains(gr.get("NRINORG")));
			if (ingroup) {
				b.put("NR", b.get("NRINORG"));
				ret.add(b);
			}
		}
		return new ListBurstMaker<>(ret);
	}

	@GJSACommand
	public Map<String,Object> getBookeeInfo(final int bookee, final XDate start, final XDate end) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BOOKEE, bookee);
		if (b==null) throw new CommandException("error.unknownbookee|"+bookee);
		b.put("NR", bookee);
		b.put("START", start);
		b.put("END", end);
		return b;
	}

	/** The bookings of the bookee that overlap START to END, ordered by START. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookingListForBill(final int bookee, final XDate start, final XDate end) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BOOKEE, bookee);
		if (b==null) throw new CommandException("error.unknownbookee|"+bookee);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (!StandInStore.matches(b, bk.get("BOOKEE"))) continue;
			if (!(bk.get("START") instanceof XDate s) || !(bk.get("END") instanceof XDate e)) continue;
			if (!end.laterThan(s) || !e.laterThan(start)) continue;
			bk.putIfAbsent("BOOKINGSTATE", 0);
			bk.putIfAbsent("ASSTATE", 0);
			bk.put("BOOKEENAME", b.get("NAME"));
			bk.put("BOOKEENRINORG", b.get("NRINORG"));
			ret.add(bk);
		}
		ret.sort(Comparator.comparing(m -> (XDate)m.get("START")));
		return new ListBurstMaker<>(ret);
	}
}
