package de.cyteria.evac.types;

import biz.wellenex.quarterback.util.IdEnum;

/**
 * Status eines Tasks
 */
public enum TaskState implements IdEnum<TaskState>
{
	UNKNOWN( 0 ),
	INITIAL( 10 ),
	SENT( 20 ),
	SENDING_FAILED( 30 ),
	VAC_OK( 40 ),
	VAC_ACCEPTED( 50 ),
	VAC_REJECTED( 60 ),
	VAC_ERROR( 70 ),
	VAC_PENDING( 80 );

	private final int id;

	private TaskState( int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * TaskState für die Id finden.
	 *
	 * @param i Id
	 * @return TaskState mit der Id.
	 */
	public static TaskState forId( int i )
	{
		// There is no UNKNOWN fallback here. An unmatched id returns whatever IdEnum.forId gives
		// for a missing id.
		return IdEnum.forId( i, TaskState.class );
	}
}
