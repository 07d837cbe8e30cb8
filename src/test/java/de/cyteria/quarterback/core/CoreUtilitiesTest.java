/*
 * Exercises several core helpers one after another: an AES round trip, date parsing into
 * Optionals, filtered hub delivery, a one-slot resource reservoir, the systemd notifier and MIME
 * extensions. The other tests cover a queue of futures combined into one result and failure
 * passing through a delayed supplier.
 */
package de.cyteria.quarterback.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.cyteria.quarterback.crypt.AES128CBCEncoder;
import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.functional.CompletableFutureQueueManager;
import de.cyteria.quarterback.functional.CompletableFutureUtils;
import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.time.DateTimeUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Jobs of the QJCC core a server relies on: AES, date parsing, the message hub, the reservoir, the systemd notifier. */
class CoreUtilitiesTest {

	@Test
	void aesDatesHubReservoirAndSystemd() throws Exception {
		final AES128CBCEncoder encoder=QCryptFactory.aes128CBCEncoder().withKeyFromSecret("fleet secret").withRandomIVSupplier().build();
		assertEquals("IBAN DE02120300000000202051", encoder.getDecoder().apply(encoder.encodeStringToBase64("IBAN DE02120300000000202051")));
		// The IV is random per call, so two encodings of the same text must differ.
		assertNotEquals(encoder.encodeStringToBase64("x").toString(), encoder.encodeStringToBase64("x").toString());

		assertEquals(Optional.of(LocalDateTime.of(2026, 5, 4, 11, 30)), DateTimeUtils.toLocalDateTime("4.5.2026 11:30"));
		// Month 31 does not exist, and the parser returns empty instead of throwing; the
		// nonexistent day below is not rolled over either.
		assertEquals(Optional.empty(), DateTimeUtils.toLocalDateTime("31.31.2026"));
		assertEquals(Optional.empty(), DateTimeUtils.toLocalDate("2026-02-30"));

		final MessageHub<String> hub=new MessageHub<>("bookings");
		final LinkedBlockingQueue<String> got=new LinkedBlockingQueue<>();
		// Only texts starting with ended pass the filter, so started 501 is never delivered;
		// delivery may come on another thread, hence the queue and the timed poll.
		hub.addReceiver((h, m) -> got.add("billing: "+m), "billing", m -> m.toString().startsWith("ended"));
		hub.send("started 501");
		hub.send("ended 501");
		assertEquals("billing: ended 501", got.poll(5, TimeUnit.SECONDS));

		// With a single resource both calls get the same StringBuilder, so the second sees the
		// first's a and returns ab.
		try (ResourceReservoir<StringBuilder> buffers=new ResourceReservoir<>("buffers", 1, 60000, StringBuilder::new)) {
			buffers.runOnResource(sb -> sb.append("a"));
			assertEquals("ab", buffers.applyOnResource(sb -> sb.append("b").toString()));
		}
		assertFalse(new SystemdNotifier(SystemdNotifier.NotifyMethod.SOCKET).ready());
		assertEquals(List.of("pdf", "png"), List.of(MimeTypesHelper.extensionForMimeType("application/pdf"), MimeTypesHelper.extensionForMimeType("image/png")));
	}

	@Test
	void queuedFuturesAllComplete() throws Exception {
		final CompletableFutureQueueManager<Integer> queue=new CompletableFutureQueueManager<>(2, 0, Integer::sum);
		// 2 completes at once and 3 after 50 ms; the waiting future sums them with Integer::sum,
		// so it must be 5.
		queue.addFuture(() -> CompletableFuture.completedFuture(2), () -> CompletableFuture.supplyAsync(() -> 3, CompletableFuture.delayedExecutor(50, TimeUnit.MILLISECONDS)));
		assertEquals(5, queue.getWaitingFuture().get(5, TimeUnit.SECONDS));
	}

	@Test
	void delayedSupplierFailureReachesTheCaller() {
		final CompletableFuture<Object> late=CompletableFutureUtils.delaySupply(10, TimeUnit.MILLISECONDS, () -> { throw new IllegalStateException("no tariff"); }).toCompletableFuture();
		// The supplier's exception completes the future exceptionally, so get wraps it in
		// ExecutionException instead of timing out.
		assertThrows(ExecutionException.class, () -> late.get(2, TimeUnit.SECONDS));
	}
}
