/*
 * Identifies by numeric id the origin of a trip start or stop command: app, admin, access system
 * or VCS. Constants are declared by name, not in id order, and the one-argument forId falls back
 * to UNKNOWN, whose id is 0.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum StartStopCommand implements IdEnumI18n<StartStopCommand> {

    /**
     * Fallback for unknown ids.
     */
    UNKNOWN(0),
    ACCESS_SYSTEM(60),
    ENDTRIP_ADMIN(40),
    ENDTRIP_APP(30),
    STARTTRIP_ADMIN(20),
    STARTTRIP_APP(10),
    VCS(50);

    private final int id;

    private StartStopCommand(int id) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    /**
     * If IdEnum.forId yields null, the given fallback is returned.
     */
    public static StartStopCommand forId(int id, StartStopCommand fallback) {
	return Optional.ofNullable(IdEnum.forId(id, StartStopCommand.class)).orElse(fallback);
    }

    public static StartStopCommand forId(int id) {
	return forId(id, UNKNOWN);
    }

}
