/*
 * Maps hardware type names to the codes 1 through 11 (0x1 to 0xB) and back, for the
 * CISBCSAHardwareType symbol set. The codes do not follow the order of the names: BCSA2000 is 8,
 * while BCSA2002 is 3. symbolToNumeric gives -1 for an unknown name, and numericToSymbol gives
 * null for an unknown code. allsymbols lists all 11 codes, in name order.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISBCSAHardwareType extends IntChatSymbolHolder
{
public static final CISBCSAHardwareType instance = new CISBCSAHardwareType();
public static final int BCHT = 0x00000002;
public static final int BCSA2000 = 0x00000008;
public static final int BCSA2002 = 0x00000003;
public static final int BCSA2002V3 = 0x00000005;
public static final int BCSA2003 = 0x00000004;
public static final int BCSA2004 = 0x00000009;
public static final int BCSA2006 = 0x00000006;
public static final int BCSA2006MCR = 0x00000007;
public static final int BCSAMMX = 0x0000000A;
public static final int IBOXX = 0x0000000B;
/**
 * UNKNOWN is a real hardware symbol with code 1, separate from the -1 that symbolToNumeric returns
 * for a name it does not know.
 */
public static final int UNKNOWN = 0x00000001;

public CISBCSAHardwareType()
{
}

/**
 * Matches the name exactly and case-sensitively; null or any other string gives -1.
 */
public int symbolToNumeric(final String num_symbol)
{
	if ("BCHT".equals(num_symbol)) return BCHT;
	if ("BCSA2000".equals(num_symbol)) return BCSA2000;
	if ("BCSA2002".equals(num_symbol)) return BCSA2002;
	if ("BCSA2002V3".equals(num_symbol)) return BCSA2002V3;
	if ("BCSA2003".equals(num_symbol)) return BCSA2003;
	if ("BCSA2004".equals(num_symbol)) return BCSA2004;
	if ("BCSA2006".equals(num_symbol)) return BCSA2006;
	if ("BCSA2006MCR".equals(num_symbol)) return BCSA2006MCR;
	if ("BCSAMMX".equals(num_symbol)) return BCSAMMX;
	if ("IBOXX".equals(num_symbol)) return IBOXX;
	if ("UNKNOWN".equals(num_symbol)) return UNKNOWN;

	return -1;
}

/**
 * Each code from 1 to 11 maps back to one name; 0, 12 and every other value give null.
 */
public String numericToSymbol(final int numval)
{
	switch (numval)
	{
		case BCHT:
			return "BCHT";
		case BCSA2000:
			return "BCSA2000";
		case BCSA2002:
			return "BCSA2002";
		case BCSA2002V3:
			return "BCSA2002V3";
		case BCSA2003:
			return "BCSA2003";
		case BCSA2004:
			return "BCSA2004";
		case BCSA2006:
			return "BCSA2006";
		case BCSA2006MCR:
			return "BCSA2006MCR";
		case BCSAMMX:
			return "BCSAMMX";
		case IBOXX:
			return "IBOXX";
		case UNKNOWN:
			return "UNKNOWN";
	}

	return null;
}

public String getSymbolSetName(){ return "CISBCSAHardwareType"; }
public int[] getSymbolSetVersion() {return new int[]{1,0,0};}

private static final int allsymbols[] = new int[]
{
	BCHT,
	BCSA2000,
	BCSA2002,
	BCSA2002V3,
	BCSA2003,
	BCSA2004,
	BCSA2006,
	BCSA2006MCR,
	BCSAMMX,
	IBOXX,
	UNKNOWN,
};

/**
 * Returns a fresh copy, so callers that change it leave allsymbols unchanged.
 */
public int[] getAllSymbols()
{
	final int[] returnval =  new int[allsymbols.length];
	System.arraycopy(allsymbols,0,returnval,0,allsymbols.length);
	return returnval;
}

/**
 * Wraps allsymbols itself rather than a copy.
 */
public QuickIntArray getAllSymbolsQIA()
{
	return new QuickIntArray(allsymbols);
}
}
