package biz.wellenex.quarterback.gjsaserver;

import de.cyteria.quarterback.messaging.MessageReceiver;
import de.cyteria.quarterback.messaging.MessageReceiverUpdater;
import de.cyteria.quarterback.messaging.MessageReceiverUpdaterFactory;
import de.cyteria.quarterback.messaging.UpdateableMessageHub;

/** Creates the updaters of the server's client-update hub. The server keeps no state of
 * its clients beyond their connections, so an update has nothing to replay: it only
 * holds back the messages arriving meanwhile and then passes them on in order.
 */
public class ClientUpdaterFactory implements MessageReceiverUpdaterFactory<Object> {

	private final GJSAServer myserv;

	public ClientUpdaterFactory(final GJSAServer myserv) {
		this.myserv=myserv;
	}

	@Override
	public MessageReceiverUpdater<Object> getLoggingReceiverUpdater(final UpdateableMessageHub<Object> logger, final MessageReceiver<Object> updateable) {
		return new MessageReceiverUpdater<Object>(logger, updateable) {
			@Override
			public void runUpdate() {
				myserv.mess().debug("SRV - client update of "+updateable);
			}
		};
	}
}
