package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum form of the MessageSymbols codes with matching ids. _UNKNOWN, at Integer.MIN_VALUE, is
 * distinct from the UNKNOWN constant with id 101.
 */
public enum MessageSymbols_E
    implements IdEnumI18n<MessageSymbols_E>
{
    _UNKNOWN(Integer.MIN_VALUE),
    ERROR(102),
    TOADMIN(4),
    TOMEMBER(2),
    TOORG(1),
    TOSUBMEMBER(3),
    UNKNOWN(101);

    private final int id;

    MessageSymbols_E(int id_)
    {
        id = id_;
    }

    public int id()
    {
        return id;
    }

    public static MessageSymbols_E forId(int id,
                                         MessageSymbols_E replaceForNotFound)
    {
        // An id with no constant returns the replacement; the one-argument forId uses _UNKNOWN,
        // never UNKNOWN.
        return Optional
            .ofNullable(IdEnum.forId(id, MessageSymbols_E.class))
            .orElse(replaceForNotFound);
    }

    public static MessageSymbols_E forId(int id)
    {
        return forId(id, _UNKNOWN);
    }
}
