package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * <p>
 * Diese Klasse enthält die eigentlichen Symbol-Konstanten, wie sie
 * in IntChatArray oder IntChatSet benutzt werden können.
 * <br>
 * This class contains the symbol constants that may be used in
 * IntChatArray or IntChatSet.
 * </p>
 * <p>
 * In dem meist einzigen ergänzenden Modul {@link PaymentMode_E} existiert
 * ein Satz von Java-Enums, welcher diese Symbolmenge auch bei Benutzung mit
 * JPA/Hibernate ins Java-System holt.
 * <br>
 * In the complementing module {@link PaymentMode_E} we provide a
 * set of java enums that maps these to java - allowing the use in
 * JPA/Hibernate.
 * </p>
**/
@SuppressWarnings("UnnecessaryUnicodeEscape")
public final class PaymentMode extends IntChatSymbolHolder {

	/**
	 * Shared holder instance for code that needs this symbol set as an object.
	 */
	public static final PaymentMode instance = new PaymentMode();

	/**
	 * Payment on plastic;<br />
	 * Zahlung per Plastikkarte
	**/
	public static final int CREDITCARD = 20;

	/**
	 * Payment via direct debit - full choice;<br />
	 * Ermächtigungslastschrift / SEPA-Zahlungsrst - alle Optionen
	**/
	public static final int DIRECTDEBIT = 10;

	/**
	 * External system is responsible;<br />
	 * Zahlung läuft über ein anderes System, Kunde zahlt gar nicht.
	**/
	public static final int EXTERNAL = 30;

	/**
	 * Unknown / not set;<br />
	 * Unbekannt / nicht gesetzt
	**/
	public static final int UNDEFINED = 0;

	/**
	 * UNDEFINED is a real value 0, so unknown or null symbols return -1. That keeps them apart
	 * from "not set".
	 */
	@Override
	public int symbolToNumeric(final String symbol)	{
		if( "CREDITCARD".equals( symbol) )	{
			return CREDITCARD;
		}
		if( "DIRECTDEBIT".equals( symbol) )	{
			return DIRECTDEBIT;
		}
		if( "EXTERNAL".equals( symbol) )	{
			return EXTERNAL;
		}
		if( "UNDEFINED".equals( symbol) )	{
			return UNDEFINED;
		}
		return -1;
	}
	/**
	 * Names only 0, 10, 20 and 30; any other id returns null.
	 */
	@Override
	public String numericToSymbol(final int id)	{
		switch(id)	{
			case CREDITCARD:
				// Falls through
			case DIRECTDEBIT:
				// Falls through
			case EXTERNAL:
				// Falls through
			case UNDEFINED:
				// Falls through
			return switch(id)	{
				case CREDITCARD -> "CREDITCARD";
				case DIRECTDEBIT -> "DIRECTDEBIT";
				case EXTERNAL -> "EXTERNAL";
				case UNDEFINED -> "UNDEFINED";
				default -> null;
			};
			default:
				return null;
		}
	}
	@Override
	public String getSymbolSetName() {
		return "PaymentMode";
	}
	/**
	 * Version 1.0.0 comes back as a new array on each call.
	 */
	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{1,0,0};
	}
	/**
	 * Must contain every constant above, listed by name rather than by value.
	 */
	private static final int[] allsymbols = new int[] { 
		CREDITCARD,
		DIRECTDEBIT,
		EXTERNAL,
		UNDEFINED
	};
	/**
	 * Returns a copy so the shared table cannot be changed from outside.
	 */
	@Override
	public int[] getAllSymbols()	{
		final int [] copy = new int[allsymbols.length];
		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
		return copy;
	}
	@Override
	public QuickIntArray getAllSymbolsQIA()	{
		return new QuickIntArray(allsymbols);
	}
}
