/*
 * Enum with the same five rating numbers as CreditRatingStatusName, plus _UNKNOWN as the fallback
 * for ids without a constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CreditRatingStatusName_E implements IdEnumI18n<CreditRatingStatusName_E> {

        /**
         * _UNKNOWN at Integer.MIN_VALUE is this enum's fallback. It is not the same as
         * UNKNOWN(30), which is a real rating state with its own number.
         */
        _UNKNOWN(Integer.MIN_VALUE),
        BAD(20),
        GOOD(10),
        LEGACYUNKNOWN(5),
        UNKNOWN(30),
        UNREQUESTED(0),
    ;
    private final int id;
    
    CreditRatingStatusName_E(final int id) {
        this.id = id;
    }
    
    @Override
    public int id() {
        return id;
    }
    
    /**
     * Optional swaps a null lookup for defaultvalue; the one-argument form passes _UNKNOWN.
     */
    public static CreditRatingStatusName_E forId(final int id, final CreditRatingStatusName_E defaultvalue) {
        return Optional.ofNullable(IdEnum.forId(id, CreditRatingStatusName_E.class)).orElse(defaultvalue);
    }
    
    public static CreditRatingStatusName_E forId(final int id) {
        return forId(id, _UNKNOWN);
    }

}
