/*
 * Holds a fixed ladder of allowed durations and checks a requested duration against it or rounds
 * it up. Both methods walk the table from the start and rely on its ascending order to stop at the
 * first entry that reaches the input.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.XDate;

// Don't instantiate
public final class PossibleIntervals
{
	private PossibleIntervals()
	{
	}

	/**
	 * Must stay sorted from shortest to longest, since both loops stop at the first entry that is
	 * not earlier than the input.
	 */
	private static final XDate[] intervals = new XDate[]
	{
		XDate.create(0, 0, 0, 1 ),
		XDate.create(0, 0, 0, 2 ),
		XDate.create(0, 0, 0, 3 ),
		XDate.create(0, 0, 0, 4 ),
		XDate.create(0, 0, 0, 5 ),
		XDate.create(0, 0, 0, 6 ),
		XDate.create(0, 0, 0, 10 ),
		XDate.create(0, 0, 0, 12 ),
		XDate.create(0, 0, 0, 15 ),
		XDate.create(0, 0, 0, 20 ),
		XDate.create(0, 0, 0, 30 ),
		XDate.create(0, 0, 1, 0 ),
		XDate.create(0, 0, 2, 0 ),
		XDate.create(0, 0, 3, 0 ),
		XDate.create(0, 0, 4, 0 ),
		XDate.create(0, 0, 5, 0 ),
		XDate.create(0, 0, 6, 0 ),
		XDate.create(0, 0, 10, 0 ),
		XDate.create(0, 0, 12, 0 ),
		XDate.create(0, 0, 15, 0 ),
		XDate.create(0, 0, 20, 0 ),
		XDate.create(0, 0, 30, 0 ),
		XDate.create(0, 1, 0, 0 ),
		XDate.create(0, 2, 0, 0 ),
		XDate.create(0, 4, 0, 0 ),
		XDate.create(0, 6, 0, 0 ),
		XDate.create(0, 12, 0, 0 ),
		XDate.create(1, 0, 0, 0 ),
		XDate.create(2, 0, 0, 0 ),
		XDate.create(7, 0, 0, 0 ),
		XDate.create(14, 0, 0, 0 ),
		XDate.create(28, 0, 0, 0 ),
		XDate.create(180, 0, 0, 0 ),
		XDate.create(365, 0, 0, 0 ),
		XDate.create(1000, 0, 0, 0 ),
		XDate.create(10000, 0, 0, 0 )
	};

	public static boolean isPossible( XDate duration )
	{
		for( int i=0; i<intervals.length; ++i )
		{
			// Once an entry exceeds the duration, no later entry can equal it, so the search ends
			// with false.
			if( intervals[i].laterThan( duration ))
			{
			  return false;
			}

			// Only an exact match counts as possible; a duration that falls between two entries is
			// rejected.
			if( intervals[i].compareTo( duration ) == 0 )
			{
			  return true;
			}
		}
		return false;
	}

	public static XDate thisOrNextHigher( XDate in )
	{

		for( int i=0; i<intervals.length; ++i )
		{
			// Rounds up to the nearest allowed entry; an input above every entry falls through to
			// the last, largest one.
			if( intervals[i].equalsOrLaterThan( in ) )
			{
				return XDate.independent(intervals[i]);
			}
		}
		return XDate.independent(intervals[ intervals.length-1 ]);
	}
	
}
