/*
 * Read state of a task as an enum, NEW with id 10 and READ with id 20; forId checks the lookup
 * result for null and returns _UNKNOWN in that case.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum TaskIsRead
    implements IdEnumI18n<TaskIsRead>
{
	_UNKNOWN( Integer.MIN_VALUE ),
	NEW( 10 ),
	READ( 20 );

	private final int id;

	TaskIsRead( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	public static TaskIsRead forId( final int id )
	{
		final var result = IdEnum.forId( id, TaskIsRead.class );
		return result == null ? _UNKNOWN : result;
	}
};
