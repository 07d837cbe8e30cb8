/*
 * Pairs a payload with its AMQP properties; the one-argument constructor leaves the properties
 * null.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.AMQP;

public record AMQPData<T>(AMQP.BasicProperties properties, T data) {
    public AMQPData(final T theData) {
        this(null, theData);
    }
}
