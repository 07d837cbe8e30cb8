/*
 * Enum mirror of the TripEditBookees codes, using the same ids 1 to 3. forId returns the given
 * fallback, by default _UNKNOWN with id Integer.MIN_VALUE, when no constant matches.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TripEditBookees_E implements IdEnumI18n<TripEditBookees_E> {
    _UNKNOWN(Integer.MIN_VALUE),
	ALL(1),
	EMPTY(2),
    PROBLEMS(3)
    ;

    private final int id;
    @Override
    public int id() {
        return id;
    }

    TripEditBookees_E(int id) {
        this.id = id;
    }

    public static TripEditBookees_E forId(int id, TripEditBookees_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, TripEditBookees_E.class)).orElse(fallback);
    }

    public static TripEditBookees_E forId(int id) {
        return forId(id, _UNKNOWN);
    }

}
