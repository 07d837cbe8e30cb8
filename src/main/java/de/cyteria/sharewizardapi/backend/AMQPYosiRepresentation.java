/*
 * Connects a yosi backend over an AMQP duplex link. connect builds the connector once; its
 * incoming messages are decoded into backend envelopes and handed to handleEnvelopeFromYosi, and
 * outgoing envelopes are published on the same connector. Being online means the share wizards
 * have been loaded, a load that connect starts right after connecting.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.log.LogSink;
import de.cyteria.quarterback.net.AMQPData;
import de.cyteria.quarterback.net.AMQPDataConverter;
import de.cyteria.quarterback.net.AMQPDuplexAddress;
import de.cyteria.quarterback.net.AMQPDuplexConnector;
import de.cyteria.sharewizardapi.yoxxi.YoxxiBackendEnvelope;
import de.cyteria.sharewizardapi.yoxxi.YoxxiJSONAdapter;

import java.util.Optional;
import java.util.function.Function;

public class AMQPYosiRepresentation extends AbstractYosiRepresentation {

   private final String yosiLabel;
   private final AMQPDuplexAddress amqpDuplexAddress;
   private AMQPDuplexConnector<YoxxiBackendEnvelope<?>> amqpConnector;

   public AMQPYosiRepresentation(String yosiLabel, AMQPDuplexAddress amqpDuplexAddress, Function<String, Optional<String>> wizardIndex, LogSink logSink) {
      super(wizardIndex, logSink);
      this.yosiLabel = yosiLabel;
      this.amqpDuplexAddress = amqpDuplexAddress;
   }

   @Override
   protected void connect() {
      // Repeated calls do nothing until close clears the connector.
      if (amqpConnector != null) {
         return;
      }

      // Envelopes pass through the JSON backend-envelope bijection chained with the string AMQP
      // data converter.
      amqpConnector = Catcher.wrap(() -> AMQPDuplexConnector.createAndConnect(
             amqpDuplexAddress,
             YoxxiJSONAdapter.backendEnvelopeBijection().chain(AMQPDataConverter.forString()),
             this::deliverMessage, true));

      loadShareWizardsOnConnect();
   }

   private void deliverMessage(AMQPData<YoxxiBackendEnvelope<?>> msg) {
      handleEnvelopeFromYosi(msg.data());
   }

   @Override
   public boolean isOnline() {
      return areShareWizardsLoaded();
   }

   @Override
   public String yosiName() {
      return yosiLabel;
   }

   /**
    * Requires connect first; before it, or after close, the connector is null.
    */
   @Override
   protected void lowLevelSendEnvelope(YoxxiBackendEnvelope<?> env) {
      amqpConnector.publish(env);
   }

   @Override
   public void close() {
      // Clearing the field lets a later connect build a new connector; dropAllYRs is called
      // afterwards.
      Optional.ofNullable(amqpConnector)
              .ifPresent(conn -> Catcher.wrap(conn::close));
      amqpConnector = null;
      dropAllYRs();
   }

   @Override
   public String toString() {
      return "WSYosiRepresentation(address:" + amqpDuplexAddress + ",#wizards:" + yoboxreps.size() + ')';
   }
}
