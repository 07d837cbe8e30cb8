/*
 * Creates AMQPDuplexConnector instances as an injected single shared instance, passing every
 * argument straight to the constructor.
 */
package de.cyteria.quarterback.net;

import de.cyteria.quarterback.types.Bijection;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.function.Consumer;

@jakarta.inject.Singleton
public class DefaultAMQPDuplexConnectorFactory implements AMQPDuplexConnectorFactory {

  @Override
  public <T> AMQPDuplexConnector<T> create(final AMQPDuplexAddress amqpAddress, final Bijection<T, byte[]> bytesConverter, final Consumer<AMQPData<T>> dataResultConsumer, final boolean connectAsynchronously) throws KeyManagementException, NoSuchAlgorithmException {
    try {
      return new AMQPDuplexConnector<>(amqpAddress, bytesConverter, dataResultConsumer, connectAsynchronously);
    } catch (final URISyntaxException ex) {
      throw new RuntimeException("Invalid URI: " + amqpAddress.uri(), ex);
    }
  }

}
