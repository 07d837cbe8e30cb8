/*
 * Converts task priority names to integer codes and back through one shared instance. The codes
 * step by 10 from IDLEONLY (10) through BACKGROUND, NORMAL and HIGH to URGENT (50), and
 * TaskPrioritySymbols_E holds the same ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class TaskPrioritySymbols
	extends IntChatSymbolHolder
{
	public static final TaskPrioritySymbols instance = new TaskPrioritySymbols();

	public static final int BACKGROUND = 20;
	public static final int HIGH = 40;
	public static final int IDLEONLY = 10;
	public static final int NORMAL = 30;
	public static final int URGENT = 50;

	@Override
	public int symbolToNumeric( String symbol )
	{
		if ( "BACKGROUND".equals( symbol ) ) {
			return BACKGROUND;
		}
		if ( "HIGH".equals( symbol ) ) {
			return HIGH;
		}
		if ( "IDLEONLY".equals( symbol ) ) {
			return IDLEONLY;
		}
		if ( "NORMAL".equals( symbol ) ) {
			return NORMAL;
		}
		if ( "URGENT".equals( symbol ) ) {
			return URGENT;
		}
		// Null and any name outside the five give -1, which lies below every code.
		return -1;
	}

	@Override
	public String numericToSymbol( int number )
	{
		return switch ( number ) {
			case BACKGROUND -> "BACKGROUND";
			case HIGH -> "HIGH";
			case IDLEONLY -> "IDLEONLY";
			case NORMAL -> "NORMAL";
			case URGENT -> "URGENT";
			default -> null;
		};
	}

	@Override
	public String getSymbolSetName()
	{
		return "TaskPrioritySymbols";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{2,1,0};
	}

	private static final int[] allsymbols = {
			BACKGROUND,
			HIGH,
			IDLEONLY,
			NORMAL,
			URGENT,
	};

	@Override
	public int[] getAllSymbols()
	{
		// The copy is in name order, not code order, so the result is 20, 40, 10, 30, 50.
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
