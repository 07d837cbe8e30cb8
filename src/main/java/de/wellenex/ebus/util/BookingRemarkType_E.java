/*
 * Enum counterpart of BookingRemarkType, with one constant per remark category plus the _UNKNOWN
 * sentinel. forId maps an int back to a constant, or to a fallback when the lookup yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingRemarkType_E implements IdEnumI18n<BookingRemarkType_E> {

	/**
	 * Integer.MIN_VALUE lies outside the range 0x01 to 0x200 used by the categories, so the
	 * sentinel never shares a real category's id.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	ACCESSSYS(BookingRemarkType.ACCESSSYS),
	CANCELREASON(BookingRemarkType.CANCELREASON),
	CUSTOMER(BookingRemarkType.CUSTOMER),
	FINANCE(BookingRemarkType.FINANCE),
	SELFBILL(BookingRemarkType.SELFBILL),
	SYSTEM(BookingRemarkType.SYSTEM),
	TECHBACKEND(BookingRemarkType.TECHBACKEND),
	TECHOFFICE(BookingRemarkType.TECHOFFICE),
	TECHPLACE(BookingRemarkType.TECHPLACE),
	TECHVEHICLE(BookingRemarkType.TECHVEHICLE),;

	private BookingRemarkType_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingRemarkType_E forId(int id, BookingRemarkType_E fallback) {
		return Optional.ofNullable(IdEnum.forId(id, BookingRemarkType_E.class)).orElse(fallback);
	}

	public static BookingRemarkType_E forId(int id) {
		// Sets the fallback to _UNKNOWN.
		return forId(id, _UNKNOWN);
	}

}
