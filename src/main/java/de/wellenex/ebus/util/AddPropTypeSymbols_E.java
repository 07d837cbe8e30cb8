/*
 * Enum form of the additional-property value types, with constants declared in the same
 * alphabetical order and with the same codes as AddPropTypeSymbols, plus _UNKNOWN at
 * Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible types of additional properties.
 *
 */
public enum AddPropTypeSymbols_E implements IdEnumI18n<AddPropTypeSymbols_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    BOOLEAN(4),
     COMBO(7),
     DATE(5),
     FLOAT(2),
     INTEGER(1),
     MEMO(6),
     STRING(0),
     TINYINT(3);

    private final int id;

    private AddPropTypeSymbols_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    public static AddPropTypeSymbols_E forId(int i,
                                                    AddPropTypeSymbols_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AddPropTypeSymbols_E.class)).orElseGet(()->_default);
    }
    /**
     * Falls back to _UNKNOWN whenever the IdEnum.forId lookup returns null for i.
     */
    public static AddPropTypeSymbols_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
