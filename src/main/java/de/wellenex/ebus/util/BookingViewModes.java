/*
 * Maps booking view mode names to integer codes and back for the symbol-holder framework, through
 * a shared singleton. The codes fall in two ranges: 1 to 6, and 200000 to 200040 in steps of 10.
 * For anything not listed, symbolToNumeric gives -1 and numericToSymbol gives null. Unlike
 * BookingStateHolder, this class does not override getAllSymbols.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class BookingViewModes
extends IntChatSymbolHolder
{
	
	public static final BookingViewModes instance
		= new BookingViewModes();

	public static final int LEAD=1;
	public static final int TREE=2;
	public static final int FLAT=3;
	public static final int CALC=4;
	public static final int NORM=5;
	public static final int TAIL=6;
	public static final int PRICEALLSEPERATE=200000;
	public static final int PRICEBYSUBTYPE=200010;
	public static final int PRICEBYTYPE=200020;
	public static final int WITHREMARKS=200030;
	public static final int ONLYREMARKS=200040;

	/**
	 * Matches the name exactly and case-sensitively against each symbol; a null or unknown name,
	 * for example "lead", returns -1.
	 */
	@Override
	public int symbolToNumeric( final String chatsymbol )
	{
		if ( "CALC".equals( chatsymbol ) )
		{
			return CALC;
		}
		if ( "FLAT".equals( chatsymbol ) )
		{
			return FLAT;
		}
		if ( "LEAD".equals( chatsymbol ) )
		{
			return LEAD;
		}
		if ( "NORM".equals( chatsymbol ) )
		{
			return NORM;
		}
		if ( "ONLYREMARKS".equals( chatsymbol ) )
		{
			return ONLYREMARKS;
		}
		if ( "PRICEALLSEPERATE".equals( chatsymbol ) )
		{
			return PRICEALLSEPERATE;
		}
		if ( "PRICEBYSUBTYPE".equals( chatsymbol ) )
		{
			return PRICEBYSUBTYPE;
		}
		if ( "PRICEBYTYPE".equals( chatsymbol ) )
		{
			return PRICEBYTYPE;
		}
		if ( "TAIL".equals( chatsymbol ) )
		{
			return TAIL;
		}
		if ( "TREE".equals( chatsymbol ) )
		{
			return TREE;
		}
		if ( "WITHREMARKS".equals( chatsymbol ) )
		{
			return WITHREMARKS;
		}
		return -1;
	}
	
	

	/**
	 * Inverse of symbolToNumeric for the eleven codes; any other value, such as 7 or -1, yields
	 * null.
	 */
	@Override
	public String numericToSymbol( final int numericvalue )
	{
		final String chatsymbol;
		switch( numericvalue )
		{
			case LEAD:
				chatsymbol = "LEAD";
				break;
			case TREE:
				chatsymbol = "TREE";
				break;
			case FLAT:
				chatsymbol = "FLAT";
				break;
			case CALC:
				chatsymbol = "CALC";
				break;
			case NORM:
				chatsymbol = "NORM";
				break;
			case TAIL:
				chatsymbol = "TAIL";
				break;
			case PRICEALLSEPERATE:
				chatsymbol = "PRICEALLSEPERATE";
				break;
			case PRICEBYSUBTYPE:
				chatsymbol = "PRICEBYSUBTYPE";
				break;
			case PRICEBYTYPE:
				chatsymbol = "PRICEBYTYPE";
				break;
			case WITHREMARKS:
				chatsymbol = "WITHREMARKS";
				break;
			case ONLYREMARKS:
				chatsymbol = "ONLYREMARKS";
				break;
			default:
				chatsymbol = null;
		}
		return chatsymbol;
	}	

		@Override
		public String getSymbolSetName( )
		{
			return "BookingViewModes";
		}
		
		/**
		 * Builds a new array on each call, so changes a caller makes to it do not carry over to
		 * later calls.
		 */
		@Override
		public int[] getSymbolSetVersion( )
		{
			return new int[]{ 2, 0, 0 };
		}


}
