package de.cyteria.ebus.util;

/**
 * Levels run from least to most access; ordinal() follows this order.
 */
public enum InvoiceAccess {

    /**
     * The admin has to see no invoices at all.
     */
    NONE,
    /**
     * Can see invoices of all its accounts.
     */
    OWN_ONLY,
    /**
     * Is a normal admin and can see all invoices.
     */
    ALL;

}
