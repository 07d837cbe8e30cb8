/*
 * Maps each access system name to a numeric id and back, using one constant per system.
 * symbolToNumeric and numericToSymbol are two hand-written lookups that must list the same pairs.
 * The allsymbols array lists every id for getAllSymbols and getAllSymbolsQIA. A new system
 * therefore needs a constant, a branch in both lookups and an entry in allsymbols.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Utility class for the maintenance of the access systems and their mapping between
 * their symbols and their numeric identifiers.
 */
public final class AccessSystemSymbols
		extends IntChatSymbolHolder {

	/**
	 * The ids are distinct but not contiguous: no constant has 3, so loops over a numeric range
	 * must skip gaps and should use getAllSymbols instead.
	 */
	public final static int NONE = 1;

	public final static int COCOS = 2;

	public final static int CONVADIS = 4;

	public final static int FLEA = 5;

	public final static int ICS = 6;

	public final static int YOSI = 7;

	public final static int PIRONEX = 8;

	public final static int FALLBACKAS = 9;

	public final static int SIMULAS = 10;

	public final static int MOBILOCK = 11;

	public final static int MOCKUP = 12;

	public final static int CLOUDBOX = 13;

	/**
	 * The singleton instance.
	 */
	public final static AccessSystemSymbols instance = new AccessSystemSymbols();


	/**
	 * The match is exact and case-sensitive, so "cocos" gives -1. A null argument also gives -1,
	 * because each literal's equals returns false for null.
	 */
	@Override
	public int symbolToNumeric(String s) {

		if ("CLOUDBOX".equals(s)) {
			return CLOUDBOX;
		}

		if ("COCOS".equals(s)) {
			return COCOS;
		}

		if ("CONVADIS".equals(s)) {
			return CONVADIS;
		}

		if ("FALLBACKAS".equals(s)) {
			return FALLBACKAS;
		}

		if ("FLEA".equals(s)) {
			return FLEA;
		}

		if ("ICS".equals(s)) {
			return ICS;
		}

		if ("MOBILOCK".equals(s)) {
			return MOBILOCK;
		}

		if ("MOCKUP".equals(s)) {
			return MOCKUP;
		}

		if ("NONE".equals(s)) {
			return NONE;
		}

		if ("PIRONEX".equals(s)) {
			return PIRONEX;
		}

		if ("SIMULAS".equals(s)) {
			return SIMULAS;
		}

		if ("YOSI".equals(s)) {
			return YOSI;
		}

		return -1;
	}


	/**
	 * Any id outside the twelve constants, such as 3 or -1, falls to the default branch and gives
	 * null, so callers must check for null.
	 */
	@Override
	public String numericToSymbol(int i) {

		String result;

		switch (i) {
			case CLOUDBOX:
				result = "CLOUDBOX";
				break;

			case COCOS:
				result = "COCOS";
				break;

			case CONVADIS:
				result = "CONVADIS";
				break;

			case FALLBACKAS:
				result = "FALLBACKAS";
				break;

			case FLEA:
				result = "FLEA";
				break;

			case ICS:
				result = "ICS";
				break;

			case MOBILOCK:
				result = "MOBILOCK";
				break;

			case MOCKUP:
				result = "MOCKUP";
				break;

			case NONE:
				result = "NONE";
				break;

			case PIRONEX:
				result = "PIRONEX";
				break;

			case SIMULAS:
				result = "SIMULAS";
				break;

			case YOSI:
				result = "YOSI";
				break;

			default:
				result = null;
				break;

		}

		return result;
	}


	@Override
	public String getSymbolSetName() {
		return "AccessSystemSymbols";
	}


	@Override
	public int[] getSymbolSetVersion() {

		// The major version is 4 here, while the other symbol sets shown report 0.
		return new int[]{4, 0, 0};
	}


	/**
	 * The ids are in alphabetical order of their names, not in numeric order; the array must hold
	 * every constant for the listing methods to be complete.
	 */
	private static final int[] allsymbols = new int[]{CLOUDBOX, COCOS, CONVADIS, FALLBACKAS, FLEA, ICS, MOBILOCK,
			MOCKUP, NONE, PIRONEX, SIMULAS, YOSI};

	/**
	 * A fresh copy is returned so that callers cannot change the shared static array.
	 */
	@Override
	public int[] getAllSymbols() {

		int[] copy = new int[allsymbols.length];

		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);

		return copy;
	}


	/**
	 * Unlike getAllSymbols, this hands the shared array to the QuickIntArray constructor without
	 * copying it first.
	 */
	@Override
	public QuickIntArray getAllSymbolsQIA() {

		return new QuickIntArray(allsymbols);
	}

}
