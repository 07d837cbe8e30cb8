/*
 * Holds a broker URI, the send and receive queue names, and whether to declare those queues.
 */
package de.cyteria.quarterback.net;

import java.net.URI;

public record AMQPDuplexAddress(URI uri, String sendQueueName, String receiveQueueName, boolean declareQueues) {

    /**
     * Swaps the queues to give the peer's view: send a, receive b becomes send b, receive a.
     */
    public AMQPDuplexAddress reverse() {
        return new AMQPDuplexAddress(uri, receiveQueueName, sendQueueName, declareQueues);
    }

    public AMQPDuplexAddress withURI(final URI uri) {
        return new AMQPDuplexAddress(uri, sendQueueName, receiveQueueName, declareQueues);
    }

    public String uriLogString() {
        return URIUtil.toLoggableString(uri);
    }

}
