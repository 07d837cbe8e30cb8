/*
 * Mirrors the PaymentTypes codes as enum constants, so callers can work with typed values and turn
 * a stored int back into one with forId. Each constant carries the code of the same-named symbol.
 * _UNKNOWN carries Integer.MIN_VALUE, which no payment type code uses.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PaymentTypes_E implements IdEnumI18n<PaymentTypes_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    ACCOUNTTRANSACTION(PaymentTypes.ACCOUNTTRANSACTION),
    ASSETPAYOUT(PaymentTypes.ASSETPAYOUT),
    BALANCING(PaymentTypes.BALANCING),
    BANKTRANSFER(PaymentTypes.BANKTRANSFER),
    CANCELLATION(PaymentTypes.CANCELLATION),
    CASH(PaymentTypes.CASH),
    CREDITCARD(PaymentTypes.CREDITCARD),
    DIRECTDEBIT(PaymentTypes.DIRECTDEBIT),
    ECCASH(PaymentTypes.ECCASH),
    EWALLET(PaymentTypes.EWALLET),
    GASOLINECARD(PaymentTypes.GASOLINECARD),
    IMPORT(PaymentTypes.IMPORT),
    IMPORTFROMACCOUNTANCY(PaymentTypes.IMPORTFROMACCOUNTANCY),
    ONLINETRANSFER(PaymentTypes.ONLINETRANSFER),
    WRITEOFF(PaymentTypes.WRITEOFF);

    private PaymentTypes_E(int id) {
        this.id = id;
    }
    private final int id;

    @Override
    public int id() {
        return id;
    }

    public static PaymentTypes_E forId(int id, PaymentTypes_E def) {
        // A null result from the generic IdEnum lookup is replaced by def, so a code without a
        // constant gives def instead of null.
        return Optional.ofNullable(IdEnum.forId(id, PaymentTypes_E.class)).orElse(def);
    }

    public static PaymentTypes_E forId(int id) {
        // This overload always falls back to _UNKNOWN, so a caller needing its own marker for a
        // miss should use the two-argument form.
        return forId(id, _UNKNOWN);
    }
}
