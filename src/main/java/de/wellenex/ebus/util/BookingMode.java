package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Art des Vorgangs (NORMAL, REMOTE, BLOCKING, RETRO, INTERNAL, PHANTOM)
 */
public final class BookingMode extends ChatSymbolHolder {

	/**
	 * The shared instance
	 */
	public final static BookingMode instance = new BookingMode();

	/**
	 * NORMAL steht für normale Vergabe.
	 */
	public static final int NORMAL = 1000;

	/**
	 * REMOTE steht für normale Vergabe von anderem Server.
	 */
	public static final int REMOTE = 1050;

	/**
	 * BLOCKING steht für blockierten Zeitraum.
	 */
	public static final int BLOCKING = 1100;

	/**
	 * RETRO steht für Ersatzvergabe.
	 */
	public static final int RETRO = 1200;

	/**
	 * INTERNAL steht für interne Vergabe.
	 */
	public static final int INTERNAL = 1300;

	/**
	 * PHANTOM steht für Schattenvergabe.
	 */
	public static final int PHANTOM = 1400;

	/**
	 * Case-sensitive; null or unknown symbols return -1, which no mode uses because all modes lie
	 * in 1000..1400.
	 */
	@Override
	public int symbolToNumeric(String sym) {
		if ("BLOCKING".equals(sym)) {
			return BLOCKING;
		}
		if ("INTERNAL".equals(sym)) {
			return INTERNAL;
		}
		if ("NORMAL".equals(sym)) {
			return NORMAL;
		}
		if ("PHANTOM".equals(sym)) {
			return PHANTOM;
		}
		if ("REMOTE".equals(sym)) {
			return REMOTE;
		}
		if ("RETRO".equals(sym)) {
			return RETRO;
		}
		return -1;
	}

	/**
	 * Values step by 100, except REMOTE at 1050, which sits between NORMAL and BLOCKING. Unknown
	 * numbers yield null.
	 */
	@Override
	public String numericToSymbol(final int nr) {
		switch (nr) {
			case NORMAL:
				return "NORMAL";
			case REMOTE:
				return "REMOTE";
			case BLOCKING:
				return "BLOCKING";
			case RETRO:
				return "RETRO";
			case INTERNAL:
				return "INTERNAL";
			case PHANTOM:
				return "PHANTOM";
			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName() {
		return "BookingMode";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}

}
