/*
 * Enum form of the additional-property source types: each constant holds the same int code as its
 * counterpart in AddPropSourceType, and _UNKNOWN with Integer.MIN_VALUE serves as a fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Source types for additional properties.
 *
 */
public enum AddPropSourceType_E implements IdEnumI18n<AddPropSourceType_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    ADMIN(100),
     ADMINFORCED(200),
     ADMINFORCEDCROSSUSAGE(250),
     MEMBER(300),
     MEMBERFORCED(400),
     MEMBERFORCEDCROSSUSAGE(450);

    private final int id;

    private AddPropSourceType_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    /**
     * Wraps the IdEnum.forId lookup in Optional, so a null result becomes _default; a null
     * _default then yields null.
     */
    public static AddPropSourceType_E forId(int i,
                                                    AddPropSourceType_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AddPropSourceType_E.class)).orElseGet(()->_default);
    }
    public static AddPropSourceType_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
