/*
 * Lists the two driver licence check modes as an enum with fixed ids 10 and 20, with id lookup
 * that falls back to a chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DriverLicenceCheckMode implements IdEnumI18n<DriverLicenceCheckMode> {

	_UNKNOWN(Integer.MIN_VALUE),
	AUTOMATICALLY(10),
	MANUALLY(20);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DriverLicenceCheckMode(int id) {
		this.id = id;
	}

	/**
	 * Optional turns a null IdEnum.forId result into defaultInstance.
	 */
	public static DriverLicenceCheckMode forId(int id, DriverLicenceCheckMode defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DriverLicenceCheckMode.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE matches neither mode.
	 */
	public static DriverLicenceCheckMode forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
