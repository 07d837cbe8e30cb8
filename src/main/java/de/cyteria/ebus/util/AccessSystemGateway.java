/*
 * Access system gateway enum with numeric ids; forId maps an id to its constant and substitutes a
 * fallback whenever the IdEnum lookup yields null.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AccessSystemGateway implements IdEnumI18n<AccessSystemGateway> {
    /**
     * Fallback for ids without a matching gateway
     */
    _UNKNOWN (Integer.MIN_VALUE),
    /**
     * Access via evac
     */
    EVAC (20),
    /**
     * Access via GACSI
     */
    GACSI (10),
    /**
     * No access system defined
     */
    UNKNOWN (0),

    ;

    private final int id;
    AccessSystemGateway (final int id) {
        this.id = id;
    }

    @Override
    public int id () { return id; }

    /**
     * Optional.ofNullable turns a null lookup result into errorgw, while a match such as id 10
     * returns GACSI.
     */
    public static AccessSystemGateway forId (final int id, final AccessSystemGateway errorgw) {
        return Optional.ofNullable (IdEnum.forId(id, AccessSystemGateway.class)).orElse(errorgw);
    }

    /**
     * The default fallback is _UNKNOWN (Integer.MIN_VALUE), which is distinct from UNKNOWN with id
     * 0.
     */
    public static AccessSystemGateway forId (final int id) {
        return forId (id, _UNKNOWN);
    }
}
