/*
 * Lists the import kinds DM, DM1 and DM2 with ids 10, 20 and 30; forId maps an id back to its
 * constant and gives _UNKNOWN, or the caller's fallback, when the lookup finds none.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum WinlineImportType implements IdEnumI18n<WinlineImportType> {

    _UNKNOWN(Integer.MIN_VALUE),
    DM(10),
    DM1(20),
    DM2(30);

    private final int id;

    WinlineImportType(int i) {
        id = i;
    }

    @Override
    public int id() {
        return id;
    }

    public static WinlineImportType forId(int id, WinlineImportType fallback) {
        return Optional.ofNullable(IdEnum.forId(id, WinlineImportType.class)).orElse(fallback);
    }

    public static WinlineImportType forId(int id) {
        return WinlineImportType.forId(id, WinlineImportType._UNKNOWN);
    }
}
