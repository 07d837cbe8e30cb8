/*
 * Enum form of AutoCancellationBookingHistoryMode's codes 30, 20 and 10, with _UNKNOWN as the
 * sentinel; forId maps a code back to its constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AutoCancellationBookingHistoryMode_E implements IdEnumI18n<AutoCancellationBookingHistoryMode_E> {

    /**
     * Integer.MIN_VALUE lies outside the holder's code set, so it never collides with ALWAYS,
     * BGSPECIFIC or NONE.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    ALWAYS(30),
    BGSPECIFIC(20),
    NONE(10);

    private final int id;

    AutoCancellationBookingHistoryMode_E(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    } // id

    public static AutoCancellationBookingHistoryMode_E forId(final int op, final AutoCancellationBookingHistoryMode_E defaultValue) {
        return Optional.ofNullable(IdEnum.forId(op, AutoCancellationBookingHistoryMode_E.class)).orElse(defaultValue);
    }

    /**
     * Never returns null, since a null lookup result is replaced by _UNKNOWN.
     */
    public static AutoCancellationBookingHistoryMode_E forId(final int op) {
        return AutoCancellationBookingHistoryMode_E.forId(op, _UNKNOWN);
    }
} // AutoCancellationBookingHistoryMode_E
