/*
 * Unchecked exception for failures while turning received AMQP bytes into objects; its four
 * constructors mirror RuntimeException's.
 */
package de.cyteria.quarterback.net;

public class AMQPDeserializationException extends RuntimeException {
    public AMQPDeserializationException() {
    }

    public AMQPDeserializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public AMQPDeserializationException(final String message) {
        super(message);
    }

    public AMQPDeserializationException(final Throwable cause) {
        super(cause);
    }
}
