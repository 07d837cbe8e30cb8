/*
 * Marker interface with no members that the event content records implement.
 */
package de.cyteria.ebus.events;

public interface EBuSEventMessageContent {

}
