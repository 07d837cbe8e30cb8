package de.cyteria.ebus.util;

/**
 * The information, if Video Chat Rooms should be assigned to a SupportRequest after its creation.
 * OFF: no Room will be assigned
 * JRCP: A room will be requested with login on eBusCaPServer
 */
public enum VCSRoomAssignment {
    /**
     * Declares no id mapping, unlike the support request enums.
     */
    OFF, JRCP;
}
