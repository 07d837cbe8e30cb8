/*
 * Contract for a cache that hands back a stored instance for a value, with size queries, clearing
 * and purging.
 */
package de.cyteria.quarterback.valuecache;

public interface ValueCache<Value> {

    Value cache(Value toCache);

    int size();

    boolean isEmpty();

    void clear();

    void purge(boolean synchronous);

    void purgeSynchronously();
}
