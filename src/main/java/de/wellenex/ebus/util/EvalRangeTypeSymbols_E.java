/*
 * Enum view of the EvalRangeTypeSymbols codes: each constant stores the matching numeric id, so a
 * stored id can be turned back into a constant and a constant into its id. _UNKNOWN takes
 * Integer.MIN_VALUE, which none of the twenty real codes use, and is the default result when a
 * lookup fails.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum EvalRangeTypeSymbols_E
    implements IdEnumI18n<EvalRangeTypeSymbols_E> {
	_UNKNOWN                ( Integer.MIN_VALUE ),
	EIGHTHOURS     ( EvalRangeTypeSymbols.EIGHTHOURS ),
	FOURHOURS      ( EvalRangeTypeSymbols.FOURHOURS ),
	FOURMONTHS     ( EvalRangeTypeSymbols.FOURMONTHS ),
	HALFHOUR       ( EvalRangeTypeSymbols.HALFHOUR ),
	ONEDAY         ( EvalRangeTypeSymbols.ONEDAY ),
	ONEHOUR        ( EvalRangeTypeSymbols.ONEHOUR ),
	ONEMONTH       ( EvalRangeTypeSymbols.ONEMONTH ),
	ONEWEEK        ( EvalRangeTypeSymbols.ONEWEEK ),
	ONEYEAR        ( EvalRangeTypeSymbols.ONEYEAR ),
	QUATERHOUR     ( EvalRangeTypeSymbols.QUATERHOUR ),
	SIXHOURS       ( EvalRangeTypeSymbols.SIXHOURS ),
	SIXMONTHS      ( EvalRangeTypeSymbols.SIXMONTHS ),
	THREEHOURS     ( EvalRangeTypeSymbols.THREEHOURS ),
	THREEMONTHS    ( EvalRangeTypeSymbols.THREEMONTHS ),
	TWELVEHOURS    ( EvalRangeTypeSymbols.TWELVEHOURS ),
	TWODAYS        ( EvalRangeTypeSymbols.TWODAYS ),
	TWOHOURS       ( EvalRangeTypeSymbols.TWOHOURS ),
	TWOMONTHS      ( EvalRangeTypeSymbols.TWOMONTHS ),
	TWOWEEKS       ( EvalRangeTypeSymbols.TWOWEEKS ),
	WORKDAYSANDWEEKEND ( EvalRangeTypeSymbols.WORKDAYSANDWEEKEND ),
	;

	EvalRangeTypeSymbols_E( final int id )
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
	 * If IdEnum.forId gives null for id, the given fallback is returned, so a null fallback can
	 * still lead to a null result; for example forId(999, ONEDAY) returns ONEDAY.
	 */
	public static EvalRangeTypeSymbols_E forId( final int id,
		final EvalRangeTypeSymbols_E fallbackvalue )
	{
		return Optional
			.ofNullable( IdEnum.forId( id, EvalRangeTypeSymbols_E.class ) )
			.orElse( fallbackvalue ) ;
	}

	/**
	 * Unknown ids map to _UNKNOWN, so forId(999) gives _UNKNOWN instead of null.
	 */
	public static EvalRangeTypeSymbols_E forId( final int id )
	{
		return forId( id, _UNKNOWN ) ;
	}
}
