/*
 * Plain enum of eight runner states, with no ids, fields or methods.
 */
package de.wellenex.ebus.util;

public enum BackgroundRunnerState {

    NOINIT,
    INITFAILED,
    IDLE,
    SCHEDULED,
    RUNNING,
    ABORTED,
    DISABLED,
    CRASHED;
}
