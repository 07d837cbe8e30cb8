/*
 * Joins a fanout exchange. Each connector publishes to the exchange and reads from its own
 * randomly named queue bound to it, so each message reaches every bound queue, the sender's own
 * included. The queue is deleted on close, and the broker also removes it once it has been unused
 * for MESSAGE_KEEP_TIME.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.types.Bijection;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMQPFanoutConnector<T> extends AMQPBidirectionalConnector<T> {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Used as the queue's x-expires argument, which lets the broker delete the queue after it has
     * been unused this long; it does not limit the age of single messages.
     */
    public static final Duration MESSAGE_KEEP_TIME = Duration.ofMinutes(5);

    private final AMQPFanoutAddress address;
    private final String consumeQueueName;

    public static <T> AMQPFanoutConnector<T> createAndConnect(final AMQPFanoutAddress address,
                                                              final Bijection<T, byte[]> dataConverter,
                                                              final Consumer<AMQPData<T>> deliveryTarget,
                                                              final boolean sslMode)
            throws KeyManagementException, NoSuchAlgorithmException, URISyntaxException, IOException, TimeoutException {
        final AMQPFanoutConnector<T> result = new AMQPFanoutConnector<>(address, dataConverter, deliveryTarget, sslMode);
        result.connect();
        return result;
    }

    public AMQPFanoutConnector(final AMQPFanoutAddress address,
                               final Bijection<T, byte[]> dataConverter,
                               final Consumer<AMQPData<T>> deliveryTarget,
                               final boolean sslMode)
            throws KeyManagementException, NoSuchAlgorithmException, URISyntaxException {
        super(address.uri(), sslMode, dataConverter, deliveryTarget);
        this.address = address;
        // A new 16-character token for each instance gives each connector a queue of its own.
        this.consumeQueueName = QCryptFactory.randomAlphanumericToken(16);
    }

    @Override
    protected ChannelData setupExchangesAndQueues(final Channel channel) throws IOException {
        if(address.declareExchange()) {
            // The exchange is declared non-durable; a fanout exchange copies every message to all
            // bound queues.
            channel.exchangeDeclare(address.exchangeName(), BuiltinExchangeType.FANOUT, false);
        }
        channel.queueDeclare(consumeQueueName, false,false, false, Map.of("x-expires", MESSAGE_KEEP_TIME.toMillis()));
        // An empty binding key is enough, since fanout routing ignores keys.
        channel.queueBind(consumeQueueName, address.exchangeName(), "");

        logger.info(logIdentifier + " successfully initialized, exchange is " + address.exchangeName());
        // Publishing goes to the exchange with an empty routing key, and consuming reads only this
        // instance's queue.
        return new ChannelData(address.exchangeName(), "", consumeQueueName);
    }

    @Override
    protected void onConnectionClose(Connection connection) {
        // The parent runs first, so pending confirms are awaited before the queue goes away.
        // Deletion needs a connection that is still open, and a failure is only logged.
        super.onConnectionClose(connection);
        if(connection != null && connection.isOpen()) {
            try(Channel channel = connection.createChannel()) {
                channel.queueDelete(consumeQueueName);
                logger.info(logIdentifier + " deleted its temporary consume queue \"" + consumeQueueName + "\"");
            } catch(Exception e) {
                logger.warn(logIdentifier + " failed to delete consume queue \"" + consumeQueueName + "\"", e);
            }
        }
    }

}
