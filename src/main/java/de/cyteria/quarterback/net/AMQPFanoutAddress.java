/*
 * Holds a broker URI, a fanout exchange name, and whether the connector should declare that
 * exchange; withURI copies it with another URI.
 */
package de.cyteria.quarterback.net;

import java.net.URI;

public record AMQPFanoutAddress(URI uri, String exchangeName, boolean declareExchange) {

    public AMQPFanoutAddress withURI(final URI uri) {
        return new AMQPFanoutAddress(uri, exchangeName, declareExchange);
    }

    public String uriLogString() {
        return URIUtil.toLoggableString(uri);
    }

}
