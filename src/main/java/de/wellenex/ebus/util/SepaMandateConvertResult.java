package de.wellenex.ebus.util;

/**
 * Ergebnis des Umwandlers SEPA-Mandate
 */
public enum SepaMandateConvertResult {
    /**
     * Mandat gibt es schon
     */
    OK_EXISTS, /**
     * Mandat kann erzeugt werden
     */
    OK_CREATABLE, /**
     * Mandat wurde erzeugt
     */
    OK_CREATED, /**
     * Keine Rechnungs-Bankverbindung
     */
    ERROR_NOINVOICEBANKACCOUNT,
    /**
     * Partielle Existenz
     */
    ERROR_PARTIALEXISTS, /**
     * Problem bei Speichern
     */
    ERROR_STORING, /**
     * Schweres Problem bei Speichern
     */
     ERROR_STORING_SEVERE;
}
