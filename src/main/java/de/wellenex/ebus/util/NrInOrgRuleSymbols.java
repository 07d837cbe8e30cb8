package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * <p>
 * Diese Klasse enthält die eigentlichen Symbol-Konstanten, wie sie
 * in IntChatArray oder IntChatSet benutzt werden können.
 * <br>
 * This class contains the symbol constants that may be used in
 * IntChatArray or IntChatSet.
 * </p>
 * <p>
 * In dem meist einzigen ergänzenden Modul {@link NrInOrgRuleSymbols_E} existiert
 * ein Satz von Java-Enums, welcher diese Symbolmenge auch bei Benutzung mit
 * JPA/Hibernate ins Java-System holt.
 * <br>
 * In the complementing module {@link NrInOrgRuleSymbols_E} we provide a
 * set of java enums that maps these to java - allowing the use in
 * JPA/Hibernate.
 * </p>
**/
@SuppressWarnings("UnnecessaryUnicodeEscape")
public final class NrInOrgRuleSymbols extends IntChatSymbolHolder {

	/**
	 * Shared holder instance for code that needs this symbol set as an object.
	 */
	public static final NrInOrgRuleSymbols instance = new NrInOrgRuleSymbols();

	/**
	 * No numbering within organisation;<br />
	 * Nummer wird nicht in organisationsweiter Nummernreihe
	**/
	public static final int CLIENTONLY = 10;

	/**
	 * Number is always in gapless numbering;<br />
	 * Immer nach Nummerneinstellung der Organisation;<br />
	 * Nummer vom Client oder - wenn der Client keine vergibt - Auffüllen auf maximale Zahl (also ggf. Server-fixiert).
	**/
	public static final int FILLUP = 20;

	/**
	 * Number always occurs in organisation-gapless numbering.<br />
	 * Nummer wird nicht in organisationsweiter Nummernreihe<br />
	 * Immer nach Nummerneinstellung der Organisation;<br />
	 * Nummer immer vom Server
	**/
	public static final int SERVERONLY = 30;

	/**
	 * Matching is exact and case-sensitive. Null or any other string returns -1, which none of 10,
	 * 20 or 30 uses.
	 */
	@Override
	public int symbolToNumeric(final String symbol)	{
		if( "CLIENTONLY".equals( symbol) )	{
			return CLIENTONLY;
		}
		if( "FILLUP".equals( symbol) )	{
			return FILLUP;
		}
		if( "SERVERONLY".equals( symbol) )	{
			return SERVERONLY;
		}
		return -1;
	}
	/**
	 * The outer switch admits only the three known ids and the inner one names them. Every other
	 * id returns null.
	 */
	@Override
	public String numericToSymbol(final int id)	{
		switch(id)	{
			case CLIENTONLY:
				// Falls through
			case FILLUP:
				// Falls through
			case SERVERONLY:
				// Falls through
			return switch(id)	{
				case CLIENTONLY -> "CLIENTONLY";
				case FILLUP -> "FILLUP";
				case SERVERONLY -> "SERVERONLY";
				default -> null;
			};
			default:
				return null;
		}
	}
	@Override
	public String getSymbolSetName() {
		return "NrInOrgRuleSymbols";
	}
	/**
	 * Version 2.0.0 comes back as a new array on each call, so a caller that edits it affects no
	 * one else.
	 */
	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2,0,0};
	}
}
