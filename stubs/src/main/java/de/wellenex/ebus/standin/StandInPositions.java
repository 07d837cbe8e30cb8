// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class finds where
// an access device is and records the positions the devices report.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device stands where its vehicle stands: at the place it is assigned to (table X TO PLACE), or
 * at the place of one of its bookees (table BOOKEETOPLACE), the bookees found through the device's
 * assignments (X TO BOOKEE, X TO REALBOOKEE and REALBOOKEETOBOOKEE). The link tables name their
 * two tables in columns named after the tables (e.g. YOBOX and BOOKEE), by NRINORG or NAME; only
 * the assignments current now count. A reported position is recorded in table POSITION
 * (LATITUDE, LONGITUDE, POSTIMESTAMP, PLACE, BOOKEE, REALBOOKEE, SOURCE) and as the current
 * position (CURRENTLATITUDE, CURRENTLONGITUDE, GPSDATE) of the bookees and the vehicle.
 */
final class StandInPositions {

	private StandInPositions() {
	}

	/**
	 * The place (with LATITUDE and LONGITUDE) a device stands at, or null.
	 * @param bookees filled with the bookee rows of the device
	 * @param realbookee filled with the vehicle row of the device, if there is one
	 */
	static Map<String,Object> placeOfDevice(final StandInStore store, final int org, final int devicetable, final Map<String,Object> dev,
			final List<Map<String,Object>> bookees, final Map<String,Object> realbookee) {
		final String devsym=TableTypeHolder.instance.numericToSymbol(devicetable);
		Map<String,Object> rb=null;
		if (dev.get("REALBOOKEE")!=null) rb=store.find(org, TableTypeHolder.REALBOOKEE, dev.get("REALBOOKEE"));
		if (rb==null) {
			final List<Map<String,Object>> l=linked(store, org, table(devsym+"TOREALBOOKEE"), devsym, dev, TableTypeHolder.REALBOOKEE);
			if (!l.isEmpty()) rb=l.get(0);
		}
		if (rb!=null) {
			realbookee.putAll(rb);
			bookees.addAll(linked(store, org, TableTypeHolder.REALBOOKEETOBOOKEE, "REALBOOKEE", rb, TableTypeHolder.BOOKEE));
		}
		for (final Map<String,Object> b:linked(store, org, table(devsym+"TOBOOKEE"), devsym, dev, TableTypeHolder.BOOKEE)) {
			if (bookees.stream().noneMatch(x -> x.get("NRINORG").equals(b.get("NRINORG")))) bookees.add(b);
		}
		final List<Map<String,Object>> places=new ArrayList<>(linked(store, org, table(devsym+"TOPLACE"), devsym, dev, TableTypeHolder.PLACE));
		for (final Map<String,Object> b:bookees) places.addAll(linked(store, org, TableTypeHolder.BOOKEETOPLACE, "BOOKEE", b, TableTypeHolder.PLACE));
		for (final Map<String,Object> p:places) {
			if (p.get("LATITUDE") instanceof Number && p.get("LONGITUDE") instanceof Number) return p;
		}
		return null;
	}

	private static int table(final String symbol) {
		return TableTypeHolder.instance.symbolToNumeric(symbol);
	}

	/** The rows of table "to" that the current rows of the link table assign to row "from". */
	static List<Map<String,Object>> linked(final StandInStore store, final int org, final int linktable, final String fromcol, final Map<String,Object> from, final int to) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (linktable<0) return ret;
		final String tocol=TableTypeHolder.instance.numericToSymbol(to);
		for (final Map<String,Object> link:store.export(org, linktable, Map.of("CURRENTONLY", Boolean.TRUE))) {
			if (!(StandInStore.matches(from, link.get(fromcol)) || from.get("NAME")!=null && from.get("NAME").equals(link.get(fromcol)))) continue;
			final Map<String,Object> row=link.get(tocol)==null?null:store.find(org, to, link.get(tocol));
			if (row!=null && !Boolean.TRUE.equals(row.get("DELETED"))) ret.add(row);
		}
		return ret;
	}

	/**
	 * Records a reported position (at a place) and returns it as the devices report it: LATITUDE,
	 * LONGITUDE (Double), GPSDATE (XDate), POSITIONNR (NRINORG in table POSITION).
	 */
	static Map<String,Object> record(final StandInStore store, final int org, final double lat, final double lng, final XDate now, final Object placenr,
			final List<Map<String,Object>> bookees, final Object realbookee, final String source, final String person) {
		final Map<String,Object> pos=new HashMap<>();
		pos.put("LATITUDE", lat);
		pos.put("LONGITUDE", lng);
		pos.put("POSTIMESTAMP", now);
		if (placenr!=null) pos.put("PLACE", placenr);
		if (!bookees.isEmpty()) pos.put("BOOKEE", bookees.get(0).get("NRINORG"));
		if (realbookee!=null) pos.put("REALBOOKEE", realbookee);
		pos.put("SOURCE", source);
		store.importRow(org, TableTypeHolder.POSITION, pos, person);
		final List<Map<String,Object>> positions=store.export(org, TableTypeHolder.POSITION, null);
		final Object posnr=positions.get(positions.size()-1).get("NRINORG");
		final Map<String,Object> current=new HashMap<>();
		current.put("CURRENTLATITUDE", lat);
		current.put("CURRENTLONGITUDE", lng);
		current.put("GPSDATE", now);
		for (final Map<String,Object> b:bookees) {
			final Map<String,Object> upd=new HashMap<>(current);
			upd.put("NRINORG", b.get("NRINORG"));
			store.importRow(org, TableTypeHolder.BOOKEE, upd, person);
		}
		if (realbookee!=null) {
			final Map<String,Object> upd=new HashMap<>(current);
			upd.put("NRINORG", realbookee);
			store.importRow(org, TableTypeHolder.REALBOOKEE, upd, person);
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("LATITUDE", lat);
		ret.put("LONGITUDE", lng);
		ret.put("GPSDATE", now);
		ret.put("POSITIONNR", posnr);
		return ret;
	}
}
