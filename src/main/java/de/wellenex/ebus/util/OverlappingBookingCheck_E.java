/*
 * Mirrors the OverlappingBookingCheck constants NONE, MAINMEMBER and SUBMEMBER as enum values with
 * identical ids. forId converts a number back to a constant, substituting a default or _UNKNOWN
 * when the lookup returns null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

@SuppressWarnings({"ConvertToEnhancedSwitch", "UnnecessaryUnicodeEscape"})
public enum OverlappingBookingCheck_E implements IdEnumI18n<OverlappingBookingCheck_E>	{
	// _UNKNOWN stays distinct from NONE, whose id 0 is a real setting, so a failed lookup gives
	// _UNKNOWN, not NONE.
	_UNKNOWN(Integer.MIN_VALUE),
	MAINMEMBER(   OverlappingBookingCheck.MAINMEMBER    ),
	NONE(   OverlappingBookingCheck.NONE    ),
	SUBMEMBER(   OverlappingBookingCheck.SUBMEMBER    )
	;
	private final int id;
	OverlappingBookingCheck_E(final int id)	{
		this.id = id;
	}
	@Override
	public int id()	{
		return id;
	}
	public static OverlappingBookingCheck_E forId(final int id, final OverlappingBookingCheck_E defaultValue) {
		return Optional.
				ofNullable(IdEnum.forId(id, OverlappingBookingCheck_E.class)).
				orElse(defaultValue);
	}
	public static OverlappingBookingCheck_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}
}
