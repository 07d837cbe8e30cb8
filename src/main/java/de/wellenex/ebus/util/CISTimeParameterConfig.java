/*
 * Maps three symbolic names of the set CISTimeParameterConfig, version 1.0.0, to the integer codes
 * 1 to 3 and back. The constants, the if-chain, the switch and allsymbols list the same three
 * pairs and must be kept in step. CISTimeParameterConfig_E mirrors them as enum constants.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISTimeParameterConfig
      extends IntChatSymbolHolder
   {
	                            public static final CISTimeParameterConfig
	                                    instance = new CISTimeParameterConfig();
	public static final int TP_TIMESERVERADDRESS = 2;
	public static final int TP_TIMESERVERPORT = 3;
	public static final int TP_TIMESYNCENABLE = 1;

	@Override
	public int symbolToNumeric( String symbol )
		{
				// A null or unknown name fails every equals test and ends at -1;
				// "TP_TIMESERVERPORT" gives 3.
				if ( "TP_TIMESERVERADDRESS".equals( symbol ) )
			{
				return 2;
			}
		if ( "TP_TIMESERVERPORT".equals( symbol ) )
			{
				return 3;
			}
		if ( "TP_TIMESYNCENABLE".equals( symbol ) )
			{
				return 1;
			}
		return -1;
		}

	@Override
	public String
		numericToSymbol( int numeric )
		{
		// With no default case, any code outside 1 to 3, including 0, leaves rv null.
		String rv = null;
		switch ( numeric )
			{
			case 2:
				rv = "TP_TIMESERVERADDRESS";
				break;
			case 3:
				rv = "TP_TIMESERVERPORT";
				break;
			case 1:
				rv = "TP_TIMESYNCENABLE";
				break;
			}
		return rv;
		}

	@Override
	public String
		getSymbolSetName()
		{
		return "CISTimeParameterConfig";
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
									 2, 3, 1,        };

	@Override
	public int[]
		getAllSymbols()
		{
		// Copied so the caller gets its own array and the static table stays unchanged.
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
