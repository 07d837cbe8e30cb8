/*
 * Enumerates ID generation modes with stable numeric ids, DEFAULT 10 and MOD11 20, for lookup by
 * id.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum IDGenerationMode
	implements IdEnumI18n<IDGenerationMode> {

    /**
     * Integer.MIN_VALUE keeps this apart from real ids; it is the one-argument forId fallback.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    DEFAULT(10),
    MOD11(20);

    private final int id;

    private IDGenerationMode(int id) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    public static IDGenerationMode forId(int id, IDGenerationMode fallback) {
	// If IdEnum.forId yields null, the fallback is returned, which may itself be null.
	return Optional.ofNullable(IdEnum.forId(id, IDGenerationMode.class)).orElse(fallback);
    }

    public static IDGenerationMode forId(int id) {
	return forId(id, _UNKNOWN);
    }

}
