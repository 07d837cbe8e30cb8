/*
 * Dispatches messages to registered receivers on a background worker: the send methods and accept
 * wrap each message with its sender, a send-time timestamp and a sender-only flag, and queue it,
 * and the worker later selects matching targets and delivers to them one by one. Each receiver has
 * one target holding a map of keyed predicates, and it gets a message if the map is empty, holds
 * the constant TRUE, or any predicate accepts it. The synchronized target list's lock also guards
 * those predicate maps. Subclasses can hook per-receiver delivery through doSendInHandleLoop and
 * doSendToReceiver.
 */
package de.cyteria.quarterback.messaging;

import biz.wellenex.quarterback.util.AsynchronousWorker;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.logic.ConstantExpr;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.log.LogSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message box which forwards the messages to zero or more listeners.
 *
 *
 */
public class MessageHub<Type> implements Consumer<Type> {

    /**
     * Used for delivery errors when a hub is built with only a name.
     */
    private static final LogSink defaultdispatcherrorlogger = LogSink.on(Logger.getGlobal());
    private final List<MessageTarget<Type>> messagetargets;
    private final String name;

    //AsynchronousWorker stuff
    private final AsynchronousWorker<MessageHandle<Type>> worker;

    private final LogSink dispatcherrorlogger;

    /**
     * Pairs one receiver with its predicates keyed by caller-chosen objects; receivers are matched
     * with equals, so equal receivers share one target.
     */
    protected static class MessageTarget<Type> {

        public final Map<Object, Predicate<Object>> expr;
        public final MessageReceiver<Type> receiver;

        public MessageTarget( Map<Object, Predicate<Object>> expressions, MessageReceiver<Type> recipient ) {
            this.expr = (expressions != null) ? expressions : new HashMap<>();
            this.receiver = recipient;
        }

        public MessageTarget( MessageReceiver<Type> recipient ) {
            this(null, recipient);
        }

        /**
         * A single TRUE entry under any key makes the other predicates irrelevant, so
         * evaluateExpressions skips them.
         */
        public boolean isUnconditional() {
            return expr.isEmpty() || expr.values().stream().anyMatch(ConstantExpr.TRUE::equals);
        }
    }

    public MessageHub( String name, LogSink errorlogger ) {
        this.name = name;
        this.dispatcherrorlogger = errorlogger;
        this.messagetargets = Collections.synchronizedList(new ArrayList<>());

        // The worker, labelled with the hub name, hands each queued handle back to handleMessage,
        // so receivers are called there and not inside send.
        worker = new AsynchronousWorker<>("MessageHub-" + this.name) {
            @Override
            protected void work( MessageHandle<Type> messagehandle ) {
                MessageHub.this.handleMessage(messagehandle.content,
                        messagehandle.sender,
                        messagehandle.timestamp,
                        messagehandle.tosenderonly);
            }
        };

    }

