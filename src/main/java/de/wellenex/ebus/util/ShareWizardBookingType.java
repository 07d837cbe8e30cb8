package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Booking types within the Sharewizard package.
 */
public enum ShareWizardBookingType implements IdEnumI18n<ShareWizardBookingType> {
    _UNKNOWN(Integer.MIN_VALUE),
    ACCESSMEDIA(40),
    BOOKEE(30),
    BOOKEEASSTATE(50),
    REALBOOKEE(10),
    SLOT(20),
    /**
     * UNKNOWN carries the real id 0. It is a separate element from the fallback _UNKNOWN, whose id
     * is Integer.MIN_VALUE.
     */
    UNKNOWN(0);

    private final int id;

    /**
     * The primary booking types.
     */
    public final static ShareWizardBookingType[] PRIMARY_TYPES =
    { REALBOOKEE, SLOT, BOOKEEASSTATE };

    ShareWizardBookingType(int id) {
        this.id = id;
    }

    /**
     * Gets the value belonging to the symbol.
     */
    @Override
    public int id() {
        return id;
    }

    /**
     * Gets the symbol to a given value
     */
    public static ShareWizardBookingType forId(int id, ShareWizardBookingType dflt) {
        // A null from IdEnum.forId means no element matched, and dflt is returned instead. A null
        // dflt gives null.
        return Optional.ofNullable( IdEnum.forId(id, ShareWizardBookingType.class) ).
                orElse(dflt);
    }

    /**
     * Gets the symbol to a given value, having _UNKNOWN as fallback.
     */
    public static ShareWizardBookingType forId(int id) {
        return forId(id, _UNKNOWN);
    }

    /**
     * Is that a {@link #PRIMARY_TYPES} ?
     */
    public boolean isPrimary() {
       // This is true only for REALBOOKEE, SLOT and BOOKEEASSTATE. ACCESSMEDIA, BOOKEE, UNKNOWN
       // and _UNKNOWN are not primary.
       return in( PRIMARY_TYPES );
    }
}
