/*
 * Maps the same fourteen names and integer codes as CISStandaloneConfig in both directions, but
 * reports itself as the set CISStandaloneText at version 1.0.0. symbolToNumeric and
 * numericToSymbol stay inverse only while the constants, the if-chain, the switch and allsymbols
 * agree pair for pair. CISStandaloneText_E carries the same ids as enum constants.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISStandaloneText
      extends IntChatSymbolHolder
   {
	                            public static final CISStandaloneText
	                                    instance = new CISStandaloneText();
	public static final int FORMAT_TRIPUNIT = 100;
	public static final int TEXT_END_A = 3;
	public static final int TEXT_END_B = 4;
	public static final int TEXT_END_C = 5;
	public static final int TEXT_END_D = 6;
	public static final int TEXT_FUELCARDPIN = 2;
	public static final int TEXT_KEYINFO_A = 9;
	public static final int TEXT_KEYINFO_B = 10;
	public static final int TEXT_KEYINFO_C = 11;
	public static final int TEXT_KEYINFO_D = 12;
	public static final int TEXT_STOP_A = 7;
	public static final int TEXT_STOP_B = 8;
	public static final int TEXT_TRIP_A = 0;
	public static final int TEXT_TRIP_B = 1;

	@Override
	public int symbolToNumeric( String symbol )
		{
				// The string literals are compared first, so null input is not an error: it
				// matches nothing and yields -1, as does any unknown or differently cased name
				// such as "text_end_a".
				if ( "FORMAT_TRIPUNIT".equals( symbol ) )
			{
				return 100;
			}
		if ( "TEXT_END_A".equals( symbol ) )
			{
				return 3;
			}
		if ( "TEXT_END_B".equals( symbol ) )
			{
				return 4;
			}
		if ( "TEXT_END_C".equals( symbol ) )
			{
				return 5;
			}
		if ( "TEXT_END_D".equals( symbol ) )
			{
				return 6;
			}
		if ( "TEXT_FUELCARDPIN".equals( symbol ) )
			{
				return 2;
			}
		if ( "TEXT_KEYINFO_A".equals( symbol ) )
			{
				return 9;
			}
		if ( "TEXT_KEYINFO_B".equals( symbol ) )
			{
				return 10;
			}
		if ( "TEXT_KEYINFO_C".equals( symbol ) )
			{
				return 11;
			}
		if ( "TEXT_KEYINFO_D".equals( symbol ) )
			{
				return 12;
			}
		if ( "TEXT_STOP_A".equals( symbol ) )
			{
				return 7;
			}
		if ( "TEXT_STOP_B".equals( symbol ) )
			{
				return 8;
			}
		if ( "TEXT_TRIP_A".equals( symbol ) )
			{
				return 0;
			}
		if ( "TEXT_TRIP_B".equals( symbol ) )
			{
				return 1;
			}
		return -1;
		}

	@Override
	public String
		numericToSymbol( int numeric )
		{
		// rv starts as null and the switch has no default, so an unlisted code like 13 leaves it
		// null, while 100 sets it to "FORMAT_TRIPUNIT".
		String rv = null;
		switch ( numeric )
			{
			case 100:
				rv = "FORMAT_TRIPUNIT";
				break;
			case 3:
				rv = "TEXT_END_A";
				break;
			case 4:
				rv = "TEXT_END_B";
				break;
			case 5:
				rv = "TEXT_END_C";
				break;
			case 6:
				rv = "TEXT_END_D";
				break;
			case 2:
				rv = "TEXT_FUELCARDPIN";
				break;
			case 9:
				rv = "TEXT_KEYINFO_A";
				break;
			case 10:
				rv = "TEXT_KEYINFO_B";
				break;
			case 11:
				rv = "TEXT_KEYINFO_C";
				break;
			case 12:
				rv = "TEXT_KEYINFO_D";
				break;
			case 7:
				rv = "TEXT_STOP_A";
				break;
			case 8:
				rv = "TEXT_STOP_B";
				break;
			case 0:
				rv = "TEXT_TRIP_A";
				break;
			case 1:
				rv = "TEXT_TRIP_B";
				break;
			}
		return rv;
		}

	@Override
	public String
		getSymbolSetName()
		{
		return "CISStandaloneText";
		}

	@Override
	public int[]
		getSymbolSetVersion()
		{
		return new int[]
				{ 1, 0, 0 };
		}

	/**
	 * Fourteen codes in name order; getAllSymbols copies this array, while getAllSymbolsQIA hands
	 * it to the QuickIntArray constructor.
	 */
	private static final int[]
		allsymbols = {
									 100, 3, 4, 5, 6, 2, 9, 10, 11, 12, 7, 8, 0, 1,        };

	@Override
	public int[]
		getAllSymbols()
		{
		// A new array on every call keeps callers from changing the static table.
		int[] copy = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length );
		return copy;
		}

	@Override
	public QuickIntArray
		getAllSymbolsQIA()
		{
		return new QuickIntArray(allsymbols);
		}
   }
