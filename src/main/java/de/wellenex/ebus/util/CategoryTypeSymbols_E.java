package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CategoryTypeSymbols_E implements IdEnumI18n<CategoryTypeSymbols_E>
{
    /**
     * Error code - You should never get something else.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * Boolean
     */
    BOOLEAN(1),
    /**
     * Combo
     */
    COMBO(6),
    /**
     * Float
     */
    DOUBLE(4),
    /**
     * Date
     */
    EDATE(5),
    /**
     * int, normally an orgtable
     */
    INTEGER(3),
    /**
     * short int, normally a fieldtable
     */
    SHORTINT(2),
    /**
     * String
     */
    STRING(0),
    ;
    private final int id;

    private CategoryTypeSymbols_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static CategoryTypeSymbols_E forId(int id, CategoryTypeSymbols_E orElse) {
        return Optional.ofNullable(IdEnum.forId(id, CategoryTypeSymbols_E.class)).orElse(orElse);
    }

    public static CategoryTypeSymbols_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
