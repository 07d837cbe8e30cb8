package de.cyteria.ebus.util;

/**
 * Token keys used by the BoSCaP functionality.
 */
public interface BoSCaPConstants {
    /**
     * Implementing this interface makes both keys visible unqualified to the implementing class.
     */
    String BOSCAPTOKENKEY = "__TOKEN";
    String BOSCAPTOKENKEEPKEY = "__KEEPTOKEN";
}
