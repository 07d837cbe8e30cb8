/*
 * Holds a fuel card's numeric id, PIN and provider, and converts to and from a string-keyed map
 * under the keys ID, PIN and PROVIDER, so that toMap output can be passed back to the map
 * constructor. Equality and hash code depend only on the id.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.Mappable;

import java.util.HashMap;
import java.util.Map;

public class GasolineCardHolder implements Mappable {

    private static final String ID = "ID";
    private static final String PIN = "PIN";
    private static final String PROVIDER = "PROVIDER";

    private final int id;
    private final String pin;
    private final String cardProvider;

    @SuppressWarnings("unchecked")
    public GasolineCardHolder(Map<String, Object> map) {
	// ID is unboxed, so a missing ID throws NullPointerException and a non-Integer ID throws
	// ClassCastException; a missing PIN or PROVIDER just becomes null.
	this(((Integer) map.get(ID)).intValue(),
		(String) map.get(PIN),
		(String) map.get(PROVIDER));
    }

    public GasolineCardHolder(int id, String pin, String cardProvider) {
	this.id = id;
	this.pin = pin;
	this.cardProvider = cardProvider;
    }

    public int getId() {
	return id;
    }

    public String getPin() {
	return pin;
    }

    public String getCardProvider() {
	return cardProvider;
    }

    @Override
    public boolean equals(Object other) {
	try {
	    // Casting an object of another type throws ClassCastException, which the catch turns into
	    // false; null casts without error and is caught by the null check.
	    GasolineCardHolder ogch = (GasolineCardHolder) other;
	    if (ogch == null) {
		return false;
	    } else {
		return this.getId() == ogch.getId();
	    }
	} catch (Exception e) {
	    return false;
	}
    }

    @Override
    public int hashCode() {
	return Integer.hashCode(id);
    }

    @Override
    public Map<String, Object> toMap() {
	return new HashMap<>() {
	    {
		put(ID, id);
		put(PIN, pin);
		put(PROVIDER, cardProvider);
	    }
	};
    }

    @Override
    public String toString() {
	// Shows the provider and PIN but leaves out the id.
	return cardProvider + ": " + pin;
    }

}
