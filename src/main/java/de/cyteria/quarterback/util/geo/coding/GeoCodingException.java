/*
 * Unchecked exception thrown by the geocoders; the message is a key, often with '|'-separated
 * fields.
 */
package de.cyteria.quarterback.util.geo.coding;

public class GeoCodingException extends RuntimeException {

    public GeoCodingException(String message) {
        super(message);
    }

    public GeoCodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
