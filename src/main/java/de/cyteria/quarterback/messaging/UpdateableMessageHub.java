package de.cyteria.quarterback.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * This logger allows updates of MessageReceivers against abstract data by
 * independent synchronized threads, without blocking to proceed all messages
 * and in general other update operations.
 * Messages of abstract data changes are then saved and sent to the message
 * recipients when data updating has been finished.
 *
 */
public class UpdateableMessageHub<Type> extends MessageHub<Type> {

    /**
     * Receivers currently being updated, whose messages are buffered. Accessed under a lock on
     * this map in the send and finish paths.
     */
    protected final Map<MessageReceiver<Type>, MessageReceiverUpdater<Type>> updaters = new HashMap<>();
    protected MessageReceiverUpdaterFactory<Type> lruf = null;

    public UpdateableMessageHub(String name) {
        super( name );
    }
    
    public UpdateableMessageHub(String name, MessageReceiverUpdaterFactory<Type> factory) {
        this( name );
        setLoggingReceiverUpdaterFactory( factory );
    }

    public void setLoggingReceiverUpdaterFactory( MessageReceiverUpdaterFactory<Type> loggingreceiverupdaterfactory ) {
        this.lruf = loggingreceiverupdaterfactory;
    }

    @Override
    public boolean removeReceiver( MessageReceiver<Type> receiver ) {
        // Cancelling first keeps the thread from replaying buffered messages to a receiver that is
        // being removed.
        this.cancelUpdate( receiver );
        synchronized( updaters ) {
            updaters.remove( receiver );
        }
        // Only this overload cancels a running update. removeReceiver with a key and
        // removeReceiverCompletely do not.
        return super.removeReceiver( receiver );
    }

    /**
     *
     * @param message the message content
     * @param sendto recipient of the message
     * @param timestampofoccurring point of time of the message occuring
     * @param sequencenumber message number of transactions
     */
    @Override
    protected void doSendInHandleLoop(
            Type message,
            MessageReceiver<Type> sendto,
            long timestampofoccurring,
            int sequencenumber) {
        // This lock is shared with finishUpdateDelayedSending. A message is therefore either
        // buffered before the final drain or sent directly after the updater is removed, and none
        // falls in between.
        synchronized (updaters) {
            MessageReceiverUpdater<Type> mru = updaters.get(sendto);
            if (mru == null) {
                doSendToReceiver(message, sendto, timestampofoccurring, sequencenumber);
            } else {
                mru.storeForDelayedSending(message, timestampofoccurring, sequencenumber);
            }
        }
    }

    public void finishUpdateDelayedSending( MessageReceiver<Type> receiver ) {
        MessageReceiverUpdater<Type> mru = updaters.get( receiver );
        if( mru != null ) {
            // Send the bulk of stored messages without holding the lock
            mru.sendDelayed();
            synchronized( updaters ) {
                // Send what arrived meanwhile, then switch back to direct sending
                mru.sendDelayed();
                updaters.remove( receiver );
            }
        }
    }

    /* Interface to the user: The user shall have FOUR basic operations
        on the updates of a recipient:
            - startUpdate starts the update thread.
            - stopUpdate stops the thread as soon as possible. Leaves
              changes done using sendToReceiver in updateAll and log
              as much as possible.
            - cancelUpdate stops the thread in a brutal way, stops
              updates and does not log open messages.
            - updateReceiver(MessageReceiverUpdater)
              which resets the receiver to a well-defined
              clean state (if possible), completes the message
              stream and re-develops the state of the recipient.
              May be called concurrently, in fact, subsequently.
     */
    public void updateReceiver( MessageReceiver<Type> receiver ) {
        // Does nothing for unregistered receivers or when no factory is set.
        if( containsReceiver( receiver ) && lruf != null ) {
            MessageReceiverUpdater<Type> mru = lruf.getLoggingReceiverUpdater( this, receiver );
            synchronized( updaters ) {
                // Registered under the lock before starting, so every message dispatched from now
                // on is buffered until the update finishes.
                updaters.put( receiver, mru );
                mru.startUpdate();
            }
        }
    }

    public void stopUpdate( MessageReceiver<Type> receiver ) {
        MessageReceiverUpdater<Type> mru = updaters.get( receiver );
        if( mru != null ) mru.stopUpdate();
    }

    public void cancelUpdate( MessageReceiver<Type> receiver ) {
        MessageReceiverUpdater<Type> mru = updaters.get( receiver );
        if( mru != null ) mru.cancelUpdate();
    }

}
