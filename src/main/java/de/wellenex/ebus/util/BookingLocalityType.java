/*
 * Enum of booking locality types keyed by int ids, with forId turning a stored id back into a
 * constant or a fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Vergabeart: Bindung an Fahrzeug, an Standort, jederzeit oder irgendwie
 * dazwischen
 */
public enum BookingLocalityType implements IdEnumI18n<BookingLocalityType> {

	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Ids step by 0x0A (10): ALL is 0, FIX 10, FLEX 20, FLOAT 30 and NEIGHBOURHOOD 40.
	 */
	ALL(0x00),
	FIX(0x0A),
	FLEX(0x14),
	FLOAT(0x1E),
	NEIGHBOURHOOD(0x28);

	private BookingLocalityType(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingLocalityType forId(int id, BookingLocalityType fallback) {
		return Optional.ofNullable(IdEnum.forId(id, BookingLocalityType.class)).orElse(fallback);
	}

	public static BookingLocalityType forId(int id) {
		// An unmatched id resolves to _UNKNOWN, whose id Integer.MIN_VALUE no other constant uses.
		return forId(id, _UNKNOWN);
	}

}
