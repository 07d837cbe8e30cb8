/*
 * Typed enum counterpart of PersonCategory. It implements plain IdEnum rather than IdEnumI18n like
 * the payment enums. _UNKNOWN, with Integer.MIN_VALUE, is the fallback of the one-argument forId.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PersonCategory_E implements IdEnum<PersonCategory_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    FORADMIN(PersonCategory.FORADMIN),
    FORMEMBER(PersonCategory.FORMEMBER),
    FORORG(PersonCategory.FORORG),
    STANDALONE(PersonCategory.STANDALONE);

    private PersonCategory_E(int id) {
        this.id = id;
    }
    private final int id;

    @Override
    public int id() {
        return id;
    }

    public static PersonCategory_E forId(int id, PersonCategory_E def) {
        // def replaces a null lookup result, so callers never get null back unless they pass null
        // as def.
        return Optional.ofNullable(IdEnum.forId(id, PersonCategory_E.class)).orElse(def);
    }

    public static PersonCategory_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
