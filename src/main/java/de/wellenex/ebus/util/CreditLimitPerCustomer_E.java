/*
 * Enum with the same numbers 0, 10 and 20 as CreditLimitPerCustomer, plus _UNKNOWN for ids that
 * map to none of them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CreditLimitPerCustomer_E implements IdEnumI18n<CreditLimitPerCustomer_E> {

        /**
         * Integer.MIN_VALUE lies outside 0 to 20, so it cannot clash with a real id.
         */
        _UNKNOWN(Integer.MIN_VALUE),
        DEFAULT(0),
        PERCUSTOMER(10),
        PERRECEIVER(20),
    ;
    private final int id;
    
    CreditLimitPerCustomer_E(final int id) {
        this.id = id;
    }
    
    @Override
    public int id() {
        return id;
    }
    
    /**
     * Optional swaps a null lookup for defaultvalue. The one-argument form passes _UNKNOWN, not
     * DEFAULT, so an unmatched id stays separate from the 0 entry.
     */
    public static CreditLimitPerCustomer_E forId(final int id, final CreditLimitPerCustomer_E defaultvalue) {
        return Optional.ofNullable(IdEnum.forId(id, CreditLimitPerCustomer_E.class)).orElse(defaultvalue);
    }
    
    public static CreditLimitPerCustomer_E forId(final int id) {
        return forId(id, _UNKNOWN);
    }

}
