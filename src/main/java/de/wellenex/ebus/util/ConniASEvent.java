package de.wellenex.ebus.util;

/**
 * AS event ids sent by the tcu.
 */
public enum ConniASEvent {
    /** Status */

    LOWBATTERY,
}
