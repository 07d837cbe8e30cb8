/*
 * Enum of access authorisation states keyed by numeric id, with lookups that return a given
 * default, or _UNKNOWN, when no constant has the id.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AccessAuthorisationState
        implements IdEnumI18n<AccessAuthorisationState> {
    _UNKNOWN(Integer.MIN_VALUE),
    MANUAL(20),
    SUBSCRIPTION(10),
    SUPPORTREALM(30);
    private final int id;

    AccessAuthorisationState(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    /**
     * A null from IdEnum.forId is replaced by d.
     */
    public static AccessAuthorisationState forId(int id, AccessAuthorisationState d) {
        return Optional.ofNullable(IdEnum.forId(id, AccessAuthorisationState.class)).orElse(d);
    }

    public static AccessAuthorisationState forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
