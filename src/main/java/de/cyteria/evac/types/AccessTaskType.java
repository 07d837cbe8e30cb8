package de.cyteria.evac.types;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Aufgabentypen für Versuche, auf ein Fahrzeug zuzugreifen.
 */
public enum AccessTaskType implements IdEnum<AccessTaskType>
{
	/**
	 * Ids step by ten and must stay unique, since forId looks constants up by id.
	 */
	UNKNOWN( 0 ),
	STARTTRIP( 10 ),
	ENDTRIP( 20 ),
	OPEN( 30 ),
	REOPEN( 40 ),
	PAUSETRIP( 50 ),
	CONTINUETRIP( 60 ),
	ENDTRIP_FROM_AIB( 70 );

	private final int id;

	private AccessTaskType( int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * AccessTaskType für die Id finden.
	 *
	 * @param i Id.
	 * @return AccessTaskType mit der Id. UNKNOWN, wenn keine existiert.
	 */
	public static AccessTaskType forId( int i )
	{
		// An id without a constant, such as 15, yields UNKNOWN, so this never returns null.
		return Optional.ofNullable( IdEnum.forId( i, AccessTaskType.class ) ).
			   orElse( UNKNOWN );
	}
}
