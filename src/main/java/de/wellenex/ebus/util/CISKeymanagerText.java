package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * A CISKeymanagerText, provides symbolic names for the symbol "CISKeymanagerText" version 1.0.0.
 */
public final class CISKeymanagerText extends IntChatSymbolHolder {

	/**
	 * Created during class initialisation before allsymbols is assigned, so nothing run while
	 * constructing it may depend on allsymbols.
	 */
	public static final CISKeymanagerText instance = new CISKeymanagerText();
	
	/**
	 * symbols from symbolset "CISKeymanagerText"
	 */
	public final static int FORMAT_TRIPUNIT = 300;
	/**
	 * Values fall into bands: 0 to 3 for the PAUSE lines, 100 to 112 for INSTACC, 200 to 210 for
	 * NOTE and 300 for FORMAT_TRIPUNIT. The gaps between bands mean iteration must go through
	 * getAllSymbols rather than counting up.
	 */
	public final static int INSTACC_NOTAVAIL_LINE1 = 109;
	public final static int INSTACC_NOTAVAIL_LINE2 = 110;
	public final static int INSTACC_NOTAVAIL_LINE3 = 111;
	public final static int INSTACC_NOTAVAIL_LINE4 = 112;
	/**
	 * INSTACC_TYPE1 to INSTACC_TYPE9 take 100 to 108, and the INSTACC_NOTAVAIL lines take 109 to
	 * 112, leaving no free id between them.
	 */
	public final static int INSTACC_TYPE1 = 100;
	public final static int INSTACC_TYPE2 = 101;
	public final static int INSTACC_TYPE3 = 102;
	public final static int INSTACC_TYPE4 = 103;
	public final static int INSTACC_TYPE5 = 104;
	public final static int INSTACC_TYPE6 = 105;
	public final static int INSTACC_TYPE7 = 106;
	public final static int INSTACC_TYPE8 = 107;
	public final static int INSTACC_TYPE9 = 108;
	public final static int NOTE_EMERGENCY_LINE1 = 207;
	public final static int NOTE_EMERGENCY_LINE2 = 208;
	public final static int NOTE_EMERGENCY_LINE3 = 209;
	public final static int NOTE_EMERGENCY_LINE4 = 210;
	/**
	 * NOTE_KEYMISS has three lines (200 to 202), NOTE_KEYRETURN four (203 to 206) and
	 * NOTE_EMERGENCY four (207 to 210), so the NOTE band has no gaps.
	 */
	public final static int NOTE_KEYMISS_LINE1 = 200;
	public final static int NOTE_KEYMISS_LINE2 = 201;
	public final static int NOTE_KEYMISS_LINE3 = 202;
	public final static int NOTE_KEYRETURN_LINE1 = 203;
	public final static int NOTE_KEYRETURN_LINE2 = 204;
	public final static int NOTE_KEYRETURN_LINE3 = 205;
	public final static int NOTE_KEYRETURN_LINE4 = 206;
	/**
	 * PAUSE_LINE2_A is 0, so 0 is a real symbol here and cannot mark a missing text.
	 */
	public final static int PAUSE_LINE2_A = 0;
	public final static int PAUSE_LINE2_B = 1;
	public final static int PAUSE_LINE3 = 2;
	public final static int PAUSE_LINE4 = 3;

	/**
	 * Returns the numeric value of a symbolic name.
	 * When the symbol set is not contiguous the
	 * methods {@link #getAllSymbols()} or
	 * {@link #getAllSymbolsQIA()} can be used.
	 * @param symbol a symbolic name
	 * @return The numeric value or -1 when there is
	 *  no such symbol in the symbol set.
	 */

