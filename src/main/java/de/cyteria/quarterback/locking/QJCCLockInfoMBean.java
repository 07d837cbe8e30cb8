/*
 * Management interface for lock information; the all-lock defaults pass a null prefix to the
 * filtered operations instead of needing their own implementations.
 */
package de.cyteria.quarterback.locking;

import de.cyteria.jmxx.JmxDescription;

import java.util.List;

public interface QJCCLockInfoMBean
{
    List<String> getLocks(String namestart);

    @JmxDescription("List of all currently acquired locks")
    default List<String> getAllLocks() {
        return getLocks(null);
    }

    int getLockCount(String namestart);

    @JmxDescription("Number of all currently acquired locks")
    default int getAllLockCount() {
        return getLockCount(null);
    }

    @JmxDescription("Class name of the active locking backend")
    String getBackendClassName();
}
