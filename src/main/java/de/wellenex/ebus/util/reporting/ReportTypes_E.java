/*
 * Enum form of the report types, using the same ids as ReportTypes, plus _UNKNOWN for ids that
 * match none of them.
 */
package de.wellenex.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ReportTypes_E implements IdEnumI18n<ReportTypes_E> {
	/**
	 * -1 << 31 is Integer.MIN_VALUE, an id that no report type uses.
	 */
	_UNKNOWN(-1 << 31),

	BOOKEEPRODUCTONLY(6), BOOKEESONLY(5), CITYONLY(2), DISTRICTONLY(3), OVERALL(1), PLACEONLY(4);

	private final int id;

	private ReportTypes_E(int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	public static ReportTypes_E forId(int id, ReportTypes_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, ReportTypes_E.class)).orElse(defaultValue);
	}

	/**
	 * Falls back to _UNKNOWN when IdEnum.forId finds nothing for the id.
	 */
	public static ReportTypes_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
