/*
 * Enum form of the CISUDTTaskAction codes; it implements plain IdEnum rather than IdEnumI18n, and
 * keeps _UNKNOWN at Integer.MIN_VALUE as the fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISUDTTaskAction_E implements IdEnum<CISUDTTaskAction_E>
	{
	_UNKNOWN( Integer.MIN_VALUE ),
  ANYACTION( 0 ),
  DOORCLOSE( 2 ),
  DOOROPEN( 1 )
	;

	private final int id;

	private CISUDTTaskAction_E(final int id)
		{
		this.id = id;
		}

	@Override
	public int id()
		{
		return id;
		}

	public static CISUDTTaskAction_E forId(final int id, final CISUDTTaskAction_E deflt)
		{
		// Whatever IdEnum.forId returns is kept unless it is null, in which case deflt is used.
		return Optional.ofNullable(IdEnum.forId(id, CISUDTTaskAction_E.class)).orElse(deflt);
		}

	public static CISUDTTaskAction_E forId(final int id)
		{
		return forId(id, _UNKNOWN);
		}
	}
