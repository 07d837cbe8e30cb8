/*
 * Enum view of the FixcostPartialModes codes; NONE carries id 0 like any other mode, and only
 * _UNKNOWN, with id Integer.MIN_VALUE, marks a failed lookup.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FixcostPartialModes_E
    implements IdEnumI18n<FixcostPartialModes_E> {
	_UNKNOWN                ( Integer.MIN_VALUE ),
	FULL             ( FixcostPartialModes.FULL ),
	LINEAR           ( FixcostPartialModes.LINEAR ),
	NONE             ( FixcostPartialModes.NONE ),
	PASSTHRU         ( FixcostPartialModes.PASSTHRU ),
	;

	FixcostPartialModes_E( final int id )
	{
		myid = id ;
	}

	private final int myid ;
	@Override
	public int id()
	{
		return myid ;
	}

	/**
	 * The fallback is used whenever IdEnum.forId gives null; for example forId(7, FULL) returns
	 * FULL.
	 */
	public static FixcostPartialModes_E forId( final int id,
		final FixcostPartialModes_E fallbackvalue )
	{
		return Optional
			.ofNullable( IdEnum.forId( id, FixcostPartialModes_E.class ) )
			.orElse( fallbackvalue ) ;
	}

	public static FixcostPartialModes_E forId( final int id )
	{
		return forId( id, _UNKNOWN ) ;
	}
}
