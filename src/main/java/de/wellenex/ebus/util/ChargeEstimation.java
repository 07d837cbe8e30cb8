/*
 * Lists the charge deduction modes, each with a fixed int id that is not in declaration order: 10,
 * 30, 20. forId looks a constant up by its id and falls back to a default, which is _UNKNOWN when
 * none is given.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Kostenabzugsverfahren
 */

public enum ChargeEstimation implements IdEnumI18n<ChargeEstimation> {

    /**
     * Error code - You should never get something else.
     */
    _UNKNOWN(Integer.MIN_VALUE),

    /**
     * Kostenabzug unmöglich.
     */
    NEVER(10),
    /**
     * Beim Eingang der Rechnung
     */
    ONINFO(30),
    /**
     * Auf Rückfahrzettel
     */
    ONRETURN(20);

    private final int id;

    private ChargeEstimation(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    /**
     * A null from IdEnum.forId is replaced by orElse, so forId(20) gives ONRETURN and forId(15)
     * gives orElse.
     */
    public static ChargeEstimation forId(int id, ChargeEstimation orElse) {
        return Optional.ofNullable(IdEnum.forId(id, ChargeEstimation.class))
                .orElse(orElse);
    }

    public static ChargeEstimation forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
