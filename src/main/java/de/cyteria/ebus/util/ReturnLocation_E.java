/*
 * Enum form of the return-location codes, SAME 100, DEFINED 200 and FLEXIBLE 300, with _UNKNOWN at
 * Integer.MIN_VALUE as the one-argument forId fallback.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ReturnLocation_E
	implements IdEnumI18n<ReturnLocation_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    DEFINED(200),
    FLEXIBLE(300),
    SAME(100);

    private final int id;

    private ReturnLocation_E(int id) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    /**
     * If IdEnum.forId yields null, the given fallback is returned.
     */
    public static ReturnLocation_E forId(int id, ReturnLocation_E fallback) {
	return Optional.ofNullable(IdEnum.forId(id, ReturnLocation_E.class)).orElse(fallback);
    }

    public static ReturnLocation_E forId(int id) {
	return forId(id, _UNKNOWN);
    }

}
