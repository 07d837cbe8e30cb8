/*
 * Provides process-wide row locking as static methods over one LockingBackend, which setBackend
 * must install before any lock, unlock or query; without it those calls throw
 * IllegalStateException. Holds are counted per thread, so a thread may lock a key it already
 * holds, and the backend is asked only on that thread's first lock and last unlock of each key.
 * Several keys are taken all-or-nothing in rounds: partial progress is released and the code
 * pauses between rounds until a deadline. Locker and LockedFunctionalGenerator wrap this so that
 * try-with-resources releases the keys on the thread that took them.
 */
package de.cyteria.quarterback.locking;

import de.cyteria.quarterback.core.Catcher;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * <p>Provide a QJCC-wide row locking.</p>
 */
public final class RowLock
{
    /**
     * Used only for the jitter of the pause between multi-key rounds.
     */
    private final static Random rndgen = new Random();

    /**
     * Maps each key to this thread's hold count; a ConcurrentHashMap because the parallel stream
     * in doLockMultiple updates the calling thread's map from worker threads.
     */
    private final static ThreadLocal<Map<String,Integer>> lockCounters = ThreadLocal.withInitial(ConcurrentHashMap::new);

    private static LockingBackend engine;

    public static void setBackend( final LockingBackend lb ) {
        engine = lb;
    }

    public static Class<?> getBackendClass() {
        return engine==null ? null : engine.getClass();
    }

    private RowLock() {
        // no instances
    }

