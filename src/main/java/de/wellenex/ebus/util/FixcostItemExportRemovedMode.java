/*
 * Maps the three modes for exporting removed fixcost items (ALL 30, NONREMOVEDONLY 10, REMOVEDONLY
 * 20) between symbol names and codes, through one shared instance. Unknown names give -1 and
 * unknown codes give null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class FixcostItemExportRemovedMode extends IntChatSymbolHolder
{
	public static final FixcostItemExportRemovedMode instance = new FixcostItemExportRemovedMode() ;


	public static final int ALL              = 30 ;
	public static final int NONREMOVEDONLY   = 10 ;
	public static final int REMOVEDONLY      = 20 ;


	@Override
	public int symbolToNumeric( final String sym )
	{
		// Case-sensitive exact match, and a null sym reaches -1 without throwing; "REMOVEDONLY"
		// gives 20.
		if ( "ALL".equals( sym ) )
			return 30 ;
		else if ( "NONREMOVEDONLY".equals( sym ) )
			return 10 ;
		else if ( "REMOVEDONLY".equals( sym ) )
			return 20 ;
		else return -1 ;
	}


	@Override
	public String numericToSymbol( final int num )
	{
		String s = null ;
		switch ( num )
		{
			case 30: s = "ALL" ; break ;

			case 10: s = "NONREMOVEDONLY" ; break ;

			case 20: s = "REMOVEDONLY" ; break ;
		}

		return s ;
	}


	@Override
	public String getSymbolSetName()
	{
		return "FixcostItemExportRemovedMode" ;
	}


	@Override
	public int[] getSymbolSetVersion()
	{
		// This set reports version 2.1.0.
		return new int[] {2, 1, 0} ;
	}
}
