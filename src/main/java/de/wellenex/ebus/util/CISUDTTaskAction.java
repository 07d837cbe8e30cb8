/*
 * Maps the three names ANYACTION, DOOROPEN and DOORCLOSE to the codes 0, 1 and 2 and back, for the
 * set CISUDTTaskAction at version 1.0.0. Unlike the other holders here, it extends
 * ChatSymbolHolder rather than IntChatSymbolHolder. The same pairs are repeated in the constants,
 * in both lookups and in allsymbols, and CISUDTTaskAction_E mirrors them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISUDTTaskAction
      extends ChatSymbolHolder
   {
	                            public static final CISUDTTaskAction
	                                    instance = new CISUDTTaskAction();
	public static final int ANYACTION = 0;
	public static final int DOORCLOSE = 2;
	public static final int DOOROPEN = 1;

	@Override
	public int symbolToNumeric( String symbol )
		{
				// 0 is a real code here (ANYACTION), so callers must test for -1, which a null or
				// unknown name yields, rather than for 0.
				if ( "ANYACTION".equals( symbol ) )
			{
				return 0;
			}
		if ( "DOORCLOSE".equals( symbol ) )
			{
				return 2;
			}
		if ( "DOOROPEN".equals( symbol ) )
			{
				return 1;
			}
		return -1;
		}

	@Override
	public String
		numericToSymbol( int numeric )
		{
		// An unlisted code, such as 3, leaves rv at null.
		String rv = null;
		switch ( numeric )
			{
			case 0:
				rv = "ANYACTION";
				break;
			case 2:
				rv = "DOORCLOSE";
				break;
			case 1:
				rv = "DOOROPEN";
				break;
			}
		return rv;
		}

	@Override
	public String
		getSymbolSetName()
		{
		return "CISUDTTaskAction";
		}

	@Override
	public int[]
		getSymbolSetVersion()
		{
		return new int[]
				{ 1, 0, 0 };
		}

	private static final int[]
		allsymbols = {
									 0, 2, 1,        };

	@Override
	public int[]
		getAllSymbols()
		{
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
