/*
 * Maps twenty evaluation range choices between symbol names and numeric codes, served through one
 * shared instance. The codes run in steps of 10 from 110 (QUATERHOUR) to 300 (ONEYEAR) with no
 * gaps, and each appears once in the constants, once in each lookup and once in allsymbols.
 * symbolToNumeric answers -1 and numericToSymbol answers null for anything it does not know, so
 * callers must check for these values. getAllSymbols and getAllSymbolsQIA expose the full code
 * list for callers that offer or validate every choice.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class EvalRangeTypeSymbols extends IntChatSymbolHolder
{
	/**
	 * Shared instance; nothing here varies per instance, so every caller can use this one.
	 */
	public static final EvalRangeTypeSymbols instance = new EvalRangeTypeSymbols() ;


	/**
	 * A new code must not reuse one of these values: numericToSymbol would fail to compile on a
	 * duplicate case label, and symbolToNumeric would quietly return whichever name is tested
	 * first.
	 */
	public static final int EIGHTHOURS        = 180 ;
	public static final int FOURHOURS         = 160 ;
	public static final int FOURMONTHS        = 280 ;
	public static final int HALFHOUR          = 120 ;
	public static final int ONEDAY            = 200 ;
	public static final int ONEHOUR           = 130 ;
	public static final int ONEMONTH          = 250 ;
	public static final int ONEWEEK           = 230 ;
	public static final int ONEYEAR           = 300 ;
	public static final int QUATERHOUR        = 110 ;
	public static final int SIXHOURS          = 170 ;
	public static final int SIXMONTHS         = 290 ;
	public static final int THREEHOURS        = 150 ;
	public static final int THREEMONTHS       = 270 ;
	public static final int TWELVEHOURS       = 190 ;
	public static final int TWODAYS           = 210 ;
	public static final int TWOHOURS          = 140 ;
	public static final int TWOMONTHS         = 260 ;
	public static final int TWOWEEKS          = 240 ;
	public static final int WORKDAYSANDWEEKEND = 220 ;


	@Override
	public int symbolToNumeric( final String sym )
	{
		// Matching is exact and case-sensitive, and a null sym falls through every test to -1; for
		// example "TWODAYS" gives 210 while "TwoDays" gives -1.
		if ( "EIGHTHOURS".equals( sym ) )
			return 180 ;
		else if ( "FOURHOURS".equals( sym ) )
			return 160 ;
		else if ( "FOURMONTHS".equals( sym ) )
			return 280 ;
		else if ( "HALFHOUR".equals( sym ) )
			return 120 ;
		else if ( "ONEDAY".equals( sym ) )
			return 200 ;
		else if ( "ONEHOUR".equals( sym ) )
			return 130 ;
		else if ( "ONEMONTH".equals( sym ) )
			return 250 ;
		else if ( "ONEWEEK".equals( sym ) )
			return 230 ;
		else if ( "ONEYEAR".equals( sym ) )
			return 300 ;
		else if ( "QUATERHOUR".equals( sym ) )
			return 110 ;
		else if ( "SIXHOURS".equals( sym ) )
			return 170 ;
		else if ( "SIXMONTHS".equals( sym ) )
			return 290 ;
		else if ( "THREEHOURS".equals( sym ) )
			return 150 ;
		else if ( "THREEMONTHS".equals( sym ) )
			return 270 ;
		else if ( "TWELVEHOURS".equals( sym ) )
			return 190 ;
		else if ( "TWODAYS".equals( sym ) )
			return 210 ;
		else if ( "TWOHOURS".equals( sym ) )
			return 140 ;
		else if ( "TWOMONTHS".equals( sym ) )
			return 260 ;
		else if ( "TWOWEEKS".equals( sym ) )
			return 240 ;
		else if ( "WORKDAYSANDWEEKEND".equals( sym ) )
			return 220 ;
		else return -1 ;
	}


	@Override
	public String numericToSymbol( final int num )
	{
		String s = null ;
		// A value without a case, such as 115 or 0, leaves s null and null is returned.
		switch ( num )
		{
			case 180: s = "EIGHTHOURS" ; break ;

			case 160: s = "FOURHOURS" ; break ;

			case 280: s = "FOURMONTHS" ; break ;

			case 120: s = "HALFHOUR" ; break ;

			case 200: s = "ONEDAY" ; break ;

			case 130: s = "ONEHOUR" ; break ;

			case 250: s = "ONEMONTH" ; break ;

			case 230: s = "ONEWEEK" ; break ;

			case 300: s = "ONEYEAR" ; break ;

			case 110: s = "QUATERHOUR" ; break ;

			case 170: s = "SIXHOURS" ; break ;

			case 290: s = "SIXMONTHS" ; break ;

			case 150: s = "THREEHOURS" ; break ;

			case 270: s = "THREEMONTHS" ; break ;

			case 190: s = "TWELVEHOURS" ; break ;

			case 210: s = "TWODAYS" ; break ;

			case 140: s = "TWOHOURS" ; break ;

			case 260: s = "TWOMONTHS" ; break ;

			case 240: s = "TWOWEEKS" ; break ;

			case 220: s = "WORKDAYSANDWEEKEND" ; break ;
		}

		return s ;
	}


	@Override
	public String getSymbolSetName()
	{
		return "EvalRangeTypeSymbols" ;
	}


	@Override
	public int[] getSymbolSetVersion()
	{
		// Reports version 2.0.0 for this symbol set.
		return new int[] {2, 0, 0} ;
	}


	/**
	 * Listed in the alphabetical order of the names, not by code, so 180 (EIGHTHOURS) comes first
	 * and 220 (WORKDAYSANDWEEKEND) last.
	 */
	private static final int[] allsymbols = new int[] {
		180,
			160,
			280,
			120,
			200,
			130,
			250,
			230,
			300,
			110,
			170,
			290,
			150,
			270,
			190,
			210,
			140,
			260,
			240,
			220
			} ;


	@Override
	public int[] getAllSymbols()
	{
		// A copy is handed out so callers cannot change the shared table that the lookups depend
		// on.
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
