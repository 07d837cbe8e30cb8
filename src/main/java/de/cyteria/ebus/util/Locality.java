/*
 * Lists locality kinds; UNASSIGNED is declared first, so its ordinal is 0.
 */
package de.cyteria.ebus.util;

public enum Locality {

    UNASSIGNED,
    FIX,
    FLEX,
    FLOAT,
    POSITION
}
