package de.cyteria.quarterback.core;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Simple cache for key-value pairs.
 *
 * The return value of valueFunction will be cached, except if an exception or error is thrown.
 * For example, the final result of a function that retries some operations several times should be returned
 * rather than waiting again upon cache invalidation.
 */
public class SimpleCache<Key, Value> {
    /**
     * Expiry is fixed when the entry is built: creation time plus validity. With a 5 minute
     * validity, an entry stored at time t is served until just before t+5min.
     */
    private class SimpleCacheEntry<SCEValue> {
        private final SCEValue value;
        private final Instant expirationTime;
        private final Instant lastUpdated;

        @SuppressWarnings("unchecked")
        private SimpleCacheEntry(SCEValue value) {
            this.value = value;
            this.lastUpdated = Instant.now();
            this.expirationTime = Instant.now().plus(SimpleCache.this.validity);
        }
        private boolean isValid(Instant timePoint) {
            // At exactly expirationTime the entry already counts as expired.
            return timePoint.isBefore(expirationTime);
        }
    }

    private final Duration validity;
    private final TriFunction<Key, Instant, Value, Value> valueFunction;

    /**
     * A plain HashMap with no synchronization. Expired entries remain until they are replaced,
     * invalidated or cleared.
     */
    private final Map<Key, SimpleCacheEntry<Value>> cacheEntries = new HashMap<>();

    public SimpleCache(Function<Key, Value> valueFunction, Duration validity) {
        // Adapts a one-argument function by ignoring the previous update time and value.
        this.valueFunction = (k, i, v) -> valueFunction.apply(k);
        this.validity = validity;
    }

    /**
     *
     * @param valueFunction a function obtaining a key, the possibly null last update Instant, and the possibly null previous Value
     */
    public SimpleCache(TriFunction<Key, Instant, Value, Value> valueFunction, Duration validity) {
        this.valueFunction = valueFunction;
        this.validity = validity;
    }

    public Value get(Key key) {
        // A key stored with a null value still counts as cached, because containsKey is used.
        if (cacheEntries.containsKey(key) && cacheEntries.get(key).isValid(Instant.now())) {
            return cacheEntries.get(key).value;
        } else {
            return getUncached(key);
        }
    }

    /**
     * Always calls valueFunction, even while the entry is still valid, and restarts its validity.
     */
    public Value getUncached(Key key) {
        Instant lastUpdated = null;
        Value lastValue = null;
        if (cacheEntries.containsKey(key)) {
            // Perhaps we are expired, but there is a previous value
            lastUpdated = cacheEntries.get(key).lastUpdated;
            lastValue = cacheEntries.get(key).value;
        }
        // If this throws, the old entry is left as it was.
        Value value = valueFunction.apply(key, lastUpdated, lastValue);

        cacheEntries.put(key, new SimpleCacheEntry<>(value));
        return value;
    }

    public void invalidateEntry(Key key) {
        this.cacheEntries.remove(key);
    }

    public void clear() {
        this.cacheEntries.clear();
    }
}
