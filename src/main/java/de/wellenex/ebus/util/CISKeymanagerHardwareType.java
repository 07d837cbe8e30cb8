package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * A CISKeymanagerHardwareType, provides symbolic names for the symbol "CISKeymanagerHardwareType" version 1.0.0.
 */
public final class CISKeymanagerHardwareType extends IntChatSymbolHolder {

	/**
	 * Created during class initialisation before allsymbols is assigned, so nothing run while
	 * constructing it may depend on allsymbols.
	 */
	public static final CISKeymanagerHardwareType instance = new CISKeymanagerHardwareType();
	
	/**
	 * symbols from symbolset "CISKeymanagerHardwareType"
	 */
	public final static int KEYMANAGER = 2;
	public final static int KEYMANAGER2005 = 3;
	public final static int UNKNOWN = 1;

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
		// Calling equals on the literal means a null symbol falls through to -1 instead of
		// throwing.
		if ("KEYMANAGER".equals(symbol)) {
			return KEYMANAGER;
		} else if ("KEYMANAGER2005".equals(symbol)) {
			return KEYMANAGER2005;
		} else if ("UNKNOWN".equals(symbol)) {
			return UNKNOWN;
		}
		// -1 is no value of this set, so callers can tell a miss from a real symbol.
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
		String result = null;
		switch(symbol) {
			case KEYMANAGER:
				result = "KEYMANAGER";
				break;
			case KEYMANAGER2005:
				result = "KEYMANAGER2005";
				break;
			case UNKNOWN:
				result = "UNKNOWN";
				break;
		}
		return result;
	}

	/**
	 * @return The symbol sets name.
	 */

	@Override
	public String getSymbolSetName() {
		return "CISKeymanagerHardwareType";
	}

	/**
	 * @return The symbol sets version.
	 */

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{1, 0, 0};
	}

	/**
	 * Must list every constant above, in step with the if-chain and the switch, or iteration
	 * misses that symbol.
	 */
	private static final int[] allsymbols = {KEYMANAGER, KEYMANAGER2005, UNKNOWN};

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
