package de.cyteria.quarterback.messaging;

/**
 * Empty message recipient which does nothing.
 */
public class EmptyMessageReceiver<Type> implements MessageReceiver<Type> {
    /**
     * Ignores every message and never throws, so the hub never drops it.
     */
    @Override
    public void handleMessage(MessageHub<Type> hub, Type message) { }
}
