/*
 * Maps eight evaluation date choices between symbol names and the numeric codes 100 to 800 in
 * steps of 100, through one shared instance. symbolToNumeric and numericToSymbol are two
 * hand-written inverse lookups that must stay in step with the constants, and allsymbols lists the
 * same eight codes for callers that enumerate the set. Unknown input gives -1 from one direction
 * and null from the other, never an exception.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class EvalDateTypeSymbols extends IntChatSymbolHolder
{
	/**
	 * Shared instance; the class keeps no per-instance state, so callers use this one instead of
	 * creating their own.
	 */
	public static final EvalDateTypeSymbols instance = new EvalDateTypeSymbols() ;


	public static final int FREEFORM     = 100 ;
	public static final int LAST24HOURS  = 300 ;
	public static final int LAST31DAYS   = 700 ;
	public static final int LAST7DAYS    = 500 ;
	public static final int LASTMONTH    = 800 ;
	public static final int LASTWEEK     = 600 ;
	public static final int TODAYSOFAR   = 200 ;
	public static final int YESTERDAY    = 400 ;


	@Override
	public int symbolToNumeric( final String sym )
	{
		// The literal is compared against sym, so a null sym does not throw and falls through to
		// -1; for example "LASTWEEK" gives 600 and "lastweek" gives -1 because matching is
		// case-sensitive.
		if ( "FREEFORM".equals( sym ) )
			return 100 ;
		else if ( "LAST24HOURS".equals( sym ) )
			return 300 ;
		else if ( "LAST31DAYS".equals( sym ) )
			return 700 ;
		else if ( "LAST7DAYS".equals( sym ) )
			return 500 ;
		else if ( "LASTMONTH".equals( sym ) )
			return 800 ;
		else if ( "LASTWEEK".equals( sym ) )
			return 600 ;
		else if ( "TODAYSOFAR".equals( sym ) )
			return 200 ;
		else if ( "YESTERDAY".equals( sym ) )
			return 400 ;
		else return -1 ;
	}


	@Override
	public String numericToSymbol( final int num )
	{
		String s = null ;
		// Codes without a case leave s at null, so 150 or -1 returns null.
		switch ( num )
		{
			case 100: s = "FREEFORM" ; break ;

			case 300: s = "LAST24HOURS" ; break ;

			case 700: s = "LAST31DAYS" ; break ;

			case 500: s = "LAST7DAYS" ; break ;

			case 800: s = "LASTMONTH" ; break ;

			case 600: s = "LASTWEEK" ; break ;

			case 200: s = "TODAYSOFAR" ; break ;

			case 400: s = "YESTERDAY" ; break ;
		}

		return s ;
	}


	@Override
	public String getSymbolSetName()
	{
		return "EvalDateTypeSymbols" ;
	}


	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] {2, 0, 0} ;
	}


	/**
	 * Codes are in the alphabetical order of their names, not in numeric order; a new code must be
	 * added here as well as to both lookups.
	 */
	private static final int[] allsymbols = new int[] {
		100,
			300,
			700,
			500,
			800,
			600,
			200,
			400
			} ;


	@Override
	public int[] getAllSymbols()
	{
		// Returns a fresh copy so a caller cannot change the shared table.
		final int[] ret = new int[ allsymbols.length ] ;
		System.arraycopy( allsymbols, 0, ret, 0, allsymbols.length ) ;
		return ret ;
	}


	@Override
	public QuickIntArray getAllSymbolsQIA()
	{
		return new QuickIntArray( allsymbols ) ;
	}
}
