package de.cyteria.quarterback.locking;

import biz.wellenex.quarterback.util.StringUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Derives lookups and counts from getRawLocks, so subclasses supply only storage, doLock and
 * doUnlock.
 */
public abstract class LockingBackendImpl implements LockingBackend {
    /**
     * Random source for the retry jitter of subclasses.
     */
    protected final Random rndgen = new Random();

    /**
     * Get all locks held in the backend store. This MUST contain only distinct
     * elements, and self-consistent key names: the name must not be allowed to differ only in letter case.
     */
    protected abstract Collection<String> getRawLocks();

    public boolean isLocked(String key) {
        return getRawLocks().contains(key);
    }

    public List<String> getLocks(String namestart) {
        // Copying into a HashSet drops duplicates. A null or empty name start keeps every key, and
        // the result is sorted.
        return new HashSet<>(getRawLocks()).stream().filter(key -> (!StringUtilities.hasContent(namestart) || key.startsWith(namestart))).sorted().collect(
                Collectors.toList());
    }

    public List<String> getAllLocks() {
        return new HashSet<>(getRawLocks()).stream().sorted().collect(
                Collectors.toList());
    }

    public int getLockCount(String namestart) {
        // The mask keeps the long count non-negative once cast to int.
        return (int) (new HashSet<>(getRawLocks()).stream().filter(key -> (!StringUtilities.hasContent(namestart) || key.startsWith(namestart)))
            .count() & Integer.MAX_VALUE); // Wer hat mal 2 Milliarden Locks?
    }

    public int getAllLockCount() {
        // No deduplication here, so this relies on getRawLocks holding distinct elements.
        return getRawLocks().size();
    }
}
