package de.cyteria.ebus.events;

import java.util.Collection;

/**
 * Content of a message to clear the availability cache.
 */
public record ClearAvailabilityCacheContent(Collection<Integer> bookees) implements EBuSEventMessageContent {

}
