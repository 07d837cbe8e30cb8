package de.cyteria.quarterback.valuecache;

/**
 *
 * objects implementing this should ALSO implement equals and HashCode. That however is not
 * enforced by this interface.
 *
 * This is definitiv opinionated: good practice is to override
 * {@link Object#equals(java.lang.Object) equals} in a way that objects
 * represent THE SAME ENTITY, not NECESSARILY THE SAME STATE.
 * This means in most cases, equals is going to check for the ID first, and
 * only IF BOTH OBJECTS HAVE NO ID, then check for field equality.
 *
 */
public interface Cacheable<Key> {

    /**
     * Key under which instances are deduplicated: values with equal keys collapse to one shared
     * instance in ConcurrentValueCache.
     */
    Key cacheId();
}
