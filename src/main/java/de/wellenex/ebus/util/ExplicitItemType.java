/*
 * Enum of explicit item kinds with fixed ids 10, 20 and 30 that do not follow declaration order,
 * so persisted values must use id() and not ordinal(). forId falls back to _UNKNOWN, whose id is
 * Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ExplicitItemType implements IdEnum<ExplicitItemType> {

	_UNKNOWN( Integer.MIN_VALUE ), PREPAYMENT( 10 ), PREPAYMENT_RECEIPT( 30 ),
	QUOTA_ASSET( 20 ), ;


	private final int myid ;


	private ExplicitItemType( final int id )
	{
		myid = id ;
	}


	@Override
	public int id()
	{
		return myid ;
	}


	public static ExplicitItemType forId( final int id,
		final ExplicitItemType fallbackvalue )
	{
		return Optional.ofNullable( IdEnum.forId( id, ExplicitItemType.class ) )
			.orElse( fallbackvalue ) ;
	}


	public static ExplicitItemType forId( final int id )
	{
		return forId( id, _UNKNOWN ) ;
	}
}
