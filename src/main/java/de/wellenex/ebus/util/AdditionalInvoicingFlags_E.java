/*
 * Enum form of the invoice-handling flags with the same codes as AdditionalInvoicingFlags; it
 * implements plain IdEnum rather than IdEnumI18n.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible possibilities for controlling of invoice handling.
 *
 */
public enum AdditionalInvoicingFlags_E implements IdEnum<AdditionalInvoicingFlags_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    MODBILL(2),
     MODBOOK(1),
     MODCOMFORT(4),
     MODCOMPLETE(8);

    private final int id;

    private AdditionalInvoicingFlags_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    /**
     * Returns _default, which the one-argument overload sets to _UNKNOWN, when the IdEnum.forId
     * lookup yields null.
     */
    public static AdditionalInvoicingFlags_E forId(int i,
                                                    AdditionalInvoicingFlags_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AdditionalInvoicingFlags_E.class)).orElseGet(()->_default);
    }
    public static AdditionalInvoicingFlags_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
