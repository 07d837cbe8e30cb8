/*
 * Enum mirror of the BookingLoginMode int constants. Each value takes the holder constant as its
 * id, so the two stay in step when a number changes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingLoginMode_E implements IdEnumI18n<BookingLoginMode_E> {

	/**
	 * Integer.MIN_VALUE keeps the sentinel apart from the real ids 0 to 4, including ADMIN at 0.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	ADMIN(BookingLoginMode.ADMIN),
	ADMINCOSTFREE(BookingLoginMode.ADMINCOSTFREE),
	INSTANTACCESS(BookingLoginMode.INSTANTACCESS),
	INTERNAL(BookingLoginMode.INTERNAL),
	SELF(BookingLoginMode.SELF),;

	private BookingLoginMode_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingLoginMode_E forId(int id, BookingLoginMode_E fallback) {
		// If the lookup yields null, the caller's fallback is returned instead.
		return Optional.ofNullable(IdEnum.forId(id, BookingLoginMode_E.class)).orElse(fallback);
	}

	public static BookingLoginMode_E forId(int id) {
		return forId(id, _UNKNOWN);
	}

}