    /**
     * Adds one hold on key to lockCounter and calls the backend only when the key was absent; e.g.
     * locking a twice gives a count of 2 and one backend call.
     */
    private static void lockOne( final long timeout, final String key, final Map<String,Integer> lockCounter )
            throws ConcurrentModificationException {

        if( engine == null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        if ( key == null ) {
            return;
        }

        // If doLock throws inside compute, the exception propagates and no entry is stored, so a
        // failed acquire leaves no count behind.
        lockCounter.compute(key, (k, level) -> {
            if(level == null) {
                engine.doLock(k, timeout);
                return 1;
            }
            return level + 1;
        });
    }

    private static void doLockMultiple( final long timeout, final String... keys )
            throws ConcurrentModificationException {

        if( engine == null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }

        if ( keys == null ) {
            return;
        }

        // A single key skips the rounds and hands the caller's timeout straight to the backend,
        // e.g. 0 for one try.
        if ( keys.length == 1 ) {
            lockOne( timeout, keys[0], lockCounters.get() );
            return;
        } else if ( keys.length == 0 ) {
            return;
        }

        // A negative timeout or Long.MAX_VALUE waits without limit; 0 gives a deadline already
        // past, so exactly one round runs; otherwise the deadline is now plus timeout.
        final long deadline = timeout < 0 || timeout == Long.MAX_VALUE ?
                Long.MAX_VALUE : (
                        timeout == 0 ?
                                System.currentTimeMillis()-1 :
                                System.currentTimeMillis() + timeout
                );
        // Per-key backend timeout in each round, e.g. a timeout of 10000 gives 1250 and 100 gives
        // 50.
        final long rawtsub = Math.min(2000, Math.max(50, timeout/8)); // At least 50, but at most 2s, preferably timeout/8.
        final long tsub = timeout == 0 ? 0 : rawtsub;
        // Pause between rounds, e.g. 10000 gives 2000 and 200 gives 100; 0 gives 0, but in that
        // case the loop exits before waiting.
        final long tret = timeout == 0 ? 0 : Math.min(2000, Math.max(100, timeout/4)); // At least 100, but at most 2s, preferably timeout/4.

        do {
            // Filled from the parallel stream, so it must be thread-safe
            Queue<String> locklist = new ConcurrentLinkedQueue<>();
            // Read on the calling thread and captured, because the worker threads of the parallel
            // stream would otherwise see their own thread-local maps.
            final Map<String,Integer> lockCounter = lockCounters.get();
            final AtomicReference<RuntimeException> failure = new AtomicReference<>();
            // allMatch is true only if every key was taken; each key taken is added to locklist so
            // it can be rolled back.
            if( Stream.of(keys).parallel().allMatch( key -> {
                try {
                    lockOne(tsub, key, lockCounter);
                    locklist.add(key);
                    return true;
                } catch(ConcurrentModificationException ce) {
                    return false;
                } catch(RuntimeException re) {
                    // Any other runtime failure is remembered, only the first one, and rethrown
                    // after the rollback below.
                    failure.compareAndSet(null, re);
                    return false;
                }
            } )) {
                return;
            } else {
                // Releases every key taken in this round on the calling thread, which owns
                // lockCounter, so the counts go back to what they were before the round.
                locklist.forEach( RowLock::unlockOne );
                if(failure.get() != null) {
                    throw failure.get();
                }
                // Wait about tret with some random jitter, to prevent livelock.
                if(System.currentTimeMillis() + tret > deadline) {
                    // With a timeout of 0 the deadline is already past, so this exits before any
                    // wait and the method throws.
                    break; // The while condition should cover this, but to be certain...
                }
                synchronized(locklist) {
                    try {
                        // Nothing notifies this fresh local queue, so this is an interruptible
                        // sleep of tret plus or minus about 50 ms.
                        locklist.wait(tret-(rndgen.nextInt()/(Integer.MAX_VALUE/50)));
                    } catch(InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw new ConcurrentModificationException("Interrupted while waiting for locks");
                    }
                }
            }
        } while(System.currentTimeMillis() < deadline);

        throw new ConcurrentModificationException("Failed to acquire all locks");
    }

    /**
     * Removes one hold; a key this thread does not hold throws IllegalStateException, and only the
     * last hold calls the backend's doUnlock.
     */
    private static void unlockOne( final String key ) {

        if( key==null ) {
            return;
        }

        final int level = lockCounters.get().getOrDefault(key, -1);
        if( level < 1 ) {
            throw new IllegalStateException("Could not unlock "+key+" lock in thread");
        } else if( level == 1 ) {
            engine.doUnlock(key);
            lockCounters.get().remove(key);
        } else {
            lockCounters.get().put(key, level-1);
        }
    }

    private static void doUnlockMultiple( final String... keys )
    {
        if( engine==null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        } else if( keys==null || keys.length==0 ) {
            return;
        }

        // Keys are released one by one, in order, on this thread; if one throws, the keys after it
        // stay held.
        Stream.of(keys).forEach( RowLock::unlockOne );
    }

    public static void lockWithTimeout( final long timeout, final String... keys ) {
        doLockMultiple( timeout, keys );
    }

    public static RowLocker lockerWithTimeout( final long timeout, final String... keys ) {
        return new Locker( timeout, keys );
    }

    /**
     * 0 means one round, with a single backend attempt per key.
     */
    public static void lockNow( final String... keys ) {
        doLockMultiple( 0L, keys );
    }

    public static RowLocker lockerNow( final String... keys ) {
        return new Locker( 0L, keys );
    }

    /**
     * Long.MAX_VALUE means waiting without limit.
     */
    public static void lock( final String... keys ) {
        doLockMultiple( Long.MAX_VALUE, keys );
    }

    public static RowLocker locker( final String... keys ) {
        return new Locker( Long.MAX_VALUE, keys );
    }

    public static void unlock( final String... keys ) {
        doUnlockMultiple( keys );
    }

    /**
     * Joins the prefix and ids with hyphens, e.g. key("order", 12, 7) gives order-12-7; with no
     * ids the result is just the prefix.
     */
    public static String key( String pre, int... ids ) {
        StringBuilder sb = new StringBuilder(pre);
        for ( int id: ids ) {
            sb.append('-').append(id);
        }
        return sb.toString();
    }

    /**
     * Check if the row is locked at this time. Clients should be aware that even asking
     * for a lock status involves a variable amount of locking (depending on the backend).
     *
     * <p><b>Warning:</b> Generally, asking for the status of a lock from an external
     * program is only useful if the program itself is the only possible future locker
     * of the row, so that the status of the row can not change immediately after the check is
     * done.</p>
     *
     * @param key The row key be checked.
     * @return Whether the row is locked at this time.
     */
    public static boolean isLocked( String key ) {
        if(engine==null) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        return engine.isLocked(key);
    }

    public static List<String> getLocks( String startsWith ) {
        if(engine==null) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        return engine.getLocks(startsWith);
    }

    public static List<String> getAllLocks() {
        if( engine == null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        return engine.getAllLocks();
    }

    public static int getLockCount( String startsWith ) {
        if( engine == null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        return engine.getLockCount(startsWith);
    }

    public static int getAllLockCount() {
        if( engine == null ) {
            throw new IllegalStateException("Row lock engine not initialized.");
        }
        return engine.getAllLockCount();
    }

    /**
     * Holds its keys from construction until close; if locking throws in the constructor, no
     * Locker exists, so nothing is released later.
     */
    private final static class Locker implements RowLocker
    {
        private final String[] keys;
        private final long waitmillis;
        private boolean locked = false;

        private Locker( final long waitmillis, final String... keys )
        {
            this.keys = keys;
            this.waitmillis = waitmillis;
            doLockMultiple( this.waitmillis, this.keys );
            locked = true;
        }

        /**
         * Must be closed once, on the thread that created it, since each call releases the keys
         * against that thread's counters.
         */
        @Override
        public void close()
        {
            if(locked) {
                doUnlockMultiple( keys );
            }
        }
    }

    public static LockedFunctionalGenerator withLock( String... keys ) {
        return new LockedFunctionalGenerator(keys);
    }

    /**
     * Wraps callbacks so each run holds the keys for its duration: Now variants try once, plain
     * variants wait without limit, and WithTimeout variants pass the given milliseconds.
     */
    public static class LockedFunctionalGenerator {
        private final String[] locks;

        private LockedFunctionalGenerator(String... keys) {
            locks = keys;
        }

        public void runWithTimeout(final long timeoutMilliSeconds, final Runnable r) {
            try( RowLocker l = RowLock.lockerWithTimeout(timeoutMilliSeconds, locks) ) {
                r.run();
            }
        }

        public void runNow(final Runnable r) {
            runWithTimeout(0L, r);
        }

        public void run(final Runnable r) {
            runWithTimeout(Long.MAX_VALUE, r);
        }

        /**
         * The returned Runnable takes the locks each time it runs, on the thread that runs it, not
         * when it is created.
         */
        public Runnable getRunnableWithTimeout(final long timeoutMilliSeconds, final Runnable r) {
            return () -> runWithTimeout(timeoutMilliSeconds, r);
        }

        public Runnable getRunnableNow(final Runnable r) {
            return getRunnableWithTimeout(0L, r);
        }

        public Runnable getRunnable(final Runnable r) {
            return getRunnableWithTimeout(Long.MAX_VALUE, r);
        }

        public <Output> Output getWithTimeout(final long timeoutMilliSeconds, Supplier<Output> s) {
            try( RowLocker l = RowLock.lockerWithTimeout(timeoutMilliSeconds, locks) ) {
                return s.get();
            }
        }

        public <Output> Output getNow(final Supplier<Output> s) {
            return getWithTimeout(0L, s);
        }

        public <Output> Output get(final Supplier<Output> s) {
            return getWithTimeout(Long.MAX_VALUE, s);
        }

        public <Output> Supplier<Output> getSupplierWithTimeout(final long timeoutMilliSeconds, Supplier<Output> s) {
            return () -> getWithTimeout(timeoutMilliSeconds, s);
        }

        public <Output> Supplier<Output> getSupplierNow(Supplier<Output> s) {
            return () -> getWithTimeout(0L, s);
        }

        public <Output> Supplier<Output> getSupplier(Supplier<Output> s) {
            return () -> getWithTimeout(Long.MAX_VALUE, s);
        }

        /**
         * accept, apply and their wrappers always wait without limit for the keys.
         */
        public <Input> void accept(final Input i, final Consumer<Input> c) {
            try( RowLocker l = RowLock.locker(locks) ) {
                c.accept(i);
            }
        }

        /**
         * As with getRunnable, the lock is taken on each call of the returned Consumer.
         */
        public <Input> Consumer<Input> getConsumer(final Consumer<Input> c) {
            return i -> {
                try (RowLocker l = RowLock.locker(locks)) {
                    c.accept(i);
                }
            };
        }

        public <Input, Output> Output apply(final Input i, final Function<Input, Output> f) {
            try (RowLocker l = RowLock.locker(locks)) {
                return f.apply(i);
            }
        }

        public <Input, Output> Function<Input, Output> getFunction(final Function<Input, Output> f) {
            return i -> {
                try (RowLocker l = RowLock.locker(locks)) {
                    return f.apply(i);
                }
            };
        }
    }
}
