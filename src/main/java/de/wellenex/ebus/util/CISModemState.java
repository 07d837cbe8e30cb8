package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * A CISModemState, provides symbolic names for the symbol "CISModemState" version 0.0.0.
 */
public final class CISModemState extends IntChatSymbolHolder {

	/**
	 * Created during class initialisation before allsymbols is assigned, so nothing run while
	 * constructing it may depend on allsymbols.
	 */
	public static final CISModemState instance = new CISModemState();
	
	/**
	 * symbols from symbolset "CISModemState"
	 */
	public final static int BOOTING = 19;
	/**
	 * The values cover 0 to 22 with no gaps, 23 states in all. They are declared by name, so
	 * declaration order says nothing about numeric order.
	 */
	public final static int CHECKREGISTRATION = 18;
	public final static int CHECKSIGNALQUALITY = 17;
	public final static int CONFIGURING = 2;
	public final static int CONNECTED = 5;
	public final static int CONNECTIONTERMINATED = 7;
	public final static int DIALCANCELLED = 13;
	public final static int DIALING = 4;
	public final static int DIALINGNEXT = 6;
	public final static int HANGSUP = 8;
	public final static int ISAVAILABLE = 3;
	public final static int LOGGINGIN = 12;
	/**
	 * NOTINITIALIZED is 0, so a zero-initialised int field reads as this state rather than as
	 * unset.
	 */
	public final static int NOTINITIALIZED = 0;
	public final static int NOTLOGGEDIN = 1;
	public final static int PREPARESFORNEXTNUMBER = 11;
	public final static int PREPARESREDIAL = 10;
	public final static int READCLIP = 20;
	public final static int READREMOTE = 21;
	public final static int RECEIVINGSMS = 16;
	public final static int REDIAL = 9;
	public final static int SENDINGSMS = 15;
	public final static int SWITCHESTOBEARER = 14;
	/**
	 * SWITCHESTOSMS holds the highest value, 22.
	 */
	public final static int SWITCHESTOSMS = 22;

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
		if ("BOOTING".equals(symbol)) {
			return BOOTING;
		} else if ("CHECKREGISTRATION".equals(symbol)) {
			return CHECKREGISTRATION;
		} else if ("CHECKSIGNALQUALITY".equals(symbol)) {
			return CHECKSIGNALQUALITY;
		} else if ("CONFIGURING".equals(symbol)) {
			return CONFIGURING;
		} else if ("CONNECTED".equals(symbol)) {
			return CONNECTED;
		} else if ("CONNECTIONTERMINATED".equals(symbol)) {
			return CONNECTIONTERMINATED;
		} else if ("DIALCANCELLED".equals(symbol)) {
			return DIALCANCELLED;
		} else if ("DIALING".equals(symbol)) {
			return DIALING;
		} else if ("DIALINGNEXT".equals(symbol)) {
			return DIALINGNEXT;
		} else if ("HANGSUP".equals(symbol)) {
			return HANGSUP;
		} else if ("ISAVAILABLE".equals(symbol)) {
			return ISAVAILABLE;
		} else if ("LOGGINGIN".equals(symbol)) {
			return LOGGINGIN;
		} else if ("NOTINITIALIZED".equals(symbol)) {
			return NOTINITIALIZED;
		} else if ("NOTLOGGEDIN".equals(symbol)) {
			return NOTLOGGEDIN;
		} else if ("PREPARESFORNEXTNUMBER".equals(symbol)) {
			return PREPARESFORNEXTNUMBER;
		} else if ("PREPARESREDIAL".equals(symbol)) {
			return PREPARESREDIAL;
		} else if ("READCLIP".equals(symbol)) {
			return READCLIP;
		} else if ("READREMOTE".equals(symbol)) {
			return READREMOTE;
		} else if ("RECEIVINGSMS".equals(symbol)) {
			return RECEIVINGSMS;
		} else if ("REDIAL".equals(symbol)) {
			return REDIAL;
		} else if ("SENDINGSMS".equals(symbol)) {
			return SENDINGSMS;
		} else if ("SWITCHESTOBEARER".equals(symbol)) {
			return SWITCHESTOBEARER;
		} else if ("SWITCHESTOSMS".equals(symbol)) {
			return SWITCHESTOSMS;
		}
		// -1 sits just below the lowest state, 0, so it never names a real state.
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
		// The result stays null for anything outside 0 to 22, for example -1 or 23.
		String result = null;
		switch(symbol) {
			case BOOTING:
				result = "BOOTING";
				break;
			case CHECKREGISTRATION:
				result = "CHECKREGISTRATION";
				break;
			case CHECKSIGNALQUALITY:
				result = "CHECKSIGNALQUALITY";
				break;
			case CONFIGURING:
				result = "CONFIGURING";
				break;
			case CONNECTED:
				result = "CONNECTED";
				break;
			case CONNECTIONTERMINATED:
				result = "CONNECTIONTERMINATED";
				break;
			case DIALCANCELLED:
				result = "DIALCANCELLED";
				break;
			case DIALING:
				result = "DIALING";
				break;
			case DIALINGNEXT:
				result = "DIALINGNEXT";
				break;
			case HANGSUP:
				result = "HANGSUP";
				break;
			case ISAVAILABLE:
				result = "ISAVAILABLE";
				break;
			case LOGGINGIN:
				result = "LOGGINGIN";
				break;
			case NOTINITIALIZED:
				result = "NOTINITIALIZED";
				break;
			case NOTLOGGEDIN:
				result = "NOTLOGGEDIN";
				break;
			case PREPARESFORNEXTNUMBER:
				result = "PREPARESFORNEXTNUMBER";
				break;
			case PREPARESREDIAL:
				result = "PREPARESREDIAL";
				break;
			case READCLIP:
				result = "READCLIP";
				break;
			case READREMOTE:
				result = "READREMOTE";
				break;
			case RECEIVINGSMS:
				result = "RECEIVINGSMS";
				break;
			case REDIAL:
				result = "REDIAL";
				break;
			case SENDINGSMS:
				result = "SENDINGSMS";
				break;
			case SWITCHESTOBEARER:
				result = "SWITCHESTOBEARER";
				break;
			case SWITCHESTOSMS:
				result = "SWITCHESTOSMS";
				break;
		}
		return result;
	}

	/**
	 * @return The symbol sets name.
	 */

	@Override
	public String getSymbolSetName() {
		return "CISModemState";
	}

	/**
	 * @return The symbol sets version.
	 */

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

	/**
	 * There are 23 entries, one per constant. Keep this in step with the constants, the if-chain
	 * and the switch, or iteration misses a state.
	 */
	private static final int[] allsymbols = {BOOTING, CHECKREGISTRATION, CHECKSIGNALQUALITY, CONFIGURING, CONNECTED, CONNECTIONTERMINATED, DIALCANCELLED, DIALING, DIALINGNEXT, HANGSUP, ISAVAILABLE, LOGGINGIN, NOTINITIALIZED, NOTLOGGEDIN, PREPARESFORNEXTNUMBER, PREPARESREDIAL, READCLIP, READREMOTE, RECEIVINGSMS, REDIAL, SENDINGSMS, SWITCHESTOBEARER, SWITCHESTOSMS};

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
