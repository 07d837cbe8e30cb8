/*
 * Maps the single symbol NOTRIPDATA to its numeric value 1 and back, for the CISBCKMOptions symbol
 * set; an unknown name gives -1 and an unknown number gives null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class CISBCKMOptions extends ChatSymbolHolder
{
public static final CISBCKMOptions instance = new CISBCKMOptions();
public static final int NOTRIPDATA = 0x00000001;

public CISBCKMOptions()
{
}

public int symbolToNumeric(final String num_symbol)
{
	if ("NOTRIPDATA".equals(num_symbol)) return NOTRIPDATA;

	return -1;
}

public String numericToSymbol(final int numval)
{
	switch (numval)
	{
		case NOTRIPDATA:
			return "NOTRIPDATA";
	}

	return null;
}

public String getSymbolSetName(){ return "CISBCKMOptions"; }
public int[] getSymbolSetVersion() {return new int[]{0,0,0};}
}
