/*
 * Translates the four direct debit operation names to and from their codes for the symbol-holder
 * base class. It overrides only the two lookups, the set name and the version, and keeps no
 * allsymbols list. Its SEPA code is 40, whereas DirectDebitFormat uses 30 for SEPA, so codes from
 * the two sets cannot be swapped.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class DirectDebitOperation extends IntChatSymbolHolder {

	public static final DirectDebitOperation instance = new DirectDebitOperation();
	public static final int ACCOUNT_AUTHORIZATION = 30;
	public static final int CREDIT_ADVICE = 20;
	public static final int DEBIT_ADVICE = 10;
	public static final int SEPA = 40;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("ACCOUNT_AUTHORIZATION".equals(symbol)) {
			return 30;
		} else if ("CREDIT_ADVICE".equals(symbol)) {
			return 20;
		} else if ("DEBIT_ADVICE".equals(symbol)) {
			return 10;
		} else if ("SEPA".equals(symbol)) {
			return 40;
		}
		// A null or unmatched symbol yields -1.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		switch (numeric) {
		case 30:
			return "ACCOUNT_AUTHORIZATION";
		case 20:
			return "CREDIT_ADVICE";
		case 10:
			return "DEBIT_ADVICE";
		case 40:
			return "SEPA";
		}
		// Any code other than 10, 20, 30 or 40 yields null.
		return null;
	}

	@Override
	public String getSymbolSetName() {
		return "DirectDebitOperation";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0, 0, 0};
	}
}
