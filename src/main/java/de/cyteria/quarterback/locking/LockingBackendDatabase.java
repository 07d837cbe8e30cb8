/*
 * Base for backends that keep locks in a database, sharing the connection provider with
 * subclasses.
 */
package de.cyteria.quarterback.locking;

import de.cyteria.quarterback.db.ConnectionProvider;

public abstract class LockingBackendDatabase extends LockingBackendImpl {
    protected final ConnectionProvider connprov;

    public LockingBackendDatabase(ConnectionProvider connprov) {
        this.connprov = connprov;
    }
}
