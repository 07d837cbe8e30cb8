/*
 * Enum form of the alliance types, with constants listed by name and the same codes as
 * AllianceType, plus _UNKNOWN at Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible types of alliences.
 *
 */
public enum AllianceType_E implements IdEnum<AllianceType_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    CROSSALLOWING(3),
     CROSSDENYING(4),
     DIRECTALLOWING(1),
     DIRECTDENYING(2);

    private final int id;

    private AllianceType_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    public static AllianceType_E forId(int i,
                                                    AllianceType_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AllianceType_E.class)).orElseGet(()->_default);
    }
    /**
     * Passes _UNKNOWN as the default, so this overload returns a non-null constant for any int.
     */
    public static AllianceType_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
