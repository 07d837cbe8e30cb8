package de.cyteria.evac.types;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Jeder Task ist ein Task für Access, Reservation oder Admin.
 */
public enum TaskSubType implements IdEnum<TaskSubType>
{
	/**
	 * These ids are separate from the ids of the task type enums; the same number can mean
	 * different things in each.
	 */
	UNKNOWN( 0 ),
	RESERVATION( 10 ),
	ACCESS( 20 ),
	ADMIN( 30 );

	private final int id;

	private TaskSubType( int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * TaskSubType für die Id finden.
	 *
	 * @param i Id.
	 * @return TaskSubType mit der Id. UNKNOWN, wenn keine existiert.
	 */
	public static TaskSubType forId( int i )
	{
		// An unmatched id yields UNKNOWN, never null.
		return Optional.ofNullable( IdEnum.forId( i, TaskSubType.class ) ).
			   orElse( UNKNOWN );
	}
}
