/*
 * Enum view of the CISStandaloneText codes: each constant carries the same integer id as the
 * matching name there. _UNKNOWN holds Integer.MIN_VALUE, which no real code uses, as the fallback
 * for lookups.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISStandaloneText_E implements IdEnumI18n<CISStandaloneText_E>
	{
	_UNKNOWN( Integer.MIN_VALUE ),
	FORMAT_TRIPUNIT( 100 ),
  TEXT_END_A( 3 ),
  TEXT_END_B( 4 ),
  TEXT_END_C( 5 ),
  TEXT_END_D( 6 ),
  TEXT_FUELCARDPIN( 2 ),
  TEXT_KEYINFO_A( 9 ),
  TEXT_KEYINFO_B( 10 ),
  TEXT_KEYINFO_C( 11 ),
  TEXT_KEYINFO_D( 12 ),
  TEXT_STOP_A( 7 ),
  TEXT_STOP_B( 8 ),
  TEXT_TRIP_A( 0 ),
  TEXT_TRIP_B( 1 )
	;

	private final int id;

	private CISStandaloneText_E(final int id)
		{
		this.id = id;
		}

	@Override
	public int id()
		{
		return id;
		}

	public static CISStandaloneText_E forId(final int id, final CISStandaloneText_E deflt)
		{
		// If IdEnum.forId returns null, deflt is returned instead, and deflt may itself be null.
		return Optional.ofNullable(IdEnum.forId(id, CISStandaloneText_E.class)).orElse(deflt);
		}

	public static CISStandaloneText_E forId(final int id)
		{
		return forId(id, _UNKNOWN);
		}
	}
