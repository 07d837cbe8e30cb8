/*
 * Runs two locking scenarios against each backend in turn by switching the shared RowLock backend.
 * A second thread must fail to take a held key and succeed once it is released. An interrupted
 * waiter must give up with ConcurrentModificationException, whether it asks for the held key alone
 * or listed after a free one.
 */
package de.cyteria.quarterback.locking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.MariaDBAccessTest;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Two holders of one row lock: in memory, in table rowlocktable and with MariaDB's GET_LOCK. */
class RowLockBackendsTest {

	/**
	 * Runs on a pool thread so the lock is tried from a thread other than the holder; get wraps
	 * the failure, and the cast rethrows the unchecked cause for assertThrows.
	 */
	static void lockInOtherThread() throws InterruptedException {
		try {
			CompletableFuture.runAsync(() -> {
				RowLock.lockWithTimeout(300, "car-7");
				RowLock.unlock("car-7");
			}).get();
		} catch (final ExecutionException e) {
			throw (RuntimeException)e.getCause();
		}
	}

	/** The three backends, the database ones on a fresh lock table. */
	static List<LockingBackend> backends() throws Exception {
		// Each call recreates the database, so every test starts with an empty lock table.
		final ConnectionProvider cp=MariaDBAccessTest.freshDatabase("ebustest_locks");
		cp.update("create table rowlocktable (thekey varchar(255) primary key)");
		return List.of(new LockingBackendMemory(), new LockingBackendDBTable(cp), new LockingBackendDBMySQLLock("ebustest.", cp));
	}

	@Test
	void secondHolderWaitsForTheFirst() throws Exception {
		for (final LockingBackend backend:backends()) {
			RowLock.setBackend(backend);
			try (RowLocker l=RowLock.locker("car-7")) {
				assertEquals(List.of("car-7"), RowLock.getAllLocks());
				assertThrows(ConcurrentModificationException.class, RowLockBackendsTest::lockInOtherThread);
			}
			lockInOtherThread();
			// After the locker is closed the other thread gets the key, and its unlock leaves no
			// lock behind.
			assertEquals(0, RowLock.getAllLockCount());
		}
	}

	@Test
	void interruptedWaiterGivesUp() throws Exception {
		for (final LockingBackend backend:backends()) {
			RowLock.setBackend(backend);
			try (RowLocker l=RowLock.locker("bus-3")) {
				for (final String[] keys:List.of(new String[]{"bus-3"}, new String[]{"bus-4", "bus-3"})) {
					final FutureTask<Void> waiter=new FutureTask<>(() -> RowLock.lock(keys), null);
					final Thread thread=new Thread(waiter);
					// A daemon thread cannot keep the JVM alive if a waiter never returns.
					thread.setDaemon(true);
					thread.start();
					// The pause gives the waiter time to block on the held key before the
					// interrupt.
					Thread.sleep(300);
					thread.interrupt();
					assertInstanceOf(ConcurrentModificationException.class, assertThrows(ExecutionException.class, () -> waiter.get(10, TimeUnit.SECONDS)).getCause());
				}
			}
		}
	}
}
