/*
 * Maps the four fixcost partial modes between symbol names and the codes 0 to 3 through one shared
 * instance, with allsymbols listing the same codes for enumeration. Because NONE is 0, a zero read
 * from storage is a valid mode and not an unset value; only -1 from symbolToNumeric and null from
 * numericToSymbol mean the input was not recognised.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class FixcostPartialModes extends IntChatSymbolHolder
{
	public static final FixcostPartialModes instance = new FixcostPartialModes() ;


	public static final int FULL             = 1 ;
	public static final int LINEAR           = 2 ;
	public static final int NONE             = 0 ;
	public static final int PASSTHRU         = 3 ;


	@Override
	public int symbolToNumeric( final String sym )
	{
		// "NONE" yields 0, which callers must not confuse with the -1 returned for unknown or null
		// names.
		if ( "FULL".equals( sym ) )
			return 1 ;
		else if ( "LINEAR".equals( sym ) )
			return 2 ;
		else if ( "NONE".equals( sym ) )
			return 0 ;
		else if ( "PASSTHRU".equals( sym ) )
			return 3 ;
		else return -1 ;
	}


	@Override
	public String numericToSymbol( final int num )
	{
		String s = null ;
		// Any value outside 0 to 3 leaves s null; for example 4 returns null.
		switch ( num )
		{
			case 1: s = "FULL" ; break ;

			case 2: s = "LINEAR" ; break ;

			case 0: s = "NONE" ; break ;

			case 3: s = "PASSTHRU" ; break ;
		}

		return s ;
	}


	@Override
	public String getSymbolSetName()
	{
		return "FixcostPartialModes" ;
	}


	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] {2, 0, 0} ;
	}


	/**
	 * Listed in the alphabetical order of the names, so 0 (NONE) comes third and not first.
	 */
	private static final int[] allsymbols = new int[] {
		1,
			2,
			0,
			3
			} ;


	@Override
	public int[] getAllSymbols()
	{
		// Copy so callers cannot change the shared list.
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
