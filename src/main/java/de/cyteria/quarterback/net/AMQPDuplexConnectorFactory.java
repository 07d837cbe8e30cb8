/*
 * Lets callers supply their own way of building duplex connectors, and adds a default that builds
 * and connects in one step.
 */
package de.cyteria.quarterback.net;

import de.cyteria.quarterback.types.Bijection;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public interface AMQPDuplexConnectorFactory {

    <T> AMQPDuplexConnector<T> create(AMQPDuplexAddress address, Bijection<T, byte[]> dataConverter, Consumer<AMQPData<T>> deliveryTarget, boolean sslMode) throws KeyManagementException, NoSuchAlgorithmException;

    /**
     * Calls the implementation's create and then connect(); if connect throws, the exception
     * reaches the caller and the built connector is not returned.
     */
    default  <T> AMQPDuplexConnector<T> createAndConnect(final AMQPDuplexAddress address,
                                                         final Bijection<T,byte[]> dataConverter,
                                                         final Consumer<AMQPData<T>> deliveryTarget,
                                                         final boolean sslMode)
        throws KeyManagementException, NoSuchAlgorithmException, IOException, TimeoutException
    {
        final AMQPDuplexConnector<T> result = create(address, dataConverter, deliveryTarget, sslMode);
        result.connect();
        return result;
    }


}
