/*
 * Maps four font styles between symbol names and the codes 10 to 40 through one shared instance:
 * NORMAL 10, BOLD 20, ITALIC 30, BOLDITALIC 40. symbolToNumeric and numericToSymbol mirror each
 * other and the constants, giving -1 or null for unknown input, and allsymbols lists the same four
 * codes for callers that enumerate them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class FontStyleSymbols extends IntChatSymbolHolder
{
	public static final FontStyleSymbols instance = new FontStyleSymbols() ;


	public static final int BOLD             = 20 ;
	public static final int BOLDITALIC       = 40 ;
	public static final int ITALIC           = 30 ;
	public static final int NORMAL           = 10 ;


	@Override
	public int symbolToNumeric( final String sym )
	{
		// Case-sensitive exact match, and a null sym falls through to -1; "BOLDITALIC" gives 40
		// and "bold" gives -1.
		if ( "BOLD".equals( sym ) )
			return 20 ;
		else if ( "BOLDITALIC".equals( sym ) )
			return 40 ;
		else if ( "ITALIC".equals( sym ) )
			return 30 ;
		else if ( "NORMAL".equals( sym ) )
			return 10 ;
		else return -1 ;
	}


	@Override
	public String numericToSymbol( final int num )
	{
		String s = null ;
		// Codes other than 10, 20, 30 and 40 leave s null, so 0 or 25 returns null.
		switch ( num )
		{
			case 20: s = "BOLD" ; break ;

			case 40: s = "BOLDITALIC" ; break ;

			case 30: s = "ITALIC" ; break ;

			case 10: s = "NORMAL" ; break ;
		}

		return s ;
	}


	@Override
	public String getSymbolSetName()
	{
		return "FontStyleSymbols" ;
	}


	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] {2, 0, 0} ;
	}


	/**
	 * Listed in the alphabetical order of the names, so the codes appear as 20, 40, 30, 10; a new
	 * style must be added here as well as to both lookups.
	 */
	private static final int[] allsymbols = new int[] {
		20,
			40,
			30,
			10
			} ;


	@Override
	public int[] getAllSymbols()
	{
		// A fresh copy is returned so callers cannot alter the shared list.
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
