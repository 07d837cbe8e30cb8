/*
 * Enum view of the EvalDateTypeSymbols codes: each constant stores the matching numeric id, so
 * stored ids can be turned back into constants. _UNKNOWN takes Integer.MIN_VALUE, which no real
 * code uses, and is the default when forId finds no match.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum EvalDateTypeSymbols_E
    implements IdEnumI18n<EvalDateTypeSymbols_E> {
	_UNKNOWN                ( Integer.MIN_VALUE ),
	FREEFORM        ( EvalDateTypeSymbols.FREEFORM ),
	LAST24HOURS     ( EvalDateTypeSymbols.LAST24HOURS ),
	LAST31DAYS      ( EvalDateTypeSymbols.LAST31DAYS ),
	LAST7DAYS       ( EvalDateTypeSymbols.LAST7DAYS ),
	LASTMONTH       ( EvalDateTypeSymbols.LASTMONTH ),
	LASTWEEK        ( EvalDateTypeSymbols.LASTWEEK ),
	TODAYSOFAR      ( EvalDateTypeSymbols.TODAYSOFAR ),
	YESTERDAY       ( EvalDateTypeSymbols.YESTERDAY ),;

	EvalDateTypeSymbols_E( final int id )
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
	 * When IdEnum.forId gives null, the given fallback is returned instead, so passing null as the
	 * fallback can still give null.
	 */
	public static EvalDateTypeSymbols_E forId( final int id,
		final EvalDateTypeSymbols_E fallbackvalue )
	{
		return Optional
			.ofNullable( IdEnum.forId( id, EvalDateTypeSymbols_E.class ) )
			.orElse( fallbackvalue ) ;
	}

	public static EvalDateTypeSymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN ) ;
	}
}
