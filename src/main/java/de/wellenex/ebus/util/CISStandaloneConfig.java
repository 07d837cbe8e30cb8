/*
 * Maps fourteen symbolic names to integer codes and back, for the symbol set named
 * CISStandaloneConfig at version 1.0.0. The constants, the string tests in symbolToNumeric, the
 * switch in numericToSymbol and the allsymbols table each hold the same fourteen pairs. A code
 * added or changed in one of these places must be changed in all four, or the two lookups stop
 * being inverse. The shared instance is created once when the class loads, and the class keeps no
 * mutable state.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISStandaloneConfig
      extends IntChatSymbolHolder
   {
	                            public static final CISStandaloneConfig
	                                    instance = new CISStandaloneConfig();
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
				// Each test puts the literal first, so a null symbol fails every comparison and
				// falls through to -1 instead of throwing; for example, "TEXT_END_B" returns 4.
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
		// -1 marks an unknown name; every listed code is zero or more, so it cannot clash with a
		// real one.
		return -1;
		}

	@Override
	public String
		numericToSymbol( int numeric )
		{
		// Inverse of symbolToNumeric: 4 gives "TEXT_END_B", while any unlisted code such as -1 or
		// 13 reaches default and yields null.
		switch ( numeric )
			{
			case 100:
				return "FORMAT_TRIPUNIT";
			case 3:
				return "TEXT_END_A";
			case 4:
				return "TEXT_END_B";
			case 5:
				return "TEXT_END_C";
			case 6:
				return "TEXT_END_D";
			case 2:
				return "TEXT_FUELCARDPIN";
			case 9:
				return "TEXT_KEYINFO_A";
			case 10:
				return "TEXT_KEYINFO_B";
			case 11:
				return "TEXT_KEYINFO_C";
			case 12:
				return "TEXT_KEYINFO_D";
			case 7:
				return "TEXT_STOP_A";
			case 8:
				return "TEXT_STOP_B";
			case 0:
				return "TEXT_TRIP_A";
			case 1:
				return "TEXT_TRIP_B";
			default:
				return null;
			}
		}

	@Override
	public String
		getSymbolSetName()
		{
		return "CISStandaloneConfig";
		}

	@Override
	public int[]
		getSymbolSetVersion()
		{
		return new int[]
				{ 1, 0, 0 };
		}

	/**
	 * Ordered like the constant declarations, by name and not by value, so 100 comes first and 0
	 * near the end.
	 */
	private static final int[]
		allsymbols = {
									  100,
									  3,
									  4,
									  5,
									  6,
									  2,
									  9,
									  10,
									  11,
									  12,
									  7,
									  8,
									  0,
									  1,
									  };

	@Override
	public int[]
		getAllSymbols()
		{
		// A fresh copy, so a caller that edits the result cannot alter the static table seen by
		// later calls.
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
