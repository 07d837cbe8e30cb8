/*
 * Maps the DATEV VAT key names to their integer codes and back, as a symbol holder in the
 * IntChatSymbolHolder scheme. The public constants, the two lookup methods and the allsymbols
 * table each list the same 18 name/code pairs, so they must be changed together. symbolToNumeric
 * and numericToSymbol are exact inverses over those pairs. Each lookup signals an unknown input
 * with its own sentinel: -1 for a name and null for a code.
 */
package de.wellenex.datevexport;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DatevVATKey extends IntChatSymbolHolder
{
	/**
	 * Shared instance. The class is final and keeps no mutable state, so callers can use this one
	 * object instead of creating their own.
	 */
	public final static DatevVATKey instance=new DatevVATKey();

    public final static int INDIVIDUAL50 = 50;
    public final static int INDIVIDUAL51 = 51;
    public final static int INDIVIDUAL52 = 52;
    public final static int INDIVIDUAL53 = 53;
    public final static int INDIVIDUAL54 = 54;
    public final static int INDIVIDUAL55 = 55;
    public final static int INDIVIDUAL56 = 56;
    public final static int INDIVIDUAL57 = 57;
    public final static int INDIVIDUAL58 = 58;
    public final static int INDIVIDUAL59 = 59;
    public final static int UMSATZ0MITVOR = 1;
    public final static int UMSATZ15 = 5;
    public final static int UMSATZ16 = 3;
    public final static int UMSATZ7 = 2;
    public final static int UNDEFINED = 0;
    public final static int VOR15 = 7;
    public final static int VOR16 = 9;
    public final static int VOR7 = 8;

	/**
	 * Tests the name against each known symbol in turn and returns the first match. The comparison
	 * is case-sensitive, so "VOR16" gives 9 but "vor16" gives -1. A null symbol also gives -1,
	 * because the literal's equals returns false for null.
	 */
	@Override public int symbolToNumeric(String symbol)
	{
		if("INDIVIDUAL50".equals(symbol)) return 50;
		if("INDIVIDUAL51".equals(symbol)) return 51;
		if("INDIVIDUAL52".equals(symbol)) return 52;
		if("INDIVIDUAL53".equals(symbol)) return 53;
		if("INDIVIDUAL54".equals(symbol)) return 54;
		if("INDIVIDUAL55".equals(symbol)) return 55;
		if("INDIVIDUAL56".equals(symbol)) return 56;
		if("INDIVIDUAL57".equals(symbol)) return 57;
		if("INDIVIDUAL58".equals(symbol)) return 58;
		if("INDIVIDUAL59".equals(symbol)) return 59;
		if("UMSATZ0MITVOR".equals(symbol)) return 1;
		if("UMSATZ15".equals(symbol)) return 5;
		if("UMSATZ16".equals(symbol)) return 3;
		if("UMSATZ7".equals(symbol)) return 2;
		if("UNDEFINED".equals(symbol)) return 0;
		if("VOR15".equals(symbol)) return 7;
		if("VOR16".equals(symbol)) return 9;
		if("VOR7".equals(symbol)) return 8;
		return -1;
	}

	/**
	 * Reverse lookup of symbolToNumeric. A code with no name returns null. For example, 4 and 6
	 * fall between the defined codes and both give null.
	 */
	@Override public String numericToSymbol(int numeric)
	{
		switch(numeric)
		{
			case 50: return "INDIVIDUAL50";
			case 51: return "INDIVIDUAL51";
			case 52: return "INDIVIDUAL52";
			case 53: return "INDIVIDUAL53";
			case 54: return "INDIVIDUAL54";
			case 55: return "INDIVIDUAL55";
			case 56: return "INDIVIDUAL56";
			case 57: return "INDIVIDUAL57";
			case 58: return "INDIVIDUAL58";
			case 59: return "INDIVIDUAL59";
			case 1: return "UMSATZ0MITVOR";
			case 5: return "UMSATZ15";
			case 3: return "UMSATZ16";
			case 2: return "UMSATZ7";
			case 0: return "UNDEFINED";
			case 7: return "VOR15";
			case 9: return "VOR16";
			case 8: return "VOR7";
			default: return null;
		}
	}

	public String getSymbolSetName() {return "DatevVATKey";}
	/**
	 * Returns a new {2,0,0} array on each call, so a caller that changes the array does not affect
	 * later calls.
	 */
	public int[] getSymbolSetVersion() {return new int[] {2,0,0};}

	/**
	 * The entries follow declaration order, not numeric order. Any code added to the constants and
	 * the two lookup methods must also be added here.
	 */
	private static final int[] allsymbols=new int[] {50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 1, 5, 3, 2, 0, 7, 9, 8};
	/**
	 * Returns a copy, so callers cannot change the shared table that getAllSymbolsQIA also reads.
	 */
	public int[] getAllSymbols() {int[] r=new int[allsymbols.length]; System.arraycopy(allsymbols, 0, r, 0, allsymbols.length); return r;}
	public QuickIntArray getAllSymbolsQIA() {return new QuickIntArray(allsymbols);}
}
