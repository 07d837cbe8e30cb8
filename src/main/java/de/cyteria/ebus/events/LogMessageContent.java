package de.cyteria.ebus.events;

/**
 * Content of message that contains new log data.
 */
public record LogMessageContent(String message) implements EBuSEventMessageContent {}
