/*
 * Enum view of the task cron job codes: each constant holds the same id as its TaskCronjobTypes
 * counterpart, and _UNKNOWN stands for ids that match none.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TaskCronjobTypes_E
		implements IdEnum<TaskCronjobTypes_E>
{
	_UNKNOWN( Integer.MIN_VALUE ),
	CCEXPIRYCHECK( 5 ),
	CHECK( 7 ),
	CLEANING( 1 ),
	DISMISS( 6 ),
	EVBELOWCHARGEPRED( 10 ),
	EVLOWBATTERY( 9 ),
	GI( 2 ),
	INSP( 3 ),
	LONGBOOKING( 4 ),
	OPENBOX( 8 ),
	OUTOFNEIGHBOURHOOD( 11 ),
	STORNOCOLLISION( 12 ),
	SUPPORTREQUESTDRIVERLICENCECHECKTASK( 13 ),
	;

	private final int id;

	private TaskCronjobTypes_E( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	/**
	 * Ordinals differ from ids (CLEANING has ordinal 3 but id 1), so the int passed here is an id;
	 * a null from IdEnum.forId becomes the fallback.
	 */
	public static TaskCronjobTypes_E forId( final int id, TaskCronjobTypes_E fallback )
	{
		return Optional.ofNullable( IdEnum.forId( id, TaskCronjobTypes_E.class ) ).orElse( fallback );
	}

	public static TaskCronjobTypes_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}
};
