package de.cyteria.ebus.events;

/**
 * Content of a message to clear the provider property cache.
 */
public record ClearProviderPropertyCacheContent(String propertiesName) implements EBuSEventMessageContent {}
