/*
 * Mirrors the PaymentTransactionType codes as enum constants, so callers can use typed values and
 * convert a stored int back with forId. Each constant carries the code of its same-named symbol.
 * _UNKNOWN carries Integer.MIN_VALUE, which no payment transaction code uses.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PaymentTransactionType_E implements IdEnumI18n<PaymentTransactionType_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    ACCOUNTDEPOSIT(PaymentTransactionType.ACCOUNTDEPOSIT),
    ACCOUNTPAYOUT(PaymentTransactionType.ACCOUNTPAYOUT),
    ACCOUNTTRANSACTION(PaymentTransactionType.ACCOUNTTRANSACTION),
    BALANCING(PaymentTransactionType.BALANCING),
    CANCELLATION(PaymentTransactionType.CANCELLATION),
    PAYCREDIT(PaymentTransactionType.PAYCREDIT),
    PAYINVOICE(PaymentTransactionType.PAYINVOICE),
    PREPAYMENT(PaymentTransactionType.PREPAYMENT),
    WRITEOFF(PaymentTransactionType.WRITEOFF);

    private PaymentTransactionType_E(int id) {
        this.id = id;
    }
    private final int id;

    @Override
    public int id() {
        return id;
    }

    public static PaymentTransactionType_E forId(int id, PaymentTransactionType_E def) {
        // A null result from the generic IdEnum lookup is replaced by def, so a code with no
        // constant yields def instead of null.
        return Optional.ofNullable(IdEnum.forId(id, PaymentTransactionType_E.class)).orElse(def);
    }

    public static PaymentTransactionType_E forId(int id) {
        // This overload always falls back to _UNKNOWN, so a caller who needs to tell "missing"
        // apart should pass its own default.
        return forId(id, _UNKNOWN);
    }
}
