/*
 * Builds payload-to-bytes converters for the connectors from a pair of functions.
 */
package de.cyteria.quarterback.net;

import de.cyteria.quarterback.types.Bijection;
import de.cyteria.quarterback.types.SimpleBijection;

import java.util.function.Function;

public class AMQPDataConverter<T> extends SimpleBijection<T,byte[]> {

    public AMQPDataConverter(final Function<T,byte[]> toTarget,
                             final Function<byte[],T> toSource) {
        super(toTarget, toSource);
    }

    /**
     * String::getBytes and String::new both use the platform default charset, so both peers need
     * the same default for text to arrive intact.
     */
    public static Bijection<String, byte[]> forString() {
        return new AMQPDataConverter<String>(
            String::getBytes,
            String::new
        );
    }

    /**
     * Identity in both directions passes raw bodies through unchanged.
     */
    public static Bijection<byte[], byte[]> forByteArray() {
        return new AMQPDataConverter<byte[]>(
            Function.identity(),
            Function.identity()
        );
    }

}
