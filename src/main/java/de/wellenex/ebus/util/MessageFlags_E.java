package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum form of the MessageFlags codes with identical ids. _UNKNOWN, at Integer.MIN_VALUE, is the
 * default when a lookup finds no match.
 */
public enum MessageFlags_E
    implements IdEnumI18n<MessageFlags_E>
{
    _UNKNOWN(Integer.MIN_VALUE),
    AUTOMAIL(3),
    AUTOMAILIFABSENT(1),
    AUTOMAILIFLOGGEDIN(2),
    EMAIL(12),
    EMAILIFABSENT(4),
    EMAILIFLOGGEDIN(8),
    /**
     * FLASHHOOK keeps id -1, so here it is a real constant and distinct from _UNKNOWN.
     */
    FLASHHOOK(-1),
    ONSCREEN(48),
    ONSCREENIFABSENT(16),
    ONSCREENIFLOGGEDIN(32);

    private final int id;

    MessageFlags_E(int id_)
    {
        id = id_;
    }

    public int id()
    {
        return id;
    }

    public static MessageFlags_E forId(int id,
                                       MessageFlags_E replaceForNotFound)
    {
        // Substitutes replaceForNotFound whenever IdEnum.forId returns null.
        return Optional
            .ofNullable(IdEnum.forId(id, MessageFlags_E.class))
            .orElse(replaceForNotFound);
    }

    public static MessageFlags_E forId(int id)
    {
        return forId(id, _UNKNOWN);
    }
}
