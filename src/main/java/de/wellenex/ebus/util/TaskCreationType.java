package de.wellenex.ebus.util;

/**
 * Creation types for tasks / task creation.
 */
public enum TaskCreationType {
    /**
     * Declared first, so its ordinal is 0. Inserting a constant shifts the ordinals of every
     * constant after it.
     */
    UNKNOWN,

    BOOKING,

    FLEETMAP,

    BILL,

    PAYMENT,

    FUELCHARGE
}
