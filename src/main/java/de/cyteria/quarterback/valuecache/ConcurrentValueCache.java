/*
 * Deduplicates values by a key that the given function derives from each value, storing them in
 * the concurrent map this class extends.
 */
package de.cyteria.quarterback.valuecache;

import de.cyteria.quarterback.core.ConcurrentWeakValueMap;

import java.util.Optional;
import java.util.function.Function;

public class ConcurrentValueCache<Key, Value> extends ConcurrentWeakValueMap<Key, Value> implements ValueCache<Value> {

    private final Function<Value, Key> keyfun;

    public ConcurrentValueCache(Function<Value, Key> keyfun) {
        this.keyfun = keyfun;
    }

    @Override
    public Value cache(Value value) {
        // A non-null result from putIfAbsent is taken as the instance already held for that key
        // and is returned instead; on a null result the given value is returned.
        return Optional.ofNullable(putIfAbsent(keyfun.apply(value), value)).orElse(value);
    }
}
