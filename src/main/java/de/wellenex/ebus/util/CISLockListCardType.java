package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * A CISLockListCardType, provides symbolic names for the symbol "CISLockListCardType" version 0.0.0.
 */
public final class CISLockListCardType extends IntChatSymbolHolder {

	/**
	 * Created during class initialisation before allsymbols is assigned, so nothing run while
	 * constructing it may depend on allsymbols.
	 */
	public static final CISLockListCardType instance = new CISLockListCardType();
	
	/**
	 * symbols from symbolset "CISLockListCardType"
	 */
	public final static int COCOSCODED = 63;
	/**
	 * The values 1, 2, 3, 9 and 63 are not contiguous, so iterate with getAllSymbols.
	 */
	public final static int HITAGSERIAL = 2;
	public final static int LEGICSERIAL = 3;
	public final static int MIFAIRSERIAL = 1;
	public final static int UNKNOWNSERIAL = 9;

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
		// Names are compared case-sensitively and must equal the constant names exactly, as in
		// "MIFAIRSERIAL". A null symbol yields -1.
		if ("COCOSCODED".equals(symbol)) {
			return COCOSCODED;
		} else if ("HITAGSERIAL".equals(symbol)) {
			return HITAGSERIAL;
		} else if ("LEGICSERIAL".equals(symbol)) {
			return LEGICSERIAL;
		} else if ("MIFAIRSERIAL".equals(symbol)) {
			return MIFAIRSERIAL;
		} else if ("UNKNOWNSERIAL".equals(symbol)) {
			return UNKNOWNSERIAL;
		}
		// -1 is no value of this set, so a miss cannot be mistaken for a card type.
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
			case COCOSCODED:
				result = "COCOSCODED";
				break;
			case HITAGSERIAL:
				result = "HITAGSERIAL";
				break;
			case LEGICSERIAL:
				result = "LEGICSERIAL";
				break;
			case MIFAIRSERIAL:
				result = "MIFAIRSERIAL";
				break;
			case UNKNOWNSERIAL:
				result = "UNKNOWNSERIAL";
				break;
		}
		return result;
	}

	/**
	 * @return The symbol sets name.
	 */

	@Override
	public String getSymbolSetName() {
		return "CISLockListCardType";
	}

	/**
	 * @return The symbol sets version.
	 */

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * Must hold every constant above, in step with the if-chain and the switch.
	 */
	private static final int[] allsymbols = {COCOSCODED, HITAGSERIAL, LEGICSERIAL, MIFAIRSERIAL, UNKNOWNSERIAL};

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
