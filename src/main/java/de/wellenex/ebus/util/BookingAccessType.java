/*
 * Lists booking access types as fixed integer ids, with _UNKNOWN as the lookup fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant for value set BookingAccessType.
 */
public enum BookingAccessType
implements IdEnumI18n<BookingAccessType> {
    _UNKNOWN(Integer.MIN_VALUE),
    ALL(0),
    INSTANT_ACCESS(20),
    IN_ADVANCE(10);
    private final int id;
    private BookingAccessType(final int id) { this.id = id; }
    @Override
    public int id() { return this.id; }
    /**
     * When IdEnum.forId yields null, dv is returned; forId(id) supplies _UNKNOWN, whose id
     * Integer.MIN_VALUE matches none of 0, 10 or 20.
     */
    public static BookingAccessType forId(final int id, final BookingAccessType dv) { return Optional.ofNullable(IdEnum.forId(id, BookingAccessType.class)).orElse(dv); }
    public static BookingAccessType forId(final int id) { return forId(id, BookingAccessType._UNKNOWN); }
}
