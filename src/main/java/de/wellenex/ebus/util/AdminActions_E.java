/*
 * Enum form of the admin actions, carrying the codes 20 for BOOK and 10 for LOGIN as in
 * AdminActions, with _UNKNOWN at Integer.MIN_VALUE as the fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Actions which could be done by the admins.
 *
 */
public enum AdminActions_E implements IdEnum<AdminActions_E>  {

    _UNKNOWN(Integer.MIN_VALUE), 

    BOOK(20),
     LOGIN(10);

    private final int id;

    private AdminActions_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    public static AdminActions_E forId(int i,
                                                    AdminActions_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AdminActions_E.class)).orElseGet(()->_default);
    }
    /**
     * Uses _UNKNOWN as the default, so an unmatched id never returns null.
     */
    public static AdminActions_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
