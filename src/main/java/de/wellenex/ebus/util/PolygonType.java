/*
 * Maps polygon categories between their symbol names and int codes through a shared singleton for
 * the IntChatSymbolHolder framework. The two lookup methods are inverses over the same six
 * constants. allsymbols enumerates them, and PolygonType_E mirrors the codes as an enum.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class PolygonType extends IntChatSymbolHolder
{
	public static final PolygonType instance = new PolygonType();


	public static final int CORE = 10;
	public static final int EXT1 = 20;
	public static final int EXT2 = 30;
	public static final int EXT3 = 40;
	public static final int FORBIDDEN = 100;
	public static final int GENERIC = 0;


	/**
	 * A null or unknown symbol matches no branch and gives -1, which no constant uses.
	 */
	@Override
	public int symbolToNumeric( String symbol )
	{
		if( "CORE".equals( symbol ) )
		{
			return CORE;
		}
		if( "EXT1".equals( symbol ) )
		{
			return EXT1;
		}
		if( "EXT2".equals( symbol ) )
		{
			return EXT2;
		}
		if( "EXT3".equals( symbol ) )
		{
			return EXT3;
		}
		if( "FORBIDDEN".equals( symbol ) )
		{
			return FORBIDDEN;
		}
		if( "GENERIC".equals( symbol ) )
		{
			return GENERIC;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int numeric )
	{
		// Stays null for codes outside the six cases, for example 50.
		String sym = null;
		switch( numeric )
		{
			case CORE:
				sym = "CORE";
				break;
			case EXT1:
				sym = "EXT1";
				break;
			case EXT2:
				sym = "EXT2";
				break;
			case EXT3:
				sym = "EXT3";
				break;
			case FORBIDDEN:
				sym = "FORBIDDEN";
				break;
			case GENERIC:
				sym = "GENERIC";
				break;
		}
		return sym;
	}

	@Override
	public String getSymbolSetName()
	{
		return "PolygonType";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{ 0, 0, 0 };
	}

	/**
	 * Listed by symbol name rather than by code, so GENERIC (0) comes last.
	 */
	private static final int[] allsymbols =
	{
		10, // CORE
		20, // EXT1
		30, // EXT2
		40, // EXT3
		100, // FORBIDDEN
		0, // GENERIC
	};

	@Override
	public int[] getAllSymbols()
	{
		// Returns a copy so callers cannot alter the shared table.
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
