/*
 * Event content with message type, two references, receiver, creator and a data string.
 */
package de.cyteria.ebus.events;

public record MessageInputEventContent(Integer messageType, Integer ref1, Integer ref2,  Integer receiver, Integer creator,
        String data) implements EBuSEventMessageContent {
}
