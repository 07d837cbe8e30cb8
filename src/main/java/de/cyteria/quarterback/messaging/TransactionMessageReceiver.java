/*
 * Receiver variant that MessageHub calls with a transaction number whenever dispatch passes a
 * non-negative one.
 */
package de.cyteria.quarterback.messaging;

public interface TransactionMessageReceiver<Type> extends MessageReceiver<Type> {

    /**
     * Extended interface for UpdateableMessageHub.
     *
     */
    public void handleMessage(MessageHub<Type> hub, int transactionnumber, Object content);

}
