package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Symbolhalter für Chat Daten.
 */
public abstract class ChatSymbolHolder {

	/**
	 * Liefert den numerischen Wert für das übergebene Symbol.
	 *
	 * @param symbol Das Symbol welches konvertiert werden soll.
	 * @return Numerischer Wert des Symbols.
	 */
	public abstract int symbolToNumeric(String symbol);

	/**
	 * liefert das Symbol zu dem übergebenen numerischen Wert.
	 *
	 * @param numeric Wert dessen Symbol gesucht wird.
	 * @return Das Symbol zum Wert.
	 */
	public abstract String numericToSymbol(int numeric);

	/**
	 * Holt den Namen der Symbolen Serie.
	 *
	 * @return Name der Symbolen Serie.
	 */
	public abstract String getSymbolSetName();

	/**
	 * Holt die Version der Symbolen Serie.
	 *
	 * @return Version der Symbolen Serie.
	 */
	public abstract int[] getSymbolSetVersion();

	/**
	 * Holt die Version der Symbolen Serie als Liste.
	 *
	 * @return Version der Symbolen Serie als Liste.
	 */
	public List<Integer> getSymbolSetVersionV()
	{
		// Each call builds a new list, so changing it does not touch the array returned by
		// getSymbolSetVersion.
		int[] ssv = getSymbolSetVersion();

		List<Integer> list = new ArrayList<>();

		for( final int v : ssv )
			list.add( v );

		return list;
	}

	/**
	 * Holt mittels instanceof magie den numerischen Wert des übergebenen
	 * Objektes.
	 *
	 * @param value Das Objekt welches gewandelt werden soll.
	 * @return Der numerische Wert des übergebenen Objektes.
	 */
	public int anyToNumeric(Object value)
	{
		// Numbers are cut by intValue, e.g. 3.7 gives 3. Everything else goes through toString to
		// symbolToNumeric, so null throws a NullPointerException.
		if( value instanceof Number )
			return ((Number) value).intValue();

		return symbolToNumeric( value.toString() );
	}

	/**
	 * Holt mittels instanceof magie den numerischen Wert des übergebenen
	 * Objektes oder wenn dieses null ist einen Alternativwert.
	 *
	 * @param value Das Objekt welches gewandelt werden soll; kann null sein.
	 * @param alternative Der alternative Wert falls das Objekt null ist.
	 * @return Der numerische Wert des übergebenen Objektes bzw. der
	 * alternative Wert.
	 */
	public int anyToNumericOrAlternative(Object value, int alternative)
	{
		if( value == null )
			return alternative;

		return anyToNumeric( value );
	}

	/**
	 * Prüft ob die Klasse des Übergebenen Objekts zu diesem passt.
	 *
	 * @param obj das Objekt welches geprüft werden soll.
	 * @return die Klassen passen zusammen.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if( obj == null )
			return false;

		// Equality depends only on the runtime class. All instances of one subclass are equal, and
		// different subclasses never are.
		return getClass() == obj.getClass();
	}

	/** Liefert einen aus dem Hashcode der Klasse dieses Objektes abgeleiteten Hashcode.
	 *
	 * @return der abgeleitete Hashcode der Klasse dieses Objektes.
	 */
	@Override
	public int hashCode()
	{
		// Depends only on the class, like equals, so all instances of one subclass share one hash
		// code.
		return getClass().hashCode() ^ 0x674abe30;
	}

	/**
	 * Gibt die Liste aller gültigen Symbole zu zurück.
	 * Ohne Überschreibung wird eine UnsupportedOperationException geworfen.
	 *
	 * @return Liste aller gültigen Symbole in beliebiger Reihenfolge.
	 */
	public int[] getAllSymbols()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Gibt die Liste aller gültigen Symbole zu zurück.
	 *
	 * @return Liste aller gültigen Symbole in beliebiger Reihenfolge.
	 */
	public QuickIntArray getAllSymbolsQIA()
	{
		// Throws UnsupportedOperationException unless getAllSymbols is overridden.
		return new QuickIntArray( getAllSymbols() );
	}
}
