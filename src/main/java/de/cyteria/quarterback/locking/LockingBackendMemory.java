/*
 * Keeps row locks as a synchronized set of keys inside this JVM. doLock waits on the set's monitor
 * while the key is present, and doUnlock removes the key and wakes all waiters so they re-check.
 */
package de.cyteria.quarterback.locking;

import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

public class LockingBackendMemory extends LockingBackendImpl {
    /**
     * All methods are synchronized on the contained set.
     */
    private final Set<String> lockset = Collections.synchronizedSet(new HashSet<>());

    @Override
    protected Collection<String> getRawLocks() {
        // Returns a snapshot taken while holding the set's monitor.
        synchronized (lockset) {
            return new HashSet<>(lockset);
        }
    }

    @Override
    public void doLock(String key, long timeout) {
        // A timeout of 0 becomes a deadline of 0, so a held key fails at once; Long.MAX_VALUE
        // waits forever.
        final long deadline = timeout==Long.MAX_VALUE || timeout == 0L ? timeout : System.currentTimeMillis() + timeout;

        synchronized (lockset) {
            while ( lockset.contains(key) ) {
                if(System.currentTimeMillis() < deadline) {
                    // Bounded waits of 100 to 299 ms make each waiter re-check the deadline even
                    // when no notify arrives.
                    final int rsleep = 100 + ( rndgen.nextInt(200) );
                    try {
                        lockset.wait(rsleep);
                    } catch ( InterruptedException ie ) {
                        Thread.currentThread().interrupt();
                        throw new ConcurrentModificationException("Interrupted while waiting for lock "+key);
                    }
                } else {
                    throw new ConcurrentModificationException("error.keylocktimeout|"+key);
                }
            }
            // No owner is recorded, so a second doLock on a held key waits even when it comes from
            // the same thread.
            lockset.add(key);
        }
    }

    @Override
    public void doUnlock(String key) {
        synchronized (lockset) {
            lockset.remove(key);
            lockset.notifyAll();
        }
    }
}
