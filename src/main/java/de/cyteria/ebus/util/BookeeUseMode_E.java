/*
 * Enum form of the bookee use modes with ids 100 and 200, plus _UNKNOWN at Integer.MIN_VALUE as
 * the default fallback of forId.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum for the use modes of a bookee.
 */
public enum BookeeUseMode_E implements IdEnumI18n<BookeeUseMode_E> {
    /**
     * Fallback for ids without a matching mode
     */
    _UNKNOWN (Integer.MIN_VALUE),
    ACTIVE (100),
    PASSIVE (200);

    private final int id;

    private BookeeUseMode_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }
    
    /**
     * Returns forbidden whenever IdEnum.forId yields null, and the found constant otherwise.
     */
    public static BookeeUseMode_E forId(int id , BookeeUseMode_E forbidden ) {
        return Optional.ofNullable (IdEnum.forId(id, BookeeUseMode_E.class)).orElse (forbidden);
    }
    /**
     * Falls back to _UNKNOWN.
     */
    public static BookeeUseMode_E forId(int id) {
        return forId (id, _UNKNOWN);
    }
    
}
