/*
 * Mirrors the PhoneBillTypes codes as enum constants, so a stored format code can be turned into a
 * typed value with forId. _UNKNOWN, with Integer.MIN_VALUE, is the fallback when a code has no
 * constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PhoneBillTypes_E implements IdEnumI18n<PhoneBillTypes_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    AUERSWALD01(PhoneBillTypes.AUERSWALD01),
    HTP01(PhoneBillTypes.HTP01),
    HTP02(PhoneBillTypes.HTP02),
    O2(PhoneBillTypes.O2),
    TELEKOM(PhoneBillTypes.TELEKOM),
    /**
     * This is the real code 1 that getBillType assigns to unrecognised bills, not the _UNKNOWN
     * fallback.
     */
    UNKNOWN(PhoneBillTypes.UNKNOWN),
    VODAFONE01(PhoneBillTypes.VODAFONE01),
    VODAFONE02(PhoneBillTypes.VODAFONE02);

    private PhoneBillTypes_E(int id) {
        this.id = id;
    }
    private final int id;

    @Override
    public int id() {
        return id;
    }

    public static PhoneBillTypes_E forId(int id, PhoneBillTypes_E def) {
        // A null lookup result is replaced by def.
        return Optional.ofNullable(IdEnum.forId(id, PhoneBillTypes_E.class)).orElse(def);
    }

    public static PhoneBillTypes_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