    public MessageHub( String name ) {
        this(name, defaultdispatcherrorlogger);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns some target whose receiver equals the given one; a null receiver finds nothing.
     */
    private Optional<MessageTarget<Type>> targetOfReceiver( MessageReceiver<Type> receiver ) {
        if (receiver == null)
            return Optional.empty();
        synchronized (messagetargets) {
            return messagetargets.stream().filter(t -> t.receiver.equals(receiver)).findAny();
        }
    }

    private boolean removeMessageTarget( MessageTarget<Type> messagetarget ) {
        synchronized (messagetargets) {
            return messagetargets.removeIf(t -> t.receiver.equals(messagetarget.receiver));
        }
    }

    /**
     * A null key stands for the receiver itself and a null predicate for TRUE. Returns true if a
     * new target was created or the predicate under that key changed; re-adding an equal predicate
     * returns false. Example: addReceiver(r) then addReceiver(r, "k", p) leaves r with {r: TRUE,
     * "k": p}, so r stays unconditional.
     */
    public boolean addReceiver( MessageReceiver<Type> receiver, Object key, Predicate<Object> expr ) {
        boolean updated = false;
        Object mapkey = (key == null) ? receiver : key;
        Predicate<Object> newexpression = (expr == null) ? ConstantExpr.TRUE : expr;
        // The dispatcher reads the targets' maps under the lock on messagetargets.
        synchronized (messagetargets) {
            MessageTarget<Type> messagetarget = targetOfReceiver(receiver).orElse(null);
            if (messagetarget == null) {
                Map<Object, Predicate<Object>> expressions = new HashMap<>();
                expressions.put(mapkey, newexpression);
                messagetargets.add(new MessageTarget<>(expressions, receiver));
                updated = true;
            } else {
                Map<Object, Predicate<Object>> expressions = messagetarget.expr;
                Predicate<Object> oldexpression = expressions.get(mapkey);
                if (!newexpression.equals(oldexpression)) {
                    updated = true;
                    expressions.put(mapkey, newexpression);
                }
            }
        }
        return updated;
    }

    public boolean addReceiver( MessageReceiver<Type> receiver, Object key ) {
        return addReceiver(receiver, key, null);
    }

    public boolean addReceiver( MessageReceiver<Type> receiver ) {
        return addReceiver(receiver, null, null);
    }

    /**
     * Removes only the predicate under the key (or under the receiver when key is null) and drops
     * the target once no predicates remain. Returns true if the receiver is gone afterwards, also
     * when it was never registered, and false while other keys keep it registered.
     */
    public boolean removeReceiver( MessageReceiver<Type> receiver, Object key ) {
        boolean droppedreceiver = false;
        synchronized (messagetargets) {
            MessageTarget<Type> messagetarget = targetOfReceiver(receiver).orElse(null);
            if (messagetarget != null) {
                Map<Object, Predicate<Object>> expressions = messagetarget.expr;
                expressions.remove((key == null) ? receiver : key);
                if (expressions.isEmpty()) {
                    droppedreceiver = removeMessageTarget(messagetarget);
                }
            } else {
                droppedreceiver = true;
            }
        }
        return droppedreceiver;
    }

    public boolean removeReceiver( MessageReceiver<Type> receiver ) {
        return removeReceiver(receiver, null);
    }

    /**
     * Drops the receiver's target however many keys it holds.
     */
    public void removeReceiverCompletely( MessageReceiver<Type> receiver ) {
        targetOfReceiver(receiver).ifPresent(this::removeMessageTarget);
    }

    public boolean hasReceivers() {
        return !messagetargets.isEmpty();
    }

    public void dropAllReceivers() {
        messagetargets.clear();
    }

    public boolean containsReceiver( MessageReceiver<Type> receiver ) {
        return targetOfReceiver(receiver).isPresent();
    }

    protected void handleMessage( Type message,
            MessageReceiver<Type> sender,
            long timestampofoccurring,
            boolean tosenderonly ) {
        continueHandleMessage(message, sender, timestampofoccurring, -1, tosenderonly);
    }

    /**
     * Matching receivers are copied out while the list's lock is held by forEach, then called
     * after it is released, so a receiver may add or remove receivers while handling a message.
     */
    protected void continueHandleMessage( Type message,
            MessageReceiver<Type> sender,
            long timestampofoccurring,
            int transactionnumber,
            boolean tosenderonly ) {
        List<MessageReceiver<Type>> tosend = new LinkedList<>();
        messagetargets.forEach(target -> {
            // The != binds tighter than ^. With tosenderonly false every receiver except the
            // sender qualifies (all of them for a null sender); with true only the sender does.
            // Example: sender A, targets A and B: false picks B, true picks A.
            boolean tosendtheauthor = tosenderonly ^ target.receiver != sender;
            if (tosendtheauthor && evaluateExpressions(target, message)) {
                tosend.add(target.receiver);
            }
        });
        // Receivers signalling IllegalStateException are dropped from the hub
        tosend.forEach(r -> {
            try {
                doSendInHandleLoop(message, r, timestampofoccurring, transactionnumber);
            } catch (IllegalStateException ex) {
                removeReceiverCompletely(r);
            }
        });
    }

    /**
     * Predicates are ORed and evaluation stops at the first one that accepts the message.
     */
    protected boolean evaluateExpressions( MessageTarget<Type> target, Object message ) {
        boolean send = target.isUnconditional();
        if (!send) {
            for (Predicate<Object> expression : target.expr.values()) {
                send = expression.test(message);
                if (send)
                    break;
            }
        }
        return send;
    }

    protected void doSendInHandleLoop(
            Type message,
            MessageReceiver<Type> sendto,
            long timestampofoccurring,
            int transactionnumber ) {
        doSendToReceiver(message, sendto, timestampofoccurring, transactionnumber);
    }

    /**
     * Simple and overridable framework for message propagation to a single receiver.
     */
    protected void doSendToReceiver(
            Type message,
            MessageReceiver<Type> sendto,
            long timestampofoccurring,
            int transactionnumber ) {
        try {
            // The transactional overload is used only for a non-negative transaction number;
            // handleMessage passes -1, so dispatch from the worker uses the two-argument form.
            if (sendto instanceof TransactionMessageReceiver transactionreceiver && transactionnumber >= 0)
                transactionreceiver.handleMessage(MessageHub.this, transactionnumber, message);
            else
                sendto.handleMessage(MessageHub.this, message);
        } catch (IllegalStateException ex) {
            // Rethrown unlogged so the dispatch loop can react; any other exception is logged as a
            // warning naming the receiver class, with the message text cut to 300 characters, and
            // delivery goes on with the next receiver.
            throw ex;
        } catch (Exception ex) {
            Catcher.drop(
                    () -> dispatcherrorlogger.log(Level.WARNING, ex, () -> "While sending " + StringUtilities.maxSubString(Objects.toString(message), 300)
                        + " to " + Optional.ofNullable(sendto).map(MessageReceiver::getClass).map(Class::getName))
            );
        }
    }

    //AsynchronousWorker stuff
    public boolean nothingToHandle() {
        return worker.empty();
    }

    private void passMessage( MessageHandle<Type> messagehandle ) {
        worker.feed(messagehandle);
    }

    /**
     * With no sender, every receiver whose predicates match gets the message.
     */
    public void send( Type message ) {
        passMessage(new MessageHandle<>(null, message, false));
    }

    /**
     * Default implementation to allow uses of MessageHub as a Consumer.
     */
    @Override
    public void accept( Type t ) {
        send(t);
    }

    public void send( MessageReceiver<Type> sender, Type message ) {
        passMessage(new MessageHandle<>(sender, message, false));
    }

    public void send( MessageReceiver<Type> sender, Type message, boolean tosenderonly ) {
        passMessage(new MessageHandle<>(sender, message, tosenderonly));
    }

    /**
     * Delivers only to the sender, and only if its predicates accept the message.
     */
    public void sendToSenderOnly( MessageReceiver<Type> sender, Type message ) {
        passMessage(new MessageHandle<>(sender, message, true));
    }

    /**
     * Class to transport a message together with its meta information
     * to the working thread.
     */
    private static class MessageHandle<Type> {

        /**
         * Set when the handle is built, which is when send is called, so receivers see the send
         * time rather than the delivery time.
         */
        private final long timestamp = System.currentTimeMillis();
        private final MessageReceiver<Type> sender;
        private final Type content;
        private final boolean tosenderonly;

        /**
         * Creates a well-defined data object for the AsynchronousWorker in context of a message logging application.
         *
         * @param sender a {@link MessageReceiver} or <code>null</code> meaning "default sender".
         * @param message the content of the sent message, to be forwarded to the receivers
         * @param tosenderonly whether the message shall only be sent to the consumer which provided it
         */
        public MessageHandle( MessageReceiver<Type> sender, Type message, boolean tosenderonly ) {
            this.sender = sender;
            this.content = message;
            this.tosenderonly = tosenderonly;
        }

    }

}
