/*
 * A value cache keyed by each value's own cacheId, so callers need no key function.
 */
package de.cyteria.quarterback.valuecache;

public class ConcurrentCacheableValueCache<Key, Value extends Cacheable<Key>> extends ConcurrentValueCache<Key, Value> {

    public ConcurrentCacheableValueCache() {
        super(Cacheable::cacheId);
    }
}
