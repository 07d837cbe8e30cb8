/*
 * Gives subclasses a queued, broker-confirmed publish path and a push-style receive path over one
 * AMQP connection. On onConnectionInit the subclass declares its broker objects on a short-lived
 * channel and returns where to publish and consume; then one channel publishes through an
 * AMQPConfirmingPublisher and another consumes. Outgoing data waits in a deque that doPublish
 * drains while holding the SENDING state, converting each payload with the Bijection and waiting
 * for its confirm. Incoming bodies are converted back and handed to the delivery consumer.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.Delivery;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.types.Bijection;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AMQPBidirectionalConnector<T> extends AMQPRecoveringConnector {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Each confirmed publish may block doPublish for up to this long before it counts as failed
     * and is requeued.
     */
    private static final long PUBLISH_TIMEOUT_MILLIS = 5000;
    /**
     * Queued data older than this, measured from the publish call, is dropped instead of sent.
     */
    private static final long RESEND_TIMEOUT_MILLIS = 120000;

    private final Bijection<T,byte[]> dataConverter;
    private final Deque<AMQPBidirectionalConnector.DataToSend<T>> sendDeque;
    private final Consumer<AMQPData<T>> deliveryTarget;
    /**
     * Set by onConnectionInit from the subclass's setupExchangesAndQueues result.
     */
    private ChannelData channelData;
    private Channel publishChannel;
    private AMQPConfirmingPublisher publisher;
    private Channel consumeChannel;

    public AMQPBidirectionalConnector(@NotNull final URI uri,
                                      final boolean sslMode,
                                      @NotNull final Bijection<T,byte[]> dataConverter,
                                      @NotNull final Consumer<AMQPData<T>> deliveryTarget)
            throws KeyManagementException, NoSuchAlgorithmException, URISyntaxException {
        super(uri, sslMode);
        this.dataConverter = dataConverter;
        this.deliveryTarget = deliveryTarget;
        this.sendDeque = new ConcurrentLinkedDeque<>();
    }

    protected abstract ChannelData setupExchangesAndQueues(final Channel channel) throws IOException;

    @Override
    protected final void onConnectionInit(final Connection connection) throws IOException {
        // Try-with-resources closes the setup channel once declarations are done; a
        // TimeoutException from closing it is rethrown as an IOException.
        try(Channel setupChannel = connection.createChannel()) {
            channelData = setupExchangesAndQueues(setupChannel);
        } catch(TimeoutException te) {
            throw new IOException(logIdentifier + ": Problem opening the setup channel.", te);
        }

        // A subclass returning null would leave doPublish and the consumer with no targets, so
        // connection setup fails here instead.
        if(channelData == null) {
            throw new IllegalStateException(logIdentifier + " did not initialize the setup data");
        }

        publishChannel = connection.createChannel();
        publisher = new AMQPConfirmingPublisher(publishChannel, PUBLISH_TIMEOUT_MILLIS);

        consumeChannel = connection.createChannel();
        // Auto-acknowledge is on, so the broker treats each message as handled on delivery, and a
        // message whose handling throws in doDeliver is logged and not redelivered.
        consumeChannel.basicConsume(
                channelData.consumeQueueName(), true,
                this::doDeliver,
                ctag -> logger.info(logIdentifier + ": Receive channel was cancelled."),
                (ctag, sse) -> logger.error(logIdentifier + ": Receive channel got a problem: {}", shutdownToString(sse)));

        // Sends anything queued before the connection existed, if the state can be switched from
        // CONNECTING to SENDING.
        doPublish(ConnectionState.CONNECTING);

    }

    @Override
    protected void onConnectionRecovered(final Connection connection) {
        if(changeConnectionState(ConnectionState.ONRECOVER, ConnectionState.ONLINE)) {
            doPublish(ConnectionState.ONLINE);
        } else {
            logger.warn(logIdentifier + " could not go online from recovery, current connection state is " + getConnectionState());
        }
    }

    @Override
    protected void onConnectionClose(final Connection connection) {
        // Waits for outstanding confirms first, then discards every queued entry that was not
        // sent.
        publisher.awaitPendingConfirmations();
        sendDeque.clear();
    }

    public void publish(final AMQPData<T> theData) {
        final ConnectionState currentState = getConnectionState();
        // In any other state the data is accepted and queued, even if doPublish cannot send it
        // right away.
        if(currentState == ConnectionState.OFFLINE || currentState == ConnectionState.DISCONNECTING) {
            logger.error(logIdentifier + " cannot publish data as state is " + currentState);
            throw new IllegalStateException("Cannot publish in state " + currentState);
        }
        // The deadline is absolute: an entry queued at t=1000 ms expires at 121000 ms.
        sendDeque.addLast(new DataToSend<>(System.currentTimeMillis() + RESEND_TIMEOUT_MILLIS, theData));
        doPublish(ConnectionState.ONLINE);
    }

    public void publish(final AMQP.BasicProperties theProperties, final T theData) {
        publish(new AMQPData<>(theProperties, theData));
    }

    public void publish(final T theData) {
        publish(new AMQPData<>(theData));
    }

    public boolean hasUnpublishedData() {
        return !sendDeque.isEmpty();
    }

    /**
     * Proceeds only if changeConnectionState from stateBeforeSend to SENDING returns true;
     * otherwise entries stay queued for a later call.
     */
    private void doPublish(final ConnectionState stateBeforeSend) {
        if(getConnectionState().isDisconnected()) {
            return;
        }
        if(!changeConnectionState(stateBeforeSend, ConnectionState.SENDING)) {
            return;
        }
        DataToSend<T> dts;
        // The state is checked again each round, so draining stops once the connection leaves
        // SENDING.
        while(getConnectionState() == ConnectionState.SENDING && (dts = sendDeque.pollFirst()) != null) {
            if(dts.timeoutMillis() < System.currentTimeMillis()) {
                logger.warn(logIdentifier + " drops \"" +  dts + "\" due to send timeout");
                continue;
            }
            try {
                // join() blocks until the broker acks or nacks, or until the publisher's timeout
                // fires; a nack or timeout surfaces here as an exception.
                publisher.publish(channelData.publishExchange(), channelData.publishRoutingKey(), dts.data().properties(), dataConverter.toTarget(dts.data().data())).join();
            } catch(Exception e) {
                logger.warn(logIdentifier + " cannot send \"" +  dts + "\", will retry");
                // Putting the entry back at the head and stopping keeps the order, so the next
                // doPublish retries it first.
                sendDeque.addFirst(dts);
                break;
            }
        }
        // Returns to ONLINE so the next publish call can make the ONLINE to SENDING switch again.
        changeConnectionState(ConnectionState.SENDING, ConnectionState.ONLINE);
    }

    private void doDeliver(final String consumerTag, final Delivery delivery) {
        try {
            deliveryTarget.accept(new AMQPData<>(delivery.getProperties(), dataConverter.toSource(delivery.getBody())));
        } catch(Exception e) {
            // The body is decoded again through Catcher.recover for the log message, with "???" as
            // its fallback value.
            logger.warn(logIdentifier + ": While handling " + Catcher.recover(() -> dataConverter.toSource(delivery.getBody()), "???") + ":", e);
        }
    }

    /**
     * Returned by setupExchangesAndQueues: where doPublish sends and which queue the consumer
     * reads.
     */
    protected record ChannelData(String publishExchange, String publishRoutingKey, String consumeQueueName){}

    /**
     * Pairs queued data with its absolute drop deadline in epoch milliseconds.
     */
    private record DataToSend<T> (long timeoutMillis, AMQPData<T> data) { }
}
