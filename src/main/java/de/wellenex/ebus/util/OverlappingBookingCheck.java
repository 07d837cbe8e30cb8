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
 * In dem meist einzigen ergänzenden Modul {@link OverlappingBookingCheck_E} existiert
 * ein Satz von Java-Enums, welcher diese Symbolmenge auch bei Benutzung mit
 * JPA/Hibernate ins Java-System holt.
 * <br>
 * In the complementing module {@link OverlappingBookingCheck_E} we provide a
 * set of java enums that maps these to java - allowing the use in
 * JPA/Hibernate.
 * </p>
**/
@SuppressWarnings("UnnecessaryUnicodeEscape")
public final class OverlappingBookingCheck extends IntChatSymbolHolder {

	/**
	 * Shared holder instance for code that needs this symbol set as an object.
	 */
	public static final OverlappingBookingCheck instance = new OverlappingBookingCheck();

	/**
	 * Bookings across all members. Default.;<br />
	 * Buchungen über alle angemeldeten Mandanten hinweg. Standardeinstellung.
	**/
	public static final int MAINMEMBER = 10;

	/**
	 * No overlap check;<br />
	 * Kein Test auf Überlappung
	**/
	public static final int NONE = 0;

	/**
	 * Bookings only of current submember;<br />
	 * Buchungen nur des aktuellen Mandanten
	**/
	public static final int SUBMEMBER = 20;

	/**
	 * NONE is 0, so a failed lookup returns -1. That keeps an unknown symbol from reading as "no
	 * overlap check".
	 */
	@Override
	public int symbolToNumeric(final String symbol)	{
		if( "MAINMEMBER".equals( symbol) )	{
			return MAINMEMBER;
		}
		if( "NONE".equals( symbol) )	{
			return NONE;
		}
		if( "SUBMEMBER".equals( symbol) )	{
			return SUBMEMBER;
		}
		return -1;
	}
	/**
	 * Only 0, 10 and 20 have names; any other id returns null.
	 */
	@Override
	public String numericToSymbol(final int id)	{
		switch(id)	{
			case MAINMEMBER:
				// Falls through
			case NONE:
				// Falls through
			case SUBMEMBER:
				// Falls through
			return switch(id)	{
				case MAINMEMBER -> "MAINMEMBER";
				case NONE -> "NONE";
				case SUBMEMBER -> "SUBMEMBER";
				default -> null;
			};
			default:
				return null;
		}
	}
	@Override
	public String getSymbolSetName() {
		return "OverlappingBookingCheck";
	}
	/**
	 * Version 0.0.0 comes back as a new array on each call.
	 */
	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{0,0,0};
	}
	/**
	 * Must list every constant above, here in name order rather than numeric order.
	 */
	private static final int[] allsymbols = new int[] { 
		MAINMEMBER,
		NONE,
		SUBMEMBER
	};
	/**
	 * Returns a copy, so callers cannot alter the shared table.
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
