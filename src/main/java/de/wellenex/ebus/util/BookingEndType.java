package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * <p>BookingEndType class.</p>
 *
 */
public enum BookingEndType implements IdEnumI18n<BookingEndType> {

	/**
	 * Integer.MIN_VALUE cannot clash with the real ids 0, 10 and 20. forId(int) returns it for
	 * unmatched ids.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	ALL(0),
	CLOSED(10),
	OPEN_END(20);
	private final int id;

	private BookingEndType(int id) {
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int id() {
		return id;
	}

	/**
	 * Liefert den passenden Enum Wert
	 *
	 * @param id int
	 * @param fallback Wert, falls keine Konstante zur id existiert
	 * @return BookingEndType
	 */
	public static BookingEndType forId(int id, BookingEndType fallback) {
		// Unmatched ids give the fallback, which may itself be null.
		return Optional.ofNullable(IdEnum.forId(id, BookingEndType.class)).orElse(fallback);
	}

	public static BookingEndType forId(int id) {
		return forId(id, _UNKNOWN);
	}

}