	@Override
	public int symbolToNumeric(final String symbol) {
		// Names are compared case-sensitively, and a null symbol falls through to -1.
		if ("FORMAT_TRIPUNIT".equals(symbol)) {
			return FORMAT_TRIPUNIT;
		} else if ("INSTACC_NOTAVAIL_LINE1".equals(symbol)) {
			return INSTACC_NOTAVAIL_LINE1;
		} else if ("INSTACC_NOTAVAIL_LINE2".equals(symbol)) {
			return INSTACC_NOTAVAIL_LINE2;
		} else if ("INSTACC_NOTAVAIL_LINE3".equals(symbol)) {
			return INSTACC_NOTAVAIL_LINE3;
		} else if ("INSTACC_NOTAVAIL_LINE4".equals(symbol)) {
			return INSTACC_NOTAVAIL_LINE4;
		} else if ("INSTACC_TYPE1".equals(symbol)) {
			return INSTACC_TYPE1;
		} else if ("INSTACC_TYPE2".equals(symbol)) {
			return INSTACC_TYPE2;
		} else if ("INSTACC_TYPE3".equals(symbol)) {
			return INSTACC_TYPE3;
		} else if ("INSTACC_TYPE4".equals(symbol)) {
			return INSTACC_TYPE4;
		} else if ("INSTACC_TYPE5".equals(symbol)) {
			return INSTACC_TYPE5;
		} else if ("INSTACC_TYPE6".equals(symbol)) {
			return INSTACC_TYPE6;
		} else if ("INSTACC_TYPE7".equals(symbol)) {
			return INSTACC_TYPE7;
		} else if ("INSTACC_TYPE8".equals(symbol)) {
			return INSTACC_TYPE8;
		} else if ("INSTACC_TYPE9".equals(symbol)) {
			return INSTACC_TYPE9;
		} else if ("NOTE_EMERGENCY_LINE1".equals(symbol)) {
			return NOTE_EMERGENCY_LINE1;
		} else if ("NOTE_EMERGENCY_LINE2".equals(symbol)) {
			return NOTE_EMERGENCY_LINE2;
		} else if ("NOTE_EMERGENCY_LINE3".equals(symbol)) {
			return NOTE_EMERGENCY_LINE3;
		} else if ("NOTE_EMERGENCY_LINE4".equals(symbol)) {
			return NOTE_EMERGENCY_LINE4;
		} else if ("NOTE_KEYMISS_LINE1".equals(symbol)) {
			return NOTE_KEYMISS_LINE1;
		} else if ("NOTE_KEYMISS_LINE2".equals(symbol)) {
			return NOTE_KEYMISS_LINE2;
		} else if ("NOTE_KEYMISS_LINE3".equals(symbol)) {
			return NOTE_KEYMISS_LINE3;
		} else if ("NOTE_KEYRETURN_LINE1".equals(symbol)) {
			return NOTE_KEYRETURN_LINE1;
		} else if ("NOTE_KEYRETURN_LINE2".equals(symbol)) {
			return NOTE_KEYRETURN_LINE2;
		} else if ("NOTE_KEYRETURN_LINE3".equals(symbol)) {
			return NOTE_KEYRETURN_LINE3;
		} else if ("NOTE_KEYRETURN_LINE4".equals(symbol)) {
			return NOTE_KEYRETURN_LINE4;
		} else if ("PAUSE_LINE2_A".equals(symbol)) {
			return PAUSE_LINE2_A;
		} else if ("PAUSE_LINE2_B".equals(symbol)) {
			return PAUSE_LINE2_B;
		} else if ("PAUSE_LINE3".equals(symbol)) {
			return PAUSE_LINE3;
		} else if ("PAUSE_LINE4".equals(symbol)) {
			return PAUSE_LINE4;
		}
		// -1 lies outside every band, so it never collides with a real symbol.
		return -1;
	}

	/**
	 * Returns the symbolic name of a numeric symbol value
	 * from this symbol set.
	 * @param symbol a numeric representation
	 * @return The symbol or null when there is
	 *  no such numeric in the symbol set.
	 */

