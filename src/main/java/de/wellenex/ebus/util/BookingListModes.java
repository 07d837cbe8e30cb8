package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Anzuzeigender Listentext für eine Vergabeliste, am einfachsten. CSV steht für
 * CSV-Format, TEX für TEX-Format
 */
public final class BookingListModes extends IntChatSymbolHolder {

	/**
	 * The shared instance
	 */
	public final static BookingListModes instance = new BookingListModes();

	/**
	 * CSV steht für CSV-Format
	 */
	public static final int CSV = 1;

	/**
	 * TEX steht für TEX-Format
	 */
	public static final int TEX = 2;

	/**
	 * FMT steht für Plaintext mit ASCII-Dekoration
	 */
	public static final int FMT = 3;

	/**
	 * LARGEFMT steht für Plaintext mit ASCII-Dekoration für Vergaberäume
	 * großen Typs
	 */
	public static final int LARGEFMT = 4;

	/**
	 * Lookup is case-sensitive; a null or unlisted symbol yields -1, never an exception.
	 */
	@Override
	public int symbolToNumeric(String sym) {
		if ("CSV".equals(sym)) {
			return CSV;
		}
		if ("FMT".equals(sym)) {
			return FMT;
		}
		if ("LARGEFMT".equals(sym)) {
			return LARGEFMT;
		}
		if ("TEX".equals(sym)) {
			return TEX;
		}
		return -1;
	}

	/**
	 * Inverse of symbolToNumeric; any number outside 1..4 yields null. A new mode must be added
	 * here, in symbolToNumeric and in BookingListModes_E.
	 */
	@Override
	public String numericToSymbol(final int nr) {
		switch (nr) {
			case CSV:
				return "CSV";
			case TEX:
				return "TEX";
			case FMT:
				return "FMT";
			case LARGEFMT:
				return "LARGEFMT";
			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName() {
		return "BookingListModes";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2, 0, 0};
	}

}
