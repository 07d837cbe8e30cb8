/*
 * Enum of booking message types keyed by int ids and turned back from ids through forId, with a
 * fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingMessageType implements IdEnumI18n<BookingMessageType> {

	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Constants are listed alphabetically, but the ids run in steps of 10: NEW 0x0A (10), CHANGED
	 * 0x14 (20), up to REPOSSIBLIZE 0x5A (90).
	 */
	ALL(0x00),
	CANCELLED(0x1E),
	CHANGED(0x14),
	FINISHED(0x28),
	FIXATION(0x32),
	IMPOSSIBLIZE(0x50),
	NEW(0x0A),
	RBPOSITION(0x3C),
	REPOSSIBLIZE(0x5A),
	RETURNPOSITION(0x46),;

	private BookingMessageType(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	private final int id;

	public static BookingMessageType forId(int id, BookingMessageType fallback) {
		// A null lookup result becomes the fallback.
		return Optional.ofNullable(IdEnum.forId(id, BookingMessageType.class)).orElse(fallback);
	}

	public static BookingMessageType forId(int id) {
		return forId(id, _UNKNOWN);
	}

}
