/*
 * Enum counterpart of the BookingListModes integer constants, turning an int id back into an enum
 * value through forId.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingListModes_E implements IdEnumI18n<BookingListModes_E> {

	/**
	 * The sentinel id Integer.MIN_VALUE lies outside the mode ids 1 to 4, so it cannot clash with
	 * a real mode.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	CSV(BookingListModes.CSV),
	FMT(BookingListModes.FMT),
	LARGEFMT(BookingListModes.LARGEFMT),
	TEX(BookingListModes.TEX),;

	private BookingListModes_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingListModes_E forId(int id, BookingListModes_E fallback) {
		// A null lookup result is replaced by the given fallback, which may itself be null.
		return Optional.ofNullable(IdEnum.forId(id, BookingListModes_E.class)).orElse(fallback);
	}

	public static BookingListModes_E forId(int id) {
		return forId(id, _UNKNOWN);
	}

}
