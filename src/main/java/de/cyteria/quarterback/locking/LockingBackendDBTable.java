/*
 * Implements row locks as rows in a shared database table: inserting a key's row takes the lock,
 * deleting it releases it, and any insert failure is read as the key being held elsewhere. Because
 * the table is shared, getRawLocks reports the locks of every client using it.
 */
package de.cyteria.quarterback.locking;

import biz.wellenex.quarterback.util.DBAbstractor;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.UncheckedSQLException;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;

public class LockingBackendDBTable extends LockingBackendDatabase {
    private static final String TABLENAME = "rowlocktable";

    public LockingBackendDBTable(ConnectionProvider p) {
        super(p);
    }

    @Override
    protected Collection<String> getRawLocks() {
        return connprov.queryL("select thekey from "+TABLENAME, set -> set.getString(1), LinkedList::new);
    }

    @Override
    public void doLock(String key, long timeout) {
        // A timeout of 0 stays 0, so the first failed insert is already past the deadline and
        // throws; Long.MAX_VALUE never times out.
        final long deadline = timeout==Long.MAX_VALUE || timeout == 0L ? timeout : System.currentTimeMillis() + timeout;

        boolean locked = false;

        do {
            try {
                connprov.update("insert into "+TABLENAME+" (thekey) values ('" + DBAbstractor.escBinary(key) + "')");
                locked = true;
            } catch (UncheckedSQLException ue) {
                if (System.currentTimeMillis() >= deadline) {
                    throw new ConcurrentModificationException();
                }
                try {
                    // Integer.MAX_VALUE/100 scales nextInt() to about -100..100, giving a pause of
                    // roughly 100 to 300 ms.
                    final int rsleep = 200 + (rndgen.nextInt() / (Integer.MAX_VALUE / 100));
                    Thread t = Thread.currentThread();
                    // Waits on the current thread's own monitor, which nothing here notifies, so
                    // it acts as an interruptible timed sleep.
                    synchronized(t) {
                        t.wait(rsleep);
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new ConcurrentModificationException("Interrupted while waiting for lock " + key);
                }
            }
        }
        while (!locked);
    }

    @Override
    public void doUnlock(String key) {
        connprov.update("delete from "+TABLENAME+" where thekey='" + DBAbstractor.escBinary(key) + "'");
    }
}
