/*
 * Enum mirror of the TripDataInfo codes, using the same ids. forId returns the fallback, by
 * default _UNKNOWN, when no constant has the id; Integer.MIN_VALUE keeps _UNKNOWN clear of the
 * real codes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TripDataInfo_E implements IdEnumI18n<TripDataInfo_E> {
    _UNKNOWN(Integer.MIN_VALUE),
	HEURISTIC(20000),
	MULTIPART(10000),
    NORMAL(0)
    ;

    private final int id;
    @Override
    public int id() {
        return id;
    }

    TripDataInfo_E(int id) {
        this.id = id;
    }

    public static TripDataInfo_E forId(int id, TripDataInfo_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, TripDataInfo_E.class)).orElse(fallback);
    }

    public static TripDataInfo_E forId(int id) {
        return forId(id, _UNKNOWN);
    }

}
