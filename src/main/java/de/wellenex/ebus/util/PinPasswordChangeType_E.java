/*
 * Enum form of the PIN and password change codes, using the same ids as PinPasswordChangeType,
 * plus _UNKNOWN for ids that match no constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PinPasswordChangeType_E implements IdEnumI18n<PinPasswordChangeType_E>
{
	/**
	 * Integer.MIN_VALUE lies outside every real code, so this entry cannot clash with a stored id.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	NONE           (  0),
	PASSWORDONLY   ( 20), 
	PINANDPASSWORD ( 30),
	PINANDPASSWORDIDENTICAL (40),
	PINFORALLCARDS (50),
	PINONLY        ( 10);

	private final int id;

	PinPasswordChangeType_E( int id )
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
	public static PinPasswordChangeType_E forId( final int id, PinPasswordChangeType_E retval )
	{
		return Optional.ofNullable( IdEnum.forId( id, PinPasswordChangeType_E.class ) ).orElse( retval );
	}
	
	public static PinPasswordChangeType_E forId( final int id )
	{
		return forId(id, _UNKNOWN);
	}
}
