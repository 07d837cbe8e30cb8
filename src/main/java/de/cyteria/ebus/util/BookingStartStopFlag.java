/*
 * Marks a booking event as start or stop by numeric id. forId returns the given default, or
 * UNKNOWN, when the IdEnum lookup yields null.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingStartStopFlag implements IdEnum<BookingStartStopFlag> {

    UNKNOWN(0),
    START(10),
    STOP(20);

    private final int id;

    private BookingStartStopFlag(int id) {
        this.id = id;
    }

    @Override public int id() {
        return id;
    }

    public static BookingStartStopFlag forId(int id, BookingStartStopFlag defaultFlag) {
        return Optional.ofNullable(
                IdEnum.forId(id, BookingStartStopFlag.class)
        ).orElse(defaultFlag);
    }

    public static BookingStartStopFlag forId(int id) {
        return forId(id, UNKNOWN);
    }

}
