/*
 * Kinds of value a deny list entry can hold, each with a fixed numeric id. forId maps an id back
 * to its constant.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DenyListType implements IdEnumI18n<DenyListType> {

    UNKNOWN(0),
    EMAIL(10),
    IBAN(20),
    MOBILENUMBER(30),
    DRIVINGLICENSENUMBER(40)
    ;

    private final int id;

    private DenyListType(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    /**
     * Wraps the IdEnum lookup in an Optional, so a null result gives defaultType. The one-argument
     * overload uses UNKNOWN as that default.
     */
    public static DenyListType forId(int id, DenyListType defaultType) {
        return Optional.ofNullable(
                IdEnum.forId(id, DenyListType.class))
                .orElse(defaultType);
    }

    public static DenyListType forId(int id) {
        return forId(id, UNKNOWN);
    }

}
