/*
 * Reporting cube kinds, each with a lowercase name and a short alias. id() returns the ordinal,
 * and fromName maps a name back to its constant through a lookup table built the first time it is
 * needed.
 */
package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;

import java.util.HashMap;
import java.util.Map;

public enum ReportingCubeType implements IdEnumI18n<ReportingCubeType> {
	MEMBER("member", "rm"),
	BOOKEE("bookee", "rbe"),
	BOOKING("booking", "rb"),
	REVENUE("revenue", "rr"),
	/**
	 * Uses the same alias, rr, as REVENUE, so aliases do not identify a cube uniquely; fromName
	 * looks up by name only.
	 */
	FIXCOST("fixcost", "rr"), 
	FUELCHARGE("fuelcharge", "rfc"),
	OCCUPANCY("occupancy", "rbo"),
	PAYMENT("payment", "pay"),
	CREDITRATING("creditrating", "crr"), 
	TIMEINTERVAL("timeinterval", "ti"),
	DAMAGE("damage", "rdmg"),
	CREDITLIMIT("creditlimit", "clm"),
	TASK("task", "rtsk"),
	RIDESHARE("rideshare", "rrs"),
	SUPPORTREQUEST("supportrequest", "supr"),
	MEMBERACTION("memberaction", "rma");

	private final String name;
	private final String alias;

	/**
	 * The map is filled completely before it is assigned, so a reader of this volatile field never
	 * sees a half-filled map, though two concurrent first callers may each build one.
	 */
	private static volatile Map<String, ReportingCubeType> backRef = null;

	private ReportingCubeType(final String name, final String alias) {
		this.name = name;
		this.alias = alias;
	}

	@Override
	public int id() {
		// Because the id is the ordinal, inserting or reordering constants changes the ids of
		// every constant after that point.
		return ordinal();
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	private static void initBackref() {
		final Map<String, ReportingCubeType> map = new HashMap<>();

		for (ReportingCubeType rct : ReportingCubeType.values()) {
			map.put(rct.getName(), rct);
		}
		backRef = map;
	}

	/**
	 * Matching is exact and case-sensitive: fromName("booking") returns BOOKING, while
	 * fromName("Booking") or null is not a key and throws.
	 */
	public static ReportingCubeType fromName(String search) throws IllegalArgumentException {
		if (backRef == null) {
			initBackref();
		}
		if (!backRef.containsKey(search)) {
			throw new IllegalArgumentException("ReportingCubeType not known for: " + search);
		}
		return backRef.get(search);
	}
}
