package de.cyteria.quarterback.messaging;

/**
 * Receiver or target of a message in a message logger.
 *
 *
 */
@FunctionalInterface
public interface MessageReceiver<Type> {

    /**
     * Handles a single message operation.
     *
     * @param hub the {@link MessageHub} which handles user requests.
     * @param content the message string.
     */
    public void handleMessage(MessageHub<Type> hub, Type content);
}
