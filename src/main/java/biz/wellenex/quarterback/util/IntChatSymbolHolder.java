/*
 * Translates symbols, numeric constants and arbitrary values into localized text, resolving this
 * holder's resource bundle through RB. Numeric lookups first map the number to its symbol with
 * numericToSymbol, and "any" lookups first map the value to a number with anyToNumeric, so every
 * path ends in a bundle key lookup by symbol. Overloads without a locale delegate with the JVM
 * default locale, and the NumberedString forms pair the number with its translated text.
 */
package biz.wellenex.quarterback.util;

import java.util.Locale;
import java.util.ResourceBundle;

/** This subclass of {@link ChatSymbolHolder} supports internationalized names corresponding to numeric constants and symbols.
 */
public abstract class IntChatSymbolHolder extends ChatSymbolHolder {
	public ResourceBundle getBundle(final Locale locale) {
		return RB.getBundle(this, locale);
	}

	public ResourceBundle getBundle() {
		return getBundle(Locale.getDefault());
	}

	public String symbolToI18N(final String symbol, final Locale locale) {
		return RB.getString(getBundle(locale), symbol);
	}

	public String symbolToI18N(final String symbol) {
		return symbolToI18N(symbol, Locale.getDefault());
	}

	/**
	 * A NullPointerException raised during the symbol or bundle lookup is caught, so numeric 7
	 * then yields the placeholder "??? (7)" instead of an exception.
	 */
	public String numericToI18N(final int numeric, final Locale locale) {
		try {
			return symbolToI18N(numericToSymbol(numeric), locale);
		} catch (final NullPointerException npe) {
			return "??? (" + numeric + ")";
		}
	}

	public String numericToI18N(final int numeric) {
		try {
			return symbolToI18N(numericToSymbol(numeric));
		} catch (final NullPointerException npe) {
			return "??? (" + numeric + ")";
		}
	}

	public String anyToI18N(final Object any, final Locale locale) {
		return numericToI18N(anyToNumeric(any), locale);
	}

	public String anyToI18N(final Object any) {
		return numericToI18N(anyToNumeric(any));
	}

	/**
	 * Flags select a variant key: symbol "A" with flags "b" is looked up under "A.b", while null
	 * or empty flags leave the key "A".
	 */
	public String symbolToI18N(final String symbol, final String flags, final Locale locale) {
		return symbolToI18N(symbol + (flags != null && flags.length() > 0 ? "." + flags : ""), locale);
	}

	/**
	 * Unlike the two-argument numeric forms, this path catches nothing, so any exception from the
	 * symbol or bundle lookup reaches the caller.
	 */
	public String numericToI18N(final int numeric, final String flags, final Locale locale) {
		return symbolToI18N(numericToSymbol(numeric) + (flags != null && flags.length() > 0 ? "." + flags : ""), locale);
	}

	public String anyToI18N(final Object any, final String flags, final Locale locale) {
		return numericToI18N(anyToNumeric(any), flags, locale);
	}

	public String symbolToI18N(final String symbol, final String flags) {
		return symbolToI18N(symbol, flags, Locale.getDefault());
	}

	public String numericToI18N(final int numeric, final String flags) {
		return numericToI18N(numeric, flags, Locale.getDefault());
	}

	public String anyToI18N(final Object any, final String flags) {
		return anyToI18N(any, flags, Locale.getDefault());
	}

	/**
	 * The numeric is kept beside its text, so the placeholder case still carries the original
	 * number.
	 */
	public NumberedString numericToI18NNumberedString(final int numeric, final Locale locale) {
		return new NumberedString(numeric, numericToI18N(numeric, locale));
	}

	public NumberedString numericToI18NNumberedString(final int numeric) {
		return numericToI18NNumberedString(numeric, Locale.getDefault());
	}

	public NumberedString numericToI18NNumberedString(final int numeric, final String flags, final Locale locale) {
		return new NumberedString(numeric, numericToI18N(numeric, flags, locale));
	}

	public NumberedString numericToI18NNumberedString(final int numeric, final String flags) {
		return numericToI18NNumberedString(numeric, flags, Locale.getDefault());
	}
}
