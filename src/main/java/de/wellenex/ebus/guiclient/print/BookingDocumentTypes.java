/*
 * Maps the two booking document type names to their codes and back through one shared instance; an
 * unknown name yields -1 and an unknown code yields null.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class BookingDocumentTypes extends ChatSymbolHolder
{
	public static final BookingDocumentTypes instance = new BookingDocumentTypes();

	public static final int BYBOOKEE = 2;
	public static final int UNSORTED = 1;

	@Override
	public String getSymbolSetName()
	{
		return "BookingDocumentTypes";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[]
		{ 0, 0, 1 };
	}

	@Override
	public int symbolToNumeric(String textvalue)
	{
		if ("BYBOOKEE".equals(textvalue)) return BYBOOKEE;
		if ("UNSORTED".equals(textvalue)) return UNSORTED;
		return -1;

	}

	@Override
	public String numericToSymbol(int number)
	{
		// Codes other than 1 and 2 match no case and return null.
		String symbol = null;
		switch (number)
		{
		case 2:
			symbol = "BYBOOKEE";
			break;
		case 1:
			symbol = "UNSORTED";
			break;

		}
		return symbol;
	}

}
