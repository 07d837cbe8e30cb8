/*
 * Publishes on a channel in publisher-confirm mode and returns one future per message. The future
 * completes when the broker acks the message, and it fails on a nack, a send error, the
 * per-message timeout or a failed awaitPendingConfirmations. Futures sit in a sorted map keyed by
 * the channel's publish sequence number, which the broker's delivery tags match, so the ack and
 * nack handlers can look up one entry or a whole range. Entries leave the map as soon as their
 * future completes.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;

import de.cyteria.quarterback.core.Catcher;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class AMQPConfirmingPublisher {
    /**
     * Sorted by sequence number so that headMap can select every tag up to that of a multiple
     * confirm.
     */
    private final ConcurrentNavigableMap<Long, CompletableFuture<Void>> pendingConfirms = new ConcurrentSkipListMap<>();
    private final Channel channel;
    private final long timeoutMillis;

    public AMQPConfirmingPublisher(final Channel channel, final long timeoutMillis) throws IOException {
        if (channel == null) throw new NullPointerException("channel must not be null");
        this.channel = channel;
        this.timeoutMillis = timeoutMillis;

        // Must run before any publish: only in confirm mode does the channel number publishes and
        // receive acks and nacks.
        channel.confirmSelect();

        channel.addConfirmListener(this::handleAck, this::handleNack);
    }

    public void awaitPendingConfirmations() {
        // waitForConfirmsOrDie throws on a nack or when the timeout runs out; every future still
        // pending then fails with that cause.
        if(channel.isOpen() && !pendingConfirms.isEmpty()) {
            try {
                Catcher.wrap(() -> channel.waitForConfirmsOrDie(timeoutMillis));
            } catch (Exception e) {
                completeAllExceptionally(e);
            }
        }
    }

    public CompletableFuture<Void> publish(String exchange,
                                           String routingKey,
                                           AMQP.BasicProperties props,
                                           byte[] body) {
        return doPublish(channel1 -> channel1.basicPublish(exchange, routingKey, props, body));
    }

    public CompletableFuture<Void> publish(String exchange,
                                           String routingKey,
                                           boolean mandatory,
                                           AMQP.BasicProperties props,
                                           byte[] body) {
        return doPublish(channel1 -> channel1.basicPublish(exchange, routingKey, mandatory, props, body));
    }

    private CompletableFuture<Void> doPublish(final Publisher publisher) {
        if (!channel.isOpen()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Channel is closed"));
        }

        final long seqNum;
        final CompletableFuture<Void> result;

        // Reading the next sequence number and publishing must not interleave with another
        // thread's publish, or the future would be keyed to another message's tag.
        synchronized (channel) {
            seqNum = channel.getNextPublishSeqNo();
            // The future is registered before publishing, so an ack that arrives right after
            // basicPublish already finds it.
            result = registerPublish(seqNum, timeoutMillis);

            try {
                publisher.publishWith(channel);
            } catch (Exception e) {
                // The caller still gets the result future, already failed with the send error.
                completeExceptionally(e, seqNum);
            }
        }

        return result;
    }

    private void handleAck(final long deliveryTag, final boolean multiple) {
        if (multiple) {
            handleMultiple(deliveryTag, cf -> cf.complete(null));
        } else {
            handleSingle(deliveryTag, cf -> cf.complete(null));
        }
    }

    private void handleNack(final long deliveryTag, final boolean multiple) {
        if (multiple) {
            // Every future in the range fails with an exception that carries the nack's tag, not
            // its own sequence number.
            handleMultiple(deliveryTag, cf -> cf.completeExceptionally(createNackException(deliveryTag)));
        } else {
            handleSingle(deliveryTag, cf -> cf.completeExceptionally(createNackException(deliveryTag)));
        }
    }

    private void handleSingle(final long deliveryTag, final Consumer<CompletableFuture<Void>> onFound) {
        // A tag that is no longer in the map, such as one that already timed out, is ignored.
        Optional.ofNullable(pendingConfirms.get(deliveryTag)).ifPresent(onFound);
    }

    private void handleMultiple(final long deliveryTag, final Consumer<CompletableFuture<Void>> onFound) {
        // The head map is inclusive: with pending tags 3, 4, 5 and 7, a multiple confirm for 5
        // completes 3, 4 and 5 and leaves 7.
        ConcurrentNavigableMap<Long, CompletableFuture<Void>> ackedSubMap = pendingConfirms.headMap(deliveryTag, true);

        ackedSubMap.values().forEach(onFound);
        ackedSubMap.clear();
    }

    private static class MessagePublishException extends RuntimeException {
        private final long deliveryTag;

        public MessagePublishException(String message, long deliveryTag) {
            super(message);
            this.deliveryTag = deliveryTag;
        }

        public MessagePublishException(String message, long deliveryTag, Throwable cause) {
            super(message, cause);
            this.deliveryTag = deliveryTag;
        }

        public long getDeliveryTag() {
            return deliveryTag;
        }
    }

    @FunctionalInterface
    private interface Publisher {
        void publishWith(Channel channelToPublish) throws IOException;
    }

    private static MessagePublishException createNackException(final long deliveryTag) {
        return new AMQPConfirmingPublisher.MessagePublishException("Publishing rejected by broker (nack received)", deliveryTag);
    }

    private static MessagePublishException createPublishFailedException(final long deliveryTag, final Exception base) {
        return new MessagePublishException("Publishing failed", deliveryTag, base);
    }

    private CompletableFuture<Void> registerPublish(final long seq, final long timeoutMs) {
        final CompletableFuture<Void> cf = new CompletableFuture<>();
        pendingConfirms.put(seq, cf);
        // orTimeout fails the stored future with a TimeoutException after timeoutMs. whenComplete
        // then removes the entry on any outcome, so acks, nacks, errors and timeouts all keep the
        // map from growing.
        return cf.orTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .whenComplete((res, ex) -> pendingConfirms.remove(seq));
    }

    private void completeAllExceptionally(final Exception exception) {
        pendingConfirms.forEach((seq, cf) ->
                cf.completeExceptionally(createPublishFailedException(seq, exception))
        );
    }

    private void completeExceptionally(final Exception exception, final long seqNo) {
        handleSingle(seqNo, cf -> cf.completeExceptionally(createPublishFailedException(seqNo, exception)));
    }
}
