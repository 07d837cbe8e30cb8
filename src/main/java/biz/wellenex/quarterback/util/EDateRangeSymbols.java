/*
 * Translates date-range kinds between their names and fixed numeric codes in both directions, for
 * the symbol-holder contract it overrides. The codes run from 1010 to 1080 in steps of 10. An
 * unknown name yields -1 and an unknown code yields null, so callers must check for both. The
 * shared instance is the way to reach it.
 */
package biz.wellenex.quarterback.util;

/**
 * Symbol table for the kinds of date ranges (calendar periods) used e.g. as
 * invoicing interval of a provider (default MONTH) and in the fix cost rules.
 * The numbers are stored in the database and must not change.
 */
public class EDateRangeSymbols extends IntChatSymbolHolder
{
	public final static EDateRangeSymbols instance = new EDateRangeSymbols();

	public final static int DAY = 1010;
	public final static int WEEK = 1020;
	public final static int MONTH = 1030;
	public final static int TWOMONTHS = 1040;
	public final static int QUARTER = 1050;
	public final static int FOURMONTHS = 1060;
	public final static int HALFYEAR = 1070;
	public final static int YEAR = 1080;

	@Override
	public int symbolToNumeric(final String symbol)
	{
		// Matching is exact and case-sensitive, so "day" or a null symbol falls through to -1.
		if ("DAY".equals(symbol)) return DAY;
		if ("WEEK".equals(symbol)) return WEEK;
		if ("MONTH".equals(symbol)) return MONTH;
		if ("TWOMONTHS".equals(symbol)) return TWOMONTHS;
		if ("QUARTER".equals(symbol)) return QUARTER;
		if ("FOURMONTHS".equals(symbol)) return FOURMONTHS;
		if ("HALFYEAR".equals(symbol)) return HALFYEAR;
		if ("YEAR".equals(symbol)) return YEAR;

		return -1;
	}

	@Override
	public String numericToSymbol(final int num)
	{
		switch(num)
		{
		case DAY: return "DAY";
		case WEEK: return "WEEK";
		case MONTH: return "MONTH";
		case TWOMONTHS: return "TWOMONTHS";
		case QUARTER: return "QUARTER";
		case FOURMONTHS: return "FOURMONTHS";
		case HALFYEAR: return "HALFYEAR";
		case YEAR: return "YEAR";
		}

		// Any code outside the eight constants, such as 1015, gets here.
		return null;
	}

	@Override
	public String getSymbolSetName()
	{
		return "EDateRangeSymbols";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] { 1, 0, 0 };
	}

	/**
	 * The codes are listed in ascending order, from shortest to longest period.
	 */
	private static final int[] allsymbols =
		new int[] { DAY, WEEK, MONTH, TWOMONTHS, QUARTER, FOURMONTHS, HALFYEAR, YEAR };

	@Override
	public int[] getAllSymbols()
	{
		// The caller gets a copy, so changing the returned array cannot alter this shared table.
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
