/*
 * Maps the PIN and password change options between their symbol names and int codes for the
 * IntChatSymbolHolder framework, through a shared singleton. symbolToNumeric and numericToSymbol
 * are inverse lookups over the same six constants. allsymbols lists those codes for enumeration,
 * and PinPasswordChangeType_E carries the same codes as an enum.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class PinPasswordChangeType extends IntChatSymbolHolder
{
	public static final PinPasswordChangeType instance = new PinPasswordChangeType();


	public static final int NONE = 0;
	public static final int PASSWORDONLY = 20;
	public static final int PINANDPASSWORD = 30;
	public static final int PINANDPASSWORDIDENTICAL = 40;
	public static final int PINFORALLCARDS = 50;
	public static final int PINONLY = 10;


	/**
	 * A null or unknown symbol fails every equals check, because the literal is on the left, and
	 * yields -1, a value no constant uses.
	 */
	@Override
	public int symbolToNumeric( String symbol )
	{
		if( "NONE".equals( symbol ) )
		{
			return NONE;
		}
		if( "PASSWORDONLY".equals( symbol ) )
		{
			return PASSWORDONLY;
		}
		if( "PINANDPASSWORD".equals( symbol ) )
		{
			return PINANDPASSWORD;
		}
		if( "PINANDPASSWORDIDENTICAL".equals( symbol ) )
		{
			return PINANDPASSWORDIDENTICAL;
		}
		if( "PINFORALLCARDS".equals( symbol ) )
		{
			return PINFORALLCARDS;
		}
		if( "PINONLY".equals( symbol ) )
		{
			return PINONLY;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int numeric )
	{
		// Starts as null, so any code outside the six cases, for example 15, returns null.
		String sym = null;
		switch( numeric )
		{
			case NONE:
				sym = "NONE";
				break;
			case PASSWORDONLY:
				sym = "PASSWORDONLY";
				break;
			case PINANDPASSWORD:
				sym = "PINANDPASSWORD";
				break;
			case PINANDPASSWORDIDENTICAL:
				sym = "PINANDPASSWORDIDENTICAL";
				break;
			case PINFORALLCARDS:
				sym = "PINFORALLCARDS";
				break;
			case PINONLY:
				sym = "PINONLY";
				break;
		}
		return sym;
	}

	@Override
	public String getSymbolSetName()
	{
		return "PinPasswordChangeType";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{ 0, 0, 0 };
	}

	/**
	 * Ordered by symbol name rather than by code, so PINONLY (10) comes last; keep it in step with
	 * the constants when one is added.
	 */
	private static final int[] allsymbols =
	{
		0, // NONE
		20, // PASSWORDONLY
		30, // PINANDPASSWORD
		40, // PINANDPASSWORDIDENTICAL
		50, // PINFORALLCARDS
		10, // PINONLY
	};

	@Override
	public int[] getAllSymbols()
	{
		// Hands out a fresh copy so callers cannot change the shared static table.
		int[] copy = new int[ allsymbols.length ];
		System.arraycopy( allsymbols, 0, copy, 0, allsymbols.length );
		return copy;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA()
	{
		return new QuickIntArray( allsymbols );
	}
}
