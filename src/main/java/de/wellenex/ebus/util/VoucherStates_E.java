/*
 * Enum form of VoucherStates with matching ids; forId maps a stored code to its constant and gives
 * _UNKNOWN (id Integer.MIN_VALUE) for any other code, or the caller's fallback when one is passed.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum VoucherStates_E implements IdEnumI18n<VoucherStates_E> {
    _UNKNOWN(Integer.MIN_VALUE),
    COMPLETEALLOCATED(1200),
    NOTALLOCATED(1000),
    PARTIALYALLOCATED(1100);

    private final int id;

    VoucherStates_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static VoucherStates_E forId(int id, VoucherStates_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, VoucherStates_E.class)).orElse(fallback);
    }

    public static VoucherStates_E forId(int id) {
        return VoucherStates_E.forId(id, VoucherStates_E._UNKNOWN);
    }
}
