package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum form of the MemberSubscriptionMode codes with the same ids 0, 10 and 20. _UNKNOWN, at
 * Integer.MIN_VALUE, is the fallback value.
 */
public enum MemberSubscriptionMode_E
    implements IdEnumI18n<MemberSubscriptionMode_E>
{
    _UNKNOWN(Integer.MIN_VALUE),
    NONE(0),
    SELF(10),
    SELFANDSUB(20);

    private final int id;

    MemberSubscriptionMode_E(int id_)
    {
        id = id_;
    }

    public int id()
    {
        return id;
    }

    public static MemberSubscriptionMode_E forId(int id,
                                                 MemberSubscriptionMode_E replaceForNotFound)
    {
        // When IdEnum.forId yields null for an id that has no constant, the caller's replacement
        // is returned; the one-argument overload passes _UNKNOWN.
        return Optional
            .ofNullable(IdEnum.forId(id, MemberSubscriptionMode_E.class))
            .orElse(replaceForNotFound);
    }

    public static MemberSubscriptionMode_E forId(int id)
    {
        return forId(id, _UNKNOWN);
    }
}
