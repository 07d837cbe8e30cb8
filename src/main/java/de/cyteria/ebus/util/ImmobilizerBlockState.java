/*
 * Lists immobilizer block states, from unblocked through a pending request to blocked.
 */
package de.cyteria.ebus.util;

public enum ImmobilizerBlockState {

    UNBLOCKED,
    BLOCK_REQUESTED,
    BLOCKED;
}
