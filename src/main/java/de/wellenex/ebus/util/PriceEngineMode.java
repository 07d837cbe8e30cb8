/*
 * Maps the price engine modes between their symbol names and int codes, 100 to 600, through a
 * shared singleton for the IntChatSymbolHolder framework. Unlike the sibling holders, it defines
 * no allsymbols table. PriceEngineMode_E mirrors the same codes as an enum.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class PriceEngineMode extends IntChatSymbolHolder
{
	public static final PriceEngineMode instance = new PriceEngineMode();


	public static final int EDWARD = 300;
	public static final int JOJOBA = 400;
	public static final int JOJOBAEDWARD = 600;
	public static final int JOJOBAVIKING = 500;
	public static final int NOTSET = 100;
	public static final int VIKING = 200;


	/**
	 * A null or unknown name matches no branch and yields -1, which lies outside the 100 to 600
	 * range.
	 */
	@Override
	public int symbolToNumeric( String symbol )
	{
		if( "EDWARD".equals( symbol ) )
		{
			return EDWARD;
		}
		if( "JOJOBA".equals( symbol ) )
		{
			return JOJOBA;
		}
		if( "JOJOBAEDWARD".equals( symbol ) )
		{
			return JOJOBAEDWARD;
		}
		if( "JOJOBAVIKING".equals( symbol ) )
		{
			return JOJOBAVIKING;
		}
		if( "NOTSET".equals( symbol ) )
		{
			return NOTSET;
		}
		if( "VIKING".equals( symbol ) )
		{
			return VIKING;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int numeric )
	{
		// Stays null for any code not among the six cases, for example 700.
		String sym = null;
		switch( numeric )
		{
			case EDWARD:
				sym = "EDWARD";
				break;
			case JOJOBA:
				sym = "JOJOBA";
				break;
			case JOJOBAEDWARD:
				sym = "JOJOBAEDWARD";
				break;
			case JOJOBAVIKING:
				sym = "JOJOBAVIKING";
				break;
			case NOTSET:
				sym = "NOTSET";
				break;
			case VIKING:
				sym = "VIKING";
				break;
		}
		return sym;
	}

	@Override
	public String getSymbolSetName()
	{
		return "PriceEngineMode";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{ 0, 0, 0 };
	}
}
