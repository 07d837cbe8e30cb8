/*
 * Maps task cron job type names to fixed integer codes and back through one shared instance, and
 * lists every code. symbolToNumeric and numericToSymbol are inverse over the thirteen constants
 * below and return -1 or null for anything else. getAllSymbols and getAllSymbolsQIA both draw on
 * the one static allsymbols array. TaskCronjobTypes_E carries the same thirteen codes as enum
 * constants.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class TaskCronjobTypes
	extends ChatSymbolHolder
{
	public static final TaskCronjobTypes instance = new TaskCronjobTypes();

	/**
	 * Codes cover 1 to 13 with no gaps and no repeats; two equal values would give two equal case
	 * labels in numericToSymbol, which does not compile.
	 */
	public static final int CCEXPIRYCHECK = 5;
	public static final int CHECK = 7;
	public static final int CLEANING = 1;
	public static final int DISMISS = 6;
	public static final int EVBELOWCHARGEPRED = 10;
	public static final int EVLOWBATTERY = 9;
	public static final int GI = 2;
	public static final int INSP = 3;
	public static final int LONGBOOKING = 4;
	public static final int OPENBOX = 8;
	public static final int OUTOFNEIGHBOURHOOD = 11;
	public static final int STORNOCOLLISION = 12;
	public static final int SUPPORTREQUESTDRIVERLICENCECHECKTASK = 13;

	/**
	 * The literal is on the left of equals, so a null symbol matches nothing and returns -1
	 * instead of throwing; matching is case-sensitive, so "GI" gives 2 but "gi" gives -1.
	 */
	@Override
	public int symbolToNumeric( String symbol )
	{
		if ( "CCEXPIRYCHECK".equals( symbol ) ) {
			return CCEXPIRYCHECK;
		}
		if ( "CHECK".equals( symbol ) ) {
			return CHECK;
		}
		if ( "CLEANING".equals( symbol ) ) {
			return CLEANING;
		}
		if ( "DISMISS".equals( symbol ) ) {
			return DISMISS;
		}
		if ( "EVBELOWCHARGEPRED".equals( symbol ) ) {
			return EVBELOWCHARGEPRED;
		}
		if ( "EVLOWBATTERY".equals( symbol ) ) {
			return EVLOWBATTERY;
		}
		if ( "GI".equals( symbol ) ) {
			return GI;
		}
		if ( "INSP".equals( symbol ) ) {
			return INSP;
		}
		if ( "LONGBOOKING".equals( symbol ) ) {
			return LONGBOOKING;
		}
		if ( "OPENBOX".equals( symbol ) ) {
			return OPENBOX;
		}
		if ( "OUTOFNEIGHBOURHOOD".equals( symbol ) ) {
			return OUTOFNEIGHBOURHOOD;
		}
		if ( "STORNOCOLLISION".equals( symbol ) ) {
			return STORNOCOLLISION;
		}
		if ( "SUPPORTREQUESTDRIVERLICENCECHECKTASK".equals( symbol ) ) {
			return SUPPORTREQUESTDRIVERLICENCECHECKTASK;
		}
		return -1;
	}

	@Override
	public String numericToSymbol( int number )
	{
		// Any number outside the thirteen codes maps to null, including the -1 that
		// symbolToNumeric returns for an unknown name.
		return switch ( number ) {
			case CCEXPIRYCHECK -> "CCEXPIRYCHECK";
			case CHECK -> "CHECK";
			case CLEANING -> "CLEANING";
			case DISMISS -> "DISMISS";
			case EVBELOWCHARGEPRED -> "EVBELOWCHARGEPRED";
			case EVLOWBATTERY -> "EVLOWBATTERY";
			case GI -> "GI";
			case INSP -> "INSP";
			case LONGBOOKING -> "LONGBOOKING";
			case OPENBOX -> "OPENBOX";
			case OUTOFNEIGHBOURHOOD -> "OUTOFNEIGHBOURHOOD";
			case STORNOCOLLISION -> "STORNOCOLLISION";
			case SUPPORTREQUESTDRIVERLICENCECHECKTASK -> "SUPPORTREQUESTDRIVERLICENCECHECKTASK";
			default -> null;
		};
	}

	@Override
	public String getSymbolSetName()
	{
		return "TaskCronjobTypes";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]{1,0,0};
	}

	private static final int[] allsymbols = {
			CCEXPIRYCHECK,
			CHECK,
			CLEANING,
			DISMISS,
			EVBELOWCHARGEPRED,
			EVLOWBATTERY,
			GI,
			INSP,
			LONGBOOKING,
			OPENBOX,
			OUTOFNEIGHBOURHOOD,
			STORNOCOLLISION,
			SUPPORTREQUESTDRIVERLICENCECHECKTASK,
	};

	@Override
	public int[] getAllSymbols()
	{
		// Callers get a fresh copy, so changing it cannot alter the shared list; the order is by
		// name, not by code, so the first element is 5 and the third is 1.
		final var target = new int[ allsymbols.length ];
		System.arraycopy( allsymbols, 0, target, 0, allsymbols.length );
		return target;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA()
	{
		// The static array itself goes to the constructor; no copy is made here.
		return new QuickIntArray( allsymbols );
	}
}
