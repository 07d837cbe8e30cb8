/*
 * Maps remark information types between symbol names and numeric codes through the shared
 * instance. Every code other than NORMAL is a distinct power of two from 1 to 128, so codes can be
 * ORed into one int. NORMAL is 0, meaning no bit set. Unknown names give -1 and unknown codes give
 * null. A combined value such as 6 (WARNING plus ALERT) also gives null from numericToSymbol,
 * because only single codes are listed. The codes are the same as in RemarkInfoType_E.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class RemarkInfoType extends IntChatSymbolHolder
{
	public final static RemarkInfoType instance = new RemarkInfoType();

	public final static int ADMINONLY = 1;
	public final static int ALERT = 4;
	public final static int BOOKINGMESSAGE = 128;
	public final static int DAMAGESCHEMA = 16;
	public final static int LETTERPAPER = 8;
	public final static int LOGO = 64;
	public final static int MARKETING = 32;
	public final static int NORMAL = 0;
	public final static int WARNING = 2;

	@Override
	public int symbolToNumeric(final String symbol)
	{
		if ("ADMINONLY".equals(symbol)) return 1;
		if ("ALERT".equals(symbol)) return 4;
		if ("BOOKINGMESSAGE".equals(symbol)) return 128;
		if ("DAMAGESCHEMA".equals(symbol)) return 16;
		if ("LETTERPAPER".equals(symbol)) return 8;
		if ("LOGO".equals(symbol)) return 64;
		if ("MARKETING".equals(symbol)) return 32;
		if ("NORMAL".equals(symbol)) return 0;
		if ("WARNING".equals(symbol)) return 2;

		return -1;
	}

	@Override
	public String numericToSymbol(final int num)
	{
		switch(num)
		{
		case 1: return "ADMINONLY";
		case 4: return "ALERT";
		case 128: return "BOOKINGMESSAGE";
		case 16: return "DAMAGESCHEMA";
		case 8: return "LETTERPAPER";
		case 64: return "LOGO";
		case 32: return "MARKETING";
		case 0: return "NORMAL";
		case 2: return "WARNING";
		}

		return null;
	}

	@Override
	public String getSymbolSetName()
	{
		return "RemarkInfoType";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] { 4, 0, 0 };
	}

	private static final int[] allsymbols =
		new int[] { 1, 4, 128, 16, 8, 64, 32, 0, 2 };

	/**
	 * Returns a fresh copy, so callers cannot alter the shared allsymbols array; the order follows
	 * the symbol names alphabetically, not the bit values.
	 */
	@Override
	public int[] getAllSymbols()
	{
		final int[] ret = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, ret, 0, allsymbols.length);
		return ret;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA()
	{
		return new QuickIntArray(allsymbols);
	}
}
