package de.cyteria.quarterback.locking;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Contract for a lock store. Keys are compared case-sensitively, and a null name start selects
 * every lock.
 */
public interface LockingBackend {

    /**
     * Lock a row lock for a limited time. The method MUST NOT return if there is no lock!
     * @param key The lock key. Keys that are only different in letter case must not be assumed equal.
     * @param timeout The maximum number of milliseconds to wait. Only lengthen waiting if there is SOME lock.
     * @throws ConcurrentModificationException iff the lock could not be acquired.
     */
    void doLock(String key, long timeout) throws ConcurrentModificationException;
    void doUnlock(String key);
    boolean isLocked(String key);
    List<String> getLocks(String namestart);
    default List<String> getAllLocks() {
        return getLocks(null);
    }
    default int getLockCount(String namestart) {
        return getLocks(namestart).size();
    }
    default int getAllLockCount() {
        return getLockCount(null);
    }
}
