/*
 * Tests AsyncEventDispatcher, which runs queued jobs one at a time on its own thread. The first
 * test checks the order of delivery, that each handler runs on that thread, a null event, and that
 * a throwing job does not stop later ones; the second checks that ensure runs a job at once when
 * called on the dispatcher thread, and that invokeIfSleeping, while the dispatcher is busy, drops
 * its job and runs the alternative on the calling thread.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AsyncEventDispatcherTest {

	@Test
	void deliversInOrderOnItsThreadEachHandlerOnce() throws Exception {
		// Plain lists do here because only the dispatcher thread writes them, and the latch's
		// countDown and await order those writes before the reads below.
		final List<String> seen = new ArrayList<>();
		final List<Boolean> ondispatcher = new ArrayList<>();
		final CountDownLatch done = new CountDownLatch(1);
		assertFalse(AsyncEventDispatcher.isAsyncDispatchThread());
		for (int i = 0; i < 20; i++) {
			AsyncEventDispatcher.invoke(new EventObject("e" + i), e -> {
				seen.add((String) e.getSource());
				ondispatcher.add(AsyncEventDispatcher.isAsyncDispatchThread());
			});
		}
		// The form without an event delivers null, so the handler records "null:null".
		AsyncEventDispatcher.invoke(e -> seen.add("null:" + e));
		// a failing job does not stop the dispatcher
		AsyncEventDispatcher.invokeLater(() -> {
			throw new IllegalStateException("expected in test");
		});
		AsyncEventDispatcher.invokeLater(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// 20 events plus the null one; the failing job adds nothing.
		assertEquals(21, seen.size());
		for (int i = 0; i < 20; i++) {
			assertEquals("e" + i, seen.get(i));
		}
		assertEquals("null:null", seen.get(20));
		assertFalse(ondispatcher.contains(false));
	}

	@Test
	void ensureRunsAtOnceOnTheDispatcherAndInvokeIfSleepingDropsWhenBusy() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		final List<String> seen = new ArrayList<>();
		AsyncEventDispatcher.invokeLater(() -> {
			// Called on the dispatcher thread, ensure runs the job inline, so "inline" comes
			// before "after".
			AsyncEventDispatcher.ensure(() -> seen.add("inline"));
			seen.add("after");
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		});
		final List<String> otherwise = new ArrayList<>();
		// the dispatcher is busy until released: the job is dropped, the alternative runs here
		AsyncEventDispatcher.invokeIfSleeping(() -> seen.add("dropped"), () -> otherwise.add("reenabled"));
		// Released only after invokeIfSleeping has returned, so the dispatcher was busy the whole
		// time.
		release.countDown();
		AsyncEventDispatcher.invokeLater(finished::countDown);
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("inline", "after"), seen);
		assertEquals(List.of("reenabled"), otherwise);
	}
}
