/*
 * Converts between names and integer codes for the interval symbols through one shared instance.
 * symbolToNumeric and numericToSymbol cover the same eleven constants. The static allsymbols array
 * backs both list methods, and TaskIncreasePriorityIntervalSymbols_E repeats the same codes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class TaskIncreasePriorityIntervalSymbols
	extends IntChatSymbolHolder
{
	public static final TaskIncreasePriorityIntervalSymbols instance = new TaskIncreasePriorityIntervalSymbols();

	public static final int DAILY = 1;
	public static final int FIVEDAILY = 5;
	public static final int FOURDAILY = 4;
	public static final int FOURWEEKLY = 28;
	public static final int SIXDAILY = 6;
	public static final int THREEDAILY = 3;
	public static final int THREEWEEKLY = 21;
	public static final int TWODAILY = 2;
	public static final int TWOWEEKLY = 14;
	/**
	 * UNSET is 0, a real code, so a result of 0 from symbolToNumeric means a match on UNSET; only
	 * -1 signals that no name matched.
	 */
	public static final int UNSET = 0;
	public static final int WEEKLY = 7;

	/**
	 * Case-sensitive comparison with the literal first: null gives -1, "UNSET" gives 0 and
	 * "FOURWEEKLY" gives 28.
	 */
	@Override
	public int symbolToNumeric( String symbol )
	{
		if ( "DAILY".equals( symbol ) ) {
			return DAILY;
		}
		if ( "FIVEDAILY".equals( symbol ) ) {
			return FIVEDAILY;
		}
		if ( "FOURDAILY".equals( symbol ) ) {
			return FOURDAILY;
		}
		if ( "FOURWEEKLY".equals( symbol ) ) {
			return FOURWEEKLY;
		}
		if ( "SIXDAILY".equals( symbol ) ) {
			return SIXDAILY;
		}
		if ( "THREEDAILY".equals( symbol ) ) {
			return THREEDAILY;
		}
		if ( "THREEWEEKLY".equals( symbol ) ) {
			return THREEWEEKLY;
		}
		if ( "TWODAILY".equals( symbol ) ) {
			return TWODAILY;
		}
		if ( "TWOWEEKLY".equals( symbol ) ) {
			return TWOWEEKLY;
		}
		if ( "UNSET".equals( symbol ) ) {
			return UNSET;
		}
		if ( "WEEKLY".equals( symbol ) ) {
			return WEEKLY;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int number )
	{
		// A code outside the eleven, such as 8, yields null.
		return switch ( number ) {
			case DAILY -> "DAILY";
			case FIVEDAILY -> "FIVEDAILY";
			case FOURDAILY -> "FOURDAILY";
			case FOURWEEKLY -> "FOURWEEKLY";
			case SIXDAILY -> "SIXDAILY";
			case THREEDAILY -> "THREEDAILY";
			case THREEWEEKLY -> "THREEWEEKLY";
			case TWODAILY -> "TWODAILY";
			case TWOWEEKLY -> "TWOWEEKLY";
			case UNSET -> "UNSET";
			case WEEKLY -> "WEEKLY";
			default -> null;
		};
	}

	@Override
	public String getSymbolSetName()
	{
		return "TaskIncreasePriorityIntervalSymbols";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{1,0,0};
	}

	private static final int[] allsymbols = {
			DAILY,
			FIVEDAILY,
			FOURDAILY,
			FOURWEEKLY,
			SIXDAILY,
			THREEDAILY,
			THREEWEEKLY,
			TWODAILY,
			TWOWEEKLY,
			UNSET,
			WEEKLY,
	};

	@Override
	public int[] getAllSymbols()
	{
		// Returns a fresh copy in name order, so the first element is 1 (DAILY) and the tenth is 0
		// (UNSET).
		final var target = new int[ allsymbols.length ];
		System.arraycopy( allsymbols, 0, target, 0, allsymbols.length );
		return target;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA()
	{
		return new QuickIntArray( allsymbols );
	}
}
