/*
 * Schedules a daily job at two and at four seconds from now whose first run throws, and checks
 * that the second time still runs it. The job is removed in finally so it stays scheduled no
 * longer than the test.
 */
package de.cyteria.quarterback.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Daily jobs of the QCronManager. */
class QCronManagerTest {

	@Test
	void jobRunsAgainAfterItThrewOnce() throws InterruptedException {
		final AtomicInteger runs=new AtomicInteger();
		final CountDownLatch second=new CountDownLatch(1);
		final LocalTime now=LocalTime.now();
		final String handle=QCronManager.addDailyCronJob(() -> {
			if (runs.incrementAndGet()==1) throw new IllegalStateException("first run fails");
			second.countDown();
		}, now.plusSeconds(2), now.plusSeconds(4)).orElseThrow();
		try {
			assertTrue(second.await(10, TimeUnit.SECONDS), "job did not run again after it threw");
		} finally {
			QCronManager.removeCronJob(handle);
		}
	}
}
