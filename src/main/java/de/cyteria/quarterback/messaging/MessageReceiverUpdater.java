package de.cyteria.quarterback.messaging;

import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.ThreadInterface;

import java.io.IOException;

/**
 * This abstract class allows logging of messages to a recipient
 * while handling the corresponding updates to abstract data does
 * not block the logger with all other updates and transfers.
 * Updated messages are given to the updated recipient when
 * data updating has been finished.
 *
 */
public abstract class MessageReceiverUpdater<Type> extends StoppableThread {

    /**
     * Hub whose finishUpdateDelayedSending is called when the update ends.
     */
    protected UpdateableMessageHub<Type> mylogger;
    protected MessageReceiver<Type> myreceiver;
    protected final ThreadInterface<KeeperInterfaceContent<Type>> ti = new ThreadInterface<>();
    /**
     * runUpdate implementations are expected to poll this and finish early when it is set.
     */
    protected volatile boolean stopupdate = false;

    /**
     * Keeps the data supposed to be log to the recipient during
     * a foregoing update.
     *
     */
    public static class KeeperInterfaceContent<Type> {

        public final Type data;
        public final long timestamp;
        public final int seqnr;

        public KeeperInterfaceContent( Type data, long timestamp, int seqnr ) {
            this.data = data;
            this.timestamp = timestamp;
            this.seqnr = seqnr;
        }

        /**
         * Calls doSendToReceiver directly, bypassing doSendInHandleLoop, so replayed messages are
         * not buffered again.
         */
        public void sendMyselfThroughLogger( MessageHub<Type> logger, MessageReceiver<Type> receiver ) {
            logger.doSendToReceiver(this.data, receiver, this.timestamp, this.seqnr);
        }
    }

    public MessageReceiverUpdater() {
    }

    public MessageReceiverUpdater( UpdateableMessageHub<Type> logger, MessageReceiver<Type> receiver ) {
        this();
        this.mylogger = logger;
        this.myreceiver = receiver;
    }

    public void setLogger( UpdateableMessageHub<Type> mylogger ) {
        this.mylogger = mylogger;
    }

    public void setReceiver( MessageReceiver<Type> myreceiver ) {
        this.myreceiver = myreceiver;
    }

    public void storeForDelayedSending( Type content, long timestamp, int sequencenumber ) {
        try {
            // If produce throws, the message is not stored and is never delivered.
            ti.produce(new KeeperInterfaceContent<>(content, timestamp, sequencenumber));
        } catch (IOException ioex) {
        }
    }

    public void sendDelayed() {
        try {
            // Drains until the queue is empty. Messages stored meanwhile are included.
            while (!ti.consumerWouldIdle())
                ti.consume().sendMyselfThroughLogger(mylogger, myreceiver);
        } catch (IOException ioex) {
        }
    }

    /* Interface to the user: The user shall have FOUR basic operations on
        the thread updating a receiver:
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
    public void startUpdate() {
        start();
    }

    /**
     * Runs the update and, unless cancelled, sends the delayed messages.
     */
    @Override
    public void run() {
        runUpdate();
        // After cancelUpdate the buffered messages are not sent and the hub's updater entry is not
        // removed here.
        if (!shouldbestopped)
            mylogger.finishUpdateDelayedSending(myreceiver);
    }

    public void stopUpdate() {
        stopupdate = true;
    }

    public void cancelUpdate() {
        shouldbestopped = true;
        stopupdate = true;
    }

    protected void sendToReceiver( Type message ) {
        // -1 for the timestamp and the sequence number. Sent at once, not buffered.
        mylogger.doSendToReceiver(message, myreceiver, -1, -1);
    }

    /**
     * If in updateAll, check stopupdate regularily and send messages
     * sometimes by sendToReceiver, even though not required ASAP.
     */
    public abstract void runUpdate();
}
