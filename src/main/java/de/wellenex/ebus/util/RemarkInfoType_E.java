/*
 * Enum form of the remark information flags. It uses the same bit values as RemarkInfoType plus an
 * _UNKNOWN sentinel at Integer.MIN_VALUE, and offers id lookup and a bit test between two flags.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Information flags of a remark; flags may be combined bitwise.
 */
public enum RemarkInfoType_E
implements IdEnumI18n<RemarkInfoType_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	ADMINONLY(0x0001),
	ALERT(0x0004),
	BOOKINGMESSAGE(0x0080),
	DAMAGESCHEMA(0x0010),
	LETTERPAPER(0x0008),
	LOGO(0x0040),
	MARKETING(0x0020),
	NORMAL(0),
	WARNING(0x0002);

	private final int id;

	private RemarkInfoType_E(final int id)
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * Returns defaultState when IdEnum.forId yields null; the one-argument form passes _UNKNOWN.
	 */
	public static RemarkInfoType_E forId(final int id, final RemarkInfoType_E defaultState)
	{
		return Optional.ofNullable(IdEnum.forId(id, RemarkInfoType_E.class)).orElse(defaultState);
	}

	public static RemarkInfoType_E forId(final int id)
	{
		return forId(id, _UNKNOWN);
	}

	/**
	 * True when the two ids share at least one bit. Example: ALERT.has(ALERT) gives 4 & 4 = 4, so
	 * true, and ALERT.has(WARNING) gives 4 & 2 = 0, so false. NORMAL never matches anything,
	 * itself included, because its id is 0.
	 */
	public boolean has(final RemarkInfoType_E infoType)
	{
		return 0 != (id() & infoType.id());
	}
}
