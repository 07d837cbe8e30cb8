package de.wellenex.ebus.guiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.UnwantWantModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BookingControllableTest {

	private static final List<NumberedString> CITIES = List.of(new NumberedString(1, "Hamburg"), new NumberedString(2, "Kiel"));

	/** Waits until the dispatcher has run every job, also the jobs queued by jobs. */
	private static void drainDispatcher() throws InterruptedException {
		do {
			final CountDownLatch done = new CountDownLatch(1);
			AsyncEventDispatcher.invokeLater(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} while (!AsyncEventDispatcher.isSleeping());
	}

	@Test
	void filterChangeIsAppliedOnTheDispatcherWhileTheSwingThreadIsBusy() throws Exception {
		final SessionConnector sc = new SessionConnector(null, 0) {
			@Override
			public ServerReply queryNE(final ServerRequest req) {
				switch (req.command) {
					case 30520:
						return new ServerReply(20, 1);
					case 30050:
						return new ServerReply(20, CITIES);
					default:
						return new ServerReply(70, "error.unknowncommand");
				}
			}
		};
		final BCControllable bcc = new BCControllable();
		final BookingControllable bc = new BookingControllable(bcc, "BOOKINGINIT");
		bcc.setChildControllable(bc);
		bcc.put("SERVCONN", sc);
		bcc.notifyObservers();

		// the Swing thread is busy, e.g. with an edit of the booking interval in the date field
		final CountDownLatch edtbusy = new CountDownLatch(1), edtfree = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			edtbusy.countDown();
			try {
				edtfree.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			assertTrue(edtbusy.await(10, TimeUnit.SECONDS));
			// "Any (OR)" for the wanted attributes
			final UnwantWantModel<?, ?> uwm = (UnwantWantModel<?, ?>) bc.get("UNWANTWANTMODEL");
			uwm.setWantAnd(!uwm.isWantAnd());
			drainDispatcher();
			// the count of available bookees and the rebuilt lists are there in the order of the
			// dispatcher's jobs, not only once the Swing thread is free again
			assertEquals(1, bc.get("AVAILBOOKEE"));
			assertEquals(CITIES, bc.get("CITYLIST"));
		} finally {
			edtfree.countDown();
		}
	}
}
