package de.cyteria.ebus.events;

/**
 * Has no components, so any two instances are equal.
 */
public record EmptyEventMessageContent() implements EBuSEventMessageContent {
    // content that does not contain any data. Use, if only the message type is important.
}
