/*
 * Maps the remark content types between symbol names and numeric codes through the shared
 * instance. The codes fall into bands: 100 and 101 for text, 200 and 201 for the X-prefixed kinds,
 * 300 to 302 for images and 350 for PDF. symbolToNumeric returns -1 and numericToSymbol returns
 * null for anything not listed. The codes are the same as in RemarkContentType_E, which adds
 * binary and image groupings.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class RemarkContentType extends IntChatSymbolHolder
{
	public final static RemarkContentType instance = new RemarkContentType();

	public final static int FILEPDF = 350;
	public final static int IMAGEGIF = 300;
	public final static int IMAGEJPEG = 301;
	public final static int IMAGEPNG = 302;
	public final static int TEXTHTML = 101;
	public final static int TEXTPLAIN = 100;
	public final static int XSHORTSELF = 200;
	public final static int XSHORTSMS = 201;

	@Override
	public int symbolToNumeric(final String symbol)
	{
		if ("FILEPDF".equals(symbol)) return 350;
		if ("IMAGEGIF".equals(symbol)) return 300;
		if ("IMAGEJPEG".equals(symbol)) return 301;
		if ("IMAGEPNG".equals(symbol)) return 302;
		if ("TEXTHTML".equals(symbol)) return 101;
		if ("TEXTPLAIN".equals(symbol)) return 100;
		if ("XSHORTSELF".equals(symbol)) return 200;
		if ("XSHORTSMS".equals(symbol)) return 201;

		return -1;
	}

	@Override
	public String numericToSymbol(final int num)
	{
		switch(num)
		{
		case 350: return "FILEPDF";
		case 300: return "IMAGEGIF";
		case 301: return "IMAGEJPEG";
		case 302: return "IMAGEPNG";
		case 101: return "TEXTHTML";
		case 100: return "TEXTPLAIN";
		case 200: return "XSHORTSELF";
		case 201: return "XSHORTSMS";
		}

		return null;
	}

	@Override
	public String getSymbolSetName()
	{
		return "RemarkContentType";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		return new int[] { 4, 0, 0 };
	}

	private static final int[] allsymbols =
		new int[] { 350, 300, 301, 302, 101, 100, 200, 201 };

	/**
	 * Returns a fresh copy, so callers cannot alter the shared allsymbols array; adding a type
	 * means updating this array, both mapping methods and the constants together.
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
