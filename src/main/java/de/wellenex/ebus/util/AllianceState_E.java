/*
 * Enum form of the alliance states, with the same codes as AllianceState and _UNKNOWN at
 * Integer.MIN_VALUE for ids the lookup cannot place.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible states for an alliance
 *
 */
public enum AllianceState_E implements IdEnum<AllianceState_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    CONFIRMED(3),
     REJECTED(4),
     UNDECIDED(1),
     WISHED(2);

    private final int id;

    private AllianceState_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    /**
     * If the IdEnum.forId lookup yields null the result is _default, which is returned even when
     * it is itself null.
     */
    public static AllianceState_E forId(int i,
                                                    AllianceState_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AllianceState_E.class)).orElseGet(()->_default);
    }
    public static AllianceState_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
