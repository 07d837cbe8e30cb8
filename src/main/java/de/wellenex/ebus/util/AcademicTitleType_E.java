/*
 * Enum form of the academic title codes, each constant carrying its numeric id, with lookups that
 * fall back to a default when no constant has the id.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AcademicTitleType_E implements IdEnumI18n<AcademicTitleType_E> {
    /**
     * Fallback for unmatched ids, set to Integer.MIN_VALUE, away from the real codes.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    DOC(10),
    NONE(0),
    PROF(20),
    PROFDOC(30);
    private final int id;

    AcademicTitleType_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static AcademicTitleType_E forId(int id, AcademicTitleType_E d) {
        return Optional.ofNullable(IdEnum.forId(id, AcademicTitleType_E.class)).orElse(d);
    }

    public static AcademicTitleType_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
