/*
 * Symbol holder that converts between mail-mode names and their ints 0 to 3 in both directions and
 * lists all of them. symbolToNumeric and numericToSymbol must stay inverse, so a new mode needs a
 * constant, a branch in each method and an entry in allsymbols.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class BookingMailMode extends IntChatSymbolHolder {

	/**
	 * The shared instance.
	 */
	public final static BookingMailMode instance = new BookingMailMode();

	/**
	 * NONE steht für Nichts.
	 */
	public static final int NONE = 0;

	/**
	 * EMAILONLY steht für Zusätzlicher Mailkontakt nur mit e-mail.
	 */
	public static final int EMAILONLY = 1;

	/**
	 * AUTOMAILONLY steht für Mailkontakt nur mit automatischer Nachricht.
	 */
	public static final int AUTOMAILONLY = 2;

	/**
	 * EMAILANDAUTOMAIL steht für Zusätzlicher Mailkontakt mit e-mail und automatischer Nachricht.
	 */
	public static final int EMAILANDAUTOMAIL = 3;

	@Override
	public int symbolToNumeric(String sym) {
		// Names are tested in alphabetical order, and an unknown or null name falls through to -1.
		if ("AUTOMAILONLY".equals(sym)) {
			return AUTOMAILONLY;
		}
		if ("EMAILANDAUTOMAIL".equals(sym)) {
			return EMAILANDAUTOMAIL;
		}
		if ("EMAILONLY".equals(sym)) {
			return EMAILONLY;
		}
		if ("NONE".equals(sym)) {
			return NONE;
		}
		return -1;
	}

	@Override
	public String numericToSymbol(final int nr) {
		switch (nr) {
			case NONE:
				return "NONE";
			case EMAILONLY:
				return "EMAILONLY";
			case AUTOMAILONLY:
				return "AUTOMAILONLY";
			case EMAILANDAUTOMAIL:
				return "EMAILANDAUTOMAIL";
			// Any int outside 0 to 3 gives null rather than an exception.
			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName() {
		return "BookingMailMode";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2, 0, 0};
	}

	/**
	 * Entries are in alphabetical order, not numeric order, and getAllSymbols returns them in this
	 * order.
	 */
	static private final int[] allsymbols = {
		AUTOMAILONLY,
		EMAILANDAUTOMAIL,
		EMAILONLY,
		NONE
	};

	@Override
	public int[] getAllSymbols() {
		int[] ret = new int[allsymbols.length];
		// A copy is returned, so callers cannot change the shared static array.
		System.arraycopy(allsymbols, 0, ret, 0, allsymbols.length);
		return ret;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray(allsymbols);
	}

}
