// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the basic statistics from the stored bookees, real bookees, members and bookings.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Basic statistics of every organisation the admin works on, for a date range: bookees (with and
 * without a real bookee, per bookee group) and real bookees valid on the first and the last day,
 * members on those days (all and per bookee group,
 * from MEMBERTOBOOKEEGROUP), and the bookings overlapping the range counted by booker and state,
 * by admin or self booking (BOOKERNAME an admin login or not) and by access-system state.
 */
public class StatisticsExecutor extends CommandExecutor<StandInEnvironment> {

	private static final String ALLGROUPS="$#!ALLGROUPS!#$";

	private final StandInStore store;

	public StatisticsExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	@GJSACommand
	public List<Map<String,Object>> getBasicStatistics(final XDate from, final XDate until) {
		if (from==null || until==null) throw new CommandException("error.datesmustbeset");
		if (from.laterThan(until)) throw new CommandException("error.startafterend");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int org=StandInSettings.intOf(p.get("nr"), -1);
			if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, org)) continue;
			final Map<String,Object> m=new HashMap<>();
			m.put("ORGNAME", p.get("name"));
			m.put("ORGOUTERNR", StandInSettings.intOf(p.get("outerNr"), org));
			final XDate[] days={from, until};
			final String[] prefixes={"BEGIN", "END"};
			for (int i=0;i<2;i++) {
				m.put(prefixes[i]+"BOOKEES", countValid(store.export(org, TableTypeHolder.BOOKEE, null), days[i]));
				m.put(prefixes[i]+"REALBOOKEES", countValid(store.export(org, TableTypeHolder.REALBOOKEE, null), days[i]));
				bookees(org, days[i], prefixes[i], m);
				m.put(prefixes[i]+"MEMBERS", members(org, days[i]));
			}
			bookings(org, from, until, m);
			ret.add(m);
		}
		return ret;
	}

	private static boolean validAt(final Map<String,Object> row, final XDate day) {
		if (row.get("STARTED") instanceof XDate s && s.laterThan(day)) return false;
		return !(row.get("ENDED") instanceof XDate e && day.laterThan(e));
	}

	private static int countValid(final List<Map<String,Object>> rows, final XDate day) {
		return (int)rows.stream().filter(r -> validAt(r, day)).count();
	}

	/**
	 * The bookees valid on the day with and without a real bookee (REALBOOKEETOBOOKEE valid on the
	 * day), in all and per bookee group, and the real bookees per bookee group of their bookee.
	 */
	private void bookees(final int org, final XDate day, final String prefix, final Map<String,Object> m) {
		final List<Map<String,Object>> links=store.export(org, TableTypeHolder.REALBOOKEETOBOOKEE, null).stream().filter(l -> validAt(l, day)).toList();
		final List<Map<String,Object>> groups=store.export(org, TableTypeHolder.BOOKEEGROUP, null);
		final Map<String,int[]> pergroup=new TreeMap<>();
		final Map<String,Integer> realpergroup=new TreeMap<>();
		int with=0, without=0;
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKEE, null)) {
			if (!validAt(b, day)) continue;
			final long rbs=links.stream().filter(l -> StandInStore.matches(b, l.get("BOOKEE"))).count();
			final String group=groups.stream().filter(g -> StandInStore.matches(g, b.get("BOOKEEGROUP"))).map(g -> String.valueOf(g.get("NAME"))).findFirst().orElse(null);
			if (rbs>0) with++;
			else without++;
			if (group==null) continue;
			pergroup.computeIfAbsent(group, g -> new int[2])[rbs>0?1:0]++;
			if (rbs>0) realpergroup.merge(group, (int)rbs, Integer::sum);
		}
		m.put(prefix+"WITHRBBOOKEES", with);
		m.put(prefix+"WITHOUTRBBOOKEES", without);
		final List<Map<String,Object>> addbookees=new ArrayList<>();
		pergroup.forEach((group, counts) -> {
			for (int rb=0;rb<2;rb++) {
				if (counts[rb]==0) continue;
				final Map<String,Object> entry=countEntry("BKGNAME", group, counts[rb]);
				entry.put("WITHRB", rb==1);
				addbookees.add(entry);
			}
		});
		m.put(prefix+"ADDBOOKEEINFO", addbookees);
		final List<Map<String,Object>> addrealbookees=new ArrayList<>();
		realpergroup.forEach((group, count) -> addrealbookees.add(countEntry("BKGNAME", group, count)));
		m.put(prefix+"ADDREALBOOKEEINFO", addrealbookees);
	}

	/** All members valid on the day first, then the members of each bookee group on that day. */
	private List<Map<String,Object>> members(final int org, final XDate day) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		ret.add(countEntry("BOOKEEGROUPNAME", ALLGROUPS, countValid(store.export(org, TableTypeHolder.MEMBER, null), day)));
		final List<Map<String,Object>> links=store.export(org, TableTypeHolder.MEMBERTOBOOKEEGROUP, null);
		for (final Map<String,Object> g:store.export(org, TableTypeHolder.BOOKEEGROUP, null)) {
			final long count=links.stream().filter(l -> validAt(l, day) && StandInStore.matches(g, l.get("BOOKEEGROUP")))
					.map(l -> l.get("MEMBERNRINORG")).distinct().count();
			ret.add(countEntry("BOOKEEGROUPNAME", String.valueOf(g.get("NAME")), (int)count));
		}
		return ret;
	}

	private static Map<String,Object> countEntry(final String key, final Object value, final int count) {
		final Map<String,Object> m=new HashMap<>();
		m.put(key, value);
		m.put("COUNT", count);
		return m;
	}

	/** The bookings overlapping the range: by booker and state, admin and self sums, AS_ states. */
	private void bookings(final int org, final XDate from, final XDate until, final Map<String,Object> m) {
		final Map<String,Map<Integer,Integer>> bybooker=new TreeMap<>();
		final Map<Integer,Integer> byasstate=new TreeMap<>();
		int admin=0, self=0;
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (!(b.get("START") instanceof XDate s) || !(b.get("END") instanceof XDate e)) continue;
			if (s.laterThan(until) || from.laterThan(e)) continue;
			final String booker=b.get("BOOKERNAME")!=null?b.get("BOOKERNAME").toString():String.valueOf(b.getOrDefault("MEMBERNAME", "$#!UNKNOWN!#$"));
			bybooker.computeIfAbsent(booker, k -> new TreeMap<>()).merge(StandInSettings.intOf(b.get("BOOKINGSTATE"), -1), 1, Integer::sum);
			if (b.get("BOOKERNAME")!=null && myenv.server.settings().getAdmin(b.get("BOOKERNAME").toString()).isPresent()) admin++;
			else self++;
			if (b.get("ASSTATE") instanceof Integer as) byasstate.merge(as, 1, Integer::sum);
		}
		final List<Map<String,Object>> bookers=new ArrayList<>();
		bybooker.forEach((booker, states) -> states.forEach((state, count) -> {
			final Map<String,Object> entry=countEntry("BOOKER", booker, count);
			entry.put("STATE", state);
			bookers.add(entry);
		}));
		m.put("BOOKINGSBYBOOKER", bookers);
		final Map<String,Object> sums=new HashMap<>();
		sums.put("ADMIN", admin);
		sums.put("SELF", self);
		m.put("BOOKINGSUMS", sums);
		byasstate.forEach((state, count) -> {
			final String symbol=AccessSystemState.instance.numericToSymbol(state);
			if (symbol!=null) m.put("AS_"+symbol, count);
		});
	}
}
