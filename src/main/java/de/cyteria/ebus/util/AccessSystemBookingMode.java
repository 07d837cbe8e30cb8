package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

/**
 * Modes in which bookings on a bookee are organized in an access system.
 * Unknown ids are mapped to {@link #UNKNOWN}.
 */
public enum AccessSystemBookingMode implements IdEnum<AccessSystemBookingMode> {
    UNKNOWN (0, false),
    REALBOOKEE (10, true),
    SLOT (20, true),
    ACCESS (30, false),
    ACCESS_WITH_ASSTATE (40, true);

    public final int id;
    /**
     * True only for REALBOOKEE, SLOT and ACCESS_WITH_ASSTATE.
     */
    public final boolean isPrimary;

    AccessSystemBookingMode ( final int id, final boolean isPrimary ) {
        this.id = id;
        this.isPrimary = isPrimary;
    }

    @Override
    public int id ( ) { return id;}

    /**
     * Linear scan over values(); an id with no constant, such as 5, yields UNKNOWN rather than
     * null.
     */
    public static AccessSystemBookingMode forId (final int id ) {
        for (final AccessSystemBookingMode bt : values ( )) {
            if (bt.id == id) {
                return bt;
            }
        }
        return UNKNOWN;

    }
}
