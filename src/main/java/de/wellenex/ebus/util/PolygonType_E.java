/*
 * Enum form of the polygon categories, with the same ids as PolygonType, plus _UNKNOWN as the
 * default when an id matches no constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum PolygonType_E implements IdEnumI18n<PolygonType_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	CORE      ( 10),
	EXT1      ( 20),
	EXT2      ( 30),
	EXT3      ( 40),
	FORBIDDEN (100),
	GENERIC   (  0);

	private final int id;

	PolygonType_E( int id )
	{
		this.id=id;
	}

	public int id()
	{
		return id;
	}
	
	/**
	 * Returns retval when IdEnum.forId yields null for the id; the one-argument overload passes
	 * _UNKNOWN.
	 */
	public static PolygonType_E forId( final int id, PolygonType_E retval )
	{
		return Optional.ofNullable( IdEnum.forId( id, PolygonType_E.class ) ).orElse( retval );
	}
	
	public static PolygonType_E forId( final int id )
	{
		return forId(id, _UNKNOWN);
	}
}
