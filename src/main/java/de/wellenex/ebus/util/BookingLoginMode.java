package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Art des Logins, das generiert wurde (ADMIN, SELF, INSTANTACCESS, INTERNAL,
 * ADMINCOSTFREE)
 */
public final class BookingLoginMode extends IntChatSymbolHolder {

	/**
	 * The shared instance
	 */
	public final static BookingLoginMode instance = new BookingLoginMode();

	/**
	 * ADMIN steht für normale Nutzung durch Admins.
	 */
	public static final int ADMIN = 0;

	/**
	 * SELF steht für Login durch den Nutzer selbst.
	 */
	public static final int SELF = 1;

	/**
	 * INSTANTACCESS steht für Login per Sofortzugang.
	 */
	public static final int INSTANTACCESS = 2;

	/**
	 * INTERNAL steht für interne Logins.
	 */
	public static final int INTERNAL = 3;

	/**
	 * ADMINCOSTFREE steht für Login durch Admins zwecks Reservierung ohne
	 * Kosten.
	 */
	public static final int ADMINCOSTFREE = 4;

	/**
	 * Case-sensitive match; null or unknown symbols return -1. ADMIN maps to 0, so 0 is a valid
	 * mode, not a failure.
	 */
	@Override
	public int symbolToNumeric(String sym) {
		if ("ADMIN".equals(sym)) {
			return ADMIN;
		}
		if ("ADMINCOSTFREE".equals(sym)) {
			return ADMINCOSTFREE;
		}
		if ("INSTANTACCESS".equals(sym)) {
			return INSTANTACCESS;
		}
		if ("INTERNAL".equals(sym)) {
			return INTERNAL;
		}
		if ("SELF".equals(sym)) {
			return SELF;
		}
		return -1;
	}

	/**
	 * Numbers outside 0..4 yield null.
	 */
	@Override
	public String numericToSymbol(final int nr) {
		switch (nr) {
			case ADMIN:
				return "ADMIN";
			case SELF:
				return "SELF";
			case INSTANTACCESS:
				return "INSTANTACCESS";
			case INTERNAL:
				return "INTERNAL";
			case ADMINCOSTFREE:
				return "ADMINCOSTFREE";
			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName() {
		return "BookingLoginMode";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{3, 0, 0};
	}

	/**
	 * Listed alphabetically, not by value; must hold exactly the constants numericToSymbol
	 * accepts.
	 */
	static private final int[] allsymbols = {
		ADMIN,
		ADMINCOSTFREE,
		INSTANTACCESS,
		INTERNAL,
		SELF
	};

	/**
	 * Returns a fresh copy so callers cannot alter the shared table.
	 */
	@Override
	public int[] getAllSymbols() {
		int[] ret = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, ret, 0, allsymbols.length);
		return ret;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray(allsymbols);
	}

}
