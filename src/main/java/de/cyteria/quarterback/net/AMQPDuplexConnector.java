/*
 * Links two peers through a pair of named queues, sending to one queue and consuming from the
 * other. Queuing, confirms and delivery come from AMQPBidirectionalConnector. Its own setup only
 * declares both queues when asked and tells the base class which names to use.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.Channel;

import de.cyteria.quarterback.types.Bijection;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMQPDuplexConnector<T> extends AMQPBidirectionalConnector<T> {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final AMQPDuplexAddress address;

    /**
     * Builds the connector and calls connect() before returning it; exceptions from connect reach
     * the caller.
     */
    public static <T> AMQPDuplexConnector<T> createAndConnect(final AMQPDuplexAddress address,
                                                              final Bijection<T,byte[]> dataConverter,
                                                              final Consumer<AMQPData<T>> deliveryTarget,
                                                              final boolean sslMode)
            throws KeyManagementException, NoSuchAlgorithmException, URISyntaxException, IOException, TimeoutException {
        final AMQPDuplexConnector<T> result = new AMQPDuplexConnector<>(address, dataConverter, deliveryTarget, sslMode);
        result.connect();
        return result;
    }

    public AMQPDuplexConnector(final AMQPDuplexAddress address,
                               final Bijection<T,byte[]> dataConverter,
                               final Consumer<AMQPData<T>> deliveryTarget,
                               final boolean sslMode)
            throws KeyManagementException, NoSuchAlgorithmException, URISyntaxException {
        super(address.uri(), sslMode, dataConverter, deliveryTarget);
        this.address = address;
    }

    @Override
    protected ChannelData setupExchangesAndQueues(Channel channel) throws IOException {
        if(address.declareQueues()) {
            // The queues are declared non-durable, non-exclusive and not auto-deleted, with no
            // extra arguments. Declaring an existing queue again with the same settings succeeds,
            // so both peers may declare.
            channel.queueDeclare(address.sendQueueName(), false, false, false, null);
            channel.queueDeclare(address.receiveQueueName(), false, false, false, null);
        }
        logger.info(logIdentifier + " successfully initialized, sending to " + address.sendQueueName() + ", receiving from " + address.receiveQueueName());
        // The empty exchange name is the broker's default exchange, which routes each message to
        // the queue named by its routing key, so publishes land in sendQueueName.
        return new ChannelData("", address.sendQueueName(), address.receiveQueueName());
    }

}
