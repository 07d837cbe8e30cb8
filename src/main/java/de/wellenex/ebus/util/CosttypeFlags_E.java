/*
 * Enum of the same nine cost type flags, with ids equal to the hex constants written in decimal,
 * 0x10 as 16 up to 0x100 as 256, plus _UNKNOWN as the fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CosttypeFlags_E implements IdEnumI18n<CosttypeFlags_E> {

        /**
         * Integer.MIN_VALUE is none of the bits 1 to 256, so it cannot clash with a flag id.
         */
        _UNKNOWN(Integer.MIN_VALUE),
        DISCOUNTABLEDISTANCE(16),
        DISCOUNTABLETIME(8),
        EXPLICITDATA(2),
        FIXCOSTDATA(4),
        IMPLICITDATA(1),
        SUMMARIZABLEDISTANCE(64),
        SUMMARIZABLETIME(32),
        TRIPSUM(128),
        USEREPORTING(256),
    ;
    private final int id;
    
    CosttypeFlags_E(final int id) {
        this.id = id;
    }
    
    @Override
    public int id() {
        return id;
    }
    
    /**
     * Optional swaps a null lookup result for defaultvalue; the one-argument form uses _UNKNOWN.
     */
    public static CosttypeFlags_E forId(final int id, final CosttypeFlags_E defaultvalue) {
        return Optional.ofNullable(IdEnum.forId(id, CosttypeFlags_E.class)).orElse(defaultvalue);
    }
    
    public static CosttypeFlags_E forId(final int id) {
        return forId(id, _UNKNOWN);
    }

}
