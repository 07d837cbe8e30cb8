/*
 * Enum form of the five codes from TaskQueueToAdminSymbols, plus _UNKNOWN at Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TaskQueueToAdminSymbols_E
	implements IdEnumI18n<TaskQueueToAdminSymbols_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	ALERT(50),
	EDIT(20),
	INFO(40),
	SEARCH(30),
	WATCH(10),
;

	private final int id;

	private TaskQueueToAdminSymbols_E( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	/**
	 * Puts the fallback in place when IdEnum.forId returns null, so the one-argument form, which
	 * passes _UNKNOWN, never returns null.
	 */
	public static TaskQueueToAdminSymbols_E forId( final int id, TaskQueueToAdminSymbols_E fallback )
	{
		return Optional.ofNullable( IdEnum.forId( id, TaskQueueToAdminSymbols_E.class ) ).orElse( fallback );
	}

	public static TaskQueueToAdminSymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}
};
