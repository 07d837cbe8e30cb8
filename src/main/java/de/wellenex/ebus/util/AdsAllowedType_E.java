/*
 * Enum form of AdsAllowedType with the same codes; its own UNKNOWN constant has code 0 and is
 * distinct from _UNKNOWN, the Integer.MIN_VALUE fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible states whether ads are allowed.
 *
 */
public enum AdsAllowedType_E implements IdEnumI18n<AdsAllowedType_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    NO(20),
     UNKNOWN(0),
     YES(10);

    private final int id;

    private AdsAllowedType_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    public static AdsAllowedType_E forId(int i,
                                                    AdsAllowedType_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AdsAllowedType_E.class)).orElseGet(()->_default);
    }
    /**
     * When the lookup yields null this returns _UNKNOWN rather than the code-0 UNKNOWN constant.
     */
    public static AdsAllowedType_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
