/*
 * Sends 20000 matching messages while the same receiver is added and removed under other keys
 * between sends, then waits up to ten seconds for the hub to drain. The count must reach 20000, so
 * changing a receiver's keys loses none of the messages its ended filter accepts.
 */
package de.cyteria.quarterback.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Dispatch of a hub's messages while a receiver's keys are changed on another thread. */
class MessageHubTest {

	@Test
	void keysChangedWhileDispatchingLoseNoMessage() throws Exception {
		final MessageHub<String> hub=new MessageHub<>("bookings");
		final AtomicInteger got=new AtomicInteger();
		final MessageReceiver<String> billing=(h, m) -> got.incrementAndGet();
		hub.addReceiver(billing, "ended", m -> m.toString().startsWith("ended"));
		final int sent=20000;
		for (int i=0; i<sent; i++) {
			hub.send("ended "+i);
			hub.addReceiver(billing, i, m -> m.toString().startsWith("cancelled"));
			hub.removeReceiver(billing, i);
		}
		for (int wait=0; wait<100 && !hub.nothingToHandle(); wait++) {
			Thread.sleep(100);
		}
		assertEquals(sent, got.get());
	}
}
