/*
 * Maps the three provider invoicing types between symbol names and numeric codes through the
 * shared instance; ProviderInformation takes its default NONE from here. Unknown names give -1 and
 * unknown codes give null. The codes are the same as in ProviderInvoicingType_E, so the two must
 * be changed together.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class ProviderInvoicingType extends IntChatSymbolHolder
{
	public final static ProviderInvoicingType instance = new ProviderInvoicingType();

	public final static int BYBOOKINGS = 2000;
	public final static int BYVEHICLES = 3000;
	public final static int NONE = 1000;

	@Override
	public int symbolToNumeric(final String symbol)
	{
		if ("BYBOOKINGS".equals(symbol)) return 2000;
		if ("BYVEHICLES".equals(symbol)) return 3000;
		if ("NONE".equals(symbol)) return 1000;

		return -1;
	}

	@Override
	public String numericToSymbol(final int num)
	{
		switch(num)
		{
		case 2000: return "BYBOOKINGS";
		case 3000: return "BYVEHICLES";
		case 1000: return "NONE";
		}

		return null;
	}

	@Override
	public String getSymbolSetName()
	{
		return "ProviderInvoicingType";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] { 1, 0, 0 };
	}

	private static final int[] allsymbols =
		new int[] { 2000, 3000, 1000 };

	/**
	 * Returns a fresh copy, so callers cannot alter the shared allsymbols array; its order is
	 * 2000, 3000, 1000, which is not sorted.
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
