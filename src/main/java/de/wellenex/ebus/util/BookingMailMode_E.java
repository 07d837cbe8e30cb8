/*
 * Enum counterpart of BookingMailMode, turning stored int ids back into enum constants, with a
 * fallback when nothing matches.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingMailMode_E implements IdEnumI18n<BookingMailMode_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	AUTOMAILONLY(BookingMailMode.AUTOMAILONLY),
	EMAILANDAUTOMAIL(BookingMailMode.EMAILANDAUTOMAIL),
	EMAILONLY(BookingMailMode.EMAILONLY),
	/**
	 * NONE takes id 0 from BookingMailMode, which is distinct from the _UNKNOWN sentinel
	 * Integer.MIN_VALUE.
	 */
	NONE(BookingMailMode.NONE),;

	private BookingMailMode_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingMailMode_E forId(int id, BookingMailMode_E fallback) {
		return Optional.ofNullable(IdEnum.forId(id, BookingMailMode_E.class)).orElse(fallback);
	}

	public static BookingMailMode_E forId(int id) {
		// The one-argument form sets the fallback to _UNKNOWN.
		return forId(id, _UNKNOWN);
	}

}
