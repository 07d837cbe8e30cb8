/*
 * Converts the queue-to-admin symbol names to integer codes and back through one shared instance;
 * TaskQueueToAdminSymbols_E holds the same five ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class TaskQueueToAdminSymbols
	extends IntChatSymbolHolder
{
	public static final TaskQueueToAdminSymbols instance = new TaskQueueToAdminSymbols();

	/**
	 * In numeric order the codes run WATCH 10, EDIT 20, SEARCH 30, INFO 40, ALERT 50, which is not
	 * the order in which they are declared.
	 */
	public static final int ALERT = 50;
	public static final int EDIT = 20;
	public static final int INFO = 40;
	public static final int SEARCH = 30;
	public static final int WATCH = 10;

	@Override
	public int symbolToNumeric( String symbol )
	{
		if ( "ALERT".equals( symbol ) ) {
			return ALERT;
		}
		if ( "EDIT".equals( symbol ) ) {
			return EDIT;
		}
		if ( "INFO".equals( symbol ) ) {
			return INFO;
		}
		if ( "SEARCH".equals( symbol ) ) {
			return SEARCH;
		}
		if ( "WATCH".equals( symbol ) ) {
			return WATCH;
		}
		// Null and unmatched names give -1.
		return -1;
	}

	@Override
	public String numericToSymbol( int number )
	{
		return switch ( number ) {
			case ALERT -> "ALERT";
			case EDIT -> "EDIT";
			case INFO -> "INFO";
			case SEARCH -> "SEARCH";
			case WATCH -> "WATCH";
			default -> null;
		};
	}

	@Override
	public String getSymbolSetName()
	{
		return "TaskQueueToAdminSymbols";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{2,1,0};
	}
}
