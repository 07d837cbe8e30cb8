package de.cyteria.evac.types;

/**
 * Beschreibt, woran das Ende einer Fahrzeugübernahme erkannt wird.
 */
public enum TakeoverFinished
{
	/**
	 * Entriegelung.
	 */
	UNLOCK,
	/**
	 * Schlüssel entnommen.
	 */
	KEYFOB_OUT,
	/**
	 * Zündung.
	 */
	IGNITION;
}
