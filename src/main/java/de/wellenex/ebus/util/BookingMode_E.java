/*
 * Enum counterpart of the BookingMode constants (ids 1000 to 1400), turning ints into enum values
 * through forId.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Implements plain IdEnum rather than IdEnumI18n.
 */
public enum BookingMode_E implements IdEnum<BookingMode_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	BLOCKING(BookingMode.BLOCKING),
	INTERNAL(BookingMode.INTERNAL),
	NORMAL(BookingMode.NORMAL),
	PHANTOM(BookingMode.PHANTOM),
	REMOTE(BookingMode.REMOTE),
	RETRO(BookingMode.RETRO),;

	private BookingMode_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingMode_E forId(int id, BookingMode_E fallback) {
		// A null lookup result becomes the fallback.
		return Optional.ofNullable(IdEnum.forId(id, BookingMode_E.class)).orElse(fallback);
	}

	public static BookingMode_E forId(int id) {
		return forId(id, _UNKNOWN);
	}

}
