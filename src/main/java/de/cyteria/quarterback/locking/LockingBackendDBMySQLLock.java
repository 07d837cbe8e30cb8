/*
 * Implements row locks as MySQL named locks taken with get_lock, one pooled connection per held
 * key. doLock keeps retrying on fresh connections from the shared provider until get_lock returns
 * 1 or the deadline passes, then parks the winning connection in lockconns. doUnlock takes that
 * same connection back out, runs release_lock on it and closes it. A MySQL named lock belongs to
 * the session that took it, so the connection must stay open and unused elsewhere for as long as
 * the lock is held.
 */
package de.cyteria.quarterback.locking;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.UncheckedSQLException;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockingBackendDBMySQLLock extends LockingBackendDatabase {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Put in front of every escaped key to form the server-side lock name, so backends with
     * different prefixes on one server use separate names.
     */
    private final String prefix;
    /**
     * Maps each key to the open connection whose session holds that key's named lock; only locks
     * taken through this instance appear here.
     */
    private final Map<String, Connection> lockconns;

    public LockingBackendDBMySQLLock(String prefix, ConnectionProvider connprov) {
        super(connprov);

        this.lockconns = new ConcurrentHashMap<>();
        this.prefix = prefix;
    }

    @Override
    protected Collection<String> getRawLocks() {
        // A live view of lockconns' keys, so lock queries report only what this process holds, not
        // what other clients of the server hold.
        return lockconns.keySet();
    }

    @Override
    public void doLock(String key, long timeout) {
        // A timeout below 1 gives Long.MIN_VALUE, so the do-while makes a single attempt;
        // Long.MAX_VALUE retries forever; anything else, e.g. 5000, ends about five seconds from
        // now.
        final long deadline = timeout < 1 ? Long.MIN_VALUE : ( timeout==Long.MAX_VALUE?Long.MAX_VALUE:System.currentTimeMillis()+timeout);
        // Seconds that get_lock itself may block per attempt: 0 for a single try, otherwise 1, so
        // the outer loop re-checks the deadline and the interrupt flag about once a second.
        final int innertimeout = timeout < 1 ? 0 : 1;

        try {
            do {
                final Connection conn = connprov.getConnection();

                try (Statement stmt = conn.createStatement()) {
                    final ResultSet lock =
                        stmt.executeQuery("select get_lock('" + prefix + DBAbstractor.escBinary(key) + "'," + innertimeout + ")");
                    // get_lock yields 1 when the lock is acquired; 0 or NULL falls through to the
                    // retry path.
                    if (lock.next() && lock.getInt(1) == 1) {
                        // conn is not closed on success, because closing it would drop the named
                        // lock.
                        lockconns.put(key, conn);
                        return;
                    }
                } catch (SQLException | UncheckedSQLException ue) {
                    // ok (see below)
                } catch (Exception e) {
                    // Any other exception ends the attempt for good; the connection is closed
                    // first so it is not left open.
                    conn.close();
                    logger.error("LockMySQLBackend: Unexpected exception in inner loop doLock(" + key + "," + timeout + ")", e);
                    throw new ConcurrentModificationException("Failed to get_lock \"" + prefix + DBAbstractor.escBinary(key) + "\"", e);
                }
                // Whatever the reason the lock could not be acquired, it holds that
                // conn has no lock on key, so we can release conn:
                conn.close();
                if (System.currentTimeMillis() < deadline) {
                    // nextInt() divided by Integer.MAX_VALUE/50 lies in about -50..50, so the
                    // delay handed to Catcher.waitGlobally is about 50 to 150, spreading out
                    // competing retries.
                    Catcher.waitGlobally(100 - (rndgen.nextInt() / (Integer.MAX_VALUE / 50)));
                    if (Thread.currentThread().isInterrupted()) {
                        throw new ConcurrentModificationException("Interrupted while waiting for lock \"" + prefix + DBAbstractor.escBinary(key) + "\"");
                    }
                }
            } while (System.currentTimeMillis() < deadline);
        } catch (ConcurrentModificationException ce) {
            // Rethrown untouched so the generic handler below does not wrap it a second time.
            throw ce;
        } catch (Exception e) {
            logger.error("LockMySQLBackend: Unexpected exception in outer try doLock(" + key + "," + timeout + ")", e);
            throw new ConcurrentModificationException("Failed to lock \"" + prefix + DBAbstractor.escBinary(key) + "\"", e);
        }
        // Reached only when the deadline passed without get_lock returning 1; the new Exception
        // records the caller's stack trace in the log.
        logger.warn("LockMySQLBackend: Failed to get lock in doLock(" + key + "," + timeout + ")",
            new Exception("Failed to get lock \"" + key + "\" after " + timeout + " ms."));
        throw new ConcurrentModificationException("Failed to lock \"" + prefix + DBAbstractor.escBinary(key) + "\"");
    }

    @Override
    public void doUnlock(String key) {
        // Removing first means a second unlock of the same key finds nothing and does nothing.
        final Connection conn = lockconns.remove(key);
        Optional.ofNullable(conn).ifPresent(conn_hold -> {
            Catcher.wrap(() -> {
                // release_lock must run on the same session that took the lock; the
                // try-with-resources then closes the connection as well as the statement.
                try (Connection con = conn_hold; Statement stmt = conn.createStatement()) {
                    stmt.execute("do release_lock('" + prefix + DBAbstractor.escBinary(key) + "')");
                } catch (Exception e) {
                    logger.error("LockMySQLBackend: Unexpected exception in doUnlock(" + key + ")", e);
                    throw e;
                }
            });
        });
    }

    @Override
    public int getLockCount(String namestart) {
        // With no prefix the map size is the answer directly, skipping the superclass's copy,
        // filter and count.
        if (StringUtilities.hasContent(namestart)) return super.getLockCount(namestart);
        return lockconns.size();
    }
}
