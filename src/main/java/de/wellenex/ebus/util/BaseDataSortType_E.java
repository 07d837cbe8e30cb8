/*
 * Enum form of BaseDataSortType's codes, NAME 20 and NRINORG 10, with forId mapping a code back to
 * its constant and _UNKNOWN as the fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BaseDataSortType_E implements IdEnumI18n<BaseDataSortType_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    NAME(20),
    NRINORG(10);

    private final int id;

    BaseDataSortType_E(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    } // id

    public static BaseDataSortType_E forId(final int op, final BaseDataSortType_E defaultValue) {
        return Optional.ofNullable(IdEnum.forId(op, BaseDataSortType_E.class)).orElse(defaultValue);
    }

    /**
     * Never returns null, because a null lookup result is replaced by _UNKNOWN.
     */
    public static BaseDataSortType_E forId(final int op) {
        return BaseDataSortType_E.forId(op, _UNKNOWN);
    }
} // BaseDataSortType_E
