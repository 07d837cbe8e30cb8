/*
 * Enum form of the price engine modes, with the same ids as PriceEngineMode, plus _UNKNOWN for ids
 * that match no constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PriceEngineMode_E implements IdEnumI18n<PriceEngineMode_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	EDWARD      (300),
	JOJOBA      (400),
	JOJOBAEDWARD(600),
	JOJOBAVIKING(500),
	NOTSET      (100),
	VIKING      (200);

	private final int id;

	PriceEngineMode_E( int id )
	{
		this.id=id;
	}

	public int id()
	{
		return id;
	}
	
	/**
	 * Falls back to retval when IdEnum.forId yields null; the one-argument overload passes
	 * _UNKNOWN.
	 */
	public static PriceEngineMode_E forId( final int id, PriceEngineMode_E retval )
	{
		return Optional.ofNullable( IdEnum.forId( id, PriceEngineMode_E.class ) ).orElse( retval );
	}
	
	public static PriceEngineMode_E forId( final int id )
	{
		return forId(id, _UNKNOWN);
	}
}
