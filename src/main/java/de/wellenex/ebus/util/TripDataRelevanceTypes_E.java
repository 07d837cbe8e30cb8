/*
 * Enum mirror of the TripDataRelevanceTypes codes, using the same ids and built on IdEnum rather
 * than IdEnumI18n. Unlike in the symbol holder, NOTDEFINED (-1) and an unmatched id differ: an
 * unmatched id gives the fallback, by default _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TripDataRelevanceTypes_E implements IdEnum<TripDataRelevanceTypes_E> {
    _UNKNOWN(Integer.MIN_VALUE),
	ADMIN(3000),
	NOTDEFINED(-1),
	SYSTEM(1000),
	SYSTEM_GPS(1500),
    USER(2000)
    ;

    private final int id;
    @Override
    public int id() {
        return id;
    }

    TripDataRelevanceTypes_E(int id) {
        this.id = id;
    }

    public static TripDataRelevanceTypes_E forId(int id, TripDataRelevanceTypes_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, TripDataRelevanceTypes_E.class)).orElse(fallback);
    }

    public static TripDataRelevanceTypes_E forId(int id) {
        return forId(id, _UNKNOWN);
    }

}
