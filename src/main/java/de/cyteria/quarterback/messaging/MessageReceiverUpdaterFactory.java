package de.cyteria.quarterback.messaging;

/**
 * Factory for updaters dedicated to a single specific data updater.
 *
 */
public interface MessageReceiverUpdaterFactory<Type> {
    /**
     * Must return an updater that has not been started, because updateReceiver starts it.
     */
    public MessageReceiverUpdater<Type> getLoggingReceiverUpdater(UpdateableMessageHub<Type> logger, MessageReceiver<Type> updateable);
}
