/*
 * Enum counterpart of TaskIncreasePriorityIntervalSymbols with the same eleven ids, plus _UNKNOWN
 * at Integer.MIN_VALUE for lookups that find nothing.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TaskIncreasePriorityIntervalSymbols_E
	implements IdEnumI18n<TaskIncreasePriorityIntervalSymbols_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	DAILY(1),
	FIVEDAILY(5),
	FOURDAILY(4),
	FOURWEEKLY(28),
	SIXDAILY(6),
	THREEDAILY(3),
	THREEWEEKLY(21),
	TWODAILY(2),
	TWOWEEKLY(14),
	/**
	 * Id 0 belongs to UNSET, which is why _UNKNOWN sits at Integer.MIN_VALUE, away from every real
	 * id.
	 */
	UNSET(0),
	WEEKLY(7),
;

	private final int id;

	private TaskIncreasePriorityIntervalSymbols_E( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	/**
	 * Wraps the possibly null result of IdEnum.forId and puts the caller's fallback in its place;
	 * the one-argument form below passes _UNKNOWN.
	 */
	public static TaskIncreasePriorityIntervalSymbols_E forId( final int id, TaskIncreasePriorityIntervalSymbols_E fallback )
	{
		return Optional.ofNullable( IdEnum.forId( id, TaskIncreasePriorityIntervalSymbols_E.class ) ).orElse( fallback );
	}

	public static TaskIncreasePriorityIntervalSymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}
};
