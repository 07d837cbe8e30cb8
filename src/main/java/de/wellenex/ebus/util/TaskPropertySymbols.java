/*
 * Converts task property names to integer codes and back through one shared instance. It covers
 * eleven codes, from OWNER at 10 to RESUBMISSIONSTATE at 240, and TaskPropertySymbols_E holds the
 * same ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class TaskPropertySymbols
	extends IntChatSymbolHolder
{
	public static final TaskPropertySymbols instance = new TaskPropertySymbols();

	/**
	 * Codes are sparse: 10, 20, 30 and 40, then 180 to 240 in steps of 10. A number between them,
	 * such as 50, is no property, and numericToSymbol returns null for it.
	 */
	public static final int BINDING = 210;
	public static final int BLOB = 200;
	public static final int ENTRY = 190;
	public static final int NOBINDING = 220;
	public static final int OWNER = 10;
	public static final int PRIORITY = 30;
	public static final int QUEUE = 40;
	public static final int RESUBMISSIONSTATE = 240;
	public static final int STATE = 20;
	public static final int TITLE = 180;
	public static final int TYPE = 230;

	@Override
	public int symbolToNumeric( String symbol )
	{
		// Putting the literal first keeps a null symbol from throwing; like any unmatched name it
		// yields -1.
		if ( "BINDING".equals( symbol ) ) {
			return BINDING;
		}
		if ( "BLOB".equals( symbol ) ) {
			return BLOB;
		}
		if ( "ENTRY".equals( symbol ) ) {
			return ENTRY;
		}
		if ( "NOBINDING".equals( symbol ) ) {
			return NOBINDING;
		}
		if ( "OWNER".equals( symbol ) ) {
			return OWNER;
		}
		if ( "PRIORITY".equals( symbol ) ) {
			return PRIORITY;
		}
		if ( "QUEUE".equals( symbol ) ) {
			return QUEUE;
		}
		if ( "RESUBMISSIONSTATE".equals( symbol ) ) {
			return RESUBMISSIONSTATE;
		}
		if ( "STATE".equals( symbol ) ) {
			return STATE;
		}
		if ( "TITLE".equals( symbol ) ) {
			return TITLE;
		}
		if ( "TYPE".equals( symbol ) ) {
			return TYPE;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int number )
	{
		return switch ( number ) {
			case BINDING -> "BINDING";
			case BLOB -> "BLOB";
			case ENTRY -> "ENTRY";
			case NOBINDING -> "NOBINDING";
			case OWNER -> "OWNER";
			case PRIORITY -> "PRIORITY";
			case QUEUE -> "QUEUE";
			case RESUBMISSIONSTATE -> "RESUBMISSIONSTATE";
			case STATE -> "STATE";
			case TITLE -> "TITLE";
			case TYPE -> "TYPE";
			default -> null;
		};
	}

	@Override
	public String getSymbolSetName()
	{
		return "TaskPropertySymbols";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		// Each call returns a new array.
		return new int[]{2,1,0};
	}
}
