/*
 * Enum view of the FixcostItemExportRemovedMode codes, so a stored code can be converted to a
 * constant and back through id(). _UNKNOWN holds Integer.MIN_VALUE, which no real mode uses, and
 * is returned when no constant matches.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FixcostItemExportRemovedMode_E
    implements IdEnumI18n<FixcostItemExportRemovedMode_E> {
	_UNKNOWN                ( Integer.MIN_VALUE ),
	ALL            ( FixcostItemExportRemovedMode.ALL ),
	NONREMOVEDONLY ( FixcostItemExportRemovedMode.NONREMOVEDONLY ),
	REMOVEDONLY    ( FixcostItemExportRemovedMode.REMOVEDONLY ),
	;

	FixcostItemExportRemovedMode_E( final int id )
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
	 * A null result from IdEnum.forId is replaced by fallbackvalue; for example forId(40, ALL)
	 * returns ALL.
	 */
	public static FixcostItemExportRemovedMode_E forId( final int id,
		final FixcostItemExportRemovedMode_E fallbackvalue )
	{
		return Optional
			.ofNullable(
				IdEnum.forId( id, FixcostItemExportRemovedMode_E.class ) )
			.orElse( fallbackvalue ) ;
	}

	public static FixcostItemExportRemovedMode_E forId( final int id )
	{
		return forId( id, _UNKNOWN ) ;
	}
}
