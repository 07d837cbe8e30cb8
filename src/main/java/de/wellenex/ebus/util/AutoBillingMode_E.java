/*
 * Enum counterpart of the AutoBillingMode symbol holder: each constant carries the same int code,
 * and forId turns a code back into a constant, falling back to _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AutoBillingMode_E implements IdEnumI18n<AutoBillingMode_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    BILLGATHERING(1100),
    DELIVERABLEBILL(1200),
    DELIVEREDBILL(1300),
    GENERATEBILLITEMS(1000),
    NOAUTOBILLING(500);

    private final int id;

    AutoBillingMode_E(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    } // id

    /**
     * Where AutoBillingMode.numericToSymbol gives null for an unknown code, a null from
     * IdEnum.forId here becomes defaultValue.
     */
    public static AutoBillingMode_E forId(final int op, final AutoBillingMode_E defaultValue) {
        return Optional.ofNullable(IdEnum.forId(op, AutoBillingMode_E.class)).orElse(defaultValue);
    }

    public static AutoBillingMode_E forId(final int op) {
        return AutoBillingMode_E.forId(op, _UNKNOWN);
    }
} // AutoBillingMode_E
