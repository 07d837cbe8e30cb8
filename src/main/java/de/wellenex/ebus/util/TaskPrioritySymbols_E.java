/*
 * Enum form of the five priority codes from TaskPrioritySymbols, with _UNKNOWN at
 * Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TaskPrioritySymbols_E
	implements IdEnumI18n<TaskPrioritySymbols_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	BACKGROUND(20),
	HIGH(40),
	IDLEONLY(10),
	NORMAL(30),
	URGENT(50),
;

	private final int id;

	private TaskPrioritySymbols_E( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	/**
	 * A null from IdEnum.forId is replaced by the fallback; the one-argument overload passes
	 * _UNKNOWN.
	 */
	public static TaskPrioritySymbols_E forId( final int id, TaskPrioritySymbols_E fallback )
	{
		return Optional.ofNullable( IdEnum.forId( id, TaskPrioritySymbols_E.class ) ).orElse( fallback );
	}

	public static TaskPrioritySymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}
};
