/*
 * Offers the eleven status codes as an enum, with id lookup that falls back to a chosen default.
 * It implements plain IdEnum rather than IdEnumI18n.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DriveITStatus_E implements IdEnum<DriveITStatus_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	BATTERYPOWER(6),
	CARKEY(10),
	CATVERSION(0),
	DOORLOCK(4),
	ERRORCODE(1),
	GASCARD(9),
	IGNITION(2),
	IMMOBILIZER(3),
	POWERINPUT(7),
	PULSECOUNTER(5),
	TRIPCOUNTER(8);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DriveITStatus_E(int id) {
		this.id = id;
	}

	/**
	 * Optional replaces a null IdEnum.forId result with defaultInstance.
	 */
	public static DriveITStatus_E forId(int id, DriveITStatus_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DriveITStatus_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE is outside 0 to 10.
	 */
	public static DriveITStatus_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
