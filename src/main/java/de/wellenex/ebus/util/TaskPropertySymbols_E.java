/*
 * Enum form of the eleven property codes from TaskPropertySymbols, with _UNKNOWN at
 * Integer.MIN_VALUE for ids that find no constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum TaskPropertySymbols_E
	implements IdEnumI18n<TaskPropertySymbols_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	BINDING(210),
	BLOB(200),
	ENTRY(190),
	NOBINDING(220),
	OWNER(10),
	PRIORITY(30),
	QUEUE(40),
	RESUBMISSIONSTATE(240),
	STATE(20),
	TITLE(180),
	TYPE(230),
;

	private final int id;

	private TaskPropertySymbols_E( final int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	/**
	 * Ids differ from ordinals (OWNER has ordinal 5 but id 10), so the int passed here is an id; a
	 * null from IdEnum.forId becomes the fallback.
	 */
	public static TaskPropertySymbols_E forId( final int id, TaskPropertySymbols_E fallback )
	{
		return Optional.ofNullable( IdEnum.forId( id, TaskPropertySymbols_E.class ) ).orElse( fallback );
	}

	public static TaskPropertySymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}
};
