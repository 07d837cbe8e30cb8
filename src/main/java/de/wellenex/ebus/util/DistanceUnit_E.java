/*
 * Offers the four distance unit codes as an enum, with id lookup that falls back to a chosen
 * default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DistanceUnit_E implements IdEnumI18n<DistanceUnit_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	KILOMETERS(200),
	METERS(100),
	NAUTICALMILES(400),
	STATUTEMILES(300);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DistanceUnit_E(int id) {
		this.id = id;
	}

	/**
	 * Optional replaces a null IdEnum.forId result with defaultInstance.
	 */
	public static DistanceUnit_E forId(int id, DistanceUnit_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DistanceUnit_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE is no real unit code.
	 */
	public static DistanceUnit_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
