/*
 * Event message content carrying one flag, withPartialCaches, for a fleet info cache clear.
 */
package de.cyteria.ebus.events;

public record ClearFleetInfoCacheContent(boolean withPartialCaches) implements EBuSEventMessageContent {

}
