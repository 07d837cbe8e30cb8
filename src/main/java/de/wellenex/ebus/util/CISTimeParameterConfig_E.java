/*
 * Enum form of the CISTimeParameterConfig codes, with _UNKNOWN at Integer.MIN_VALUE as the default
 * that forId(int) falls back to.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISTimeParameterConfig_E implements IdEnumI18n<CISTimeParameterConfig_E>
	{
	_UNKNOWN( Integer.MIN_VALUE ),
  TP_TIMESERVERADDRESS( 2 ),
  TP_TIMESERVERPORT( 3 ),
  TP_TIMESYNCENABLE( 1 )
	;

	private final int id;

	private CISTimeParameterConfig_E(final int id)
		{
		this.id = id;
		}

	@Override
	public int id()
		{
		return id;
		}

	public static CISTimeParameterConfig_E forId(final int id, final CISTimeParameterConfig_E deflt)
		{
		// Only a null from IdEnum.forId is replaced. Because deflt may itself be null, this
		// overload can still return null.
		return Optional.ofNullable(IdEnum.forId(id, CISTimeParameterConfig_E.class)).orElse(deflt);
		}

	public static CISTimeParameterConfig_E forId(final int id)
		{
		return forId(id, _UNKNOWN);
		}
	}
