// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the trip data that access devices reported for no booking, from the rows of table
// ORPHANEDTRIPDATA.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A row of table ORPHANEDTRIPDATA holds MEMBER (NRINORG of the member whose card was used),
 * BOOKEE, REALBOOKEE, PLACE (NRINORG or NAME of those rows), USESTART, USEEND, STARTKM, ENDKM,
 * MESSAGE (what the device reported) and INSERTED (when it arrived); the answers add the names of
 * the rows referred to.
 */
public class OrphanedTripDataExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;

	public OrphanedTripDataExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	/** The orphaned trip data whose use started between START and END (both optional). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getCISOrphanedTripData(final Map<String,Object> params) {
		final XDate start=params==null?null:(XDate)params.get("START"), end=params==null?null:(XDate)params.get("END");
		if (start!=null && end!=null && start.laterThan(end)) throw new CommandException("error.period");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> row:store.export(org, TableTypeHolder.ORPHANEDTRIPDATA, null)) {
			final XDate use=row.get("USESTART") instanceof XDate x?x:null;
			if (start!=null && (use==null || start.laterThan(use))) continue;
			if (end!=null && (use==null || use.laterThan(end))) continue;
			ret.add(entry(row));
		}
		return new ListBurstMaker<>(ret);
	}

	private Map<String,Object> entry(final Map<String,Object> row) {
		final Map<String,Object> e=new HashMap<>();
		e.put("_NR", row.get("NRINORG"));
		for (final String key:new String[] {"USESTART", "USEEND", "STARTKM", "ENDKM", "MESSAGE", "INSERTED"}) {
			if (row.get(key)!=null) e.put(key, row.get(key));
		}
		if (row.get("STARTKM") instanceof Number s && row.get("ENDKM") instanceof Number en) e.put("DRIVENKM", en.intValue()-s.intValue());
		final Map<String,Object> member=store.find(org, TableTypeHolder.MEMBER, row.get("MEMBER"));
		if (member!=null) {
			final int outernr=myenv.server.settings().getProvider(org).map(p -> StandInSettings.intOf(p.get("outerNr"), org)).orElse(org);
			e.put("MEMBER", MemberObject.build(outernr, -1, "", (Integer)member.get("NRINORG"), -1));
			if (member.get("NAME")!=null) e.put("PERSONNAME", String.valueOf(member.get("NAME")));
			if (member.get("PRENAME")!=null) e.put("PERSONPRENAME", String.valueOf(member.get("PRENAME")));
		}
		name(TableTypeHolder.BOOKEE, row.get("BOOKEE"), e, "BOOKEENAME");
		name(TableTypeHolder.REALBOOKEE, row.get("REALBOOKEE"), e, "REALBOOKEENAME");
		final Map<String,Object> place=store.find(org, TableTypeHolder.PLACE, row.get("PLACE"));
		if (place!=null) {
			e.put("PLACENAME", String.valueOf(place.get("NAME")));
			final Map<String,Object> district=store.find(org, TableTypeHolder.DISTRICT, place.get("DISTRICT"));
			final Map<String,Object> city=district==null?null:store.find(org, TableTypeHolder.CITY, district.get("CITY"));
			e.put("CITYABBREV", city==null?"":String.valueOf(city.getOrDefault("ABBREV", city.get("NAME"))));
		}
		return e;
	}

	private void name(final int table, final Object key, final Map<String,Object> e, final String as) {
		final Map<String,Object> row=store.find(org, table, key);
		if (row!=null) e.put(as, String.valueOf(row.get("NAME")));
		else if (key!=null) e.put(as, String.valueOf(key));
	}

	/** All that is known about one orphaned trip, one "name: value" line each. */
	@GJSACommand
	public String getCISOrphanedDetails(final int nr) {
		final Map<String,Object> row=store.find(org, TableTypeHolder.ORPHANEDTRIPDATA, nr);
		if (row==null) throw new CommandException("error.unknownorphanedtripdata|"+nr);
		final StringBuilder sb=new StringBuilder();
		final Map<String,Object> all=new TreeMap<>(row);
		all.putAll(entry(row));
		all.remove("_NR");
		all.forEach((k,v) -> sb.append(k).append(": ").append(v instanceof XDate x?x.getI18NDate(false):v instanceof MemberObject mo?mo.formattedLocally():v).append('\n'));
		return sb.toString();
	}
}