	@Override
	public String numericToSymbol(final int symbol) {
		// The result stays null for any value not listed, for example 4 or 113.
		String result = null;
		switch(symbol) {
			case FORMAT_TRIPUNIT:
				result = "FORMAT_TRIPUNIT";
				break;
			case INSTACC_NOTAVAIL_LINE1:
				result = "INSTACC_NOTAVAIL_LINE1";
				break;
			case INSTACC_NOTAVAIL_LINE2:
				result = "INSTACC_NOTAVAIL_LINE2";
				break;
			case INSTACC_NOTAVAIL_LINE3:
				result = "INSTACC_NOTAVAIL_LINE3";
				break;
			case INSTACC_NOTAVAIL_LINE4:
				result = "INSTACC_NOTAVAIL_LINE4";
				break;
			case INSTACC_TYPE1:
				result = "INSTACC_TYPE1";
				break;
			case INSTACC_TYPE2:
				result = "INSTACC_TYPE2";
				break;
			case INSTACC_TYPE3:
				result = "INSTACC_TYPE3";
				break;
			case INSTACC_TYPE4:
				result = "INSTACC_TYPE4";
				break;
			case INSTACC_TYPE5:
				result = "INSTACC_TYPE5";
				break;
			case INSTACC_TYPE6:
				result = "INSTACC_TYPE6";
				break;
			case INSTACC_TYPE7:
				result = "INSTACC_TYPE7";
				break;
			case INSTACC_TYPE8:
				result = "INSTACC_TYPE8";
				break;
			case INSTACC_TYPE9:
				result = "INSTACC_TYPE9";
				break;
			case NOTE_EMERGENCY_LINE1:
				result = "NOTE_EMERGENCY_LINE1";
				break;
			case NOTE_EMERGENCY_LINE2:
				result = "NOTE_EMERGENCY_LINE2";
				break;
			case NOTE_EMERGENCY_LINE3:
				result = "NOTE_EMERGENCY_LINE3";
				break;
			case NOTE_EMERGENCY_LINE4:
				result = "NOTE_EMERGENCY_LINE4";
				break;
			case NOTE_KEYMISS_LINE1:
				result = "NOTE_KEYMISS_LINE1";
				break;
			case NOTE_KEYMISS_LINE2:
				result = "NOTE_KEYMISS_LINE2";
				break;
			case NOTE_KEYMISS_LINE3:
				result = "NOTE_KEYMISS_LINE3";
				break;
			case NOTE_KEYRETURN_LINE1:
				result = "NOTE_KEYRETURN_LINE1";
				break;
			case NOTE_KEYRETURN_LINE2:
				result = "NOTE_KEYRETURN_LINE2";
				break;
			case NOTE_KEYRETURN_LINE3:
				result = "NOTE_KEYRETURN_LINE3";
				break;
			case NOTE_KEYRETURN_LINE4:
				result = "NOTE_KEYRETURN_LINE4";
				break;
			case PAUSE_LINE2_A:
				result = "PAUSE_LINE2_A";
				break;
			case PAUSE_LINE2_B:
				result = "PAUSE_LINE2_B";
				break;
			case PAUSE_LINE3:
				result = "PAUSE_LINE3";
				break;
			case PAUSE_LINE4:
				result = "PAUSE_LINE4";
				break;
		}
		return result;
	}

	/**
	 * @return The symbol sets name.
	 */

	@Override
	public String getSymbolSetName() {
		return "CISKeymanagerText";
	}

	/**
	 * @return The symbol sets version.
	 */

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{1, 0, 0};
	}

	/**
	 * There are 29 entries, one per constant. A constant left out here is invisible to iteration,
	 * even though both lookups still know it.
	 */
	private static final int[] allsymbols = {FORMAT_TRIPUNIT, INSTACC_NOTAVAIL_LINE1, INSTACC_NOTAVAIL_LINE2, INSTACC_NOTAVAIL_LINE3, INSTACC_NOTAVAIL_LINE4, INSTACC_TYPE1, INSTACC_TYPE2, INSTACC_TYPE3, INSTACC_TYPE4, INSTACC_TYPE5, INSTACC_TYPE6, INSTACC_TYPE7, INSTACC_TYPE8, INSTACC_TYPE9, NOTE_EMERGENCY_LINE1, NOTE_EMERGENCY_LINE2, NOTE_EMERGENCY_LINE3, NOTE_EMERGENCY_LINE4, NOTE_KEYMISS_LINE1, NOTE_KEYMISS_LINE2, NOTE_KEYMISS_LINE3, NOTE_KEYRETURN_LINE1, NOTE_KEYRETURN_LINE2, NOTE_KEYRETURN_LINE3, NOTE_KEYRETURN_LINE4, PAUSE_LINE2_A, PAUSE_LINE2_B, PAUSE_LINE3, PAUSE_LINE4};

	/**
	 * Return all symbols in the symbol set for all programmers
	 * that want to iterate over all defined symbols.
	 *
	 * @return an array of all this sets numerical values
	 * in any order.
	 */

	@Override
	public int[] getAllSymbols() {
		final int[] tmp = new int[allsymbols.length];
		// Returns a copy so callers cannot alter the shared table.
		System.arraycopy(allsymbols, 0, tmp, 0, allsymbols.length);
		return tmp;
	}

	/**
	 * Return all symbols in the symbol set as QuickIntArray for
	 * all programmers that want to iterate over all defined symbols.
	 *
	 * @return QuickIntArray with all numerical values from this symbol set
	 * in any order.
	 *
	 * Do not change the contents of the returned QuickIntArray!
	 */

	@Override
	public QuickIntArray getAllSymbolsQIA() {
		// Passes the shared array itself, unlike getAllSymbols.
		return new QuickIntArray(allsymbols);
	}
}
